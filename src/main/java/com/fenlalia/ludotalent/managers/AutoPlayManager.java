/*
 * Counts auto-played turns for each of four colors; a color reaching five counts as out until
 * reset zeroes every counter. Color names other than the four are ignored by increaseAutoPlay and
 * read as 0, and a null color throws from the string switch.
 */
package com.fenlalia.ludotalent.managers;

public class AutoPlayManager {

    private static final int MAX_AUTO_PLAY = 5;

    private int redAutoPlay = 0;
    private int greenAutoPlay = 0;
    private int blueAutoPlay = 0;
    private int yellowAutoPlay = 0;

    public void increaseAutoPlay(String color) {
        switch (color) {
            case "RED": redAutoPlay++; break;
            case "GREEN": greenAutoPlay++; break;
            case "BLUE": blueAutoPlay++; break;
            case "YELLOW": yellowAutoPlay++; break;
        }
    }

    public int getAutoPlayCount(String color) {
        switch (color) {
            case "RED": return redAutoPlay;
            case "GREEN": return greenAutoPlay;
            case "BLUE": return blueAutoPlay;
            case "YELLOW": return yellowAutoPlay;
        }
        return 0;
    }

    public boolean isPlayerOut(String color) {
        // With a limit of 5, the fifth increase for a color makes this true.
        return getAutoPlayCount(color) >= MAX_AUTO_PLAY;
    }

    public void reset() {
        redAutoPlay = 0;
        greenAutoPlay = 0;
        blueAutoPlay = 0;
        yellowAutoPlay = 0;
    }
}
