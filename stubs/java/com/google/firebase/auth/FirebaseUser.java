// Stand-in for Firebase Authentication's FirebaseUser (the SDK is not served here): a user made
// from a credential carries only the credential's provider and token; the name and phone number
// a sign-in service would add are absent.
package com.google.firebase.auth;

public class FirebaseUser {
    final String providerId;
    final String uid;

    FirebaseUser(AuthCredential credential) {
        providerId = credential.provider;
        // The uid is the token, not a Firebase-assigned id.
        uid = credential.token;
    }

    public String getDisplayName() {
        return null;
    }

    public String getPhoneNumber() {
        return null;
    }
}
