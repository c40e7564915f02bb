/*
 * Picks the computer's color for a given user color and builds the two-color list used for a game
 * against the computer.
 */
package com.fenlalia.ludotalent.managers;

import android.util.Log;

import java.util.ArrayList;

public class ComputerModeManager {

    public String getComputerColor(String userColor) {
        // A null or empty user color is logged and gets BLUE. Otherwise RED maps to BLUE, GREEN to
        // YELLOW, YELLOW to GREEN, and any other value, BLUE included, to RED.
        if (userColor == null || userColor.isEmpty()) {
            Log.e("COMPUTER", "userColor is NULL");
            return "BLUE";
        }
        switch (userColor) {
            case "RED": return "BLUE";
            case "GREEN": return "YELLOW";
            case "YELLOW": return "GREEN";
            default: return "RED";
        }
    }

    public ArrayList<String> getActiveColors(String userColor) {
        ArrayList<String> list = new ArrayList<>();
        // The order is the user's color first, then the computer's.
        list.add(userColor);
        list.add(getComputerColor(userColor));
        return list;
    }

    public boolean isComputerColor(String current, String userColor) {
        // Any color other than the user's counts as the computer's; a null current throws.
        return !current.equals(userColor);
    }
}
