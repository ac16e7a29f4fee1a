// Stand-in for the Mobvista SDK (MobVistaSDK), which no registry serves: preloading does nothing.
package com.mobvista.msdk;

import java.util.Map;

public class MobVistaSDK {

    public void preload(Map<String, Object> properties) {
    }
}
