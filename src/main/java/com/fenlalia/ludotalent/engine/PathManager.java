/*
 * Holds the fixed board geometry on a grid whose rows and columns run from 0 to 14. The
 * constructor builds a 52-square shared track as Points and four six-cell home lanes as [row,
 * column] arrays. The getters read these lists. Nothing changes them after construction.
 */
package com.fenlalia.ludotalent.engine;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Stores the fixed Ludo main path and the home lane of each color.
 */
public class PathManager {

    /**
     * Point x is the column and y is the row, as getMainPath shows when it swaps them into [r, c].
     * Neighbouring entries are one cell apart except at the four inner corners, where the step is
     * diagonal; for example, index 4 is column 5, row 6, and index 5 is column 6, row 5.
     */
    private final ArrayList<Point> mainPath = new ArrayList<>();

    // Each entry stores [r, c] coordinates for the corresponding step.
    private final ArrayList<int[]> RED_HOME = new ArrayList<>();
    private final ArrayList<int[]> GREEN_HOME = new ArrayList<>();
    private final ArrayList<int[]> YELLOW_HOME = new ArrayList<>();
    private final ArrayList<int[]> BLUE_HOME = new ArrayList<>();

    /**
     * Both lists must be built here before any getter is called.
     */
    public PathManager() {
        buildMainPath(); buildHomePaths();
    }
    private void buildMainPath() {
        mainPath.clear();

        // Index 0 is column 1, row 6, which lies next to the start of RED_HOME at row 7, column 1.
        mainPath.add(new Point(1, 6));   // 0
        mainPath.add(new Point(2, 6));
        mainPath.add(new Point(3, 6));
        mainPath.add(new Point(4, 6));
        mainPath.add(new Point(5, 6));   // 4
        mainPath.add(new Point(6, 5));
        mainPath.add(new Point(6, 4));
        mainPath.add(new Point(6, 3));
        mainPath.add(new Point(6, 2));
        mainPath.add(new Point(6, 1));
        mainPath.add(new Point(6, 0));
        mainPath.add(new Point(7, 0));
        mainPath.add(new Point(8, 0));     // 12
        mainPath.add(new Point(8, 1));
        mainPath.add(new Point(8, 2));
        mainPath.add(new Point(8, 3));
        mainPath.add(new Point(8, 4));
        mainPath.add(new Point(8, 5));   // 17

        mainPath.add(new Point(9, 6));
        mainPath.add(new Point(10, 6));
        mainPath.add(new Point(11, 6));
        mainPath.add(new Point(12, 6));
        mainPath.add(new Point(13, 6));
        mainPath.add(new Point(14, 6)); // 23
        mainPath.add(new Point(14, 7));
        mainPath.add(new Point(14, 8)); // 25
        mainPath.add(new Point(13, 8));
        mainPath.add(new Point(12, 8));
        mainPath.add(new Point(11, 8));
        mainPath.add(new Point(10, 8));
        mainPath.add(new Point(9, 8));    // 30

        mainPath.add(new Point(8, 9));
        mainPath.add(new Point(8, 10));
        mainPath.add(new Point(8, 11));
        mainPath.add(new Point(8, 12));
        mainPath.add(new Point(8, 13));
        mainPath.add(new Point(8, 14)); // 36
        mainPath.add(new Point(7, 14));
        mainPath.add(new Point(6, 14)); // 38
        mainPath.add(new Point(6, 13));
        mainPath.add(new Point(6, 12));
        mainPath.add(new Point(6, 11));
        mainPath.add(new Point(6, 10));
        mainPath.add(new Point(6, 9));  // 43

        mainPath.add(new Point(5, 8));  // 44

        mainPath.add(new Point(4, 8));
        mainPath.add(new Point(3, 8));
        mainPath.add(new Point(2, 8));
        mainPath.add(new Point(1, 8));
        mainPath.add(new Point(0, 8));   // 49
        mainPath.add(new Point(0, 7));
        // Index 51 ends the track; the next square after it is index 0 again.
        mainPath.add(new Point(0, 6));   // 51
    }

    /**
     * Each lane runs from its entry cell at index 0 to index 5, the cell next to the center square
     * at row 7, column 7.
     */
    private void buildHomePaths() {
        RED_HOME.clear();
        GREEN_HOME.clear();
        YELLOW_HOME.clear();
        BLUE_HOME.clear();

        // Row 7 is the shared center lane
        RED_HOME.add(new int[]{7, 1});
        RED_HOME.add(new int[]{7, 2});
        RED_HOME.add(new int[]{7, 3});
        RED_HOME.add(new int[]{7, 4});
        RED_HOME.add(new int[]{7, 5});
        RED_HOME.add(new int[]{7, 6});

        // Column 7 is the shared center lane
        GREEN_HOME.add(new int[]{1, 7});
        GREEN_HOME.add(new int[]{2, 7});
        GREEN_HOME.add(new int[]{3, 7});
        GREEN_HOME.add(new int[]{4, 7});
        GREEN_HOME.add(new int[]{5, 7});
        GREEN_HOME.add(new int[]{6, 7});

        // Column 7 is the shared center lane
        YELLOW_HOME.add(new int[]{13, 7});
        YELLOW_HOME.add(new int[]{12, 7});
        YELLOW_HOME.add(new int[]{11, 7});
        YELLOW_HOME.add(new int[]{10, 7});
        YELLOW_HOME.add(new int[]{9, 7});
        YELLOW_HOME.add(new int[]{8, 7});

// Row 7 is the shared center lane
        BLUE_HOME.add(new int[]{7, 13});
        BLUE_HOME.add(new int[]{7, 12});
        BLUE_HOME.add(new int[]{7, 11});
        BLUE_HOME.add(new int[]{7, 10});
        BLUE_HOME.add(new int[]{7, 9});
        BLUE_HOME.add(new int[]{7, 8});

    }

    /**
     * Returns null for any index outside 0 to 51, so callers must wrap or clamp the index
     * themselves.
     */
    public Point getPosition(int index) {
        if (index < 0 || index >= mainPath.size()) return null;
        return mainPath.get(index);
    }

    /**
     * Always 52 once the constructor has run.
     */
    public int getPathSize() {
        return mainPath.size();
    }

    /**
     * Builds a new list of new arrays with row first, so changes made by the caller do not touch
     * mainPath.
     */
    public ArrayList<int[]> getMainPath() {
        ArrayList<int[]> coords = new ArrayList<>();
        Iterator<Point> iterator = mainPath.iterator();
        while (iterator.hasNext()) {
            Point p = iterator.next();
            coords.add(new int[]{p.y, p.x}); // [r,c]
        }
        return coords;
    }

    /**
     * Returns the stored lane list itself, not a copy. Any unknown color name falls back to the
     * red lane.
     */
    public ArrayList<int[]> getHomePath(String color) {
        switch (color) {
            case "RED": return RED_HOME;
            case "GREEN": return GREEN_HOME;
            case "YELLOW": return YELLOW_HOME;
            case "BLUE": return BLUE_HOME;
        }
        return RED_HOME;
    }


}
