package com.torronia.screenlocker.ui.activity;

import android.view.View;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.utils.ActivityHelper;

/**
 * 查看更多加锁方式
 */
public class MoreLockActivity extends FaqBaseActivity {

	/**
	 * Makes the setting entry visible, which the base screen otherwise may hide.
	 */
	@Override
	protected void onSettingClick() {
		setTitle(R.string.faq_find_more_lock);
		tvSet.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onScreenCameraStatusClick() {
		// Runs the base handling first, then also opens the system's lock settings.
		super.onScreenCameraStatusClick();
		ActivityHelper.openLockSettings(this);
	}
}
