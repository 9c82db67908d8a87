package com.seldetra.qezyplay.ENTVBangla.Utils;

import android.os.Build;

import java.lang.reflect.Field;

public class toGetOsVersion {

    /** Records the OS name (the release's version code name) and version in MyAppData. */
    public void osVersion() {
        String osName = "Android";
        for (Field field : Build.VERSION_CODES.class.getFields()) {
            try {
                if (field.getInt(null) == Build.VERSION.SDK_INT) {
                    osName = field.getName();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        MyAppData.getInstance().setOs_name(osName);
        MyAppData.getInstance().setOs_version(Build.VERSION.RELEASE);
    }
}
