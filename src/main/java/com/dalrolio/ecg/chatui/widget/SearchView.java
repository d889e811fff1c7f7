/*
 * Wraps an AppCompat SearchView found after inflation and shows it expanded instead of as an icon.
 * Hint, listeners, query, focus and collapse calls are forwarded to it, so none of them may be
 * called before onFinishInflate.
 */
package com.dalrolio.ecg.chatui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.dalrolio.ecg.chatui.lib.R;

import skin.support.widget.SkinCompatLinearLayout;

public class SearchView extends SkinCompatLinearLayout {
    private androidx.appcompat.widget.SearchView mSearchView;
    public SearchView(Context context) {
        super(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mSearchView = (androidx.appcompat.widget.SearchView)findViewById(R.id.ecg_chatui_search_view);
        // False keeps the query field open instead of starting as a search icon.
        mSearchView.setIconifiedByDefault(false);
    }

    public void setQueryHint(CharSequence hint){
        mSearchView.setQueryHint(hint);
    }

    public void setOnCloseListener(androidx.appcompat.widget.SearchView.OnCloseListener listener){
        mSearchView.setOnCloseListener(listener);
    }

    public void setOnQueryTextListener(androidx.appcompat.widget.SearchView.OnQueryTextListener listener){
        mSearchView.setOnQueryTextListener(listener);
    }

    public void setQuery(CharSequence query, boolean submit) {
        mSearchView.setQuery(query,submit);
    }

    /**
     * Clears focus only on the inner search view; the parent's own clearFocus is not called.
     */
    @Override
    public void clearFocus() {
        mSearchView.clearFocus();
    }

    public void onActionViewCollapsed(){
        mSearchView.onActionViewCollapsed();
    }
}
