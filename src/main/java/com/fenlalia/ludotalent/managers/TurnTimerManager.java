/*
 * Controls four per-color TimerRingViews. startTurn stops all four and then starts the ring for
 * the given color, while timeout listeners are set on each ring separately. An unknown color still
 * stops every ring in startTurn but starts none, and setTimerListener ignores it. The views are
 * called without null checks, so all four must be non-null.
 */
package com.fenlalia.ludotalent.managers;

import com.fenlalia.ludotalent.utils.TimerListener;
import com.fenlalia.ludotalent.views.TimerRingView;

public class TurnTimerManager {

    private final TimerRingView timerRed;
    private final TimerRingView timerGreen;
    private final TimerRingView timerBlue;
    private final TimerRingView timerYellow;

    public TurnTimerManager(TimerRingView red,
                            TimerRingView green,
                            TimerRingView blue,
                            TimerRingView yellow) {

        this.timerRed = red;
        this.timerGreen = green;
        this.timerBlue = blue;
        this.timerYellow = yellow;
    }

    // START ONLY ACTIVE PLAYER TIMER
    public void startTurn(String color) {

        // Stopping first means that, after this call, the named color's ring is the only one of
        // the four this class has started.
        stopAllTimers();

        switch (color) {

            case "RED":
                timerRed.startTimer();
                break;

            case "GREEN":
                timerGreen.startTimer();
                break;

            case "BLUE":
                timerBlue.startTimer();
                break;

            case "YELLOW":
                timerYellow.startTimer();
                break;
        }
    }

    // STOP EVERYTHING
    public void stopAllTimers() {

        timerRed.stopTimer();
        timerGreen.stopTimer();
        timerBlue.stopTimer();
        timerYellow.stopTimer();
    }

    // SET TIMEOUT CALLBACK
    public void setTimerListener(String color, TimerListener listener) {

        // Listeners belong to a ring and do not depend on startTurn, so each color's listener can
        // be set once before play.
        switch (color) {

            case "RED":
                timerRed.setTimerListener(listener);
                break;

            case "GREEN":
                timerGreen.setTimerListener(listener);
                break;

            case "BLUE":
                timerBlue.setTimerListener(listener);
                break;

            case "YELLOW":
                timerYellow.setTimerListener(listener);
                break;
        }
    }
}
