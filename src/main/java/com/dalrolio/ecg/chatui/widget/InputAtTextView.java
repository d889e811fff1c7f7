/*
 * Keeps two lists. Candidates, set by setData, fill the popup that a typed '@' opens. Entries
 * record each mention picked from that popup or restored by setInputAtList. Entries are not pruned
 * as the text changes; getAtList checks each one against the current text and returns only those
 * whose "@name" still starts at its recorded index, and senders should read mentions from there.
 */
package com.dalrolio.ecg.chatui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import androidx.appcompat.widget.AppCompatEditText;

import com.dalrolio.ecg.chatui.data.model.IFriend;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat input: typing "@" offers the players of the conversation, and a chosen one is written
 * as "@name " and kept as an @-mention while its text stays in place.
 */
public class InputAtTextView extends AppCompatEditText {
    /** An @-mention: whom it names, the name as written, and where its "@" stands. */
    public static class Entry {
        private final IFriend friend;
        private final String name;
        private final int start;

        public Entry(IFriend friend, String name, int start) {
            this.friend = friend;
            this.name = name;
            this.start = start;
        }

        public IFriend getFriend() {
            return friend;
        }

        public String getName() {
            return name;
        }

        public int getStart() {
            return start;
        }
    }

    /** The @-mentions of the text. */
    public static class EntryList {
        private final List<Entry> entries;

        EntryList(List<Entry> entries) {
            this.entries = entries;
        }

        public boolean isEmpty() {
            return entries.isEmpty();
        }

        public List<Entry> getEntries() {
            return entries;
        }
    }

    /**
     * Mentions recorded so far, valid or not; only clearAtList and setInputAtList empty it.
     */
    private final List<Entry> entries = new ArrayList<>();
    private List<IFriend> candidates = new ArrayList<>();

    public InputAtTextView(Context context) {
        this(context, null);
    }

    public InputAtTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public InputAtTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count == 1 means one character was typed or inserted, so a pasted "@Ann" (count
                // 4) or the name the popup inserts never opens another popup.
                if (count == 1 && s.charAt(start) == '@' && !candidates.isEmpty()) {
                    showCandidates(start);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /** The players that may be mentioned. */
    public void setData(List<IFriend> friends) {
        // Copies the list, so later changes to the caller's list don't reach the popup; null gives
        // no candidates, and then the popup never opens.
        candidates = friends == null ? new ArrayList<>() : new ArrayList<>(friends);
    }

    public void setInputAtList(List<Entry> list) {
        entries.clear();
        if (list != null) {
            entries.addAll(list);
        }
    }

    /** The mentions whose "@name" still stands where it was written. */
    public EntryList getAtList() {
        List<Entry> valid = new ArrayList<>();
        String text = getText() == null ? "" : getText().toString();
        for (Entry entry : entries) {
            String at = "@" + entry.getName();
            // Example: with text "hi @Ann ok", an entry for Ann at 3 finds "@Ann" at index 3 and
            // is kept. Typing a character before it moves the name to index 4, so the entry drops
            // out of the result but stays in entries.
            if (entry.getStart() >= 0 && text.startsWith(at, entry.getStart())) {
                valid.add(entry);
            }
        }
        return new EntryList(valid);
    }

    public boolean hasAtList() {
        return !getAtList().isEmpty();
    }

    public void clearAtList() {
        entries.clear();
    }

    private void showCandidates(final int atIndex) {
        List<String> names = new ArrayList<>();
        for (IFriend friend : candidates) {
            names.add(friend.getName());
        }
        final ListPopupWindow popup = new ListPopupWindow(getContext());
        popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        popup.setAnchorView(this);
        // position indexes candidates directly, which works because names was built in the same
        // order.
        popup.setOnItemClickListener((parent, view, position, id) -> {
            IFriend friend = candidates.get(position);
            String name = friend.getName();
            Editable text = getText();
            // Example: "hi @" with atIndex 3 becomes "hi @Ann " and records Ann at 3. The guard
            // skips the insert if the text has since shrunk to 3 characters or fewer.
            if (text != null && atIndex < text.length()) {
                text.insert(atIndex + 1, name + " ");
                entries.add(new Entry(friend, name, atIndex));
            }
            popup.dismiss();
        });
        popup.show();
    }
}
