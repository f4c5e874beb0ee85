package com.fennonix.dog.borunlibrary.permission.impl;

import android.Manifest;

public class PermissionUsage {
    /** Location for the map and orders, camera and storage for the photos. */
    public static final String[] ALL = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
}
