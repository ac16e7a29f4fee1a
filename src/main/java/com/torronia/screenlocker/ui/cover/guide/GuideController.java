/*
 * Singleton that picks at most one overlay guide for the lock cover and shows it in a GuideWidget,
 * driven by PacketReader lifecycle callbacks. onShow scans the guides in ascending getGuideId
 * order, stores the first eligible one in currentGuide and posts a ByteIntCommand. A later
 * onCommand for unlocker 1 builds that guide's layout into the widget given to setGuideWidget, or
 * clears and hides the widget. onHide passes the unlocker value to the current guide.
 * dismissCurrentGuide releases the guide so that the next onShow can choose again.
 */
package com.torronia.screenlocker.ui.cover.guide;

import android.view.View;

import com.torronia.screenlocker.module.model.ByteIntCommand;
import com.torronia.screenlocker.lockcontrol.UnlockManager;
import com.torronia.screenlocker.remote.protocol.PacketReader;

import org.greenrobot.eventbus.EventBus;

import java.util.Comparator;
import java.util.TreeSet;

public class GuideController implements PacketReader {

    /**
     * Ordered by ascending getGuideId. Two guides with the same id compare equal, so the second
     * one would never be added.
     */
    private TreeSet<OverlayGuide> guides = new TreeSet<>(new Comparator<OverlayGuide>() {
        @Override
        public int compare(OverlayGuide lhs, OverlayGuide rhs) {
            return lhs.getGuideId() - rhs.getGuideId();
        }
    });

    private GuideWidget guideWidget;
    private OverlayGuide currentGuide;

    /**
     * Created lazily by getInstance using double-checked locking; the constructor fills the guide
     * set once.
     */
    private static GuideController instance;

    public static GuideController getInstance() {
        if (instance == null) {
            synchronized (GuideController.class) {
                if (instance == null) {
                    instance = new GuideController();
                }
            }
        }
        return instance;
    }

    private GuideController() {
        loadGuides();
    }

    public void setGuideWidget(GuideWidget guideWidget) {
        this.guideWidget = guideWidget;
    }

    /**
     * Only SysLockerGuide is registered here, so showNextGuide has a single candidate.
     */
    private void loadGuides() {
        guides.add(new SysLockerGuide());
    }

    /**
     * Does nothing when no guide is current, so repeated calls post the command only once.
     * Clearing currentGuide lets showNextGuide pick again.
     */
    protected void dismissCurrentGuide() {
        if (currentGuide != null) {
            currentGuide.release();
            currentGuide = null;
            EventBus.getDefault().post(new ByteIntCommand(8, (byte) 1));
        }
    }

    @Override
    public void onCreate(byte unlocker) {
    }

    @Override
    public void onShow(byte unlocker) {
        int state = UnlockManager.getInstance().getGuideState();
        if (state != 2
                && state != 3) {
            showNextGuide();
        }
    }

    @Override
    public void onResume(byte unlocker) {

    }

    @Override
    public void onHide(byte unlocker) {
        if (currentGuide != null) {
            currentGuide.onEvent(unlocker);
        }
    }

    @Override
    public void onPause(byte unlocker) {

    }

    @Override
    public void onDestroy(byte unlocker) {

    }

    @Override
    public void onCommand(int value, byte unlocker) {
        if (unlocker == 1 && guideWidget != null) {
            if (value == View.VISIBLE) {
                View view = currentGuide.createLayout(guideWidget);
                guideWidget.attachView(view);
                guideWidget.show();
            } else {
                guideWidget.clearAndHide();
            }
        }
    }

    @Override
    public int getVersion() {
        return 98;
    }

    /**
     * True only when the widget exists, is VISIBLE and holds at least one child; clearAndHide
     * makes it false.
     */
    public boolean hasVisibleGuide() {
        return guideWidget != null && guideWidget.isGuideShown() && guideWidget.getChildCount() > 0;
    }

    /**
     * An existing currentGuide is kept. Otherwise the first guide whose shouldShow returns true is
     * chosen and one command is posted; with no match, nothing is posted.
     */
    private void showNextGuide() {
        if (currentGuide == null) {
            for (OverlayGuide guide : guides) {
                if (guide.shouldShow()) {
                    currentGuide = guide;
                    EventBus.getDefault().post(new ByteIntCommand(0, (byte) 1));
                    break;
                }
            }
        }
    }

}
