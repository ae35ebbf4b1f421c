/*
 * Calls MapUtil.toOtherMapApp and reads the started Intent from the Robolectric activity shadow.
 * It expects a geo: URI at 0,0 whose query holds the latitude, the longitude and the label in
 * parentheses.
 */
package me.mivador.core.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class MapUtilTest {

    @Test
    public void opensTheSpotInAMapApp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapUtil.toOtherMapApp(activity, 31.2, 121.5, "Shop");
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("geo:0,0?q=31.2,121.5 (Shop)", started.getData().toString());
    }
}
