/*
 * Screen built on BaseListActivity and started through showActivity from any Context. It gives the
 * list no adapter (getListAdapter returns null) and does nothing on refresh or load-more requests;
 * its lifecycle overrides only call through to the superclass.
 */
package com.dalrolio.timeline.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.AttributeSet;
import android.view.View;

import com.dalrolio.timeline.view.adapter.BaseRecycleViewAdapter;

public class WhoSeeAndWhoLikeActivity extends BaseListActivity {
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public static void showActivity(Context context) {
        Intent intent = new Intent(context, WhoSeeAndWhoLikeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected BaseRecycleViewAdapter getListAdapter() {
        return null;
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {

    }

    @Override
    public void onRefresh() {

    }
}
