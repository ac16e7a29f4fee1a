// Stand-in for the Baidu location SDK's client options, which no registry serves: keeps the settings, nothing reads them.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Battery_Saving
    }

    private boolean needAddress;
    private LocationMode locationMode;
    private boolean openGps;
    private boolean ignoreKillProcess = true;

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setIgnoreKillProcess(boolean ignore) {
        this.ignoreKillProcess = ignore;
    }
}
