// Stand-in for the Samsung Pass SDK's Spass, which no registry serves: reports the device as unsupported.
package com.samsung.android.sdk.pass;

import android.content.Context;

public class Spass {

    public Spass() {
    }

    /** Always throws: Samsung Pass is not available through this stand-in. */
    public void initialize(Context context) {
        throw new UnsupportedOperationException("Samsung Pass is not supported on this device");
    }

    /** No feature is ever enabled. */
    public boolean isFeatureEnabled(int feature) {
        return false;
    }
}
