/*
 * Stand-in for Firebase's FirebaseInstanceId (com.google.firebase:firebase-iid), whose push-token
 * service can't be had here. It hands out a token it generates itself: non-null and the same on
 * every call, so that the login can send it.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String token = UUID.randomUUID().toString().replace("-", "");

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }
}
