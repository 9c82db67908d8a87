/*
 * Application subclass that publishes itself through a static instance and holds app-wide values:
 * the full-screen flag, channel metadata, and the OS name and version.
 */
package com.seldetra.qezyplay.ENTVBangla.Utils;

import android.app.Application;

public class MyAppData extends Application {

    private static MyAppData instance;

    private boolean fullScreen;
    private String CHANNEL_META_DATA;
    private String os_name;
    private String os_version;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this runs, so helpers such as toGetOsVersion must not be
        // called before the application is created.
        instance = this;
    }

    public static MyAppData getInstance() {
        return instance;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public String getCHANNEL_META_DATA() {
        return CHANNEL_META_DATA;
    }

    public String getOs_name() {
        return os_name;
    }

    public void setOs_name(String os_name) {
        this.os_name = os_name;
    }

    public String getOs_version() {
        return os_version;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }
}
