/*
 * Shows avatar frames, one row per HeadBox, with at most one row marked as chosen. The caller sets
 * the list with update and the highlighted index with setChoice, and each of these redraws only
 * when its value changes. getView recycles rows through a holder kept in the view's tag, and the
 * holder draws the frame, lock, choice mark and in-use label from the item.
 */
package com.dalrolio.timeline.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.timeline.R;
import com.dalrolio.timeline.model.HeadBox;
import com.dalrolio.timeline.utils.AvatarBoxUtils;

import java.util.List;

public class AvatarSelectAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * -1 matches no position, so nothing is highlighted until setChoice is called.
	 */
	private int mChoicePosition = -1;
	private List<HeadBox> mData;

	public AvatarSelectAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public HeadBox getItem(int position) {
		return mData == null ? null : mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AvatarSelectViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.avatar_item, parent, false);
			holder = new AvatarSelectViewHolder(convertView);
		} else {
			holder = (AvatarSelectViewHolder) convertView.getTag();
		}
		HeadBox data = getItem(position);
		boolean choice = isChoice(position);
		holder.update(mContext, data, choice);
		return convertView;
	}

	private boolean isChoice(int position) {
		return mChoicePosition == position;
	}

	public void setChoice(int position) {
		if (mChoicePosition == position) {
			return;
		}
		mChoicePosition = position;
		notifyDataSetChanged();
	}

	public void update(List<HeadBox> data) {
		// Compared by reference, so passing the same list again after changing its contents does
		// not redraw.
		if (data == mData) {
			return;
		}
		mData = data;
		notifyDataSetChanged();
	}

	public static class AvatarSelectViewHolder {
		protected ImageView mChoiceView;
		protected ImageView mFrameView;
		protected ImageView mLockView;
		protected TextView mUseView;

		public AvatarSelectViewHolder(View view) {
			mChoiceView = (ImageView) view.findViewById(R.id.avatar_choice);
			mFrameView = (ImageView) view.findViewById(R.id.avatar_frame);
			mLockView = (ImageView) view.findViewById(R.id.avatar_lock);
			mUseView = (TextView) view.findViewById(R.id.avatar_use);
			// Set once when the row is inflated, since the label does not depend on the item.
			mUseView.setText(LanguageManager.getLangByKey("9200258"));
			view.setTag(this);
		}

		public void update(Context context, HeadBox data, boolean choice) {
			// On null input a recycled row keeps whatever it last showed.
			if (context == null || data == null) {
				return;
			}
			AvatarBoxUtils.load(context, mFrameView, data.getImagePath());
			boolean lock = data.isLock();
			if (lock) {
				mLockView.setVisibility(View.VISIBLE);
				AvatarBoxUtils.load(context, mLockView, data.getLockIcon());
			} else {
				// INVISIBLE keeps the lock's space in the layout, and clearing the drawable stops
				// a recycled row from showing an old lock icon.
				mLockView.setVisibility(View.INVISIBLE);
				mLockView.setImageDrawable(null);
			}
			if (choice) {
				AvatarBoxUtils.load(context, mChoiceView, AvatarBoxUtils.getBoxChoicePath());
			} else {
				// Cleared so that a row that was chosen before and is then recycled loses the
				// choice mark.
				mChoiceView.setImageDrawable(null);
			}
			mUseView.setVisibility(data.isUse() ? View.VISIBLE : View.INVISIBLE);
		}
	}
}
