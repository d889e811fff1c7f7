/*
 * Shows a list of RedPackagePayItem entries, one row each, with the item's price in a single
 * TextView. Rows are reused through a ViewHolder kept in each row view's tag, and a null list is
 * treated as empty.
 */
package com.dalrolio.ecg.chatui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrolio.chatservice.chatui.mamager.model.RedPackagePayItem;
import com.dalrolio.ecg.chatui.lib.R;

import java.util.List;

public class RedPackagePayItemAdapter extends BaseAdapter {
    private static final String TAG = "RedPackagePayItemAdapter";
    /**
     * Used only to inflate row layouts in getView.
     */
    private Context mContext;

    /**
     * Kept as the caller's list reference, so later changes to that list show after
     * notifyDataSetChanged.
     */
    private List<RedPackagePayItem> mPayItems;

    public RedPackagePayItemAdapter(Context context, List<RedPackagePayItem> items) {
        mContext = context;
        mPayItems = items;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list view never asks getView for a position.
        return mPayItems == null ? 0 : mPayItems.size();
    }

    @Override
    public RedPackagePayItem getItem(int position) {
        if (mPayItems == null) {
            return null;
        }
        return mPayItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        // A new row is inflated only when no recycled view is offered, and its holder is attached
        // to the tag so later reuse skips findViewById.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.ecg_chatui_red_package_pay_item, null);

            vh = new ViewHolder();
            vh.payItemView = (TextView) convertView
                                                    .findViewById(R.id.ecg_chatui_red_package_pay_item);
            convertView.setTag(vh);
        }else {
            vh = (ViewHolder) convertView.getTag();
        }

        // Reads the list directly rather than through getItem; the row count from getCount keeps
        // the position in range.
        RedPackagePayItem payItem = mPayItems.get(position);
        if (payItem != null) {
            vh.payItemView.setText(payItem.getPrice());
        }


        return convertView;
    }

    static class ViewHolder {
        TextView payItemView;
    }
}
