/*
 * Sorts by getTime ascending; Long.compare gives 0 for equal times and cannot overflow the way
 * subtracting two longs can.
 */
package com.dalrolio.ecg.chatui.data.model.impl.message;

import com.dalrolio.ecg.chatui.data.model.IMessage;

import java.util.Comparator;

/** Oldest first. */
public class MessageComparator implements Comparator<IMessage> {
    @Override
    public int compare(IMessage m1, IMessage m2) {
        return Long.compare(m1.getTime(), m2.getTime());
    }
}
