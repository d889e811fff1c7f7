package net.londatiga.android;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A small popup of actions shown beside a view (orientation 0: in a row, 1: in a column). A tap
 * on an action tells the listener its position and id, and closes the popup.
 */
public class QuickAction {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    /** Widest an action may be in a column, in pixels; 0 for no limit. */
    public int maxItemWidth;
    /** The game's UI scale for the action texts; 0 for none. */
    public double scaleRatio;
    /** The view the popup was opened for. */
    public View currentTextView;

    private final Context context;
    private final LinearLayout track;
    private final List<ActionItem> items = new ArrayList<>();
    private final PopupWindow window;
    private OnActionItemClickListener listener;

    public QuickAction(Context context, int orientation) {
        this.context = context;
        track = new LinearLayout(context);
        track.setOrientation(orientation == VERTICAL ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        track.setBackgroundColor(Color.rgb(0x33, 0x33, 0x33));
        window = new PopupWindow(track, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
    }

    public void addActionItem(ActionItem item) {
        final int pos = items.size();
        items.add(item);
        TextView view = new TextView(context);
        view.setText(item.getTitle());
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        float size = 14 * (scaleRatio > 0 ? (float) scaleRatio : 1f);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad / 2, pad, pad / 2);
        if (maxItemWidth > 0 && track.getOrientation() == LinearLayout.VERTICAL) {
            view.setMaxWidth(maxItemWidth);
        }
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(QuickAction.this, pos, item.getActionId());
            }
            window.dismiss();
        });
        track.addView(view);
    }

    public ActionItem getActionItem(int index) {
        return items.get(index);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        this.listener = listener;
    }

    /** Opens the popup under the anchor; a popup with no actions stays closed. */
    public void show(View anchor) {
        if (items.isEmpty()) {
            return;
        }
        window.showAsDropDown(anchor);
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    public void dismiss() {
        window.dismiss();
    }

    public interface OnActionItemClickListener {
        void onItemClick(QuickAction source, int pos, int actionId);
    }
}
