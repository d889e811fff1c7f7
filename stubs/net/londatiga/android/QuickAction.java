/*
 * Stand-in for the QuickAction popup library (net.londatiga.android), a source drop-in that no
 * registry serves: a popup window with a row of action buttons shown at a view; a tap tells the
 * listener the item's position and id, then the popup closes.
 */
package net.londatiga.android;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class QuickAction {
    public interface OnActionItemClickListener {
        void onItemClick(QuickAction source, int pos, int actionId);
    }

    /** The view the popup was last shown for. */
    public View currentTextView;
    private final Context context;
    private final List<ActionItem> items = new ArrayList<>();
    private OnActionItemClickListener listener;
    private PopupWindow window;

    public QuickAction(Context context, int orientation) {
        this.context = context;
    }

    public void addActionItem(ActionItem item) {
        items.add(item);
    }

    public ActionItem getActionItem(int index) {
        return items.get(index);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        LinearLayout row = new LinearLayout(context);
        row.setBackgroundColor(Color.DKGRAY);
        for (int i = 0; i < items.size(); i++) {
            final int pos = i;
            TextView button = new TextView(context);
            button.setText(items.get(i).getTitle());
            button.setTextColor(Color.WHITE);
            button.setPadding(24, 16, 24, 16);
            button.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(this, pos, items.get(pos).getActionId());
                }
                dismiss();
            });
            row.addView(button);
        }
        window = new PopupWindow(row, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        window.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    public boolean isShowing() {
        return window != null && window.isShowing();
    }

    public void dismiss() {
        if (window != null) {
            window.dismiss();
        }
    }
}
