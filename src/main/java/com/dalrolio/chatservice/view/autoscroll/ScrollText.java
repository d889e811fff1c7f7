/*
 * A one-line text view that scrolls its text sideways without end, tagged with the channel type it
 * shows.
 */
package com.dalrolio.chatservice.view.autoscroll;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** The horn banner's text: one line that scrolls sideways, for a channel. */
public class ScrollText extends AppCompatTextView {
    /**
     * Zero until setChannelType is called.
     */
    private int channelType;

    public ScrollText(Context context) {
        this(context, null);
    }

    public ScrollText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        // The marquee runs only while the view is selected, and -1 repeats it forever.
        setSelected(true);
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public int getChannelType() {
        return channelType;
    }
}
