// Stand-in for Firebase Authentication's AuthCredential (the SDK is not served here): holds the
// provider and the token it was made from.
package com.google.firebase.auth;

/**
 * Firebase's is abstract, with getProvider and getSignInMethod.
 */
public class AuthCredential {
    final String provider;
    final String token;

    AuthCredential(String provider, String token) {
        this.provider = provider;
        this.token = token;
    }
}
