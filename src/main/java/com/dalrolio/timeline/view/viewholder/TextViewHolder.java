package com.dalrolio.timeline.view.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;

import com.dalrolio.timeline.R;

/**
 * A timeline item of text only: its body stub holds nothing more than the shared title.
 */
public class TextViewHolder extends BaseTimelineViewHolder {
    public TextViewHolder(Context context, View itemView, String sort) {
        super(context, itemView, TYPE_TEXT, sort);
    }

    @Override
    public void initSubView(int type, ViewStub viewStub) {
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.viewstub_txtbody);
            viewStub.inflate();
        }
    }
}
