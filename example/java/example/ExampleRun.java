package example;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.lorveren.LorverenSdkTW;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * Plays the Unity game under Robolectric: starts the game activity, calls LorverenSdkTW.initSDK,
 * then each call of the file named by the system property "calls" (one a line: a LorverenSdkTW
 * method, or Class.method of a com.util helper, and its one string argument, if any), launches the
 * activities the SDK starts, and prints what each call returns and every UnitySendMessage.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class ExampleRun {
    private static final long SETTLE_MS = Long.getLong("settle.ms", 3000);
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Test
    public void run() throws Exception {
        StandInServer.start();
        Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // the phone's own id, which a real device has and Robolectric leaves unset
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        System.out.println("> initSDK");
        LorverenSdkTW.initSDK(game);
        settle(game);
        String file = System.getProperty("calls");
        if (file == null) {
            return;
        }
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.split("\\s+", 2);
            System.out.println("> " + line);
            try {
                Object result = call(game, parts[0], parts.length > 1 ? parts[1] : null);
                if (result != null) {
                    System.out.println("< " + result);
                }
            } catch (Throwable t) {
                System.out.println("! " + parts[0] + " threw " + t);
            }
            settle(game);
        }
        System.out.println("messages to the game: " + UnityPlayer.getMessages().size());
    }

    private static Object call(Activity game, String name, String arg) throws Exception {
        String className = "com.lorveren.LorverenSdkTW";
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            className = "com.util." + name.substring(0, dot);
            name = name.substring(dot + 1);
        }
        Class<?> target = Class.forName(className);
        for (Method m : target.getMethods()) {
            if (!m.getName().equals(name)) {
                continue;
            }
            Class<?>[] types = m.getParameterTypes();
            Object[] args = new Object[types.length];
            boolean fits = true;
            for (int i = 0; i < types.length; i++) {
                if (types[i] == String.class && arg != null) {
                    args[i] = arg;
                } else if (types[i].isAssignableFrom(game.getClass())) {
                    args[i] = game;
                } else {
                    fits = false;
                }
            }
            if (!fits || (arg != null && !m.toString().contains("String"))) {
                continue;
            }
            Object instance = Modifier.isStatic(m.getModifiers()) ? null : target.getConstructor().newInstance();
            return m.invoke(instance, args);
        }
        throw new NoSuchMethodException(className + "." + name);
    }

    /** Runs the main looper while the SDK's background work answers, and starts the activities it asks for. */
    private void settle(Activity game) throws InterruptedException {
        long end = System.currentTimeMillis() + SETTLE_MS;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            launchStarted(game);
            Thread.sleep(20);
        }
    }

    private void launchStarted(Activity game) {
        ShadowApplication app = Shadows.shadowOf(game.getApplication());
        Intent intent;
        while ((intent = app.getNextStartedActivity()) != null) {
            if (intent.getComponent() == null) {
                System.out.println("  (not launched: " + intent + ")");
                continue;
            }
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                System.out.println("  launch " + cls.getSimpleName());
                started.add(Robolectric.buildActivity(cls, intent).setup());
            } catch (Throwable t) {
                System.out.println("  ! could not launch " + intent.getComponent().getClassName() + ": " + t);
            }
        }
    }
}
