/*
 * Shows the settings popup with three toggles, for sound, music and chat, stored as booleans in
 * the "SETTINGS" preferences. It also has buttons for sharing, contacting support by email and
 * opening the rules, privacy and terms popups. Each toggle flips its value, saves it and redraws
 * its icon through updateIcon, which shows the state by opacity. Sound and music changes also ask
 * HomeActivity to refresh its music when that activity hosts the popup.
 */
package com.fenlalia.ludotalent.popups;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenlalia.ludotalent.R;
import com.fenlalia.ludotalent.activities.HomeActivity;

public class SettingsDialog {

    Context context;
    Dialog dialog;



    public SettingsDialog(Context context) {
        this.context = context;
    }

    public void show() {
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.settings_popup);

        ImageView btnBack = dialog.findViewById(R.id.back_button);


        ImageView btnMusic = dialog.findViewById(R.id.btnMusic);
        ImageView btnSound = dialog.findViewById(R.id.btnSound);
        ImageView btnChat  = dialog.findViewById(R.id.btnChat);
        ImageView btnShare = dialog.findViewById(R.id.btnShare);

        Button btnRules = dialog.findViewById(R.id.btnRules);
        Button btnPrivacy = dialog.findViewById(R.id.btnPrivacy);
        Button btnTerms = dialog.findViewById(R.id.btnTerms);
        Button btnContact = dialog.findViewById(R.id.btnContact);

        SharedPreferences prefs =
                context.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);

        // Each setting defaults to on when never saved. One-element arrays let the click lambdas
        // flip the value that also drives the icon.
        final boolean[] sound = {prefs.getBoolean("sound", true)};
        final boolean[] music = {prefs.getBoolean("music", true)};
        final boolean[] chat = {prefs.getBoolean("chat", true)};
        updateIcon(btnSound, sound[0]);
        updateIcon(btnChat, chat[0]);
        updateIcon(btnMusic, music[0]);
        // Toggling writes the new value with apply, which saves in the background, and then
        // redraws the icon.
        btnSound.setOnClickListener(v -> {
            sound[0]=!sound[0];
            prefs.edit().putBoolean("sound", sound[0]).apply();
            updateIcon(btnSound, sound[0]);
            // Only a HomeActivity host is told to refresh; under any other context the new value
            // is only saved.
            if(context instanceof HomeActivity){
                ((HomeActivity) context).refreshMusic();
            }
        });

        // Chat is saved and redrawn without notifying the host.
        btnChat.setOnClickListener(v -> {
            chat[0]=!chat[0];
            prefs.edit().putBoolean("chat", chat[0]).apply();
            updateIcon(btnChat, chat[0]);
        });

        btnMusic.setOnClickListener(v -> {
            music[0]=!music[0];
            prefs.edit().putBoolean("music", music[0]).apply();
            updateIcon(btnMusic, music[0]);
            if(context instanceof HomeActivity){
                ((HomeActivity) context).refreshMusic();
            }
        });

        // The chooser lets the user pick any app that accepts plain text.
        btnShare.setOnClickListener(v -> {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");

            String shareText = "Play Ludo Talent 🎲";

            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);

            context.startActivity(Intent.createChooser(shareIntent, "Share"));
        });
        btnContact.setOnClickListener(v -> {

            // ACTION_SENDTO with a mailto URI matches only email apps. When none is installed,
            // startActivity throws and the catch turns that into a toast.
            Intent mail = new Intent(Intent.ACTION_SENDTO);
            mail.setData(Uri.parse("mailto:support@mail.example"));

            try {
                context.startActivity(mail);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, "No email app found", Toast.LENGTH_SHORT).show();
            }

        });

        // Each press builds a new dialog, and the width is set to match the parent after the
        // content view is set. The back button is looked up after show, and the null check skips
        // wiring when the layout has no view with that id.
        btnRules.setOnClickListener(v -> {
            Dialog helpDialog = new Dialog(context);
            helpDialog.setContentView(R.layout.rules_popup);
            helpDialog.getWindow().setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            helpDialog.show();
            ImageView btnBackDialog = helpDialog.findViewById(R.id.back_button);
            if (btnBackDialog != null) {
                btnBackDialog.setOnClickListener(b -> helpDialog.dismiss());
            }

        });

        // Same pattern as the rules popup, with the privacy layout.
        btnPrivacy.setOnClickListener(v -> {

            Dialog privacyDialog = new Dialog(context);
            privacyDialog.setContentView(R.layout.privacy_policy);

            privacyDialog.getWindow().setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );

            privacyDialog.show();

            ImageView btnBackDialog = privacyDialog.findViewById(R.id.back_button);

            if (btnBackDialog != null) {
                btnBackDialog.setOnClickListener(b -> privacyDialog.dismiss());
            }

        });
        // Same pattern again, with the terms layout.
        btnTerms.setOnClickListener(v -> {

            Dialog termsDialog = new Dialog(context);
            termsDialog.setContentView(R.layout.terms_condition_popup);

            termsDialog.getWindow().setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );

            termsDialog.show();

            ImageView btnBackDialog = termsDialog.findViewById(R.id.back_button);

            if (btnBackDialog != null) {
                btnBackDialog.setOnClickListener(b -> termsDialog.dismiss());
            }

        });

        btnBack.setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Off draws the icon at 30% opacity and on draws it at full opacity; the image itself never
     * changes.
     */
    private void updateIcon(ImageView icon, boolean on) {
        if (on) {
            icon.setAlpha(1f);
        } else {
            icon.setAlpha(0.3f);
        }
    }
}
