package com.welraro.consultant.utility;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Run-time permissions. Each check returns false when every permission of its group is already
 * granted; otherwise it asks for the group with request code 100 (the activity's
 * onRequestPermissionsResult gets the answer) and returns true.
 */
public class RTPermissionHelper {

    public static final int REQUEST_CODE = 100;

    public static String[] permissionsRequired = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static String[] LOCATION_PERMS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    public boolean getPermissionAllowedForCameraAndLibrary(Activity activity) {
        return request(activity, permissionsRequired);
    }

    public boolean getPermissionAllowedForLocation(Activity activity) {
        return request(activity, LOCATION_PERMS);
    }

    private boolean request(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
                return true;
            }
        }
        return false;
    }
}
