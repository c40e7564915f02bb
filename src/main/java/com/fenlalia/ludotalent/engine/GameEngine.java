/*
 * Applies Ludo rules to logical positions. A token leaves HOME_POSITION for 0 on a 6 and runs the
 * main path; after the finish entry 50 it steps into the lane from FINISH_START up to
 * FINISH_POSITION. canMove decides whether a roll is legal, and move applies the roll without
 * checking that again. getGridCell maps a logical position to a board cell through the color's
 * path offset and a PathManager.
 */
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
        if (pos < 0 || pos >= GameConstants.MAIN_PATH_SIZE) return false;
        return safeCells.contains(pos);
    }

    public int move(int pos, int dice, String color) {

        // ================= HOME =================
        if (pos == GameConstants.HOME_POSITION) {
            return dice == 6 ? 0 : GameConstants.HOME_POSITION;
        }

        // ================= FINISHED =================
        if (pos == GameConstants.FINISH_POSITION) {
            return GameConstants.FINISH_POSITION;
        }

        // getFinishEntry returns 50 for every color, so every color leaves the main path at the
        // same logical cell.
        int finishEntry = getFinishEntry(color);

        // ================= STEP BY STEP =================
        for (int i = 0; i < dice; i++) {

            // ===== HOME PATH MOVE =====
            if (pos >= GameConstants.FINISH_START && pos < GameConstants.FINISH_POSITION) {
                // Inside the lane each step adds one; canMove is what rejects rolls that would
                // pass FINISH_POSITION.
                pos++;
                continue;
            }

            // ===== ENTER HOME PATH =====
            if (pos == finishEntry) {
                // Example: pos 48 with dice 4 moves to 49, then 50, then FINISH_START on the third
                // step and FINISH_START + 1 on the fourth.
                pos = GameConstants.FINISH_START;
                continue;
            }

            // ===== NORMAL PATH MOVE =====
            pos++;

            // ===== WRAP AROUND =====
            if (pos >= GameConstants.MAIN_PATH_SIZE) {
                pos = 0;
            }
        }

        return pos;
    }

    public boolean isWinner(int[] tokens) {
        // An empty array counts as a win, because the loop finds no unfinished token.
        for (int t : tokens) {
            if (t != GameConstants.FINISH_POSITION) return false;
        }
        return true;
    }

    /**
     * Both positions must be main-path indices and the shared cell must not be a safe cell. No
     * path offset is applied here, so both values must use the same index space.
     */
    public boolean canKill(int myPos, int opponentPos) {

        // safe validation
        if (myPos < 0 || myPos >= GameConstants.MAIN_PATH_SIZE) return false;
        if (opponentPos < 0 || opponentPos >= GameConstants.MAIN_PATH_SIZE) return false;

        // ❌ cannot kill on safe cell
        if (isSafeCell(myPos)) return false;

        // ✅ same position = kill
        return myPos == opponentPos;
    }

    public boolean[] getMovableTokens(int[] tokens, int dice) {

        // Reads exactly the first four entries of tokens; a shorter array throws
        // ArrayIndexOutOfBoundsException.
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
        if (logicalPos == GameConstants.HOME_POSITION) {
            return GameConstants.getHomeCells(color)[tokenIndex];
        }

        // ===== PAST FINISH (> 57) =====
        if (logicalPos > GameConstants.FINISH_POSITION) {
            return new Point(7, 7);
        }

        // ===== HOME PATH (52–57) =====
        if (logicalPos >= GameConstants.FINISH_START) {

            ArrayList<int[]> path = pathManager.getHomePath(color);

            int index = logicalPos - GameConstants.FINISH_START;

            if (index >= 0 && index < path.size()) {
                int[] cell = path.get(index);
                // Each path cell is stored as a pair whose second element becomes x and whose
                // first element becomes y.
                return new Point(cell[1], cell[0]);
            }

            // ⚠️ safety fallback
            return new Point(7, 7);
        }

        // ===== MAIN PATH (0–51) =====
        int globalIndex = (logicalPos + GameConstants.getPathOffset(color)) % GameConstants.MAIN_PATH_SIZE;

        // The main-path cell comes from the color-rotated global index; if getPosition returns
        // null, the fixed cell (7, 7) is used instead.
        Point p = pathManager.getPosition(globalIndex);

        return (p != null) ? p : new Point(7, 7);
    }

    public boolean canMove(int pos, int dice) {

        // ===== HOME =====
        if (pos == GameConstants.HOME_POSITION) {
            return dice == 6;
        }

        // ===== FINISHED =====
        if (pos == GameConstants.FINISH_POSITION) {
            return false;
        }

        // ===== HOME PATH =====
        if (pos >= GameConstants.FINISH_START) {
            // Example: a lane token two cells short of FINISH_POSITION can move with a roll of 1
            // or 2 but not 3.
            return pos + dice <= GameConstants.FINISH_POSITION;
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
