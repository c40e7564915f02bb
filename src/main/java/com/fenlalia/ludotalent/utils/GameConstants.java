package com.fenlalia.ludotalent.utils;

import android.graphics.Point;

public final class GameConstants {

    private GameConstants() {}

    // Board dimensions
    public static final int BOARD_SIZE = 15;
    public static final int BOARD_COLS = 15;

    // Position constants
    public static final int HOME_POSITION = -1;
    public static final int FINISH_POSITION = 57;

    // Home cell coordinates for each color's four pieces
    public static final Point[] RED_HOME_CELLS = {
        new Point(2, 2), new Point(4, 2), new Point(2, 4), new Point(4, 4)
    };
    public static final Point[] GREEN_HOME_CELLS = {
        new Point(10, 2), new Point(12, 2), new Point(10, 4), new Point(12, 4)
    };
    public static final Point[] YELLOW_HOME_CELLS = {
        new Point(2, 10), new Point(4, 10), new Point(2, 12), new Point(4, 12)
    };
    public static final Point[] BLUE_HOME_CELLS = {
        new Point(10, 10), new Point(12, 10), new Point(10, 12), new Point(12, 12)
    };

    // Safe positions (stars on the board). These are path indices.
    // Red start position = 0, Green start = 13, Blue start = 26, Yellow start = 39
    public static final int[] SAFE_CELLS = {0, 8, 13, 21, 26, 34, 39, 47};

    // Main path indices where each color starts (entry to main path)
    public static final int RED_PATH_OFFSET = 0;
    public static final int GREEN_PATH_OFFSET = 13;
    public static final int YELLOW_PATH_OFFSET = 39;
    public static final int BLUE_PATH_OFFSET = 26;

    // Finish entry positions (when piece should enter home stretch)
    public static final int RED_FINISH_ENTRY = 50;
    public static final int GREEN_FINISH_ENTRY = 11;
    public static final int YELLOW_FINISH_ENTRY = 37;
    public static final int BLUE_FINISH_ENTRY = 24;

    // Home stretch start and end
    public static final int FINISH_START = 52;
    public static final int FINISH_END = 57;

    // Main path size
    public static final int MAIN_PATH_SIZE = 52;

    // Home stretch cells for each color, in order of travel
    public static final Point[] RED_FINISH_PATH = {
        new Point(1, 7), new Point(2, 7), new Point(3, 7), new Point(4, 7), new Point(5, 7), new Point(6, 7)
    };
    public static final Point[] GREEN_FINISH_PATH = {
        new Point(7, 1), new Point(7, 2), new Point(7, 3), new Point(7, 4), new Point(7, 5), new Point(7, 6)
    };
    public static final Point[] YELLOW_FINISH_PATH = {
        new Point(7, 13), new Point(7, 12), new Point(7, 11), new Point(7, 10), new Point(7, 9), new Point(7, 8)
    };
    public static final Point[] BLUE_FINISH_PATH = {
        new Point(13, 7), new Point(12, 7), new Point(11, 7), new Point(10, 7), new Point(9, 7), new Point(8, 7)
    };

    // Get the path offset for a given color
    public static int getPathOffset(String color) {
        switch (color) {
            case "GREEN": return GREEN_PATH_OFFSET;
            case "YELLOW": return YELLOW_PATH_OFFSET;
            case "BLUE": return BLUE_PATH_OFFSET;
            default: return RED_PATH_OFFSET;
        }
    }

    // Get the finish entry position for a given color
    public static int getFinishEntry(String color) {
        switch (color) {
            case "GREEN": return GREEN_FINISH_ENTRY;
            case "YELLOW": return YELLOW_FINISH_ENTRY;
            case "BLUE": return BLUE_FINISH_ENTRY;
            default: return RED_FINISH_ENTRY;
        }
    }

    // Get home cells for a color
    public static Point[] getHomeCells(String color) {
        switch (color) {
            case "GREEN": return GREEN_HOME_CELLS;
            case "YELLOW": return YELLOW_HOME_CELLS;
            case "BLUE": return BLUE_HOME_CELLS;
            default: return RED_HOME_CELLS;
        }
    }

    // Get finish path cells for a color
    public static Point[] getFinishPath(String color) {
        switch (color) {
            case "GREEN": return GREEN_FINISH_PATH;
            case "YELLOW": return YELLOW_FINISH_PATH;
            case "BLUE": return BLUE_FINISH_PATH;
            default: return RED_FINISH_PATH;
        }
    }
}
