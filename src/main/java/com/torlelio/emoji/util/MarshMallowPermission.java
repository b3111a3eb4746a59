/*
 * Wraps a single runtime-permission check against the context given at construction.
 */
package com.torlelio.emoji.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Checks the storage permission for an activity or a fragment.
 */
public class MarshMallowPermission {
    Context context;

    public MarshMallowPermission(Context context) {
        this.context = context;
    }

    public MarshMallowPermission(Context context, Fragment fragment) {
        this.context = context;
    }

    /**
     * True when WRITE_EXTERNAL_STORAGE is granted.
     */
    public boolean checkPermissionForWriteExternalStorage() {
        // This only checks; it never asks the user, so when it returns false the caller must
        // request the permission.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
