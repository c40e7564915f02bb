/*
 * Holds one player's name, photo, chosen colour and status for Firebase to map through the
 * getters. Name, photo and colour are set only by the full constructor, while status can also
 * change through its setter.
 */
package com.fenlalia.ludotalent.models;

public class Player {

    private String name;
    private String photo;   // normal photo
    private String color;   // selected color (RED/GREEN/BLUE/YELLOW)
    private String status;

    // 🔥 Required empty constructor for Firebase
    public Player() {}

    // 🔥 Full constructor
    public Player(String name, String photo, String color, String status) {
        this.name = name;
        this.photo = photo;
        this.color = color;
        this.status = status;
    }

    // ================= GETTERS =================

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getColor() {
        return color;
    }

    public String getStatus() {
        return status;
    }

    // ================= SETTERS =================

    public void setStatus(String status) {
        this.status = status;
    }
}
