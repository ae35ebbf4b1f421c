/*
 * Opens an external map app at given coordinates through a geo URI, and reports whether the GPS or
 * network location provider is enabled.
 */
package me.mivador.core.util;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.widget.Toast;

public final class MapUtil {

    public static void toOtherMapApp(Activity act, Double latitude, Double longitude, String name) {
        try {
            // With latitude 31.2, longitude 121.5 and name "Cafe", the URI is
            // "geo:0,0?q=31.2,121.5 (Cafe)".
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("geo:0,0?q=" + latitude + "," + longitude + " (" + name + ")"));
            act.startActivity(intent);
        } catch (Exception e) {
            // Reached when no installed app can handle the geo intent; a short toast takes the
            // place of the map.
            Toast.makeText(act, "没有找到导航软件！请安装导航地图！", Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean isGPSProviderAvaliable(Activity act) {
        return ((LocationManager) (act.getSystemService(Activity.LOCATION_SERVICE))).isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean isWIFIProviderAvaliable(Activity act) {
        // NETWORK_PROVIDER locates the device from Wi-Fi and cell networks, not from GPS.
        return ((LocationManager) (act.getSystemService(Activity.LOCATION_SERVICE))).isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
