package com.torronia.screenlocker.toolbox;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** The windows the app added over the cover, and views in them. */
final class Windows {

    private Windows() {
    }

    static List<View> all() {
        return ((ShadowWindowManagerImpl) Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /** The window holding a view with this id. */
    static View find(int id) {
        for (View window : all()) {
            if (window.findViewById(id) != null) {
                return window;
            }
        }
        throw new AssertionError("no window with " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id));
    }

    static View first(Class<? extends View> type) {
        for (View window : all()) {
            View found = first(window, type);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static View first(View view, Class<? extends View> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether some window shows this text (a cover toast, for one). */
    static boolean shows(String text) {
        for (View window : all()) {
            if (textView(window, text) != null) {
                return true;
            }
        }
        return false;
    }

    /** The list item (the recycler's child) that shows this text. */
    static View withText(View root, String text) {
        View found = textView(root, text);
        if (found == null) {
            throw new AssertionError("nothing shows " + text);
        }
        while (!(found.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            found = (View) found.getParent();
        }
        return found;
    }

    private static View textView(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = textView(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Idles the main looper (where worker results arrive) until the condition holds, ~5 s at most. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
