/*
 * Feeds the float panel's preset statements to a list as plain text views, translating each
 * statement's value as a language key.
 */
package com.dalrolio.ecg.chatui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.chatservice.model.PresetStatement;

import java.util.ArrayList;
import java.util.List;

/** The preset statements the float panel offers, one line each. */
public class PresetStatementAdapter extends BaseAdapter {
    private final Context context;
    private List<PresetStatement> data;

    public PresetStatementAdapter(Context context, List<PresetStatement> data) {
        this.context = context;
        // A null list becomes an empty one, so getCount never sees null; the given list is kept,
        // not copied.
        this.data = data == null ? new ArrayList<>() : data;
    }

    public void setData(List<PresetStatement> data) {
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public PresetStatement getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // A row's id is its position, so ids carry no meaning across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled TextView is reused; anything else is replaced with a new one. Padding is in
        // pixels.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setPadding(24, 16, 24, 16);
        view.setText(LanguageManager.getLangByKey(getItem(position).value));
        return view;
    }
}
