/*
 * Loads six MediaPlayer clips from raw resources in the constructor and plays them on request.
 * Before starting, each play method reads the "SETTINGS" preferences again: "music" for the home
 * music and "sound" for effects, both true when unset, so a changed setting applies on the next
 * call. After release all fields are null and every method does nothing.
 */
package com.fenlalia.ludotalent.engine;

import android.content.Context;
import android.media.MediaPlayer;

import com.fenlalia.ludotalent.R;

/**
 * Loads and plays game music and sound effects.
 */
public class SoundManager {

    /**
     * Used only to read the SETTINGS preferences on each call.
     */
    private final Context context;
    private MediaPlayer homeMusic;
    private MediaPlayer diceSound;
    private MediaPlayer moveSound;
    private MediaPlayer killSound;
    private MediaPlayer winSound;
    private MediaPlayer finishPlayer;

    public SoundManager(Context context) {
        this.context = context;



        diceSound = MediaPlayer.create(context,R.raw.dice_roll);
        homeMusic = MediaPlayer.create(context, R.raw.home_music);
        // Makes the home music repeat until it is paused or stopped.
        homeMusic.setLooping(true);
        moveSound = MediaPlayer.create(context, R.raw.move);
        killSound = MediaPlayer.create(context, R.raw.kill);
        winSound = MediaPlayer.create(context, R.raw.crackers);
        finishPlayer = MediaPlayer.create(context, R.raw.win);

    }




    private boolean isSoundEnabled() {
        return context.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE).getBoolean("sound", true);
    }
    // 🏠 Start home music
    public void playHomeMusic() {
        // Only starting the music checks this flag. pauseHomeMusic and stopHomeMusic always work,
        // so playing music can still be silenced after the setting is turned off.
        if (!isMusicEnabled()) return;   // 🔥 Check music setting

        if (homeMusic != null && !homeMusic.isPlaying()) {
            homeMusic.start();
        }
    }
    /**
     * Keeps the current position, so the next playHomeMusic carries on from there.
     */
    public void pauseHomeMusic() {
        if (homeMusic != null && homeMusic.isPlaying()) {
            homeMusic.pause();
        }
    }
    private boolean isMusicEnabled() {
        return context.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE).getBoolean("music", true);
    }
    // 🎮 Stop home music and rewind it
    public void stopHomeMusic() {
        if (homeMusic != null) {
            if (homeMusic.isPlaying()) homeMusic.pause();
            // Rewinding after the pause makes the next playHomeMusic start from the beginning.
            homeMusic.seekTo(0);
        }
    }
    public void playFinish()
    {
        if (!isSoundEnabled()) return;
        if (finishPlayer != null) {
            // This clip is always rewound before starting, even when it is not playing.
            finishPlayer.seekTo(0);
            finishPlayer.start();
        }
    }
    public void playDice() {
        if (!isSoundEnabled()) return;
        if (diceSound != null) {
            // Restarting a clip that is still playing makes quick repeated rolls sound each time.
            // A start call alone has no effect on a player that is already playing.
            if (diceSound.isPlaying()) diceSound.seekTo(0);
            diceSound.start();
        }
    }

    public void playMove() {
        if (!isSoundEnabled()) return;
        if (moveSound != null) {
            if (moveSound.isPlaying()) moveSound.seekTo(0);
            moveSound.start();
        }
    }

    public void playKill() {
        if (!isSoundEnabled()) return;
        if (killSound != null) {
            if (killSound.isPlaying()) killSound.seekTo(0);
            killSound.start();
        }
    }

    public void playWin() {
        if (!isSoundEnabled()) return;
        if (winSound != null) {
            if (winSound.isPlaying()) winSound.seekTo(0);
            winSound.start();
        }
    }



    public void release() {
        // Fields are set to null, so later play, pause and stop calls do nothing.
        if (diceSound != null) { diceSound.release(); diceSound = null; }
        if (moveSound != null) { moveSound.release(); moveSound = null; }
        if (killSound != null) { killSound.release(); killSound = null; }
        if (winSound != null) { winSound.release(); winSound = null; }
        if (homeMusic != null) { homeMusic.release(); homeMusic = null; }
        if (finishPlayer != null) { finishPlayer.release(); finishPlayer = null; }
    }

}
