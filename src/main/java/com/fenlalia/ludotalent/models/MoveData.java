/*
 * Describes one move sent over the network: who moved, which token and how far, the dice value and
 * the device time, plus whether it captured an opponent token.
 */
package com.fenlalia.ludotalent.models;

public class MoveData {

    public String color;      // who moved
    public int tokenIndex;    // which token
    public int steps;
    public String sender;     // who sent (RED/GREEN)
    public String player;     // UID

    public int diceValue;
    public long time;
    public boolean killed;    // if this move killed opponent


    public String killedColor;
    public int killedIndex;

    public MoveData() {}  // required

    public MoveData(String color, int tokenIndex, int steps, String sender, String player, int diceValue) {
        this.color = color;
        this.tokenIndex = tokenIndex;
        this.steps = steps;
        this.sender = sender;
        this.player = player;

        this.diceValue = diceValue;
        this.time = System.currentTimeMillis();
        // The constructor marks every move as a non-capture, with -1 as the captured index, and
        // callers set the three capture fields afterwards when a token is taken.
        this.killed = false;
        this.killedColor = null;
        this.killedIndex = -1;
    }
}
