/*
 * Picks which of a bot's four tokens to move for one dice value. The color-aware chooseToken runs
 * its checks in a fixed order: finish a token, capture, open from home on a 6, escape danger,
 * advance the farthest token. Most checks return only when a random percentage roll succeeds, so a
 * failed roll falls through to the next check. Board comparisons turn each color's logical
 * position into a shared global index using getPathOffset and MAIN_PATH_SIZE.
 */
package com.fenlalia.ludotalent.engine;

import com.fenlalia.ludotalent.utils.GameConstants;

import java.util.HashMap;
import java.util.Random;

public class ComputerAIManager {
    private final Random random = new Random();

    /**
     * Choose best token index (0..3) for bot using strategy.
     */

    public int chooseToken(String color,
                           int[] positions,
                           int diceValue,
                           HashMap<String, int[]> allPositions) {

        // This first check uses no random roll: any token outside home whose landing equals
        // FINISH_POSITION is returned at once, lowest index first.
        for (int i = 0; i < 4; i++) {
            int pos = positions[i];

            if (pos == GameConstants.HOME_POSITION) continue;

            int newPos = landing(pos, diceValue);


            if (newPos == GameConstants.FINISH_POSITION) {
                return i;
            }
        }


        for (int i = 0; i < 4; i++) {

            int pos = positions[i];

            // Only main-path tokens can capture, and their landing must stay below MAIN_PATH_SIZE,
            // so moves into the finish lane are skipped.
            if (pos < 0 || pos >= GameConstants.MAIN_PATH_SIZE) continue;

            int newLogical = landing(pos, diceValue);

            if (newLogical >= GameConstants.MAIN_PATH_SIZE) continue;

            // Example: with path offset 13, logical 10 plus a roll of 3 gives logical 13, and
            // global (13 + 13) % MAIN_PATH_SIZE, which is 26 when MAIN_PATH_SIZE exceeds 26.
            int newGlobal = (newLogical + GameConstants.getPathOffset(color)) % GameConstants.MAIN_PATH_SIZE;

            for (String opp : allPositions.keySet()) {

                if (opp.equals(color)) continue;

                int[] oppPos = allPositions.get(opp);

                if (oppPos == null) continue; // safety

                for (int oppPiece = 0; oppPiece < 4; oppPiece++) {

                    int op = oppPos[oppPiece];

                    if (op < 0 || op >= GameConstants.MAIN_PATH_SIZE) continue;

                    int oppGlobal = (op + GameConstants.getPathOffset(opp)) % GameConstants.MAIN_PATH_SIZE;

                    if (newGlobal == oppGlobal) {

                        // safe cell check
                        boolean isSafe = false;
                        for (int safe : GameConstants.SAFE_CELLS) {
                            if (safe == newGlobal) {
                                isSafe = true;
                                break;
                            }
                        }

                        // A capture on a cell outside SAFE_CELLS is taken with 40% probability,
                        // and each matching opponent token gets its own roll.
                        if (!isSafe && random.nextInt(100) < 40) {
                            return i;
                        }
                    }
                }
            }
        }

        // ===== Open token logic (6 dice) =====
        if (diceValue == 6) {

            for (int i = 0; i < 4; i++) {

                if (positions[i] == GameConstants.HOME_POSITION) {

                    // high chance to open
                    if (random.nextInt(100) < 80) {
                        return i;
                    }

                    // Only the lowest-index home token is tried; if its 80% roll fails, no other
                    // home token gets a chance.
                    break; // only one token can open
                }
            }
        }

        // ===== Normal move to safe cell =====
        for (int i = 0; i < 4; i++) {

            int pos = positions[i];

            if (pos < 0 || pos >= GameConstants.MAIN_PATH_SIZE) continue;

            int newLogical = landing(pos, diceValue);

            if (newLogical >= GameConstants.MAIN_PATH_SIZE) continue;

            int newGlobal = (newLogical + GameConstants.getPathOffset(color)) % GameConstants.MAIN_PATH_SIZE;

            for (int safe : GameConstants.SAFE_CELLS) {

                if (safe == newGlobal) {

                    // move to safe → very high priority
                    if (random.nextInt(100) < 80) {
                        return i;
                    }
                }
            }
        }


        // ===== Defense logic (escape danger) =====
        for (int i = 0; i < 4; i++) {

            int pos = positions[i];

            if (pos < 0 || pos >= GameConstants.MAIN_PATH_SIZE) continue;

            int myGlobal = (pos + GameConstants.getPathOffset(color)) % GameConstants.MAIN_PATH_SIZE;

            boolean inDanger = false;

            for (String opp : allPositions.keySet()) {

                if (opp.equals(color)) continue;

                int[] oppPos = allPositions.get(opp);
                if (oppPos == null) continue;

                for (int oppPiece : oppPos) {

                    if (oppPiece < 0 || oppPiece >= GameConstants.MAIN_PATH_SIZE) continue;

                    int oppGlobal = (oppPiece + GameConstants.getPathOffset(opp))
                            % GameConstants.MAIN_PATH_SIZE;

                    // diff counts how many cells the opponent sits behind this token on the global
                    // loop. Example: mine at 20 and an opponent at 16 give 4, which means danger.
                    // An opponent at 22 gives MAIN_PATH_SIZE - 2, which is outside 1..6 on any
                    // board longer than 8 cells.
                    int diff = (myGlobal - oppGlobal + GameConstants.MAIN_PATH_SIZE)
                            % GameConstants.MAIN_PATH_SIZE;

                    if (diff >= 1 && diff <= 6) {
                        inDanger = true;
                        break;
                    }
                }
                if (inDanger) break;
            }

            // A threatened token is moved with 70% probability, whatever cell it would land on.
            if (inDanger && random.nextInt(100) < 70) {
                return i;
            }
        }

        // ===== Advance token closest to finish =====
        int farthest = -1;
        int bestIdx = -1;

        for (int i = 0; i < 4; i++) {

            int pos = positions[i];

            // This keeps the highest pos among tokens that are neither home nor finished and whose
            // pos + diceValue stays within FINISH_POSITION. Ties keep the lower index.
            if (pos == GameConstants.HOME_POSITION || pos == GameConstants.FINISH_POSITION) continue;

            if (pos + diceValue > GameConstants.FINISH_POSITION) continue;

            if (pos > farthest) {
                farthest = pos;
                bestIdx = i;
            }
        }

        // If the 90% roll fails, the loop below returns the first token that passes the same
        // tests.
        if (bestIdx != -1 && random.nextInt(100) < 90) {
            return bestIdx;
        }

        // ===== Any valid move =====
        for (int i = 0; i < 4; i++) {
            int pos = positions[i];

            if (pos == GameConstants.HOME_POSITION || pos == GameConstants.FINISH_POSITION) continue;

            if (pos + diceValue > GameConstants.FINISH_POSITION) continue;

            return i; // valid
        }

// ===== fallback: first unfinished token =====
        for (int i = 0; i < 4; i++) {
            if (positions[i] != GameConstants.FINISH_POSITION) {
                return i;
            }
        }

// ===== Random fallback =====
        return random.nextInt(4);
    }
    /** Where GameEngine.move lands a token: the step after 50 goes to 52, the first lane cell. */
    private int landing(int pos, int diceValue) {
        // Example: pos 48 with diceValue 4 passes 50, so the result is 53; pos 52 with 2 gives 54.
        return pos <= 50 && pos + diceValue > 50 ? pos + diceValue + 1 : pos + diceValue;
    }

    /**
     * Returns the index of the highest position that is not FINISH_POSITION, with ties going to
     * the lower index. It picks at random when no such position exceeds -1, as when all four
     * tokens are finished.
     */
    public int chooseToken(int[] positions) {
        int best = -1;
        int maxPos = -1;
        // A finished token (57) cannot move, so it is never chosen.
        for (int i=0;i<4;i++){
            if (positions[i] != GameConstants.FINISH_POSITION && positions[i] > maxPos) { maxPos = positions[i]; best = i; }
        }
        if (best >= 0) return best;
        return random.nextInt(4);
    }
}
