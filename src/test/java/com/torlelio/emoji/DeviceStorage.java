package com.torlelio.emoji;

import android.os.Environment;

import androidx.core.content.FileProvider;

import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Lays out Robolectric's storage as on a device, for tests that share files through the
 * FileProvider.
 */
class DeviceStorage {
    static void prepare() throws Exception {
        // FileProvider keeps its roots in a static cache, but each test has new storage folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // As on a device, Pictures lies inside external storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    }
}
