/*
 * Binds the float panel's messages, each to a single-line FloatMessageTextItemView that also gets
 * the adapter and holder.
 */
package com.dalrolio.ecg.chatui.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.view.FloatMessageTextItemView;
import com.dalrolio.ecg.chatui.viewmodel.IMessageView;

/** The float panel's messages, one line each. */
public class ChatFloatAdapter extends BaseQuickAdapter<IMessageView, BaseViewHolder> {
    public ChatFloatAdapter(Context context) {
        // The context is not kept; every row uses the same layout.
        super(R.layout.ecg_chatui_chat_float_message_item, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, IMessageView item) {
        ((FloatMessageTextItemView) helper.itemView).setMessage(this, helper, item);
    }

    public void onDestroy() {
        // Empties the backing list without notifying observers.
        mData.clear();
    }
}
