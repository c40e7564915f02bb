package com.fenlalia.ludotalent.engine;

import android.graphics.Point;

import com.fenlalia.ludotalent.utils.GameConstants;

import java.util.ArrayList;
import java.util.Arrays;

public class GameEngine {

    private final ArrayList<Integer> safeCells = new ArrayList<>(
            Arrays.asList(0, 8, 13, 21, 26, 34, 39, 47)
    );

    public boolean isSafeCell(int pos) {
        if (pos < 0 || pos >= 52) return false;
        return safeCells.contains(pos);
    }

    public int move(int pos, int dice, String color) {

        // ================= HOME =================
        if (pos == -1) {
            return dice == 6 ? 0 : -1;
        }

        // ================= FINISHED =================
        if (pos == 57) {
            return 57;
        }

        int finishEntry = getFinishEntry(color);

        // ================= STEP BY STEP =================
        for (int i = 0; i < dice; i++) {

            // ===== HOME PATH MOVE =====
            if (pos >= 52 && pos < 57) {
                pos++;
                continue;
            }

            // ===== ENTER HOME PATH =====
            if (pos == finishEntry) {
                pos = 52;
                continue;
            }

            // ===== NORMAL PATH MOVE =====
            pos++;

            // ===== WRAP AROUND =====
            if (pos >= 52) {
                pos = 0;
            }
        }

        return pos;
    }

    public boolean isWinner(int[] tokens) {
        for (int t : tokens) {
            if (t != 57) return false;
        }
        return true;
    }

    public boolean canKill(int myPos, int opponentPos) {

        // safe validation
        if (myPos < 0 || myPos >= 52) return false;
        if (opponentPos < 0 || opponentPos >= 52) return false;

        // ❌ cannot kill on safe cell
        if (isSafeCell(myPos)) return false;

        // ✅ same position = kill
        return myPos == opponentPos;
    }

    public boolean[] getMovableTokens(int[] tokens, int dice) {

        boolean[] movable = new boolean[4];

        for (int i = 0; i < 4; i++) {
            movable[i] = canMove(tokens[i], dice);
        }

        return movable;
    }
    public boolean hasAnyMove(int[] tokens, int dice) {
        for (int i = 0; i < 4; i++) {
            if (canMove(tokens[i], dice)) return true;
        }
        return false;
    }

    public int getStartIndex(String color) {
        return GameConstants.getPathOffset(color);
    }

    public Point getGridCell(String color, int logicalPos, int tokenIndex, PathManager pathManager) {

        // ===== HOME BASE =====
        if (logicalPos == -1) {
            return GameConstants.getHomeCells(color)[tokenIndex];
        }

        // ===== PAST FINISH (> 57) =====
        if (logicalPos > 57) {
            return new Point(7, 7);
        }

        // ===== HOME PATH (52–57) =====
        if (logicalPos >= 52) {

            ArrayList<int[]> path = pathManager.getHomePath(color);

            int index = logicalPos - 52;

            if (index >= 0 && index < path.size()) {
                int[] cell = path.get(index);
                return new Point(cell[1], cell[0]);
            }

            // ⚠️ safety fallback
            return new Point(7, 7);
        }

        // ===== MAIN PATH (0–51) =====
        int globalIndex = (logicalPos + GameConstants.getPathOffset(color)) % 52;

        Point p = pathManager.getPosition(globalIndex);

        return (p != null) ? p : new Point(7, 7);
    }

    public boolean canMove(int pos, int dice) {

        // ===== HOME =====
        if (pos == -1) {
            return dice == 6;
        }

        // ===== FINISHED =====
        if (pos == 57) {
            return false;
        }

        // ===== HOME PATH =====
        if (pos >= 52) {
            return pos + dice <= 57;
        }

        // ===== MAIN PATH =====
        return true;
    }

    public int getFinishEntry(String color) {
        return 50;
    }
    public boolean isBonusTurn(int dice) {
        return dice == 6;
    }
}
