/*
 * Stand-in for the forum ("cafe") SDK, an outside library that can't be had: the views of one row
 * of the article list, kept as the row's tag.
 */
package com.naver.glink.android.sdk.ui.article.item;

import android.view.View;

public abstract class ItemViewHolder {
    public final View itemView;

    protected ItemViewHolder(View itemView) {
        this.itemView = itemView;
        itemView.setTag(this);
    }

    /** Lets go of what the row holds (listeners) before the row is reused. */
    public void recycle() {
        itemView.setOnClickListener(null);
        itemView.setOnLongClickListener(null);
    }
}
