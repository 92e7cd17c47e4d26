package com.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import example.ExampleApplication;
import example.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.stream.Collectors;

/** Runtime permissions asked for by the game's Lua code through PermissionHelper. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class PermissionHelperTest {
    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String MIC = Manifest.permission.RECORD_AUDIO;

    private static List<String> luaCalls() {
        return UnityPlayer.getMessages().stream().filter(m -> "doLuaString".equals(m[1])).map(m -> m[2]).collect(Collectors.toList());
    }

    /** The user answers the system dialog; the game's activity hands the result on, as the game does. */
    private static void answer(Phone phone, String... granted) {
        ShadowActivity.PermissionsRequest request = shadowOf(phone.game).getLastRequestedPermission();
        shadowOf(phone.game.getApplication()).grantPermissions(granted);
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = phone.game.checkSelfPermission(request.requestedPermissions[i]);
        }
        PermissionHelper.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    @Test
    public void luaRequestIsAnsweredWithTheUsersChoice() {
        UnityPlayer.clearMessages();
        Phone phone = new Phone();
        new PermissionHelper((UnityPlayerActivity) phone.game);
        PermissionHelper.requestPermissionsForLua("7,onPermission,android.permission.CAMERA|android.permission.RECORD_AUDIO");
        ShadowActivity.PermissionsRequest request = shadowOf(phone.game).getLastRequestedPermission();
        assertEquals(7, request.requestCode);
        assertArrayEquals(new String[]{CAMERA, MIC}, request.requestedPermissions);
        answer(phone, CAMERA);
        assertEquals("[onPermission(7,false)]", luaCalls().toString());
        assertFalse(PermissionHelper.checkPermissions(new String[]{CAMERA, MIC}));
        assertTrue(PermissionHelper.checkPermissions(new String[]{CAMERA}));
    }

    @Test
    public void grantedPermissionsAnswerAtOnceAndOtherRequestCodesAreIgnored() {
        UnityPlayer.clearMessages();
        Phone phone = new Phone();
        new PermissionHelper((UnityPlayerActivity) phone.game);
        shadowOf(phone.game.getApplication()).grantPermissions(CAMERA);
        PermissionHelper.requestPermissionsForLua("3,onCamera,android.permission.CAMERA");
        assertNull("no system dialog for a granted permission", shadowOf(phone.game).getLastRequestedPermission());
        assertEquals("[onCamera(3,true)]", luaCalls().toString());

        PermissionHelper.requestPermissionsForLua("4,onMic,android.permission.RECORD_AUDIO");
        PermissionHelper.onRequestPermissionsResult(5, new String[]{MIC}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, luaCalls().size());
        answer(phone, MIC);
        assertEquals("[onCamera(3,true), onMic(4,true)]", luaCalls().toString());
        // no callback name: nothing is sent to Lua
        PermissionHelper.requestPermissionsForLua("6,,android.permission.CAMERA");
        assertEquals(2, luaCalls().size());
    }

    @Test
    public void permissionSettingsOpenTheAppsDetailsPage() {
        Phone phone = new Phone();
        new PermissionHelper((UnityPlayerActivity) phone.game);
        PermissionHelper.openOpermissionSetting();
        ShadowActivity.IntentForResult started = shadowOf(phone.game).getNextStartedActivityForResult();
        assertEquals(99, started.requestCode);
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", started.intent.getAction());
        assertEquals("package:" + phone.game.getPackageName(), started.intent.getDataString());
    }
}
