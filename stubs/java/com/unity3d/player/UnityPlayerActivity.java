/*
 * Stand-in for the Unity engine's com.unity3d.player.UnityPlayerActivity, the game's main
 * Activity (the host program, not rebuilt here): a plain Activity.
 */
package com.unity3d.player;

import android.app.Activity;

/**
 * The empty body creates no UnityPlayer and no game view, unlike Unity's UnityPlayerActivity,
 * which builds its UnityPlayer and shows it in onCreate.
 */
public class UnityPlayerActivity extends Activity {
}
