package com.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Insets;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.snail.checkemu.deviceid.emulator.EmuCheckUtil;
import com.unity3d.player.UnityPlayerActivity;

import example.ExampleApplication;
import example.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/** NotchScreenHelper and RomHelper answering from the device Robolectric stands in for. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class DeviceHelpersTest {

    private static void awaitEmuTag(Phone phone) {
        phone.awaitMessage(m -> RomHelper.getEmuTag() != -1, 10000);
    }

    @Test
    public void notchIsTheCutoutsSafeInsets() {
        Phone phone = new Phone();
        new NotchScreenHelper((UnityPlayerActivity) phone.game);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                phone.game.getWindow().getAttributes().layoutInDisplayCutoutMode);
        assertFalse(NotchScreenHelper.hasNotchScreen());
        assertEquals("0,0,0,0,", NotchScreenHelper.getNotchScreenSize());
        // the window is laid out on a phone with a notch at the top
        DisplayCutout cutout = new DisplayCutout(Insets.of(0, 84, 0, 0), null, new Rect(400, 0, 680, 84), null, null);
        phone.game.getWindow().getDecorView().dispatchApplyWindowInsets(new WindowInsets.Builder().setDisplayCutout(cutout).build());
        assertTrue(NotchScreenHelper.hasNotchScreen());
        assertEquals("84,0,0,0,", NotchScreenHelper.getNotchScreenSize());
    }

    @Test
    public void romTypeAndEmulatorCheck() {
        EmuCheckUtil.reset();
        RomHelper.emuTag = -1;
        Phone phone = new Phone();
        new RomHelper((UnityPlayerActivity) phone.game);
        assertEquals("OTHER", RomHelper.getRomTypeStr());
        awaitEmuTag(phone);
        assertEquals("Robolectric's device is no emulator", 0, RomHelper.getEmuTag());

        // the first match wins: a Xiaomi maker is MIUI whatever else the properties say
        ShadowSystemProperties.override("ro.build.version.opporom", "V13");
        assertEquals("OPPO", RomHelper.getRomTypeStr());
        ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_12");
        assertEquals("EMUI", RomHelper.getRomTypeStr());
        ShadowBuild.setManufacturer("Xiaomi");
        assertEquals("MIUI", RomHelper.getRomTypeStr());

        // a failed check is tried again; an emulator answers 1
        EmuCheckUtil.reset();
        EmuCheckUtil.setEmulatorResult(true);
        EmuCheckUtil.failNextChecks(2);
        RomHelper.emuTag = -1;
        RomHelper.checkEmu();
        awaitEmuTag(phone);
        assertEquals(1, RomHelper.getEmuTag());
        assertEquals(3, EmuCheckUtil.getCheckCount());
    }

    @Test
    public void imageIsSavedToTheAlbum() throws Exception {
        Phone phone = new Phone();
        new RomHelper((UnityPlayerActivity) phone.game);
        File png = new File(phone.game.getCacheDir(), "shot_001.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // the media store's file for the first row inserted
        ShadowContentResolver resolver = shadowOf(phone.game.getContentResolver());
        ByteArrayOutputStream album = new ByteArrayOutputStream();
        resolver.registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), album);
        String saved = RomHelper.saveImgFileToAlbum(png.getPath());
        assertEquals(Environment.getExternalStorageDirectory() + "/Pictures/zhandiwujiang/shot_001.jpg", saved);
        assertTrue("no JPEG written", album.size() > 0);
        ShadowContentResolver.InsertStatement insert = resolver.getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        assertEquals("shot_001", insert.getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertEquals("Pictures/zhandiwujiang/", insert.getContentValues().getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertEquals(Integer.valueOf(8), insert.getContentValues().getAsInteger(MediaStore.Images.Media.WIDTH));
    }
}
