/*
 * Keeps a heart count for each color, starting at five. breakHeart lowers the count, with a floor
 * of 0, and redraws the layout it is given; a color is out at exactly 0. reset restores the counts
 * but redraws no layout, so a heart row keeps its old images until updateHeartUI is called for it.
 */
package com.fenlalia.ludotalent.managers;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenlalia.ludotalent.R;

public class HeartManager {

    public static final int MAX_HEARTS = 5;

    private int redHearts = MAX_HEARTS;
    private int blueHearts = MAX_HEARTS;
    private int greenHearts = MAX_HEARTS;
    private int yellowHearts = MAX_HEARTS;

    private Context context;

    public HeartManager(Context ctx) {
        this.context = ctx;
    }

    /**
     * An unknown color changes nothing and redraws nothing. At 0 hearts, the count stays 0 and the
     * row is redrawn unchanged.
     */
    public void breakHeart(String color, LinearLayout heartLayout) {

        switch (color) {
            case "RED":
                if (redHearts > 0) redHearts--;
                updateHeartUI(heartLayout, redHearts);
                break;

            case "BLUE":
                if (blueHearts > 0) blueHearts--;
                updateHeartUI(heartLayout, blueHearts);
                break;

            case "GREEN":
                if (greenHearts > 0) greenHearts--;
                updateHeartUI(heartLayout, greenHearts);
                break;

            case "YELLOW":
                if (yellowHearts > 0) yellowHearts--;
                updateHeartUI(heartLayout, yellowHearts);
                break;
        }
    }

    public int getHearts(String color) {
        switch (color) {
            case "RED": return redHearts;
            case "BLUE": return blueHearts;
            case "GREEN": return greenHearts;
            case "YELLOW": return yellowHearts;
        }
        return 0;
    }

    public boolean isPlayerOut(String color) {
        // The counts never drop below 0, so equality with 0 is enough.
        return getHearts(color) == 0;
    }

    /**
     * Children are taken as ImageViews in order: the first remainingHearts get one image and the
     * rest get the other. Example: 5 children and 3 hearts give indices 0–2 the first image and
     * 3–4 the second. A child that is not an ImageView throws ClassCastException.
     */
    public void updateHeartUI(LinearLayout heartLayout, int remainingHearts) {
        for (int i = 0; i < heartLayout.getChildCount(); i++) {
            ImageView heart = (ImageView) heartLayout.getChildAt(i);

            if (i < remainingHearts) {
                heart.setImageResource(R.drawable.image_photoroom__36_);
            } else {
                heart.setImageResource(R.drawable.image_photoroom__37_);
            }
        }
    }

    public void reset() {
        redHearts = MAX_HEARTS;
        blueHearts = MAX_HEARTS;
        greenHearts = MAX_HEARTS;
        yellowHearts = MAX_HEARTS;
    }
}
