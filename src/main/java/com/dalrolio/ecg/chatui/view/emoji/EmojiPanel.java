/*
 * Builds a scrollable eight-column grid of emoji cells from EmojiManager and reports a tapped
 * emoji to a listener. The grid is filled in the constructor and again on each handleEmojiEvent
 * call. Each fill clears the grid, then adds one ImageView per emoji of every group, in the
 * manager's order. The click listener is read at tap time, so it can be set or replaced after the
 * grid is built.
 */
package com.dalrolio.ecg.chatui.view.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dalrolio.chatservice.emoj.EmojiManager;
import com.dalrolio.chatservice.emoj.model.Emoji;
import com.dalrolio.chatservice.emoj.model.EmojiGroup;
import com.dalrolio.chatservice.util.ImageUtil;

/** The input bar's emoji panel: the emoji pictures of every group the player has, as a grid to tap. */
public class EmojiPanel extends LinearLayout {
    /**
     * Receives the tapped cell and its emoji.
     */
    public interface OnEmojiClickListener {
        void onEmojiClick(View view, Emoji emoji);
    }

    public interface OnSubscribeListener {
        void onSubscribe();
    }

    /**
     * The grid has eight columns; rows grow with the number of emoji and scroll vertically.
     */
    private static final int COLUMNS = 8;
    private final GridLayout grid;
    private OnEmojiClickListener emojiClickListener;
    private OnSubscribeListener subscribeListener;

    public EmojiPanel(Context context) {
        this(context, null);
    }

    public EmojiPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        grid = new GridLayout(context);
        grid.setColumnCount(COLUMNS);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(grid);
        // The scroll view fills the panel's width and wraps the grid's height.
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Filling the grid in the constructor shows the emoji as soon as the panel exists.
        handleEmojiEvent();
    }

    public void setOnEmojiClickListener(OnEmojiClickListener listener) {
        emojiClickListener = listener;
    }

    public void setOnSubscribeListener(OnSubscribeListener listener) {
        subscribeListener = listener;
    }

    /** The emoji changed (installed, subscribed): the grid is built again. */
    public void handleEmojiEvent() {
        // Clearing first keeps cells from doubling when the grid is rebuilt.
        grid.removeAllViews();
        for (EmojiGroup group : EmojiManager.getInstance().getEmojis()) {
            for (final Emoji emoji : group.getEmojis()) {
                ImageView cell = new ImageView(getContext());
                String url = emoji.getUrl();
                // A remote picture (a game sticker's) loads as a received sticker's does.
                if (url != null && url.startsWith("http")) {
                    ImageUtil.setEmojImage(getContext(), url, emoji.getGroupId(), emoji.getName(), cell, true);
                } else {
                    // A local emoji comes from its own drawable.
                    cell.setImageDrawable(emoji.getDrawable(getContext()));
                }
                // The unicode text serves as the cell's accessibility description.
                cell.setContentDescription(emoji.getUnicode());
                // The padding is 8 raw pixels, not dp.
                cell.setPadding(8, 8, 8, 8);
                // The lambda captures this iteration's final emoji, so each cell reports its own
                // emoji.
                cell.setOnClickListener(v -> {
                    if (emojiClickListener != null) {
                        emojiClickListener.onEmojiClick(v, emoji);
                    }
                });
                grid.addView(cell);
            }
        }
    }
}
