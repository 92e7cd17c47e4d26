/*
 * Builds a Resources whose AssetManager holds the app's own packages plus a temporary zip with a
 * single entry at assets/rsdk/lorveren_na_config.ini. Game returns those resources from both
 * getResources and getAssets. A test must set the static Game.ini before building the activity,
 * because Game reads it once, on the first getResources call, and then keeps the result.
 */
package com.lorveren;

import android.content.Context;
import android.content.res.ApkAssets;
import android.content.res.AssetManager;
import android.content.res.Resources;

import example.GameActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Another rsdk/lorveren_na_config.ini for a test, as another build of the game would ship it: a
 * package holding only that asset, laid over the app's own packages, so that assets, resources
 * and the ini are read through the SDK's own asset paths.
 */
public final class IniAsset {

    private IniAsset() {
    }

    /** The app's resources, with this text as the ini. */
    public static Resources resources(Context base, String ini) throws IOException {
        // The temporary zip is deleted when the JVM exits, not when the test ends.
        File apk = File.createTempFile("ini", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            out.putNextEntry(new ZipEntry("assets/rsdk/lorveren_na_config.ini"));
            // The ini text is written as UTF-8 bytes.
            out.write(ini.getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        Resources own = base.getResources();
        ApkAssets[] packages = own.getAssets().getApkAssets();
        // copyOf keeps every package the app already has and leaves one extra slot at the end for
        // the ini package.
        ApkAssets[] all = Arrays.copyOf(packages, packages.length + 1);
        all[packages.length] = ApkAssets.loadFromPath(apk.getPath());
        AssetManager assets = new AssetManager();
        assets.setApkAssets(all, false);
        // The display metrics and configuration are taken over from the app's resources, so only
        // the asset set differs.
        return new Resources(assets, own.getDisplayMetrics(), own.getConfiguration());
    }

    /** The game's activity in a build whose ini is {@link #ini}. */
    public static class Game extends GameActivity {
        public static String ini;
        private Resources resources;

        @Override
        public Resources getResources() {
            // The resources are built once per activity, so changing ini later has no effect on an
            // activity that has already read it.
            if (resources == null) {
                try {
                    resources = IniAsset.resources(getBaseContext(), ini);
                } catch (IOException e) {
                    // getResources cannot throw IOException, so a failure to write the zip
                    // surfaces as an unchecked exception.
                    throw new IllegalStateException(e);
                }
            }
            return resources;
        }

        @Override
        public AssetManager getAssets() {
            // Routing through getResources makes the assets and the resources come from the same
            // AssetManager.
            return getResources().getAssets();
        }
    }
}
