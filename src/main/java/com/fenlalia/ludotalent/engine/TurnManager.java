package com.fenlalia.ludotalent.engine;

import java.util.ArrayList;

/**
 * Manages turn order for the selected players.
 */
public class TurnManager {

    ArrayList<String> turnOrder;

    public TurnManager(ArrayList<String> turnOrder) {
        this.turnOrder = turnOrder;
    }

    /**
     * Example: with [RED, BLUE], BLUE is at index 1, and (1 + 1) % 2 = 0 gives RED. An unknown
     * color gives index -1, so the first color is returned.
     */
    public String getNextTurn(String currentColor) {

        int index = turnOrder.indexOf(currentColor);

        return turnOrder.get((index + 1) % turnOrder.size());

    }

}
