/*
 * Shows a popup where the player picks one of four colours and a bet, then opens the screen for
 * the chosen game mode. show() builds a fresh dialog and wires its views. The Play handler checks
 * the colour and a minimum bet, asks WalletManager for the balance asynchronously, and calls
 * navigateToMode and closes the dialog only when the balance covers the bet. navigateToMode maps
 * gameMode to a target activity and passes the colour and bet as extras.
 */
package com.fenlalia.ludotalent.popups;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fenlalia.ludotalent.R;
import com.fenlalia.ludotalent.activities.GameActivity;
import com.fenlalia.ludotalent.activities.PrivateRoomActivity;
import com.fenlalia.ludotalent.activities.WaitingRoom2;
import com.fenlalia.ludotalent.activities.WaitingRoom4;
import com.fenlalia.ludotalent.managers.WalletManager;

public class ColorSelectionDialog {

    private final Context context;
    private Dialog dialog;
    /**
     * Chooses the target screen in navigateToMode; it must not be null, since switching on a null
     * string throws.
     */
    private final String gameMode;

    public ColorSelectionDialog(Context context, String gameMode) {
        this.context = context;
        this.gameMode = gameMode;
    }

    public void show() {
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.color_selection_popup);

        RelativeLayout boxBlue = dialog.findViewById(R.id.boxBlue);
        RelativeLayout boxRed = dialog.findViewById(R.id.boxRed);
        RelativeLayout boxGreen = dialog.findViewById(R.id.boxGreen);
        RelativeLayout boxYellow = dialog.findViewById(R.id.boxYellow);

        ImageView checkBlue = dialog.findViewById(R.id.checkBlue);
        ImageView checkRed = dialog.findViewById(R.id.checkRed);
        ImageView checkGreen = dialog.findViewById(R.id.checkGreen);
        ImageView checkYellow = dialog.findViewById(R.id.checkYellow);

        ImageView btnClose = dialog.findViewById(R.id.btnClose);

        EditText etBetAmount = dialog.findViewById(R.id.etBetAmount);
        ImageView btnPlus = dialog.findViewById(R.id.btnPlus);

        Button playButton = dialog.findViewById(R.id.play);

        // A one-element array lets the click lambdas change the choice, since captured locals must
        // be effectively final; an empty string means no colour has been picked yet.
        final String[] selectedColor = {""};

        // Clears all four ticks so that only the box tapped last shows one.
        Runnable hideChecks = () -> {
            checkBlue.setVisibility(View.GONE);
            checkRed.setVisibility(View.GONE);
            checkGreen.setVisibility(View.GONE);
            checkYellow.setVisibility(View.GONE);
        };

        boxBlue.setOnClickListener(v -> {
            hideChecks.run();
            checkBlue.setVisibility(View.VISIBLE);
            selectedColor[0] = "BLUE";
        });

        boxRed.setOnClickListener(v -> {
            hideChecks.run();
            checkRed.setVisibility(View.VISIBLE);
            selectedColor[0] = "RED";
        });

        boxGreen.setOnClickListener(v -> {
            hideChecks.run();
            checkGreen.setVisibility(View.VISIBLE);
            selectedColor[0] = "GREEN";
        });

        boxYellow.setOnClickListener(v -> {
            hideChecks.run();
            checkYellow.setVisibility(View.VISIBLE);
            selectedColor[0] = "YELLOW";
        });

        // Increase bet amount by 10 on plus button click
        if (btnPlus != null) {
            btnPlus.setOnClickListener(v -> {
                String currentStr = etBetAmount.getText().toString();
                int current = 30;
                // Empty or non-numeric text counts as 30, so the first tap shows 40, while "55"
                // becomes 65.
                try { current = Integer.parseInt(currentStr); } catch (Exception ignored) {}
                current += 10;
                etBetAmount.setText(String.valueOf(current));
            });
        }

        playButton.setOnClickListener(v -> {
            if (selectedColor[0].isEmpty()) {
                Toast.makeText(context, "Please select a color", Toast.LENGTH_SHORT).show();
                return;
            }

            String betStr = etBetAmount.getText().toString().trim();
            // Empty or non-numeric input falls back to 30; for example, "15" parses and is then
            // refused below, while "abc" plays for 30.
            int betAmount = 30; // Default
            try {
                betAmount = Integer.parseInt(betStr);
            } catch (Exception ignored) {}

            if (betAmount < 20) {
                Toast.makeText(context, "Minimum bet amount is ₹20", Toast.LENGTH_SHORT).show();
                return;
            }

            if (betAmount > 0){
                // Copied into a new local because betAmount is reassigned in the try block and so
                // cannot be captured by the lambda.
                int finalBetAmount = betAmount;
                WalletManager walletManager =
                        new WalletManager (context);

                // getBalance answers asynchronously, and the dialog stays open until it does; a
                // missing wallet reads as 0, so any bet of 20 or more is then refused.
                walletManager.getBalance(balance -> {

                    // The balance is only compared here; nothing is deducted in this dialog.
                    if (balance < finalBetAmount){
                        Toast.makeText(context,
                                "Insufficient balance. Please add money.",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Proceed
                    navigateToMode(selectedColor[0], finalBetAmount);
                    dialog.dismiss();

                });
            } else {
                navigateToMode(selectedColor[0], betAmount);
                dialog.dismiss();
            }
        });

        btnClose.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    private void navigateToMode(String color, int betAmount) {
        Intent intent;
        switch (gameMode) {

            // Opens the local game against the computer, with two players and online set to false.
            case "COMPUTER":
                intent = new Intent(context, GameActivity.class);
                intent.putExtra("mode", "COMPUTER");
                intent.putExtra("color", color);
                intent.putExtra("bet", betAmount);
                intent.putExtra("online", false);
                intent.putExtra("playerCount", 2);
                break;

            // The waiting rooms and the private room receive only the colour and bet extras.
            case "TWO_PLAYER":
                intent = new Intent(context, WaitingRoom2.class);
                intent.putExtra("color", color);
                intent.putExtra("bet", betAmount);
                break;

            case "FOUR_PLAYER":
                intent = new Intent(context, WaitingRoom4.class);
                intent.putExtra("color", color);
                intent.putExtra("bet", betAmount);
                break;

            case "PRIVATE":
                intent = new Intent(context, PrivateRoomActivity.class);
                intent.putExtra("color", color);
                intent.putExtra("bet", betAmount);
                break;

            // Any other mode also opens the computer game, but without the playerCount extra.
            default:
                intent = new Intent(context, GameActivity.class);
                intent.putExtra("mode", "COMPUTER");
                intent.putExtra("color", color);
                intent.putExtra("bet", betAmount);
                intent.putExtra("online", false);
                break;
        }
        context.startActivity(intent);
    }
}
