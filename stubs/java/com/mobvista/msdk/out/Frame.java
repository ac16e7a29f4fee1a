// Stand-in for the Mobvista SDK (Frame), which no registry serves: an ad frame; none is ever returned.
package com.mobvista.msdk.out;

public class Frame {

    private Frame() {
    }
}
