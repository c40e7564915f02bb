/*
 * Signs the user in with Google, turns the Google ID token into a Firebase credential, records the
 * profile under Users/<uid>, and opens the home screen. Control runs signIn, then the Google
 * account picker, then onActivityResult, then firebaseAuthWithGoogle, then onComplete. Each step
 * starts the next only on success, and failures show up as toasts.
 */
package com.fenlalia.ludotalent.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.fenlalia.ludotalent.R;

public class LoginActivity extends AppCompatActivity {

    TextView btnGoogle;

    FirebaseAuth mAuth;
    GoogleSignInClient mGoogleSignInClient;

    DatabaseReference databaseReference;

    /**
     * Request code that ties the picker's result back to onActivityResult; results carrying any
     * other code are ignored there.
     */
    int RC_SIGN_IN = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        btnGoogle = findViewById(R.id.btnGoogle);

        mAuth = FirebaseAuth.getInstance();

        databaseReference = FirebaseDatabase.getInstance().getReference("Users");

        // Requesting the ID token with the web client ID is what lets account.getIdToken() return
        // a value later, and firebaseAuthWithGoogle needs that value.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        btnGoogle.setOnClickListener(v -> signIn());
    }

    private void signIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {

            // getResult throws ApiException when the picker is cancelled or fails, which lands in
            // the catch and shows the failure toast. An account without an ID token is dropped
            // with no message.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);

                if (account != null && account.getIdToken() != null) {
                    firebaseAuthWithGoogle(account.getIdToken());
                }

            } catch (Exception e) {
                Toast.makeText(this, "Google Sign In Failed", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void firebaseAuthWithGoogle(String idToken) {

        // Only the ID token is needed for this credential, so the access token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);

        // Passing this activity ties the completion listener to the activity's lifecycle, so the
        // listener is removed if the activity stops before sign-in finishes.
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, this::onComplete);
    }

    private void onComplete(@NonNull Task<AuthResult> task) {

        if (task.isSuccessful()) {

            FirebaseUser user = mAuth.getCurrentUser();

            if (user != null) {

                String uid = user.getUid();
                String name = user.getDisplayName();
                String email = user.getEmail();

                // When the account has no photo, an empty string rather than null is stored and
                // passed on.
                String photo = "";
                if (user.getPhotoUrl() != null) {
                    photo = user.getPhotoUrl().toString();
                }

                // 🔥 STORE DATA IN FIREBASE
                databaseReference.child(uid).child("name").setValue(name);
                // Each value goes to its own child, so other children of the user node, such as
                // the avatar HomeActivity reads, are left untouched. The stored name is replaced
                // by the Google name on every sign-in.
                databaseReference.child(uid).child("email").setValue(email);
                databaseReference.child(uid).child("photo").setValue(photo);

                // 🔥 OPEN HOME
                Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                intent.putExtra("name", name);
                intent.putExtra("email", email);
                intent.putExtra("photo", photo);
                startActivity(intent);
                // finish drops the login screen from the back stack, so Back from the home screen
                // does not return here.
                finish();
            }

        } else {
            Toast.makeText(this, "Authentication Failed", Toast.LENGTH_SHORT).show();
        }
    }
}
