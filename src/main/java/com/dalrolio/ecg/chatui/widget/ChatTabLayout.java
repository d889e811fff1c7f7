/*
 * Builds a tab strip where each tab's custom view is a ChatTabItem, kept in mItemList at the same
 * index as its tab. setTitle rebuilds the tabs only when the title count changes, then sets each
 * title, splitting entries written as "flag__text". In PVE mode, tabs whose flag is not 1 get a
 * click listener that opens a notice dialog. A selection listener added after inflation recolors
 * the tab and marks its item selected, but only outside PVE mode. setPVE therefore has to be
 * called before setTitle for that setTitle call to use it.
 */
package com.dalrolio.ecg.chatui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;

import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.ecg.chatui.manager.MessageManager;
import com.dalrolio.ecg.chatui.skin.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import skin.support.content.res.SkinCompatResources;
import skin.support.design.widget.SkinMaterialTabLayout;

public class ChatTabLayout extends SkinMaterialTabLayout {
    private final static String TAG = "ChatTabLayout";
    /**
     * One ChatTabItem per tab, index-aligned with getTabAt positions; createChatTabItem adds the
     * tab and the caller adds the item in the same step, keeping both in step.
     */
    private final ArrayList<ChatTabItem> mItemList = new ArrayList<>();
    /**
     * When true, selection callbacks leave tab styling alone, and setTitle attaches the notice
     * listener to tabs flagged other than 1.
     */
    private boolean isPve = false;

    public ChatTabLayout(Context context) {
        super(context);
    }

    public ChatTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Registered once inflation finishes, so it is already in place when setTitle adds tabs;
        // reselection needs no restyling because the selected colors are already applied.
        addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                if (!isPve) {
                    setTabSelect(tab, true);
                }
            }

            @Override
            public void onTabUnselected(Tab tab) {
                if (!isPve) {
                    setTabSelect(tab, false);
                }
            }

            @Override
            public void onTabReselected(Tab tab) {

            }
        });
    }

    /**
     * Example with isPve true and {"1__World","2__Guild"}: both entries split into two parts, so
     * the titles become "World" and "Guild"; tab 0 (flag 1) keeps its normal click, and tab 1
     * (flag 2) gets the notice listener. An entry that does not split into exactly two parts, such
     * as "Team" or "a__b__c", is shown whole. Integer.parseInt throws NumberFormatException if the
     * part before "__" is not an integer.
     */
    public void setTitle(String[] titles) {
        if (titles != null && titles.length != 0) {
            // Tabs are rebuilt only when the count differs; with the same count the existing items
            // are reused and only their titles change.
            if (mItemList.size() != titles.length) {
                removeAllTabs();
                addTabs(titles.length);
            }
            for (int i = 0; i < titles.length; i++) {
                String[] temps = titles[i].split("__");
                if (temps.length == 2) {
                    int flag = Integer.parseInt(temps[0]);
                    if (isPve && flag != 1) {
                        TabLayout.Tab tab = getTabAt(i);
                        if (tab != null) {
                            // The dialog is posted to the view's message queue so it opens after
                            // the current click finishes; the context must be an Activity for the
                            // cast to succeed.
                            tab.view.setOnClickListener((View v) -> v.post(() -> {
                                MessageManager.showChatNotice((Activity) getContext(), LanguageManager.getLangByKey("52630435"), new MessageManager.OnMessageDialogClickListener() {
                                    @Override
                                    public void onOkClick(Dialog dialog) {
                                        dialog.cancel();
                                    }

                                    @Override
                                    public void onCancelClick(Dialog dialog) {
                                    }

                                    @Override
                                    public void onDialogDismiss(DialogInterface dialog) {

                                    }

                                    @Override
                                    public void onDialogShowed(DialogInterface dialog) {

                                    }
                                });
                            }));
                        }
                    }
                    String text = temps[1];
                    mItemList.get(i).setTitle(text);
                } else {
                    mItemList.get(i).setTitle(titles[i]);
                }
            }
        } else {
            // A null or empty array removes every tab and its item, so no stale items stay behind.
            if (mItemList.size() != 0) {
                removeAllTabs();
                mItemList.clear();
            }
        }
    }

    /**
     * 设置下标，显示新增的标题.
     *
     * @param position 标题位置
     * @param indicate true 显示 false 隐藏
     */
    public void setIndicate(int position, boolean indicate) {
        // Out-of-range positions are ignored, so callers may pass an index before tabs exist.
        if (position >= 0 && position < mItemList.size()) {
            mItemList.get(position).setIndicate(indicate);
        }
    }

    /**
     * 设置下标及其显示的文字.
     *
     * @param position 标题位置
     * @param text     下标文字
     * @param indicate true 显示 false 隐藏
     */
    public void setIndicate(int position, CharSequence text, boolean indicate) {
        if (position >= 0 && position < mItemList.size()) {
            mItemList.get(position).setIndicate(text, indicate);
        }
    }

    /**
     * 设置标题选中.
     *
     * @param tab      指定的标题
     * @param selected true 选中
     */
    public void setTabSelect(TabLayout.Tab tab, boolean selected) {
        // Called by the selection listener and open to outside callers; colors come from
        // SkinCompatResources, so they follow the current skin.
        if (tab == null) {
            return;
        }
        if (tab.getCustomView() != null) {
            int color = selected ? SkinCompatResources.getColor(getContext(), R.color.ecgnc_bg_tab_select_color)
                    : SkinCompatResources.getColor(getContext(), R.color.ecgnc_bg_tab_color);
            tab.getCustomView().setBackgroundColor(color);
        }
        int position = tab.getPosition();
        // The position check guards against tabs that have no matching item in mItemList.
        if (position >= 0 && position < mItemList.size()) {
            mItemList.get(position).setTitleSelected(selected);
        }
    }

    /**
     * Clears the list first; each createChatTabItem also adds a tab, so the caller must remove the
     * old tabs beforehand to keep counts aligned.
     */
    private void addTabs(int count) {
        mItemList.clear();
        for (int i = 0; i < count; i++) {
            ChatTabItem chatTabItem = createChatTabItem();
            mItemList.add(chatTabItem);
        }
    }

    private ChatTabItem createChatTabItem() {
        // Inflated without a parent, which drops the layout's own root parameters, so match-parent
        // parameters are set explicitly on the next line.
        ChatTabItem item = (ChatTabItem) LayoutInflater.from(getContext()).inflate(com.dalrolio.ecg.chatui.lib.R.layout.ecg_chatui_fragment_chat_tab_item, null);
        item.setLayoutParams(new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT));
        // Each new tab starts in the unselected color, the same one setTabSelect(false) applies.
        item.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.ecgnc_bg_tab_color));
        Tab tab = newTab().setCustomView(item);
        addTab(tab);
        return item;
    }

    /**
     * Affects later selection callbacks and the next setTitle call; listeners already attached to
     * tabs stay in place.
     */
    public void setPVE(boolean pve) {
        isPve = pve;
    }
}
