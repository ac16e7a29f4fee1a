// Stand-in for the Facebook Audience Network SDK (NativeAd), which no registry serves: never fills: loading reports a no-fill error; shrunk accessor names as the app calls them.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd implements Ad {

    /** An ad image; none ever exists here. */
    public static class Image {
        private Image() {
        }

        /** The image URL (FAN 4.x getUrl). */
        public String getUrl() {
            return null;
        }
    }

    private AdListener listener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Load; reports a no-fill error on the main thread. */
    public void a() {
        NoFill.post(this, new NoFill.ListenerSource() {
            @Override
            public AdListener current() {
                return listener;
            }
        });
    }

    /** Load (the other shrunk name the app uses); same as a(). */
    public void b() {
        a();
    }

    /** Shows an ad image in a view; there is never an image, so nothing happens. */
    public static void a(Image image, ImageView view) {
    }

    /** Icon image: none. */
    public Image e() {
        return null;
    }

    /** Cover image (FAN 4.x getAdCoverImage): none. */
    public Image getAdCoverImage() {
        return null;
    }

    /** Whether there is a call to action: no. */
    public boolean f() {
        return false;
    }

    /** Text accessors (title, body, call to action, sponsored label...): all empty. */
    public String g() {
        return "";
    }

    public String h() {
        return "";
    }

    public String i() {
        return "";
    }

    public String j() {
        return "";
    }

    public String k() {
        return "";
    }

    public String m() {
        return "";
    }

    /** Ad choices icon: none. */
    public Image n() {
        return null;
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
    }

    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView iconView, List<View> clickableViews) {
    }
}
