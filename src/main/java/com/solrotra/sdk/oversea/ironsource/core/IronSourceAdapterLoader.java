/*
 * Discovers adapter core classes named in asset config files and starts each one. init reads the
 * asset names under the ironsource directory and keeps those matching the rsdk_ironsource_adpter_
 * pattern. It takes the coreClassName property from each kept file and builds that class by
 * reflection through its no-argument constructor. It then calls init on each built core with the
 * activity and null extra arguments. A file that fails to read is logged and a class that cannot
 * be built is printed and skipped, so one bad entry does not stop the others.
 */
package com.solrotra.sdk.oversea.ironsource.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.core.RSAbsCore;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

class IronSourceAdapterLoader {
    private static final String ASSET_DIR = "ironsource";
    /**
     * Checked with String.matches, so the pattern must cover the whole asset name; \w* allows only
     * letters, digits and underscores, e.g. rsdk_ironsource_adpter_max.ini matches but
     * rsdk_ironsource_adpter_a-b.ini does not.
     */
    private static final String CONFIG_FILE_PATTERN = "rsdk_ironsource_adpter_\\w*.ini";
    private static final String CORE_CLASS_KEY = "coreClassName";

    private static IronSourceAdapterLoader instance;

    /**
     * Creates the single instance lazily under a class-level lock, so concurrent first calls all
     * get the same object.
     */
    public static IronSourceAdapterLoader getInstance() {
        synchronized (IronSourceAdapterLoader.class) {
            if (instance == null) {
                instance = new IronSourceAdapterLoader();
            }
        }
        return instance;
    }

    private IronSourceAdapterLoader() {
    }

    /**
     * Returns class names in asset-listing order; the list is empty when listing the directory
     * fails or no matching file names a class.
     */
    private List<String> loadCoreClassNames(Context context) {
        List<String> coreClassNames = new ArrayList<>();
        try {
            String[] assets = context.getAssets().list(ASSET_DIR);
            if (assets != null) {
                Properties properties = new Properties();
                for (String asset : assets) {
                    // The inner catch handles failures per file, so the remaining files are still
                    // read; only a failure of the listing itself reaches the outer catch.
                    try {
                        if (!asset.matches(CONFIG_FILE_PATTERN)) {
                            continue;
                        }
                        properties.load(context.getAssets().open(ASSET_DIR + File.separator + asset));
                        // A missing property yields "", which the emptiness check below skips.
                        final String coreClassName = properties.getProperty(CORE_CLASS_KEY, "");
                        if (!TextUtils.isEmpty(coreClassName)) {
                            coreClassNames.add(coreClassName);
                        }
                    } catch (IOException e) {
                        LogUtils.e(String.format("Parse IronSource adapter config file '%s' error: %s", asset, e.getMessage()));
                    }
                }
            }
        } catch (IOException e) {
            LogUtils.e(String.format("Load IronSource adapter config error: %s", e.getMessage()));
        }
        return coreClassNames;
    }

    /**
     * Returns null for an empty name, or when the class is missing, has no no-argument
     * constructor, or its constructor throws; setAccessible lets a private constructor be used.
     */
    private RSAbsCore createCore(String coreClassName) {
        if (TextUtils.isEmpty(coreClassName)) {
            return null;
        }
        try {
            Constructor<?> constructor = Class.forName(coreClassName).getDeclaredConstructor();
            constructor.setAccessible(true);
            return (RSAbsCore) constructor.newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Calls init on each built core in list order, passing null for both the extra init string and
     * the callback, so no result comes back to this loader.
     */
    public void init(Activity activity) {
        List<String> coreClassNames = loadCoreClassNames(activity);
        for (String coreClassName : coreClassNames) {
            RSAbsCore core = createCore(coreClassName);
            if (core != null) {
                core.init(activity, null, null);
            }
        }
    }
}
