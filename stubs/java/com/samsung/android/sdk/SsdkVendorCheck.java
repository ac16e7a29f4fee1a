// Stand-in for the Samsung SDK's vendor check, which no registry serves: reads Build.MANUFACTURER.
package com.samsung.android.sdk;

import android.os.Build;

public class SsdkVendorCheck {

    /** True only when the device maker is Samsung; Samsung Pass itself is still reported unsupported. */
    public static boolean isSamsungDevice() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
