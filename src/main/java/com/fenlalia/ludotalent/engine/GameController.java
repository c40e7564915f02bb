/*
 * A thin facade that builds one dice, turn, movement and AI manager and forwards each call to the
 * matching one.
 */
package com.fenlalia.ludotalent.engine;

import java.util.ArrayList;

public class GameController {
    private DiceManager diceManager;
    private TurnManager turnManager;
    private TokenMovementManager tokenMovementManager;
    private ComputerAIManager computerAIManager;
    public GameController(ArrayList<String> activeColors) {
        diceManager = new DiceManager();
        turnManager = new TurnManager(activeColors);
        tokenMovementManager = new TokenMovementManager();
        computerAIManager = new ComputerAIManager();
    }
    public int rollDice() {
        return diceManager.roll();
    }
    public int moveToken(int currentPosition, int diceValue) {
        return tokenMovementManager.move(currentPosition, diceValue);
    }
    public String nextTurn(String currentColor) {
        return turnManager.getNextTurn(currentColor);
    }

    /**
     * This uses the one-argument chooseToken, which only takes the highest unfinished position,
     * not the color-aware strategy.
     */
    public int getComputerChoice(int[] positions) {
        return computerAIManager.chooseToken(positions);
    }
}
