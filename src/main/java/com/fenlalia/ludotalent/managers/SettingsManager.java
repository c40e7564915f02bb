/*
 * Keeps the sound, vibration and chat on/off flags in the private SharedPreferences file
 * "SETTINGS". Each flag reads as true until it is first set. apply() writes to disk in the
 * background, but the getters see the new value at once.
 */
package com.fenlalia.ludotalent.managers;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsManager {

    SharedPreferences prefs;

    public SettingsManager(Context c){
        prefs = c.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
    }

    public void setSound(boolean val){
        prefs.edit().putBoolean("sound",val).apply();
    }

    public boolean isSoundOn(){
        return prefs.getBoolean("sound",true);
    }

    public void setVibration(boolean val){
        prefs.edit().putBoolean("vibration",val).apply();
    }

    public boolean isVibrationOn(){
        return prefs.getBoolean("vibration",true);
    }

    public void setChat(boolean val){
        prefs.edit().putBoolean("chat",val).apply();
    }

    public boolean isChatOn(){
        return prefs.getBoolean("chat",true);
    }
}
