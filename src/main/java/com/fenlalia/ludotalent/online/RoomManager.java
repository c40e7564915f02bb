/*
 * Makes a random room code from 100000 to 999999, returned as a string.
 */
package com.fenlalia.ludotalent.online;

import java.util.Random;

public class RoomManager {

    public String generateRoomCode(){

        Random random = new Random();
        int code = 100000 + random.nextInt(900000); // 6-digit code

        return String.valueOf(code);
    }
}
