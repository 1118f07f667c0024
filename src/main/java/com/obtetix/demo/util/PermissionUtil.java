/*
 * Gives a permission request code, and a check that always returns false.
 */
package com.obtetix.demo.util;

import android.app.Activity;

public class PermissionUtil
{
    public static final int REQUEST_PERMISSION = 2002;

    public static boolean needRequestPermissions(Activity activity)
    {
        return false;
    }
}
