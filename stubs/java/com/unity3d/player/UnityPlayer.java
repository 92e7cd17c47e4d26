/*
 * Stand-in for the Unity engine's com.unity3d.player.UnityPlayer (the host program, not rebuilt here).
 * Only what the SDK calls: UnitySendMessage, which in Unity delivers a message to a GameObject's
 * script. Here each message is printed and kept, so the example and the tests can read them back.
 */
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    private static final List<String[]> MESSAGES = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        synchronized (MESSAGES) {
            MESSAGES.add(new String[]{gameObject, method, message});
        }
        System.out.println("UnitySendMessage " + gameObject + "." + method + " " + message);
    }

    /** The messages sent so far, each as {gameObject, method, message}. */
    public static List<String[]> getMessages() {
        synchronized (MESSAGES) {
            return new ArrayList<>(MESSAGES);
        }
    }

    public static void clearMessages() {
        synchronized (MESSAGES) {
            MESSAGES.clear();
        }
    }
}
