/*
 * Checks AdMobUtils: the fixed list of supported banner sizes, parseAdSize turning an AdSize into
 * a Point or into null, and isTablet deciding by the screen size qualifier.
 */
package com.bravotra.utils;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import com.google.android.gms.ads.AdSize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdMobUtilsTest {

    @Test
    public void adMobSizes() {
        // List equality compares in order, so the order of this list is part of what is checked.
        assertEquals(asList(new Point(300, 50), new Point(320, 100), new Point(300, 250), new Point(468, 60),
                new Point(320, 50), new Point(728, 90)), AdMobUtils.getAdMobPoints());
        assertEquals(new Point(320, 50), AdMobUtils.parseAdSize(new AdSize(320, 50)));
        // Full width and auto height (-1, -2) match no fixed size and give null.
        assertNull(AdMobUtils.parseAdSize(new AdSize(-1, -2)));
    }

    @Test
    public void largeScreenIsATablet() {
        assertFalse(AdMobUtils.isTablet(RuntimeEnvironment.getApplication()));
        // Robolectric's default configuration is not large, and the large qualifier must make
        // isTablet true.
        RuntimeEnvironment.setQualifiers("large");
        assertTrue(AdMobUtils.isTablet(RuntimeEnvironment.getApplication()));
    }
}
