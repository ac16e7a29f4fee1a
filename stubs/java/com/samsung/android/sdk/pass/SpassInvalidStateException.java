// Stand-in for the Samsung Pass SDK's invalid-state exception, which no registry serves.
package com.samsung.android.sdk.pass;

public class SpassInvalidStateException extends IllegalStateException {

    private static final long serialVersionUID = 1L;

    public SpassInvalidStateException(String message) {
        super(message);
    }
}
