// Stand-in for Firebase Authentication, Google's sign-in service, which is not rebuilt here. It
// signs in the user that a Google ID token's claims name (uid = sub) and checks no signature;
// before any sign-in there is no current user.
package com.google.firebase.auth;

import android.net.Uri;
import android.util.Base64;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public String getUid() {
        return currentUser == null ? null : currentUser.getUid();
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        try {
            String[] parts = credential.idToken.split("\\.");
            JsonNode claims = new ObjectMapper().readTree(
                    Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP));
            String picture = claims.path("picture").asText(null);
            currentUser = new FirebaseUser(claims.get("sub").asText(),
                    claims.path("name").asText(null), claims.path("email").asText(null),
                    picture == null ? null : Uri.parse(picture));
            return Tasks.forResult(new AuthResult());
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public void signOut() {
        currentUser = null;
    }
}
