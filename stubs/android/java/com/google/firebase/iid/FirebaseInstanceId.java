// Stand-in for firebase-iid's FirebaseInstanceId (the library is not served): holds the token the push host issued.
package com.google.firebase.iid;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private volatile String token;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * The token the push host issued last, or null before it has issued one.
     */
    public String getToken() {
        return token;
    }

    /**
     * Called by the push host when it issues a token for this install.
     */
    public void setToken(String token) {
        this.token = token;
    }
}
