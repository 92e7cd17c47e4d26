/*
 * Runs the Robolectric device from the test thread. Every wait method loops over step, which idles
 * the main looper, builds the activities and services that were asked for, and tears down finished
 * ones. Screens the SDK starts are kept as Launched entries that remember the screen under them
 * and the request code. With that record, top and find can answer the live screen, and finishDone
 * can return results as Android would. The constructor must run first, because it builds the game
 * whose shadow every intent queue is read from.
 */
package example;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowServiceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import standin.StandInServer;

/**
 * The phone's part under Robolectric: starts the game activity with the stand-in server up, runs
 * the main looper while the SDK's background work answers, launches the activities the SDK starts,
 * and hands each finished one's result to the activity under it, as Android does.
 */
public class Phone {
    /**
     * The game's activity, built once in the constructor; started activities and services are read
     * from its shadow.
     */
    public final Activity game;
    /**
     * Holds the screens the SDK started, oldest first. An entry leaves only through finishDone,
     * once its activity is finishing.
     */
    private final List<Launched> stack = new ArrayList<>();
    /**
     * Counts start ids for startCommand, rising from 1 across every service started in the run.
     */
    private int serviceStarts;

    private static class Launched {
        final ActivityController<? extends Activity> controller;
        final Activity parent;
        /**
         * Holds the request code of the start. A plain startActivity goes through
         * startActivityForResult with -1, which finishDone treats as no result wanted.
         */
        final int requestCode;

        Launched(ActivityController<? extends Activity> controller, Activity parent, int requestCode) {
            this.controller = controller;
            this.parent = parent;
            this.requestCode = requestCode;
        }
    }

    public Phone() {
        StandInServer.start();
        // a phone without the framework credential service: Credential Manager asks the manifest's provider
        ShadowServiceManager.setServiceAvailability(Context.CREDENTIAL_SERVICE, false);
        // setup drives create, start, post-create, resume and visible, so GameActivity has already
        // forwarded onStart and onResume to the SDK before initSDK runs.
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // the phone's own id, which a real device has and Robolectric leaves unset
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    /** Runs the phone for ms milliseconds. */
    public void settle(long ms) {
        // Always runs at least one step, even for 0 ms, then steps about every 20 ms; settle(50)
        // runs about three steps, at roughly 0, 20 and 40 ms.
        long end = System.currentTimeMillis() + ms;
        do {
            step();
            sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the phone until a message to the game matches, or ms pass; answers the message or null. */
    public JSONObject awaitMessage(Predicate<JSONObject> match, long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            step();
            // Scans every message received so far, not only new ones, so a match sent before this
            // call is returned at once; the first match in list order wins.
            for (JSONObject message : messages()) {
                if (match.test(message)) {
                    return message;
                }
            }
            sleep(20);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /** Runs the phone until the condition holds, or ms pass; answers the condition. */
    public boolean until(BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        // Checks the condition before running anything, so an already true condition returns true
        // without a step. Otherwise it runs in 50 ms slices and can overshoot ms by about one
        // slice.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            settle(50);
        }
        return true;
    }

    /** Runs the phone until the game receives onLorverenSDkEvent with this event, or ms pass. */
    public JSONObject awaitEvent(int event, long ms) {
        // A message without an event field reads as -99, so asking for event -99 also matches such
        // messages.
        return awaitMessage(m -> "onLorverenSDkEvent".equals(m.optString("luaFuncName")) && m.optInt("event", -99) == event, ms);
    }

    /** The messages the game received, as JSON (those that are not JSON are left out). */
    public static List<JSONObject> messages() {
        List<JSONObject> list = new ArrayList<>();
        for (String[] message : UnityPlayer.getMessages()) {
            try {
                // An entry whose third element does not parse as a JSON object is dropped without
                // notice.
                list.add(new JSONObject(message[2]));
            } catch (Exception ignored) {
                // a plain string message
            }
        }
        return list;
    }

    /** The top activity now showing (the game when the SDK shows none). */
    public Activity top() {
        // Walks from the newest launch down and skips finishing or destroyed screens. Once an SDK
        // screen finishes, the screen under it counts as top even before finishDone removes the
        // entry.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).controller.get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return game;
    }

    /** The newest live activity of this class that the SDK started, or null. */
    public <T extends Activity> T find(Class<T> cls) {
        // Walks newest first, so when the SDK has opened two live screens of the same class, the
        // later one is returned.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).controller.get();
            if (cls.isInstance(activity) && !activity.isFinishing() && !activity.isDestroyed()) {
                return cls.cast(activity);
            }
        }
        return null;
    }

    private void step() {
        // Order matters here. Idling first lets posted work request screens and services, which
        // are built next. Finishes are handled last, so a screen that finished during this idle
        // hands back its result in the same step.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        launchStarted();
        startServices();
        finishDone();
    }

    private void startServices() {
        Intent intent;
        // Drains every queued service intent. Intents without a component are dropped silently,
        // and each started service gets one start command but is never stopped or destroyed here.
        while ((intent = Shadows.shadowOf(game).getNextStartedService()) != null) {
            if (intent.getComponent() == null) {
                continue;
            }
            try {
                Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                System.out.println("  start service " + cls.getSimpleName());
                // Each start takes the next id, e.g. the third service start of the whole run gets
                // 3, whichever service it is.
                Robolectric.buildService(cls, intent).create().startCommand(0, ++serviceStarts);
            } catch (Throwable t) {
                // A class that is missing or is not a Service is reported and skipped, so later
                // intents in the queue still start.
                System.out.println("  ! could not start " + intent.getComponent().getClassName() + ": " + t);
            }
        }
    }

    private void launchStarted() {
        ShadowActivity.IntentForResult started;
        // Drains every start queued since the last step, plain startActivity calls included.
        // Intents without a component are only printed, since no class can be chosen for them.
        while ((started = Shadows.shadowOf(game).getNextStartedActivityForResult()) != null) {
            Intent intent = started.intent;
            if (intent.getComponent() == null) {
                System.out.println("  (not launched: " + intent + ")");
                continue;
            }
            try {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                System.out.println("  launch " + cls.getSimpleName());
                // Records the top screen at launch time as the parent that will receive the
                // result.
                Activity parent = top();
                // setup brings the new screen to resumed before it is pushed, so it becomes top
                // for the rest of this step.
                stack.add(new Launched(Robolectric.buildActivity(cls, intent).setup(), parent, started.requestCode));
            } catch (Throwable t) {
                System.out.println("  ! could not launch " + intent.getComponent().getClassName() + ": " + t);
            }
        }
    }

    private void finishDone() {
        // Walks newest first, so removing by index skips no entries, and a stacked pair that
        // finished together returns its results from the top down.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Launched launched = stack.get(i);
            Activity activity = launched.controller.get();
            if (!activity.isFinishing()) {
                continue;
            }
            stack.remove(i);
            ShadowActivity shadow = Shadows.shadowOf(activity);
            // A result is delivered only for a request code of 0 or more, and only to a parent
            // that is not destroyed. It carries whatever code and intent the screen set before
            // finishing.
            if (launched.requestCode >= 0 && !launched.parent.isDestroyed()) {
                Shadows.shadowOf(launched.parent).callOnActivityResult(launched.requestCode, shadow.getResultCode(), shadow.getResultIntent());
            }
            // A screen that finished but was not yet destroyed is driven through pause, stop and
            // destroy so its own cleanup runs; already destroyed ones are just dropped.
            if (!activity.isDestroyed()) {
                launched.controller.pause().stop().destroy();
            }
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the interrupt is not lost; the wait simply ends
            // early.
            Thread.currentThread().interrupt();
        }
    }
}
