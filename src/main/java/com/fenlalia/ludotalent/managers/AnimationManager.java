/*
 * Runs the game's view animations on the main thread: a one-shot dice spin, looping scale pulses
 * on dice and tokens, and step-by-step token moves. The pulse methods store their two animators in
 * view tags. stopDiceGlow and resetToken read those tags back through cancelTaggedAnimators, so a
 * pulse is stopped only through that pair. If a second pulse starts on the same view first, the
 * earlier animators lose their tags and keep repeating. A token move posts a runnable to the
 * shared handler every 250 ms. Each run asks GameEngine for the next step and its grid cell,
 * passes the cell to the TokenPlacer, and finally reports through MoveCallback.
 */
package com.fenlalia.ludotalent.managers;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.fenlalia.ludotalent.R;
import com.fenlalia.ludotalent.engine.GameEngine;
import com.fenlalia.ludotalent.engine.PathManager;

import java.util.ArrayList;

public class AnimationManager {

    /**
     * Bound to the main looper so that posted move steps run on the UI thread, where views may be
     * changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    // ================= DICE ANIMATIONS =================

    public void animateDice(ImageView dice) {
        if (dice == null) return;

        // Rotation always runs from 0 to 360, so the dice ends at 360, which looks the same as 0,
        // and repeated calls restart the spin from 0.
        ObjectAnimator rotate =
                ObjectAnimator.ofFloat(dice, "rotation", 0f, 360f);
        rotate.setDuration(400);
        rotate.start();
    }

    public void startDiceGlow(ImageView dice) {
        if (dice == null) return;

        // Each cycle scales 1 → 1.2 → 1 over 600 ms and repeats until cancelled.
        ObjectAnimator sx = ObjectAnimator.ofFloat(dice, "scaleX", 1f, 1.2f, 1f);
        ObjectAnimator sy = ObjectAnimator.ofFloat(dice, "scaleY", 1f, 1.2f, 1f);

        sx.setRepeatCount(ValueAnimator.INFINITE);
        sy.setRepeatCount(ValueAnimator.INFINITE);
        sx.setDuration(600);
        sy.setDuration(600);
        sx.start();
        sy.start();

        // The tags keep the animators reachable for stopDiceGlow; a second call overwrites them
        // with the new pair.
        dice.setTag(R.id.tag_anim_x, sx);
        dice.setTag(R.id.tag_anim_y, sy);

    }
    public void stopDiceGlow(ImageView dice) {
        if (dice == null) return;

        // Cancel previous scale animations safely
        cancelTaggedAnimators(dice);

        // A cancel can leave the view mid-pulse, so scale is forced back to 1.
        dice.setScaleX(1f);
        dice.setScaleY(1f);
    }

    // ================= TOKEN EFFECTS =================

    public void highlightToken(ImageView token) {
        if (token == null) return;

        // Uses the same tag scheme as the dice pulse, with a 1.3 peak and a 500 ms cycle;
        // resetToken undoes it.
        ObjectAnimator sx = ObjectAnimator.ofFloat(token, "scaleX", 1f, 1.3f, 1f);
        ObjectAnimator sy = ObjectAnimator.ofFloat(token, "scaleY", 1f, 1.3f, 1f);

        sx.setRepeatCount(ValueAnimator.INFINITE);
        sy.setRepeatCount(ValueAnimator.INFINITE);
        sx.setDuration(500);
        sy.setDuration(500);
        sx.start();
        sy.start();

        token.setTag(R.id.tag_anim_x, sx);
        token.setTag(R.id.tag_anim_y, sy);

    }
    public void resetToken(ImageView token) {
        if (token == null) return;

        // Cancel previous animators
        cancelTaggedAnimators(token);

        // Reset visual state
        token.setScaleX(1f);
        token.setScaleY(1f);
    }

    // ================= TOKEN MOVEMENT =================

    public interface MoveCallback {
        /**
         * steps receives the dice value that was passed to animateTokenMove.
         */
        void onMoveFinished(String color, int tokenIndex, int steps);
    }
    public interface TokenPlacer {
        /**
         * positions arrives as {row, column}, built from {cell.y, cell.x}.
         */
        void place(ImageView token, int[] positions);
    }

    public void animateTokenMove(
            String color,
            int tokenIndex,
            int dice,
            int startStep,
            int endStep,
            ImageView[] tokens,
            PathManager pathManager,
            GameEngine gameEngine,
            TokenPlacer placer, MoveCallback callback) {

        Log.d("MOVE_DEBUG",
                "Color=" + color +
                        " start=" + startStep +
                        " end=" + endStep);

        // ================= TOKEN RELEASE ANIMATION =================

        if (startStep == -1 && endStep == 0) {

            // A release from home (-1 to 0) skips the timed steps: the token is placed at step 0
            // and the callback fires before this method returns.
            Point cell = gameEngine
                    .getGridCell(color, 0, tokenIndex, pathManager);

            placer.place(tokens[tokenIndex], new int[]{cell.y, cell.x});

            if (callback != null) {
                callback.onMoveFinished(color, tokenIndex, dice);
            }

            return;
        }

        // ================= NORMAL STEP MOVE =================

        final int[] currentStep = {startStep};

        // The one-element array lets this runnable advance the step between posts. Each run moves
        // one step through gameEngine.move(…, 1, color) until the step reaches or passes endStep.
        // Example: start 3, end 6, with move returning one more than its input, places the token
        // at 4, 5 and 6 at 0, 250 and 500 ms, then calls back at 750 ms. If startStep is already ≥
        // endStep, the first run only calls back.
        Runnable moveStep = new Runnable() {
            @Override
            public void run() {

                if (currentStep[0] >= endStep) {

                    if (callback != null) {
                        callback.onMoveFinished(color, tokenIndex, dice);
                    }

                    return;
                }

                currentStep[0] = gameEngine.move(currentStep[0], 1, color);

                Point cell = gameEngine
                        .getGridCell(color, currentStep[0], tokenIndex, pathManager);

                placer.place(tokens[tokenIndex], new int[]{cell.y, cell.x});

                // Reposts itself, so only the stop check ends the chain.
                handler.postDelayed(this, 250);
            }
        };

        // Posting instead of calling run() makes the first step run on a later pass of the main
        // loop, not inside this call.
        handler.post(moveStep);
    }
    /**
     * Returns the path entry for an in-range step; any other step, including -1, gets {7, 7}.
     */
    private int[] toCell(ArrayList<int[]> path, int step) {
        if (step >= 0 && step < path.size()) {
            return path.get(step);
        } else {
            // Safety fallback: center cell
            return new int[]{7, 7};
        }
    }
    /**
     * Cancels only the objects the pulse methods stored; empty tags or tags holding other types
     * are ignored.
     */
    private void cancelTaggedAnimators(ImageView v) {

        // X animator
        Object aX = v.getTag(R.id.tag_anim_x);
        if (aX instanceof ObjectAnimator) {
            ((ObjectAnimator) aX).cancel();
        }

        // Y animator
        Object aY = v.getTag(R.id.tag_anim_y);
        if (aY instanceof ObjectAnimator) {
            ((ObjectAnimator) aY).cancel();
        }
    }
}
