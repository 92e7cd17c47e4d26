/*
 * Drives the SDK end to end inside one JUnit test. A Phone builds the game activity, and initSDK
 * runs against it. Each later line of the calls file becomes either a screen action through user
 * or a reflective call through call. Phone.settle runs after every step so that looper work and
 * newly started screens catch up. A failing line is printed and never stops later lines. Output
 * marks each input with '>', each non-null return with '<', and each failure with '!'.
 */
package example;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.lorveren.LorverenSdkTW;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;


/**
 * Plays the Unity game under Robolectric: starts the game activity, calls LorverenSdkTW.initSDK,
 * then each call of the file named by the system property "calls" (one a line: a LorverenSdkTW
 * method, or Class.method of a com.util helper, and its one string argument, if any; or what the
 * user does on the screen showing: "tap view_id", "type view_id text"), launches the
 * activities the SDK starts, and prints what each call returns and every UnitySendMessage.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class ExampleRun {
    /**
     * Sets how long each step lets the phone run, in milliseconds. The system property settle.ms
     * overrides the 3000 default, e.g. -Dsettle.ms=500 gives each line half a second.
     */
    private static final long SETTLE_MS = Long.getLong("settle.ms", 3000);

    @Test
    public void run() throws Exception {
        Phone phone = new Phone();
        Activity game = phone.game;
        // the user allows the camera when the QR scanner asks
        Shadows.shadowOf(game.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        System.out.println("> initSDK");
        LorverenSdkTW.initSDK(game);
        // Lets the init work finish before the first call, even when no calls file is given.
        phone.settle(SETTLE_MS);
        String file = System.getProperty("calls");
        // Without a calls file the test ends here, after init, and passes.
        if (file == null) {
            return;
        }
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            // Trimming comes first, so indented blank and # lines are skipped too.
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            // Splits only at the first run of whitespace, so the rest keeps its inner spaces:
            // "type name_edit John Smith" gives "type" and "name_edit John Smith".
            String[] parts = line.split("\\s+", 2);
            System.out.println("> " + line);
            try {
                if (parts[0].equals("tap") || parts[0].equals("type")) {
                    // Screen actions go to the activity on top, which may be an SDK screen rather
                    // than the game. A tap or type line with no argument has no parts[1], and the
                    // catch below prints the resulting exception.
                    user(phone.top(), parts[0], parts[1]);
                    phone.settle(SETTLE_MS);
                    continue;
                }
                Object result = call(game, parts[0], parts.length > 1 ? parts[1] : null);
                if (result != null) {
                    System.out.println("< " + result);
                }
            } catch (Throwable t) {
                // Reflective calls wrap the method's own exception in InvocationTargetException,
                // so the cause is printed whenever there is one.
                System.out.println("! " + parts[0] + " threw " + (t.getCause() != null ? t.getCause() : t));
            }
            // Settles even after a failure, so asynchronous work started before the throw still
            // runs.
            phone.settle(SETTLE_MS);
        }
        System.out.println("messages to the game: " + UnityPlayer.getMessages().size());
    }

    /** What a user does on the screen showing: "tap view_id", or "type view_id text". */
    private static void user(Activity top, String action, String arg) {
        // Splits into a view id name and optional text, so "type pwd_edit" with no text clears the
        // field to "". A type action on a view that is not a TextView fails its cast, and run
        // catches that failure.
        String[] words = arg.split("\\s+", 2);
        // getIdentifier answers 0 for a name the package does not define, and a lookup that finds
        // no view is reported below instead of acting.
        View view = top.findViewById(top.getResources().getIdentifier(words[0], "id", top.getPackageName()));
        if (view == null) {
            System.out.println("! no view " + words[0] + " on " + top.getClass().getSimpleName());
        } else if (action.equals("tap")) {
            view.performClick();
        } else {
            ((TextView) view).setText(words.length > 1 ? words[1] : "");
        }
    }

    /**
     * Resolves one call line by reflection and answers the method's return value. A name without a
     * dot targets LorverenSdkTW. "Class.method" targets com.util.Class, e.g.
     * "PermissionHelper.new" gives com.util.PermissionHelper and new.
     */
    private static Object call(Activity game, String name, String arg) throws Exception {
        String className = "com.lorveren.LorverenSdkTW";
        int dot = name.lastIndexOf('.');
        // The test is dot > 0, so a name that starts with a dot stays whole, is looked up on
        // LorverenSdkTW and matches nothing.
        if (dot > 0) {
            className = "com.util." + name.substring(0, dot);
            name = name.substring(dot + 1);
        }
        Class<?> target = Class.forName(className);
        // "new" builds the helper with the first public one-argument constructor that accepts the
        // game activity. If none fits, no method can be named new, so the search below ends in
        // NoSuchMethodException.
        if (name.equals("new")) {
            // the game makes a com.util helper for its activity, e.g. "PermissionHelper.new"
            for (java.lang.reflect.Constructor<?> c : target.getConstructors()) {
                if (c.getParameterCount() == 1 && c.getParameterTypes()[0].isAssignableFrom(game.getClass())) {
                    return c.newInstance(game);
                }
            }
        }
        // Takes the first public method, inherited ones included, whose name matches and whose
        // every parameter can be filled. Overloads are tried in getMethods order, which Java does
        // not specify.
        for (Method m : target.getMethods()) {
            if (!m.getName().equals(name)) {
                continue;
            }
            Class<?>[] types = m.getParameterTypes();
            Object[] args = new Object[types.length];
            boolean fits = true;
            for (int i = 0; i < types.length; i++) {
                // Every String parameter gets the same argument. With a null argument a String
                // parameter cannot be filled, because the game's class is never a String, so lines
                // without an argument pick methods that have no String parameter.
                if (types[i] == String.class && arg != null) {
                    args[i] = arg;
                } else if (types[i].isAssignableFrom(game.getClass())) {
                    args[i] = game;
                } else {
                    fits = false;
                }
            }
            // With an argument, methods whose signature never mentions String are skipped, so
            // "onPause x" does not silently drop x. The check reads the whole toString, so a
            // String return type alone also lets a method pass.
            if (!fits || (arg != null && !m.toString().contains("String"))) {
                continue;
            }
            // Instance methods need a public no-argument constructor. A fresh instance is made for
            // every call, so no instance state carries from one line to the next.
            Object instance = Modifier.isStatic(m.getModifiers()) ? null : target.getConstructor().newInstance();
            return m.invoke(instance, args);
        }
        // Reached when no method fits. run prints this exception as a failed line.
        throw new NoSuchMethodException(className + "." + name);
    }
}
