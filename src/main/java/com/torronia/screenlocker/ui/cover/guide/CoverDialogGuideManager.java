/*
 * Singleton cover listener that keeps at most one current guide and drives the guide widget
 * through EventBus. A slide change picks the first registered guide, in ascending priority order,
 * whose shouldShow is true and posts a VISIBLE option-1 widget event; onWidgetChanged then
 * attaches that guide's view to the widget and shows it. dismissCurrentGuide closes the guide and
 * posts GONE, and onCoverShown forwards cover actions to the current guide.
 */
package com.torronia.screenlocker.ui.cover.guide;

import android.view.View;

import com.torronia.screenlocker.operator.cover.Listener.ICoverHome;
import com.torronia.screenlocker.operator.cover.ScreenCoverManager;
import com.torronia.screenlocker.operator.event.CoverWidgetChangeEvent;

import java.util.Comparator;
import java.util.TreeSet;

import org.greenrobot.eventbus.EventBus;

public class CoverDialogGuideManager implements ICoverHome {
    private static CoverDialogGuideManager instance;
    private GuideWidget guideWidget;
    /**
     * Ordered by ascending getPriority; guides with equal priority count as duplicates, so the
     * TreeSet keeps only the first one added.
     */
    private TreeSet<IGuide> guides = new TreeSet<>(new Comparator<IGuide>() {
        @Override
        public int compare(IGuide o1, IGuide o2) {
            return o1.getPriority() - o2.getPriority();
        }
    });
    private IGuide currentGuide;

    public static CoverDialogGuideManager getInstance() {
        if (instance == null) {
            synchronized (CoverDialogGuideManager.class) {
                if (instance == null)
                    instance = new CoverDialogGuideManager();
            }
        }
        return instance;
    }

    public void setGuideWidget(GuideWidget guideWidget) {
        this.guideWidget = guideWidget;
    }

    private CoverDialogGuideManager() {
        registerGuides();
    }

    private void registerGuides() {
        // The only guide registered, so the set holds a single entry.
        guides.add(new DisabelSysLockerGuide());
    }

    protected void dismissCurrentGuide() {
        if (currentGuide != null) {
            currentGuide.onClose();
            currentGuide = null;
            EventBus.getDefault().post(new CoverWidgetChangeEvent(View.GONE, (byte) 1));
        }
    }

    @Override
    public int getHomeState() {
        return 98;
    }

    @Override
    public void onStateChanged(byte action) {

    }

    @Override
    public void onSlideChanged(byte action) {
        int coverType = ScreenCoverManager.getInstance().getActiveCoverType();
        // No guide is offered while the active cover type is 2 or 3.
        if (coverType == 2 || coverType == 3) {
            return;
        }
        showNextGuide();
    }

    @Override
    public void onUnlockChanged(byte action) {

    }

    @Override
    public void onCoverShown(byte action) {
        if (currentGuide != null) {
            currentGuide.onAction(action);
        }
    }

    @Override
    public void onCoverHidden(byte action) {

    }

    @Override
    public void onCoverClosed(byte action) {

    }

    @Override
    public void onWidgetChanged(int visibility, byte option) {
        if (option == 1 && guideWidget != null) {
            if (visibility == View.VISIBLE) {
                // currentGuide is set by showNextGuide before it posts the VISIBLE event that
                // leads here.
                guideWidget.attachView(currentGuide.createView(guideWidget));
                guideWidget.show();
            } else {
                guideWidget.clearAndHide();
            }
        }
    }

    public boolean isGuideVisible() {
        // True only when the widget reports itself shown and also holds at least one child view.
        return guideWidget != null && guideWidget.isGuideShown() && guideWidget.getChildCount() > 0;
    }

    private void showNextGuide() {
        // A guide already chosen blocks any other until dismissCurrentGuide clears it.
        if (currentGuide != null)
            return;
        for (IGuide guide : guides) {
            if (guide.shouldShow()) {
                this.currentGuide = guide;
                EventBus.getDefault().post(new CoverWidgetChangeEvent(View.VISIBLE, (byte) 1));
                break;
            }
        }
    }
}
