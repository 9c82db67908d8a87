package com.seldetra.qezyplay.ENTVBangla;

import static org.junit.Assert.*;

import com.seldetra.qezyplay.ENTVBangla.BouquetChannels.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void splashShows() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertNotNull(splash.findViewById(android.R.id.content));
    }
}
