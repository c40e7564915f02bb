/*
 * Callback with no arguments that TimerRingView invokes when its countdown runs out.
 */
package com.fenlalia.ludotalent.utils;

public interface TimerListener {
    void onTimerFinished();
}
