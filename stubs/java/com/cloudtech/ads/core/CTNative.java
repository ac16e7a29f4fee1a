// Stand-in for the CloudTech ads SDK (CTNative), which no registry serves: an empty ad container view.
package com.cloudtech.ads.core;

import android.content.Context;
import android.widget.FrameLayout;

public class CTNative extends FrameLayout {

    CTNative(Context context) {
        super(context);
    }
}
