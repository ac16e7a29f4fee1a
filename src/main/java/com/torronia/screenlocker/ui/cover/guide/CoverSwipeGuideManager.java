/*
 * Keeps one process-wide set of swipe guides and shows at most one of them in a bound RecyclerView
 * on the cover. bind must run first to supply the list and adapter, and onStateChanged fills the
 * set. onSlideChanged then picks the first guide in ascending priority whose shouldShow is true
 * and posts a visible event for widget position 3. onCoverShown clears that choice, so the next
 * slide picks again, and swipes reach the guide's onAccept or onDismiss through the adapter's
 * listener.
 */
package com.torronia.screenlocker.ui.cover.guide;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torronia.screenlocker.operator.cover.Listener.ICoverHome;
import com.torronia.screenlocker.operator.cover.ScreenCoverManager;
import com.torronia.screenlocker.operator.event.CoverWidgetChangeEvent;
import com.torronia.screenlocker.ui.message.adapter.BaseSwipeGuideAdapter;

import java.util.Comparator;
import java.util.TreeSet;

import org.greenrobot.eventbus.EventBus;

public class CoverSwipeGuideManager implements ICoverHome {
    private RecyclerView recyclerView;
    private BaseSwipeGuideAdapter adapter;

    /**
     * Sorted by ascending getPriority; because the comparator returns 0 for equal priorities, a
     * guide whose priority matches one already in the set is not added.
     */
    private TreeSet<ISwipeGuide> guides;
    /**
     * The guide in use until the next onCoverShown; null means the next slide makes a new pick.
     */
    private ISwipeGuide currentGuide;

    private static CoverSwipeGuideManager instance;

    private CoverSwipeGuideManager() {
    }

    public static CoverSwipeGuideManager getInstance() {
        if (instance == null) {
            synchronized (CoverSwipeGuideManager.class) {
                if (instance == null) {
                    instance = new CoverSwipeGuideManager();
                }
            }
        }
        return instance;
    }

    public void bind(RecyclerView recyclerView, BaseSwipeGuideAdapter adapter) {
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        // Each swipe result goes to the guide itself first, then the adapter rebinds its items.
        this.adapter.setSwipeListener(new BaseSwipeGuideAdapter.SwipeListener() {
            @Override
            public void onGuideSwiped(ISwipeGuide guide) {
                guide.onAccept();
                CoverSwipeGuideManager.this.adapter.notifyDataSetChanged();
            }

            @Override
            public void onGuideDismissed(ISwipeGuide guide) {
                guide.onDismiss();
                CoverSwipeGuideManager.this.adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getHomeState() {
        return 97;
    }

    @Override
    public void onStateChanged(byte state) {
        // 这里初始化guide
        if (guides == null) guides = new TreeSet<>(new Comparator<Object>() {
            @Override
            public int compare(Object o, Object o1) {
                return compareGuides((ISwipeGuide) o, (ISwipeGuide) o1);
            }

            public int compareGuides(ISwipeGuide o1, ISwipeGuide o2) {
                // Subtraction gives ascending order: priorities 98 and 107 compare as -9, so the
                // guide at 98 comes first.
                return o1.getPriority() - o2.getPriority();
            }
        });
        // Filled only while empty, so later state changes keep the same guide objects.
        if (guides.size() == 0) {
            guides.add(new AppLockerSwipeGuide());
            guides.add(new UpdateUnsupportSwipeGuide());
            guides.add(new UpdateWallpaperSwipeGuide());
        }
    }

    @Override
    public void onSlideChanged(byte slideState) {
        int type = ScreenCoverManager.getInstance().getActiveCoverType();
        // No guide is chosen or shown while the active cover type is 1 or 2.
        if (type == 2 || type == 1) return;

        // Once set, the guide stays across slides even if its shouldShow later turns false.
        if (currentGuide == null) {
            for (ISwipeGuide guide : guides) {
                if (guide.shouldShow()) {
                    currentGuide = guide;
                    break;
                }
            }
        }
        if (adapter != null && currentGuide != null) {
            adapter.setGuide(currentGuide);
            recyclerView.setAdapter(adapter);
            // Position 3 is the position that onWidgetChanged maps to this RecyclerView's
            // visibility.
            EventBus.getDefault().post(new CoverWidgetChangeEvent(View.VISIBLE, (byte) 3));
        }
    }

    @Override
    public void onCoverShown(byte cover_type) {
        // Only cover type 12 triggers onOpen, but every cover shown drops the current guide and
        // clears the adapter's guide.
        if (cover_type == 12) {
            if (currentGuide != null) currentGuide.onOpen();
        }
        if (currentGuide != null) {
            currentGuide = null;
        }
        if (adapter != null) adapter.setGuide((ISwipeGuide) null);
    }

    @Override
    public void onCoverHidden(byte cover_type) {

    }

    @Override
    public void onUnlockChanged(byte unlock_state) {

    }

    @Override
    public void onWidgetChanged(int visibility, byte widget_position) {
        if (widget_position == 3) {
            recyclerView.setVisibility(visibility);
        }
    }

    @Override
    public void onCoverClosed(byte type) {

    }

    /**
     * True only when the list is bound and not GONE, a guide is chosen, and the adapter has at
     * least one item.
     */
    public boolean isShowing() {
        return recyclerView != null && recyclerView.getVisibility() != View.GONE
                && currentGuide != null
                && adapter != null && adapter.getItemCount() > 0;
    }
}
