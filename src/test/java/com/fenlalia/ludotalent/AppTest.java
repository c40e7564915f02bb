package com.fenlalia.ludotalent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.fenlalia.ludotalent.activities.HomeActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The host's part shared by the tests: a clean database, nobody signed in, playable clips. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    @Before
    public void resetHost() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // Animations (the turn timer among them) run on the looper clock, as on a device.
        ShadowChoreographer.setPaused(true);
        FirebaseAuth.getInstance().signOut();
        // Each test is a new app process: the screens of earlier tests no longer listen.
        ((List<?>) field(FirebaseDatabase.getInstance(), "listenings")).clear();
        controllers.clear();
        db().removeValue();
        idle();
    }

    protected static DatabaseReference db() {
        return FirebaseDatabase.getInstance().getReference();
    }

    /** An ID token as Google's account picker hands it back: unsigned, claims in JWT form. */
    protected static String idToken(String uid, String name) {
        String claims = "{\"sub\":\"" + uid + (name == null ? "" : "\",\"name\":\"" + name) + "\",\"email\":\"" + uid
                + "@example.com\",\"picture\":\"file:///avatars/" + uid + ".png\"}";
        int flags = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;
        return Base64.encodeToString("{\"alg\":\"none\"}".getBytes(), flags) + "."
                + Base64.encodeToString(claims.getBytes(), flags) + ".";
    }

    protected static void signIn(String uid, String name) {
        FirebaseAuth.getInstance().signInWithCredential(
                GoogleAuthProvider.getCredential(idToken(uid, name), null));
        idle();
    }

    /** What the database holds at the path now. */
    protected static <T> T value(String path, Class<T> type) {
        return db().child(path).get().getResult().getValue(type);
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static List<View> withText(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    protected static boolean containsText(Dialog dialog, String text) {
        return !withText(dialog, text).isEmpty();
    }

    protected static boolean homeMusicPlaying(HomeActivity home) {
        return ((MediaPlayer) field(home.getSoundManager(), "homeMusic")).isPlaying();
    }

    /** A private field of the app's own object, read as the screen holds it. */
    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs what is due, past the next frame (a pending layout holds back other tasks till then). */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        destroyFinished();
    }

    /** Lets the given time pass in small steps, so that tasks posted meanwhile run on time. */
    protected static void idleFor(long millis) {
        for (long passed = 0; passed < millis; passed += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            destroyFinished();
        }
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = launch(type, intent);
        idle();
        return activity;
    }

    /** Creates and shows the screen without letting any time pass. */
    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /** Android destroys a screen once it has finished. */
    private static void destroyFinished() {
        for (Activity activity : new ArrayList<>(controllers.keySet())) {
            if (activity.isFinishing()) controllers.remove(activity).pause().stop().destroy();
        }
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent());
    }

    /** Starts the activity that the given one asked for last, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) throw new AssertionError("no activity started");
        try {
            return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    protected static void click(Dialog dialog, int id) {
        click(dialog.findViewById(id));
    }

    protected static void click(View view) {
        view.performClick();
        idle();
    }

    protected static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }
}
