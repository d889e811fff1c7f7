/*
 * Shows a scrolling horn banner for one of two channels, each with its own layout, title,
 * scrolling text and close button, and makes one banner visible while hiding the other. Scrolling
 * content and timing are handed to the ScrollTextManager singleton; this view only chooses which
 * banner a message goes to and whether it may be shown. A close button stops that banner's
 * scrolling and sets a flag that keeps the banner gone for later messages for the life of this
 * view. init seeds the banner from the manager's next queued text, and showHornScrollText handles
 * messages pushed in later.
 */
package com.dalrolio.ecg.chatui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolio.chatservice.chatui.helper.CommonMessageHelper;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.view.autoscroll.ScrollText;
import com.dalrolio.chatservice.view.autoscroll.ScrollTextManager;
import com.dalrolio.ecg.chatui.data.model.ConversationType;
import com.dalrolio.ecg.chatui.lib.R;

import skin.support.widget.SkinCompatFrameLayout;

public class ScrollView extends SkinCompatFrameLayout {
    private ScrollText mScrollContentView;
    private TextView mScrollTitleView;
    private RelativeLayout mScrollLayout;
    private ImageView mScrollCloseView;
    private ScrollText mBattleScrollContentView;
    private TextView mBattleScrollTitleView;
    private RelativeLayout mBattleScrollLayout;
    private ImageView mBattleScrollCloseView;
    /**
     * Once set by a close button these flags are never reset, so a closed banner keeps its layout
     * GONE even when new items arrive.
     */
    private boolean mScrollHide = false;
    private boolean mBattleScrollHide = false;

    public ScrollView(Context context) {
        super(context);
    }

    public ScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView(){
        mScrollLayout = (RelativeLayout)findViewById(R.id.horn_scroll_layout);
        mScrollCloseView = (ImageView) findViewById(R.id.horn_close_btn);
        mScrollTitleView = (TextView) findViewById(R.id.horn_name);
        mScrollContentView = (ScrollText) findViewById(R.id.horn_scroll_text);
        // Channel type given here matches the one used for this banner in showScrollText and
        // shutDownScrollText.
        mScrollContentView.setChannelType(0);
        mScrollCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolling stops first; the flag then keeps showCountryScrollText from making the
                // layout visible again.
                hideCountryScrollText();
                mScrollHide = true;
            }
        });
        mBattleScrollLayout = (RelativeLayout)findViewById(R.id.battle_horn_scroll_layout);
        mBattleScrollCloseView = (ImageView) findViewById(R.id.battle_horn_close_btn);
        mBattleScrollTitleView = (TextView) findViewById(R.id.battle_horn_name);
        mBattleScrollContentView = (ScrollText) findViewById(R.id.battle_horn_scroll_text);
        mBattleScrollContentView.setChannelType(7);
        mBattleScrollCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideBattleScrollText();
                mBattleScrollHide = true;
            }
        });
    }

    public void init(int conversationType){
        // A conversation type that maps to neither 0 nor 7 reaches showScrollText with both flags
        // false, which hides both banners.
        int channelType = ConversationType.toChannelType(conversationType);
        MsgItem item = ScrollTextManager.getInstance().getNextText(channelType);
        // channel type 0 is the country channel, 7 the battle channel
        showScrollText(item,channelType==0,channelType==7);
    }

    /**
     * Takes an Object; null and anything that is not a MsgItem are ignored.
     */
    public void showHornScrollText(Object message){
        if(message==null){
            return;
        }
        if(message instanceof MsgItem){
            showHornScrollTextInner((MsgItem)message);
        }
    }

    private void showHornScrollTextInner(MsgItem item){
        int channelType = item.channelType;
        showScrollText(item,channelType==0,channelType==7);
    }

    /**
     * With neither flag set, both banners are hidden even when item is null. Otherwise a null item
     * returns with no change. Only horn, steal-failed or common-horn messages are shown, and
     * countryScroll is checked first.
     */
    private void showScrollText(MsgItem item,boolean countryScroll, boolean battleScroll) {

        if (!countryScroll && !battleScroll) {
            mScrollLayout.setVisibility(GONE);
            mBattleScrollLayout.setVisibility(GONE);
        } else{
            if(item==null){
                return;
            }
            boolean isHorn = item.isHornMessage() || item.isStealFailedMessage() || CommonMessageHelper.isCommonHorn(item);
            if(isHorn){
                if(countryScroll){
                    showCountryScrollText(item);
                }else{
                    showBattleScrollText(item);
                }
            }
        }
    }

    private void showCountryScrollText(MsgItem item) {
        // The manager is still given the item even when the user closed this banner; only
        // visibility is held back.
        mScrollLayout.setVisibility(mScrollHide?GONE:VISIBLE);
        mBattleScrollLayout.setVisibility(GONE);
        ScrollTextManager.getInstance().showScrollText(item, mScrollContentView, mScrollTitleView, mScrollLayout,0);
    }

    private void showBattleScrollText(MsgItem item) {
        mScrollLayout.setVisibility(GONE);
        mBattleScrollLayout.setVisibility(mBattleScrollHide?GONE:VISIBLE);
        ScrollTextManager.getInstance().showScrollText(item, mBattleScrollContentView, mBattleScrollTitleView, mBattleScrollLayout,7);
    }

    public void hideCountryScrollText() {
        // Only the country text is shut down; the layout's visibility is not touched here.
        ScrollTextManager.getInstance().shutDownScrollText(mScrollContentView, 0);
    }

    public void hideBattleScrollText(){
        ScrollTextManager.getInstance().shutDownScrollText(mBattleScrollContentView, 7);
    }

    public void onDestroy(){
        // Releases the manager's hold on horn layouts when the host is destroyed.
        ScrollTextManager.getInstance().removeHornLayout();
    }
}
