/*
 * Holds app-wide settings as public mutable static fields: service endpoints, tracker and project
 * identifiers, font-size bounds, and device and push-token values that start empty.
 */
package aen.whitebeard.me.aen.Config;

import android.graphics.Typeface;

public class Configuration
{
    public static String Google_Analytics_Tracker_Identifier = "YOUR_ANALYTICS_TRACKER_ID";

    public static String GCM_Register_URI = "https://push-backend.example/services/api.php";

    public static String Feeds_URI = "https://feeds.example/services/api.php";

    /**
     * DEFAULT_FONT_SIZE, 15, lies inside the 5 to 35 range set by the minimum and maximum.
     */
    public static int MINIMUM_FONT_SIZE = 5;
    public static int MAXIMUM_FONT_SIZE = 35;
    public static int DEFAULT_FONT_SIZE = 15;

    public static Typeface LIGHT_TYPE_FACE;

    public static String DEVICE_NAME = "";
    public static String OS_VERSION = "";
    public static String DEVICE_IDENTIFIER = "";
    public static String GCM_Project_Identifier = "YOUR_GCM_PROJECT_ID";
    public static String PUSH_NOTIFICATION_TOKEN = "";

}
