// Stand-in for the CloudTech ads SDK (CTImageRatioType), which no registry serves: requested image ratio.
package com.cloudtech.ads.core;

public enum CTImageRatioType {
    RATIO_19_TO_10
}
