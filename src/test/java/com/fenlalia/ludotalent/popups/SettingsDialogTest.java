/*
 * Checks the settings popup opened from the home screen: its on/off switches, the share and
 * contact intents, and the rules, privacy and terms pages. Switch states are read from the
 * SETTINGS preferences with a default of true, so a single click on a new switch must turn it off.
 */
package com.fenlalia.ludotalent.popups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.fenlalia.ludotalent.AppTest;
import com.fenlalia.ludotalent.R;
import com.fenlalia.ludotalent.activities.HomeActivity;

import org.junit.Before;
import org.junit.Test;

public class SettingsDialogTest extends AppTest {

    private HomeActivity home;
    private Dialog settings;

    @Before
    public void openSettings() {
        signIn("uid-asha-0001", "Asha G");
        home = start(HomeActivity.class);
        click(home, R.id.btnSettings);
        settings = dialog();
    }

    @Test
    public void switchesFlipTheirPrefsAndDimWhenOff() {
        // Because these reads default to true, a missing key counts as on, and only a written
        // false passes the checks below.
        SharedPreferences prefs = home.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
        click(settings, R.id.btnSound);
        click(settings, R.id.btnChat);
        assertFalse(prefs.getBoolean("sound", true));
        assertFalse(prefs.getBoolean("chat", true));
        // A switch that is off is dimmed to 0.3 alpha, and one that is on is drawn at 1.
        assertEquals(0.3f, settings.findViewById(R.id.btnChat).getAlpha(), 0.01f);

        // The music switch also starts and stops the home screen's music, not just its preference.
        assertTrue(homeMusicPlaying(home));
        click(settings, R.id.btnMusic);
        assertFalse(prefs.getBoolean("music", true));
        assertFalse(homeMusicPlaying(home));
        click(settings, R.id.btnMusic);
        assertTrue(homeMusicPlaying(home));
        assertEquals(1f, settings.findViewById(R.id.btnMusic).getAlpha(), 0.01f);
    }

    @Test
    public void shareAndContact() {
        click(settings, R.id.btnShare);
        // Each intent is handed out once, so the share chooser and the mail intent are read in the
        // order they were launched.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(home).getNextStartedActivity().getAction());
        click(settings, R.id.btnContact);
        Intent mail = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Contact must use ACTION_SENDTO with a mailto address.
        assertEquals("mailto", mail.getData().getScheme());
    }

    @Test
    public void rulesPrivacyAndTermsOpenAndClose() {
        for (int button : new int[] {R.id.btnRules, R.id.btnPrivacy, R.id.btnTerms}) {
            click(settings, button);
            Dialog page = dialog();
            assertTrue(page.isShowing());
            // Each page must close with its own back button before the next one is opened.
            click(page, R.id.back_button);
            assertFalse(page.isShowing());
        }
        // After the loop the newest dialog is the terms page, which must contain the terms string
        // resource.
        assertTrue(containsText(dialog(), home.getString(R.string.terms_conditions)));
    }
}
