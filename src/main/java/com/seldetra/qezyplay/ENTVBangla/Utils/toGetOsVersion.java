package com.seldetra.qezyplay.ENTVBangla.Utils;

import android.os.Build;

public class toGetOsVersion {

    /** Records the OS name and version in MyAppData. */
    public void osVersion() {
        // Throws NullPointerException if called before MyAppData's onCreate has set its instance.
        MyAppData.getInstance().setOs_name("Android");
        MyAppData.getInstance().setOs_version(Build.VERSION.RELEASE);
    }
}
