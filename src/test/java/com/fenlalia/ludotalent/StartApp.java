/*
 * Launches the app as the home launcher would, then reports what ends up on screen. It resolves
 * the launcher activity of the app's own package, builds it through its full start-up and runs the
 * main looper for four seconds. Then, while the screen in front has started another activity, it
 * builds that one and runs the looper one more second. Finally it prints the front activity's
 * class name and walks its view tree, printing visible texts and content descriptions.
 */
package com.fenlalia.ludotalent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.TimeUnit;

/**
 * The start (README): runs the manifest's launcher activity under Robolectric, lets the main
 * looper run past the splash, and prints the screen then in front.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Every clip is reported as 500 ms long with no preparation delay, so the shadow media
        // player can prepare and play sounds without real media data.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) throws if no activity of this package answers MAIN/LAUNCHER; if several answer,
        // the first one resolved is used.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0).get(0);
        // Making the intent explicit gives the activity the same component that a launcher would
        // set.
        launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        Activity front = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        // Each pass reads only the next intent the current front activity started, so if a screen
        // started two, only the first is followed; the loop ends once the front activity has
        // started none.
        for (Intent next; (next = shadowOf(front).getNextStartedActivity()) != null; ) {
            front = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        System.out.println("Screen in front: " + front.getClass().getName());
        print(front.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden or gone view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // A TextView with non-empty text prints that text; otherwise any content description
        // prints in brackets, so no view prints both.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view.getContentDescription() != null) {
            System.out.println("  [" + view.getContentDescription() + "]");
        }
        // Children are visited depth first in index order, and every line gets the same two-space
        // indent whatever its depth.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
