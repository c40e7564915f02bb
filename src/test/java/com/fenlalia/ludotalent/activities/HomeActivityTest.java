/*
 * Tests the home screen for a signed-in user. It checks how the screen shows the stored name,
 * avatar and wallet, and that the wallet refreshes on resume. It also checks how the name falls
 * back, that home music follows the music setting and stops when the screen goes, the Telegram
 * channel link, which screen or popup each button opens, and that a replaced home screen no longer
 * updates from the database. Data is written to the database before the screen opens, or before
 * the step that must read it.
 */
package com.fenlalia.ludotalent.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.ImageView;

import com.fenlalia.ludotalent.AppTest;
import com.fenlalia.ludotalent.R;
import com.fenlalia.ludotalent.engine.PassPlaySetupActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

public class HomeActivityTest extends AppTest {

    @Test
    public void showsStoredNameAvatarAndWalletRefreshedOnResume() {
        signIn("uid-asha-0001", "Asha G");
        db().child("Users/uid-asha-0001/name").setValue("Asha");
        db().child("Users/uid-asha-0001/avatar").setValue("avatar3");
        db().child("Users/uid-asha-0001/wallet").setValue(250);
        // Built through its own controller rather than start, so the test can pause and resume it
        // itself.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        idle();
        // The stored name Asha takes priority over the account name Asha G.
        HomeActivity home = controller.get();
        assertEquals("Asha", text(home.findViewById(R.id.tvUserName)));
        ImageView avatar = home.findViewById(R.id.profileImage);
        // The stored avatar string selects the drawable of the same name.
        assertEquals(R.drawable.avatar3, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        assertEquals("₹ 250", text(home.findViewById(R.id.txtWalletAmount)));

        db().child("Users/uid-asha-0001/wallet").setValue(400);
        // Only a pause and resume, with no screen rebuilt, brings in the new balance of 400.
        controller.pause().resume();
        idle();
        assertEquals("₹ 400", text(home.findViewById(R.id.txtWalletAmount)));
    }

    @Test
    public void nameFallsBackToAccountNameThenPlayer() {
        signIn("uid-asha-0001", "Asha G");
        assertEquals("Asha G", text(start(HomeActivity.class).findViewById(R.id.tvUserName)));
        // With no name claim in the token and no stored name, the text falls back to Player.
        signIn("uid-anon-0003", null);
        assertEquals("Player", text(start(HomeActivity.class).findViewById(R.id.tvUserName)));
    }

    @Test
    public void homeMusicFollowsSettings() {
        signIn("uid-asha-0001", "Asha G");
        HomeActivity home = start(HomeActivity.class);
        // Music plays by default when no setting has been saved.
        assertTrue(homeMusicPlaying(home));
        // commit writes synchronously, so the next screen already reads music as off.
        home.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE).edit().putBoolean("music", false).commit();
        HomeActivity silent = start(HomeActivity.class);
        assertFalse(homeMusicPlaying(silent));
        MediaPlayer music = field(silent.getSoundManager(), "homeMusic");
        // Finishing the silent screen releases its player, which the shadow reports as END.
        silent.finish();
        idle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
    }

    @Test
    public void telegramOpensChannelLinkOrSaysItIsUnavailable() {
        signIn("uid-asha-0001", "Asha G");
        HomeActivity home = start(HomeActivity.class);
        click(home, R.id.btnTelegram);
        // With no app_config/channel_link value, the button only shows a toast.
        assertEquals("Channel link unavailable", toast());

        db().child("app_config/channel_link").setValue("https://t.me/ludo");
        // The idle lets the new link reach the screen before the next click.
        idle();
        click(home, R.id.btnTelegram);
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://t.me/ludo", view.getDataString());
    }

    @Test
    public void buttonsOpenTheirScreensAndPopups() {
        signIn("uid-asha-0001", "Asha G");
        HomeActivity home = start(HomeActivity.class);
        // Each navigation button is checked by the activity it starts, and each popup by a view
        // that only it contains.
        click(home, R.id.privateId);
        assertEquals(PrivateRoomActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        click(home, R.id.computer);
        assertEquals(PassPlaySetupActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        click(home, R.id.imgAddBalance);
        assertEquals(AddMoneyActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        click(home, R.id.btnProfile);
        assertNotNull(dialog().findViewById(R.id.tvRefer));
        click(home, R.id.btnWallet);
        assertNotNull(dialog().findViewById(R.id.etPaytm));
        click(home, R.id.btnSettings);
        assertNotNull(dialog().findViewById(R.id.btnMusic));
    }

    @Test
    public void aHomeScreenClosedForANewOneStopsListening() {
        signIn("uid-asha-0001", "Asha G");
        db().child("Users/uid-asha-0001/wallet").setValue(100);
        HomeActivity oldHome = start(HomeActivity.class);
        // A result screen from a computer game is opened while the old home screen is still alive.
        ResultActivity result = start(ResultActivity.class, ResultActivityTest.result("COMPUTER", "BLUE", "RED", 0, "RED", "BLUE"));
        click(result, R.id.btnHome);
        oldHome.finish();   // Android finishes it for FLAG_ACTIVITY_CLEAR_TOP
        // The new home is the activity that the result's Home button started.
        HomeActivity home = next(result);
        // Starting a game with a bet of 30 drops the wallet in the database to 70.
        start(GameActivity.class, GameActivityTest.gameIntent("COMPUTER", "RED", 30, "RED", "BLUE"));
        idle();
        assertEquals(70, (int) value("Users/uid-asha-0001/wallet", Integer.class));
        // The new home still shows ₹ 100, although the wallet now holds 70.
        assertEquals("₹ 100", text(home.findViewById(R.id.txtWalletAmount)));
    }
}
