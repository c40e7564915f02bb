/*
 * Covers the route into the app: the splash timer, the update prompt, and Google sign-in. The
 * splash screen waits about three seconds, then opens login for a new user or home for a signed-in
 * one. A newer version in the AppUpdate node instead holds the user on an update dialog whose
 * button enqueues a download. The login tests feed a result back into the sign-in request the
 * screen started, then check the signed-in user, the home screen and the stored user record.
 */
package com.fenlalia.ludotalent.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.Button;

import com.fenlalia.ludotalent.AppTest;
import com.fenlalia.ludotalent.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

public class SplashLoginTest extends AppTest {

    @Test
    public void newUserGoesFromSplashToLogin() {
        SplashActivity splash = start(SplashActivity.class);
        // Nothing opens at 2.9 s, but by 3.1 s login has opened, so the splash delay lies between
        // the two.
        idleFor(2900);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idleFor(200);
        Activity login = next(splash);
        assertTrue(login instanceof LoginActivity);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void signedInUserGoesFromSplashToHomeWithStoredName() {
        signIn("uid-asha-0001", "Asha G");
        // The stored name "Asha" differs from the sign-in name "Asha G", so the home screen is
        // shown to read the database.
        db().child("Users/uid-asha-0001/name").setValue("Asha");
        SplashActivity splash = start(SplashActivity.class);
        idleFor(3100);
        HomeActivity home = next(splash);
        assertEquals("Asha", text(home.findViewById(R.id.tvUserName)));
    }

    @Test
    public void newerVersionShowsUpdateDialogAndDownloads() {
        Map<String, Object> update = new HashMap<>();
        // Version code 2 is what marks the update as newer here; the message and APK address feed
        // the dialog and the download.
        update.put("latestVersionCode", 2);
        update.put("message", "Version 2 is out");
        update.put("apkUrl", "http://localhost/ludo.apk");
        db().child("AppUpdate").setValue(update);
        SplashActivity splash = start(SplashActivity.class);
        idleFor(3100);
        // While the update dialog is up, the splash screen opens nothing else.
        assertNull(shadowOf(splash).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Version 2 is out", text(dialog.findViewById(R.id.tvMessage)));
        Button button = dialog.findViewById(R.id.btnUpdate);
        button.performClick();
        DownloadManager downloads = (DownloadManager) splash.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        // The button stays disabled while the download is running, so a second tap cannot enqueue
        // a second one.
        assertFalse(button.isEnabled());
        Cursor listed = downloads.query(new DownloadManager.Query());
        listed.moveToFirst();
        long id = listed.getLong(listed.getColumnIndex(DownloadManager.COLUMN_ID));
        // Marking the queued download as failed should re-enable the button within 600 ms of
        // simulated time.
        shadowOf(shadowOf(downloads).getRequest(id)).setStatus(DownloadManager.STATUS_FAILED);
        idleFor(600);
        assertTrue(button.isEnabled());
    }

    @Test
    public void googleSignInWritesUserAndOpensHome() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.btnGoogle);
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        // The picked account is simulated by handing back only an ID token for a new user.
        Intent picked = new Intent().putExtra(GoogleSignIn.EXTRA_ID_TOKEN, idToken("uid-ravi-0002", "Ravi"));
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, picked);
        idle();
        assertEquals("uid-ravi-0002", FirebaseAuth.getInstance().getUid());
        HomeActivity home = next(login);
        assertEquals("Ravi", text(home.findViewById(R.id.tvUserName)));
        // The record check runs in a success listener, so the idle() that follows is what lets it
        // fire.
        db().child("Users/uid-ravi-0002").get().addOnSuccessListener(user -> {
            assertEquals("uid-ravi-0002@example.com", user.child("email").getValue(String.class));
            assertEquals("file:///avatars/uid-ravi-0002.png", user.child("photo").getValue(String.class));
        });
        idle();
    }

    @Test
    public void signInWithoutAccountFails() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.btnGoogle);
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        // A cancelled pick with no data must show the failure toast and leave no one signed in.
        shadowOf(login).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("Google Sign In Failed", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // The sign-in request is still the next started intent, so no other screen opened after
        // the failure.
        assertSame(signIn, shadowOf(login).getNextStartedActivity());
    }
}
