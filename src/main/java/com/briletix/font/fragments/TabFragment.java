/*
 * Shows a tab bar of four selectable tabs plus an add button, highlights the selected tab's icon,
 * and passes clicks to an outside listener. Each tab layout carries its index as a view tag (0 to
 * 3) and the add button carries -1, so one shared click listener sends every click by tag.
 * setCurrentTab can be called before the view exists; it then only stores the index, which
 * initView applies once the views are found.
 */
package com.briletix.font.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briletix.font.R;

public class TabFragment extends Fragment {

	private View mRootView;
	private LinearLayout mLcoalLayout;//本地

	private LinearLayout fontCircleLayout;//字友帐号


	private LinearLayout mFindLayout;//查找字友
	private LinearLayout mOnLineLayout;//在线
	private ImageButton mAddButton;//添加字体

	private TextView mOnlineText;//在线
	private TextView mFindUserText;//查找字友
	private TextView mfontCircleText;//字友帐号
	private TextView mLcoalText;//本地


	private ImageView mOnLineImg;
	private ImageView mFontCircleImg;
	private ImageView mFindImg;
	private ImageView mLcoalImg;

	/**
	 * Set by the host through setOnTabClickListenser; while it is null, every click does nothing,
	 * including the highlight change.
	 */
	private OnTabClickListenser mOnTabClickListenser;
	/**
	 * A single instance serves all five clickable views and tells them apart by their Integer
	 * tags.
	 */
	private OnTabClickInternalListener mTabClickInternalListener = new OnTabClickInternalListener();
	/**
	 * Tab to highlight when the view is built; setCurrentTab overwrites it if called while the
	 * views are still null.
	 */
	private int mDefaultTab = 0;
	/**
	 * Stays -1 until initView applies mDefaultTab; the click listener compares against it to
	 * ignore taps on the tab already selected.
	 */
	private int mCurrentTab = -1;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		
		// attachToRoot is false because the fragment system adds the returned view to the
		// container itself.
		mRootView = inflater.inflate(R.layout.viewpager_fragment_tab,
				container, false);
		initView(mRootView);
		return mRootView;
	}

	private void initView(View mRootView) {
        mAddButton = (ImageButton) mRootView.findViewById(R.id.tianjia_button);
		mAddButton.setOnClickListener(mTabClickInternalListener);
		// A negative tag sends the add button through the listener branch that reports the click
		// without touching the tab highlight.
		mAddButton.setTag(-1);
		mOnlineText = (TextView)mRootView.findViewById(R.id.tv_online);
		mFindUserText = (TextView)mRootView.findViewById(R.id.tv_find);
		mfontCircleText = (TextView)mRootView.findViewById(R.id.tv_font_circle);
		mLcoalText = (TextView)mRootView.findViewById(R.id.tv_lcoal);
		mOnLineLayout = (LinearLayout)mRootView.findViewById(R.id.rl_online);
		// Tags 0 to 3 must match the branches in setCurrentTab and the indices the host expects in
		// onTabClick.
		mOnLineLayout.setTag(0);
		mOnLineLayout.setOnClickListener(mTabClickInternalListener);
		mFindLayout = (LinearLayout)mRootView.findViewById(R.id.rl_find);
		mFindLayout.setTag(1);
		mFindLayout.setOnClickListener(mTabClickInternalListener);
		fontCircleLayout = (LinearLayout)mRootView.findViewById(R.id.rl_font_circle);
		fontCircleLayout.setTag(2);//点击字友帐号
		fontCircleLayout.setOnClickListener(mTabClickInternalListener);
		mLcoalLayout = (LinearLayout)mRootView.findViewById(R.id.rl_lcoal);
		mLcoalLayout.setTag(3);
		mLcoalLayout.setOnClickListener(mTabClickInternalListener);

		mOnLineImg = (ImageView) mRootView.findViewById(R.id.online_img);
		mFindImg = (ImageView) mRootView.findViewById(R.id.find_img);
		mFontCircleImg = (ImageView) mRootView.findViewById(R.id.font_circle_img);
		mLcoalImg = (ImageView) mRootView.findViewById(R.id.lcoal_img);

		// Must run after the image views are found, because setCurrentTab changes their
		// backgrounds once the text views are non-null.
		setCurrentTab(mDefaultTab);
	}

	public void setOnTabClickListenser(EnterMainFragment.ViewPageTabClickListenser mOnTabClickListenser) {
		this.mOnTabClickListenser = mOnTabClickListenser;
	}


	/**
	 * Exactly one icon gets its pressed image and the other three get normal ones; e.g. tab 2
	 * gives font_circle_pressed with online, find and lcoal normal. A value outside 0 to 3 is
	 * stored in mCurrentTab but leaves every icon unchanged.
	 */
	public void setCurrentTab(int tab) {
		// 视图尚未创建时只记录默认选中项
		if (mOnlineText == null || mFindUserText == null || mfontCircleText == null || mLcoalText == null) {
			this.mDefaultTab = tab;
			return;
		} 
		mCurrentTab = tab;

		if(tab == 0){
			mOnLineImg.setBackground(getResources().getDrawable(R.mipmap.online_pressed));
			mFindImg.setBackground(getResources().getDrawable(R.mipmap.find_normal));
			mFontCircleImg.setBackground(getResources().getDrawable(R.mipmap.font_circle_normal));
			mLcoalImg.setBackground(getResources().getDrawable(R.mipmap.lcoal_normal));
		}else if(tab == 1){
			mOnLineImg.setBackground(getResources().getDrawable(R.mipmap.online_normal));
			mFindImg.setBackground(getResources().getDrawable(R.mipmap.find_pressed));
			mFontCircleImg.setBackground(getResources().getDrawable(R.mipmap.font_circle_normal));
			mLcoalImg.setBackground(getResources().getDrawable(R.mipmap.lcoal_normal));
		}else if(tab == 2){
			mOnLineImg.setBackground(getResources().getDrawable(R.mipmap.online_normal));
			mFindImg.setBackground(getResources().getDrawable(R.mipmap.find_normal));
			mFontCircleImg.setBackground(getResources().getDrawable(R.mipmap.font_circle_pressed));
			mLcoalImg.setBackground(getResources().getDrawable(R.mipmap.lcoal_normal));
		}else if(tab == 3){
			mOnLineImg.setBackground(getResources().getDrawable(R.mipmap.online_normal));
			mFindImg.setBackground(getResources().getDrawable(R.mipmap.find_normal));
			mFontCircleImg.setBackground(getResources().getDrawable(R.mipmap.font_circle_normal));
			mLcoalImg.setBackground(getResources().getDrawable(R.mipmap.lcoal_pressed));
		}
	}

	private class OnTabClickInternalListener implements
			View.OnClickListener {
		@Override
		public void onClick(View view) {
			// Views without an Integer tag are ignored instead of failing on the cast.
			if (view == null || !(view.getTag() instanceof Integer)) {
				return;
			}
			int tag = (Integer) view.getTag();
			// Example: with tab 1 selected, tapping tag 3 calls setCurrentTab(3) and then
			// onTabClick(3); tapping tag 3 again does nothing because it equals mCurrentTab.
			if(tag >= 0){
				if (tag != mCurrentTab) {
						if (mOnTabClickListenser != null) {
							setCurrentTab(tag);
							mOnTabClickListenser.onTabClick(tag);
						}
				}
			}else if (mOnTabClickListenser != null) {
				// The add button's -1 is forwarded on every tap, since it is never stored as the
				// current tab.
				mOnTabClickListenser.onTabClick(tag);
			}
		}
	}

	/**
	 * index is 0 to 3 for a tab, or -1 for the add button.
	 */
	public interface OnTabClickListenser {
		void onTabClick(int index);
	}
}
