/*
 * Tests the app-open ad manager singleton across one background and foreground cycle. The loaded
 * ad is read from the private appOpenAd field, so the test can compare identities before and
 * after.
 */
package org.garvivo.android.charamakidigitalclock.ad;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;

import org.garvivo.android.charamakidigitalclock.activity.ClockInfoActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import testing.AppTestRunner;

@RunWith(AppTestRunner.class)
public class ArtsOpenAdManagerTest {

    /**
     * Reads the private field by reflection. The test fails with NoSuchFieldException if the field
     * changes its name.
     */
    private static Object loadedAd() throws Exception {
        Field field = ArtsOpenAdManager.class.getDeclaredField("appOpenAd");
        field.setAccessible(true);
        return field.get(ArtsOpenAdManager.getInstance());
    }

    @Test
    public void foregroundLoadsThenShowsTheAdOnceAndLoadsTheNext() throws Exception {
        // the application registered the manager; the first foreground leaves an ad loaded
        ActivityController<ClockInfoActivity> controller = Robolectric.buildActivity(ClockInfoActivity.class).setup();
        Object first = loadedAd();
        assertNotNull(first);

        // Going to the background and idling one second keeps the same loaded ad.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertSame(first, loadedAd());
        // back in the foreground: the loaded ad is shown, closed and replaced
        controller.start().resume();
        // Returning to the foreground shows and closes the loaded ad and loads a new one, so the
        // object differs and an ad is available again.
        assertNotSame(first, loadedAd());
        assertTrue(ArtsOpenAdManager.getInstance().isAdAvailable());
    }
}
