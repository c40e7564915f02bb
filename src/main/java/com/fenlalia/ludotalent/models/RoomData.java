/*
 * Holds a room's code, bet, current turn and list of colours in play. The list is stored as
 * passed, not copied, so later edits to it show here.
 */
package com.fenlalia.ludotalent.models;

import java.util.ArrayList;

public class RoomData {

    public String roomCode;
    public int bet;
    public String turn;
    public ArrayList<String> activeColors;

    public RoomData() {}

    public RoomData(String roomCode, int bet, String turn, ArrayList<String> activeColors) {
        this.roomCode = roomCode;
        this.bet = bet;
        this.turn = turn;
        this.activeColors = activeColors;
    }
}
