// Stand-in for Firebase Authentication's GoogleAuthProvider (the SDK is not served here).
package com.google.firebase.auth;

public class GoogleAuthProvider {
    public static AuthCredential getCredential(String idToken, String accessToken) {
        // accessToken is dropped; Firebase's credential keeps both tokens.
        return new AuthCredential("google.com", idToken);
    }
}
