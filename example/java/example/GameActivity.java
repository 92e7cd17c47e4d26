/*
 * Extends the Unity player's activity and lets the parent handle each callback first. It then
 * passes the same callback and arguments to the matching static method of LorverenSdkTW. The SDK
 * thus sees the lifecycle, new intents, activity results and configuration changes of the game's
 * screen. Phone builds this class as the game.
 */
package example;

import android.content.Intent;
import android.content.res.Configuration;

import com.lorveren.LorverenSdkTW;
import com.util.PermissionHelper;
import com.unity3d.player.UnityPlayerActivity;

/** The Unity player's activity: forwards what a Unity game forwards to the SDK. */
public class GameActivity extends UnityPlayerActivity {
    @Override
    protected void onStart() {
        super.onStart();
        LorverenSdkTW.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LorverenSdkTW.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LorverenSdkTW.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LorverenSdkTW.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LorverenSdkTW.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LorverenSdkTW.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LorverenSdkTW.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from SDK screens that Phone finishes arrive here through callOnActivityResult
        // when the game was the top screen at their launch.
        LorverenSdkTW.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LorverenSdkTW.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go to both the SDK and PermissionHelper, SDK first, so a request made
        // through either one gets its answer.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LorverenSdkTW.onConfigurationChanged(newConfig);
    }
}
