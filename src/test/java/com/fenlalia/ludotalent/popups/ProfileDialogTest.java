/*
 * Checks the profile popup opened from the home screen: what it shows, the avatar picker and name
 * editor it opens, and its withdraw, payment and logout buttons. The setup stores a database name
 * that differs from the signed-in account's display name, so the name on screen shows which source
 * the popup reads. profile() presses the home screen's profile button and returns the newest
 * dialog.
 */
package com.fenlalia.ludotalent.popups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.fenlalia.ludotalent.AppTest;
import com.fenlalia.ludotalent.R;
import com.fenlalia.ludotalent.activities.AddMoneyActivity;
import com.fenlalia.ludotalent.activities.HomeActivity;
import com.fenlalia.ludotalent.activities.LoginActivity;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;

public class ProfileDialogTest extends AppTest {

    private HomeActivity home;

    @Before
    public void openProfile() {
        signIn("uid-asha-0001", "Asha G");
        db().child("Users/uid-asha-0001/name").setValue("Asha");
        home = start(HomeActivity.class);
    }

    private Dialog profile() {
        click(home, R.id.btnProfile);
        return dialog();
    }

    @Test
    public void showsNameCodesAndStats() {
        // Stats come from the PLAYER_STATS preferences and are written with commit, which is
        // synchronous, before the popup opens. 2 won of 3 played is 66.7%, shown as 66%, so the
        // rate is rounded down.
        home.getSharedPreferences("PLAYER_STATS", Context.MODE_PRIVATE).edit()
                .putInt("gamesWon", 2).putInt("gamesPlay", 3).putInt("twoWins", 1).putInt("fourWins", 2).commit();
        Dialog profile = profile();
        assertEquals("Asha", text(profile.findViewById(R.id.tvUserName)));
        // Both codes show the first six characters of the uid: "uid-as" from "uid-asha-0001".
        assertEquals("Refer Code: uid-as", text(profile.findViewById(R.id.tvRefer)));
        assertEquals("Player ID: uid-as", text(profile.findViewById(R.id.tvPlayerId)));
        assertEquals("1", text(profile.findViewById(R.id.tvTwoPlayer)));
        assertEquals("2", text(profile.findViewById(R.id.tvFourPlayer)));
        assertEquals("66%", text(profile.findViewById(R.id.tvWinRate)));
    }

    @Test
    public void savesChosenAvatarAndRefusesNone() {
        click(profile(), R.id.btnEdit);
        Dialog avatars = dialog();
        // Saving with no avatar chosen must give a toast and write nothing.
        click(avatars, R.id.btnSaveAvatar);
        assertEquals("Select an avatar", toast());
        assertNull(value("Users/uid-asha-0001/avatar", String.class));

        // Grid child 4 is the fifth tile and is saved as avatar5. The home screen's own picture
        // must switch to the same drawable.
        click(((GridLayout) avatars.findViewById(R.id.avatarGrid)).getChildAt(4));
        click(avatars, R.id.btnSaveAvatar);
        assertEquals("avatar5", value("Users/uid-asha-0001/avatar", String.class));
        assertEquals("Avatar Updated Successfully", toast());
        ImageView homeAvatar = home.findViewById(R.id.profileImage);
        assertEquals(R.drawable.avatar5, shadowOf(homeAvatar.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void editsName() {
        Dialog profile = profile();
        click(profile, R.id.btnEditName);
        AlertDialog editor = (AlertDialog) dialog();
        // The editor's field is found by its text, so the editor must open already filled with the
        // current name.
        EditText input = findEditText(editor);
        input.setText("Asha K");
        editor.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Database changes reach the app on the main thread later, so pending main-thread work is
        // run before the stored and shown names are checked.
        idle();
        assertEquals("Asha K", value("Users/uid-asha-0001/name", String.class));
        // The profile popup, which is still open, must show the new name without being reopened.
        assertEquals("Asha K", text(profile.findViewById(R.id.tvUserName)));
    }

    private static EditText findEditText(AlertDialog dialog) {
        // Throws AssertionError, failing the test, when no EditText holds that text.
        for (View view : withText(dialog, "Asha")) if (view instanceof EditText) return (EditText) view;
        throw new AssertionError("no name field");
    }

    @Test
    public void withdrawPaymentAndLogout() {
        Dialog profile = profile();
        click(profile, R.id.btnWithdraw);
        // Withdraw opens a further dialog with the phone number field, and the profile popup still
        // takes the next clicks.
        assertNotNull(dialog().findViewById(R.id.etPaytm));
        click(profile, R.id.btnPayment);
        assertEquals(AddMoneyActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Logout must clear the signed-in user, open the login screen and finish the home screen.
        click(profile, R.id.btnLogout);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }
}
