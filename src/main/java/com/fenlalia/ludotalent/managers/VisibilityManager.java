/*
 * Shows or hides token images, dice boxes, badges and dice slots according to a list of active
 * colors. Both methods hide every box, slot and badge and then show those of each listed color.
 * Each color is tied to one box, one badge and one slot: RED to slot6, GREEN to slot7, YELLOW to
 * slot8 and BLUE to slot9. applyPlayerVisibility also hides the tokens of absent colors and shows
 * those of listed ones. Unknown strings in the list are skipped, and duplicates only repeat the
 * same settings.
 */
package com.fenlalia.ludotalent.managers;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VisibilityManager {

    /**
     * Example: ["YELLOW", "GREEN"] hides the red and blue tokens and leaves the yellow and green
     * tokens, boxes, badges, slot8 and slot7 visible. A null list throws. Token arrays may be
     * null, but every box, badge and slot argument must be non-null.
     */
    public void applyPlayerVisibility(

            ArrayList<String> activeColors,

            ImageView[] redTokens,
            ImageView[] greenTokens,
            ImageView[] yellowTokens,
            ImageView[] blueTokens,

            RelativeLayout layoutRedDice,
            RelativeLayout layoutGreenDice,
            RelativeLayout layoutYellowDice,
            RelativeLayout layoutBlueDice,

            ImageView badgeRed,
            ImageView badgeGreen,
            ImageView badgeYellow,
            ImageView badgeBlue,

            FrameLayout diceSlot6Degree,//red
            FrameLayout diceSlot7Degree,//green
            FrameLayout diceSlot8Degree,//yellow
            FrameLayout diceSlot9Degree//blue

    ) {

        // ================= TOKEN VISIBILITY =================

        if (!activeColors.contains("RED"))
            hide(redTokens);

        // Tokens are hidden only for absent colors; listed colors are shown in the loop below, so
        // their tokens are never set GONE during this call.
        if (!activeColors.contains("GREEN"))
            hide(greenTokens);

        if (!activeColors.contains("YELLOW"))
            hide(yellowTokens);

        if (!activeColors.contains("BLUE"))
            hide(blueTokens);

        // ================= DICE RESET =================

        layoutRedDice.setVisibility(View.GONE);
        // Unlike tokens, every box and slot is cleared without condition, so a color dropped from
        // the list loses its dice box even if an earlier call showed it.
        layoutGreenDice.setVisibility(View.GONE);
        layoutYellowDice.setVisibility(View.GONE);
        layoutBlueDice.setVisibility(View.GONE);
        diceSlot6Degree.setVisibility(View.GONE);
        diceSlot7Degree.setVisibility(View.GONE);
        diceSlot9Degree.setVisibility(View.GONE);
        diceSlot8Degree.setVisibility(View.GONE);

        // ================= BADGES =================

        List<ImageView> badges = Arrays.asList(
                badgeRed, badgeGreen, badgeYellow, badgeBlue
        );

        // Hide ALL badges initially
        for (ImageView b : badges) {
            // Arrays.asList accepts null badges, but setVisibility on a null one throws here.
            b.setVisibility(View.GONE);
        }

        // ================= SHOW SELECTED =================

        for (String c : activeColors) {

            // A null entry in the list throws from the string switch.
            switch (c) {

                case "RED":
                    show(redTokens);
                    layoutRedDice.setVisibility(View.VISIBLE);
                    badgeRed.setVisibility(View.VISIBLE);
                    diceSlot6Degree.setVisibility(View.VISIBLE);
                    break;

                case "GREEN":
                    show(greenTokens);
                    layoutGreenDice.setVisibility(View.VISIBLE);
                    badgeGreen.setVisibility(View.VISIBLE);
                    diceSlot7Degree.setVisibility(View.VISIBLE);
                    break;

                case "YELLOW":
                    show(yellowTokens);
                    layoutYellowDice.setVisibility(View.VISIBLE);
                    badgeYellow.setVisibility(View.VISIBLE);
                    diceSlot8Degree.setVisibility(View.VISIBLE);
                    break;

                case "BLUE":
                    show(blueTokens);
                    layoutBlueDice.setVisibility(View.VISIBLE);
                    badgeBlue.setVisibility(View.VISIBLE);
                    diceSlot9Degree.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    // ================= HELPERS =================

    private void hide(ImageView[] tokens) {
        // Null arrays and null elements are skipped without a log.
        if (tokens == null) return;
        for (ImageView t : tokens) {
            if (t != null)
                t.setVisibility(View.GONE);
        }
    }

    private void show(ImageView[] tokens) {
        if (tokens == null) {
            // Unlike hide, show logs a null array or null element and carries on.
            Log.d("VISIBILITY_DEBUG", "tokens array is null");
            return;
        }

        for (ImageView t : tokens) {
            if (t != null) {
                Log.d("VISIBILITY_DEBUG", "Showing token = " + t.getId());
                t.setVisibility(View.VISIBLE);
            } else {
                Log.d("VISIBILITY_DEBUG", "Token is null");
            }
        }
    }

    // ================= DICE VISIBILITY =================
    public void applyDiceVisibility(
            ArrayList<String> active,

            RelativeLayout layoutRed,
            RelativeLayout layoutGreen,
            RelativeLayout layoutYellow,
            RelativeLayout layoutBlue,

            ImageView badgeRed,
            ImageView badgeGreen,
            ImageView badgeYellow,
            ImageView badgeBlue,

            RelativeLayout diceSlot6Degree,
            RelativeLayout diceSlot7Degree,
            RelativeLayout diceSlot8Degree,
            RelativeLayout diceSlot9Degree
    ){

        // hide all first
        layoutRed.setVisibility(View.GONE);
        // Follows the same reset-then-show order as applyPlayerVisibility but leaves the tokens
        // alone. Its slots are RelativeLayouts, while applyPlayerVisibility takes FrameLayouts.
        layoutGreen.setVisibility(View.GONE);
        layoutYellow.setVisibility(View.GONE);
        layoutBlue.setVisibility(View.GONE);

        diceSlot6Degree.setVisibility(View.GONE);
        diceSlot7Degree.setVisibility(View.GONE);
        diceSlot8Degree.setVisibility(View.GONE);
        diceSlot9Degree.setVisibility(View.GONE);

        badgeRed.setVisibility(View.GONE);
        badgeGreen.setVisibility(View.GONE);
        badgeYellow.setVisibility(View.GONE);
        badgeBlue.setVisibility(View.GONE);

        // Example: ["RED", "BLUE"] ends with layoutRed, badgeRed and slot6, plus layoutBlue,
        // badgeBlue and slot9, visible, and everything else GONE.
        for(String c : active){

            switch(c){

                case "RED":
                    layoutRed.setVisibility(View.VISIBLE);
                    badgeRed.setVisibility(View.VISIBLE);
                    diceSlot6Degree.setVisibility(View.VISIBLE);
                    break;

                case "GREEN":
                    layoutGreen.setVisibility(View.VISIBLE);
                    badgeGreen.setVisibility(View.VISIBLE);
                    diceSlot7Degree.setVisibility(View.VISIBLE);
                    break;

                case "YELLOW":
                    layoutYellow.setVisibility(View.VISIBLE);
                    badgeYellow.setVisibility(View.VISIBLE);
                    diceSlot8Degree.setVisibility(View.VISIBLE);
                    break;

                case "BLUE":
                    layoutBlue.setVisibility(View.VISIBLE);
                    badgeBlue.setVisibility(View.VISIBLE);
                    diceSlot9Degree.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }
}
