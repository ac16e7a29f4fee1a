/*
 * Home view for the plain cover layout. refreshLayout keeps the camera, wallpaper, unlock text and
 * toolbox clear of the navigation bar, and the screensaver and main layouts clear of the status
 * bar.
 */
package com.torronia.screenlocker.ui.cover.theme.view.home;

import android.view.View;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.ui.cover.util.ViewUtils;

public class DefaultHomeView extends BaseChargeHomeView implements View.OnClickListener {

    public DefaultHomeView() {
        super(R.layout.cover_lock);
    }

    @Override
    public void refreshLayout() {
        ViewUtils.padBottomByNavigationBar(cameraIcon, wallpaperIcon,
                unlockText, getToolboxLayout());
        ViewUtils.padTopByStatusBar(screensaverLayout, mainLayout);
    }
}
