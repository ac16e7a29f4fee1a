// Stand-in for FirebaseInstanceId, which no registry serves: no token until one is set.
package com.google.firebase.iid;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private volatile String token;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** null until a token is set with setToken. */
    public String getToken() {
        return token;
    }

    /** Not in the real SDK: lets a run provide the token the host would have issued. */
    public void setToken(String token) {
        this.token = token;
    }
}
