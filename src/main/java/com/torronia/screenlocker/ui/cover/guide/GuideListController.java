/*
 * Singleton that chooses one swipe guide and shows it as the item of a RecyclerView on the lock
 * cover. onCreate fills a TreeSet of guides sorted by getGuideId. onShow picks the first eligible
 * guide and hands it to the GuideAdapter2 passed to init. onHide clears the choice, so each show
 * re-evaluates eligibility. The adapter listener forwards shown and hidden events to the guide's
 * onDisplay and onDismiss. onCommand for unlocker 3 sets the list's visibility.
 */
package com.torronia.screenlocker.ui.cover.guide;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torronia.screenlocker.module.model.ByteIntCommand;
import com.torronia.screenlocker.lockcontrol.UnlockManager;
import com.torronia.screenlocker.remote.protocol.PacketReader;
import com.torronia.screenlocker.ui.message.adapter.GuideAdapter2;

import org.greenrobot.eventbus.EventBus;

import java.util.Comparator;
import java.util.TreeSet;

public class GuideListController implements PacketReader {
    private RecyclerView recyclerView;
    private GuideAdapter2 adapter;
    private TreeSet<SwipeGuide> guides;
    private SwipeGuide currentGuide;

    private static GuideListController instance;

    public static GuideListController getInstance() {
        if (instance == null) {
            synchronized (GuideListController.class) {
                if (instance == null) {
                    instance = new GuideListController();
                }
            }
        }
        return instance;
    }

    private GuideListController() {
    }


    /**
     * Must run before onShow can display anything, and before onCommand, which uses recyclerView
     * directly. Each listener callback runs the guide hook first and then refreshes the adapter,
     * so the list redraws after the guide reacts.
     */
    public void init(RecyclerView recyclerView, GuideAdapter2 adapter) {
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        this.adapter.setListener(new GuideAdapter2.GuideListener() {
            @Override
            public void onGuideShown(SwipeGuide guide) {
                guide.onDisplay();
                GuideListController.this.adapter.notifyDataSetChanged();
            }

            @Override
            public void onGuideHidden(SwipeGuide guide) {
                guide.onDismiss();
                GuideListController.this.adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onCreate(byte unlocker) {
        // The set is built lazily and filled once; the later checks assume onCreate ran
        // before onShow.
        if (guides == null) {
            // Sorted by ascending id, so UpdateGuide (98) comes before AppLockerGuide (99). Guides
            // with equal ids would collapse into one.
            guides = new TreeSet<>(new Comparator<SwipeGuide>() {
                @Override
                public int compare(SwipeGuide lhs, SwipeGuide rhs) {
                    return lhs.getGuideId() - rhs.getGuideId();
                }
            });
        }
        // The set is filled only while it is empty, so repeated onCreate calls do not add the
        // guides again.
        if(guides.size() == 0){
            guides.add(new AppLockerGuide());
            guides.add(new UpdateGuide());
            guides.add(new WallpaperUpdateGuide());
        }

    }

    @Override
    public void onShow(byte unlocker) {
        // Guide states 2 and 1 skip the list guide, unlike GuideController, which skips 2 and 3.
        int state = UnlockManager.getInstance().getGuideState();
        if (state != 2
                && state != 1) {
            // Each shouldShow runs in id order until one returns true. For example, UpdateGuide is
            // asked before AppLockerGuide and wins if eligible.
            if (currentGuide == null) {
                for (SwipeGuide guide : guides) {
                    if (guide.shouldShow()) {
                        currentGuide = guide;
                        break;
                    }
                }
            }

            // Setting the adapter again rebinds the list to the new guide. Without init, a guide
            // is still chosen but nothing is shown and no command is posted.
            if (adapter != null && currentGuide != null) {
                adapter.setGuide(currentGuide);
                recyclerView.setAdapter(adapter);
                EventBus.getDefault().post(new ByteIntCommand(0, (byte) 3));
            }
        }
    }

    @Override
    public void onResume(byte unlocker) {

    }

    @Override
    public void onHide(byte unlocker) {
        // Unlocker 12 counts as accepting, so the guide's openWallpaperPage runs before the guide
        // is dropped. Every hide clears the guide, both here and in the adapter.
        if (unlocker == 12) {
            if (currentGuide != null) {
                currentGuide.openWallpaperPage();
            }
        }
        if (currentGuide != null) {
            currentGuide = null;
        }
        if (adapter != null) {
            adapter.setGuide(null);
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
        // value goes straight to setVisibility, so it must be a View visibility constant; this
        // path needs init to have run.
        if (unlocker == 3) {
            recyclerView.setVisibility(value);
        }
    }

    @Override
    public int getVersion() {
        return 97;
    }

    /**
     * Every condition must hold: init done, list not GONE (INVISIBLE still counts), a guide
     * chosen, and at least one adapter item.
     */
    public boolean isShowing() {
        return recyclerView != null && recyclerView.getVisibility() != View.GONE
                && currentGuide != null && adapter != null && adapter.getItemCount() > 0;
    }
}
