package com.fenlalia.ludotalent.models;

public class DiceData {

    public String color;   // RED / GREEN
    public int value;      // dice value
    public String sender;  // who threw
    public long time;      // when it was thrown

    public DiceData() {} // required

    public DiceData(String color, int value, String sender) {
        this.color = color;
        this.value = value;
        this.sender = sender;
        this.time = System.currentTimeMillis();
    }
}
