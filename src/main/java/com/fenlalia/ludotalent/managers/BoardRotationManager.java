/*
 * Turns the whole board view by an angle chosen from the user's color and turns each token back by
 * the same angle. Also maps a grid cell to screen coordinates under a given board rotation.
 */
package com.fenlalia.ludotalent.managers;

import android.view.View;
import android.widget.ImageView;

public class BoardRotationManager {

    /**
     * Any color other than these four gets 0, the same as YELLOW.
     */
    public float getRotation(String color) {
        switch (color) {
            case "GREEN":  return 180;
            case "RED":    return 270;
            case "BLUE":   return 90;
            case "YELLOW": return 0;
            default:       return 0;
        }
    }

    public void rotateBoardForUser(
            View root,
            String userColor,
            ImageView[] tokens
    ) {
        if (root == null) return;

        float rotation = getRotation(userColor);

        // rotate EVERYTHING together
        root.setPivotX(root.getWidth() / 2f);
        // The pivot comes from the current size; before layout the width and height are 0, so the
        // pivot falls at the top-left corner.
        root.setPivotY(root.getHeight() / 2f);
        root.setRotation(rotation);

        // counter-rotate tokens
        if (tokens != null) {
            for (ImageView t : tokens) {
                if (t != null) {
                    // The opposite angle turns each token image back against the board's turn.
                    t.setRotation(-rotation);
                }
            }
        }
    }

    // ================= CELL TO SCREEN CONVERSION =================
    public float[] getCellScreenPosition(
            int col,
            int row,
            int cellSizePx,
            int boardStartX,
            int boardStartY,
            int boardWidthPx,
            int boardHeightPx,
            float boardRotation
    ) {
        // Finds the cell center relative to the board center, rotates it with x' = cos·dx − sin·dy
        // and y' = sin·dx + cos·dy, then shifts it back and offsets it by the board start.
        // Example: 10 px cells on a 150×150 board at 90°, cell (0,0): dx = dy = −70, giving x = 70
        // + 75 = 145 and y = −70 + 75 = 5, so the top-left center (5,5) lands at the top-right.
        float halfCell = cellSizePx / 2f;

        // ---------- BOARD CENTER (BOARD SPACE) ----------
        float boardCenterX = boardWidthPx / 2f;
        float boardCenterY = boardHeightPx / 2f;

        // ---------- CELL CENTER RELATIVE TO BOARD CENTER ----------
        float dx = col * cellSizePx + halfCell - boardCenterX;
        float dy = row * cellSizePx + halfCell - boardCenterY;

        // ---------- ROTATE AROUND BOARD CENTER ----------
        double rad = Math.toRadians(boardRotation);

        float cos = (float) Math.cos(rad);
        float sin = (float) Math.sin(rad);

        return new float[]{
                boardStartX + (cos * dx - sin * dy + boardCenterX),
                boardStartY + (sin * dx + cos * dy + boardCenterY)
        };
    }

}
