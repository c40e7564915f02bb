/*
 * Shows the splash layout and asks UpdateManager whether an update is needed. Only when it reports
 * none does it wait three seconds, then open HomeActivity for a signed-in Firebase user or
 * LoginActivity otherwise.
 */
package com.fenlalia.ludotalent.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.fenlalia.ludotalent.R;
import com.fenlalia.ludotalent.utils.UpdateManager;

public class SplashActivity extends AppCompatActivity {

    FirebaseAuth mAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        mAuth = FirebaseAuth.getInstance();
        UpdateManager manager = new UpdateManager(this);

        manager.checkForUpdate(new UpdateManager.UpdateListener() {
            @Override
            public void onNoUpdate() {

                // ⭐ UPDATE NA HOI TO J NORMAL FLOW

                new Handler().postDelayed(() -> {

                    // The sign-in check runs after the delay, not at creation, using
                    // FirebaseAuth's current user. finish then removes the splash screen so Back
                    // cannot return to it.
                    if (mAuth.getCurrentUser() != null) {
                        startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                    } else {
                        startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                    }

                    finish();

                }, 3000);
            }
        });
    }
}
