/*
 * Re-parents four color dice boxes and four dice slots into two rows, diceup and dicebelow, in an
 * arrangement picked by the user's color. Each branch moves all eight views, four into each row.
 * Because each view is appended in call order, the order of the moveToParent calls sets the order
 * of children in a row. Views are moved, not copied: each one is taken from wherever it sat
 * before.
 */
package com.fenlalia.ludotalent.managers;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class LayoutManager {

    public void updateDiceForRotation(
            String color,
            LinearLayout dicebelow,
            LinearLayout diceup,
            RelativeLayout redDiceBox,
            RelativeLayout blueDiceBox,
            RelativeLayout yellowDiceBox,
            RelativeLayout greenDiceBox,
            FrameLayout diceSlot6Degree,
            FrameLayout diceSlot7Degree,
            FrameLayout diceSlot8Degree,
            FrameLayout diceSlot9Degree
    ) {

        // GREEN (180°)
        if ("GREEN".equals(color)) {
            // The color is compared as "GREEN".equals(color), so a null color reaches the final
            // else branch instead of throwing.
            moveToParent(blueDiceBox, diceup);
            moveToParent(diceSlot7Degree, diceup);
            moveToParent(diceSlot6Degree, diceup);
            moveToParent(redDiceBox, diceup);

            moveToParent(greenDiceBox, dicebelow);
            moveToParent(diceSlot9Degree, dicebelow);
            moveToParent(diceSlot8Degree, dicebelow);
            moveToParent(yellowDiceBox, dicebelow);
        }

        // RED (270°)
        else if ("RED".equals(color)) {
            moveToParent(redDiceBox, diceup);
            moveToParent(diceSlot6Degree, diceup);
            moveToParent(diceSlot8Degree, diceup);
            moveToParent(yellowDiceBox, diceup);


            moveToParent(blueDiceBox, dicebelow);
            moveToParent(diceSlot7Degree, dicebelow);
            moveToParent(diceSlot9Degree, dicebelow);
            moveToParent(greenDiceBox, dicebelow);
        }

        // BLUE (90°)
        else if ("BLUE".equals(color)) {
            moveToParent(greenDiceBox, diceup);
            moveToParent(diceSlot9Degree, diceup);
            moveToParent(diceSlot7Degree, diceup);
            moveToParent(blueDiceBox, diceup);


            moveToParent(yellowDiceBox, dicebelow);
            moveToParent(diceSlot8Degree, dicebelow);
            moveToParent(diceSlot6Degree, dicebelow);
            moveToParent(redDiceBox, dicebelow);
        }

        // YELLOW (0°) and any other color
        else {

            moveToParent(yellowDiceBox, diceup);
            moveToParent(diceSlot8Degree, diceup);
            moveToParent(diceSlot9Degree, diceup);
            moveToParent(greenDiceBox, diceup);

            moveToParent(redDiceBox, dicebelow);
            moveToParent(diceSlot6Degree, dicebelow);
            moveToParent(diceSlot7Degree, dicebelow);
            moveToParent(blueDiceBox, dicebelow);
        }
    }

    /**
     * Does nothing if either view is null, leaving the child where it was.
     */
    private void moveToParent(View child, ViewGroup newParent) {

        if (child == null || newParent == null) return;

        // addView throws if the child still has a parent, so the child is detached first; this
        // also lets repeated calls move views between rows without duplicates.
        if (child.getParent() != null) {
            ((ViewGroup) child.getParent()).removeView(child);
        }

        // addView appends the child at the end of the new row.
        newParent.addView(child);

        // IMPORTANT → force visible
        child.setVisibility(View.VISIBLE);
    }

}
