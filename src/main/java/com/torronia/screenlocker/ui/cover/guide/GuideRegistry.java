/*
 * Holds the cover guide cards, currently one AdGuideCard, and hands out the first card that is
 * ready to show. Every method that touches the list is synchronized, so registering, clearing and
 * lookup do not interleave. MessageGuideController clears the list on hide, and getNextGuide
 * refills it with a fresh card on the next request.
 */
package com.torronia.screenlocker.ui.cover.guide;

import com.torronia.screenlocker.ui.cover.guide.card.AdGuideCard;
import com.torronia.screenlocker.ui.cover.guide.card.GuideCard;

import java.util.ArrayList;
import java.util.List;

public class GuideRegistry {

    private List<GuideCard> guides = new ArrayList<>();

    private static GuideRegistry instance;

    private GuideRegistry() {
        registerGuides();
    }

    public static GuideRegistry getInstance() {
        if(instance == null){
            synchronized (GuideRegistry.class) {
                if(instance == null) {
                    instance = new GuideRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * Appends a new card on every call. The list allows duplicates, so calling this on a non-empty
     * list adds a second AdGuideCard.
     */
    public synchronized void registerGuides() {
        guides.add(new AdGuideCard());
    }

    public synchronized void clearGuides(){
        if(guides != null) {
            guides.clear();
        }
    }

    /**
     * Refills the list when it is empty, then returns the first card whose init returns true,
     * stamped with the current time. Returns null when no card initialises.
     */
    public synchronized GuideCard getNextGuide() {
        if (guides.size() == 0) registerGuides();
        for (GuideCard guide : guides) {
            if(guide.init()) {
                guide.setTimestamp(System.currentTimeMillis());
                return guide;
            }
        }
        return null;
    }
}
