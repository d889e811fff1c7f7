/*
 * Stand-in for the forum ("cafe") SDK, an outside library that can't be had: a list of choices;
 * the chosen one is posted on the SDK's bus with the dialog's tag.
 */
package com.naver.glink.android.sdk.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.naver.glink.android.sdk.GlinkSdk;

import java.util.ArrayList;
import java.util.List;

public class ItemsDialogFragment extends DialogFragment {
    public static class ItemClickedEvent {
        public final String tag;
        public final String item;

        ItemClickedEvent(String tag, String item) {
            this.tag = tag;
            this.item = item;
        }
    }

    public static ItemsDialogFragment newInstance(String title, List<String> items, int checkedItem) {
        ItemsDialogFragment fragment = new ItemsDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        arguments.putStringArrayList("items", new ArrayList<>(items));
        arguments.putInt("checked", checkedItem);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final ArrayList<String> items = getArguments().getStringArrayList("items");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(getArguments().getString("title"));
        String[] texts = items.toArray(new String[0]);
        int checked = getArguments().getInt("checked");
        if (checked >= 0) {
            builder.setSingleChoiceItems(texts, checked, (dialog, which) -> choose(items.get(which)));
        } else {
            builder.setItems(texts, (dialog, which) -> choose(items.get(which)));
        }
        return builder.create();
    }

    private void choose(String item) {
        String tag = getTag();
        dismissAllowingStateLoss();
        GlinkSdk.getBus().post(new ItemClickedEvent(tag, item));
    }
}
