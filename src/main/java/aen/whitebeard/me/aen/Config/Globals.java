/*
 * Gathers static helpers shared by the app's screens. The Section enum is the hub: each value maps
 * to a display label, an ad unit identifier and a numeric section id, and GetSection maps ids
 * back, so the two numeric switches must be edited together. Fixed Section arrays give the
 * groupings for the main list and its sub-lists. The remaining methods wrap Android services for
 * the soft keyboard, connectivity and default shared preferences, and format a Date as relative
 * text; none keeps state, so calls can come in any order.
 */
package aen.whitebeard.me.aen.Config;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Date;

public class Globals
{
    /**
     * The type of section of the feed to parse.
     */
    public enum Section
    {
        Notifications,
        MainReports,
        Featured,
        LatestNews,
        Exclusive,
        MarblesAndReports,
        Reports,
        Articles,
        International,
        InternationalBanksAndMarkets,
        InternationalSectors,
        Arabs,
        ArabsBanksAndMarkets,
        ArabsSectors,
        Divers,
        SocialIssues,
        Varieties,
        Politics,
        PoliticsIklimiat,
        PoliticsInternational,
        JournalEconomy,
        AboutUs,
        Settings,
        Favorites,
        Video,
        /**
         * None is what GetSection returns for an unrecognised number; it has no label or number of
         * its own, so GetDisplayedName gives an empty string and GetSectionNumber gives -1 for it.
         */
        None
    }

    /**
     * Hides the soft keyboard for the window that holds editText, found through its window token;
     * flag 0 passes no hide options.
     */
    public static void HideKeyboard(Context context, EditText editText)
    {
        InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null; the method then does nothing instead of throwing.
        if (inputMethodManager == null)
        {
            return;
        }
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static void ShowKeyboard(Context context, EditText editText)
    {
        InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Same silent no-op as HideKeyboard when the service is missing.
        if (inputMethodManager == null)
        {
            return;
        }
        // SHOW_IMPLICIT marks the request as not made directly by the user, so the system may
        // decline to show the keyboard.
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Returns the label shown for a section, mostly Arabic with a few English labels. Strings come
     * back exactly as written, including the leading or trailing spaces some carry, so trim before
     * comparing. Null, Notifications, LatestNews and None have no case and give an empty string.
     */
    public static String GetDisplayedName(Section section)
    {
        if (section == null)
        {
            return "";
        }

        switch(section)
        {
            case International:
                return "عالم ";
            case MarblesAndReports:
                return "آراء";
            case Arabs:
                return "عرب ";
            case Exclusive:
                return "Exclusive";
            case JournalEconomy:
                return "اقتصاد الصحف";
            case Politics:
                return "سياسة";
            case Divers:
                return "متفرقات ";
            case Reports:
                return "تقارير ";
            case Featured:
                return "الرئيسية ";
            case MainReports:
                return "Reports";
            case Articles:
                return " مقالات";
            case InternationalBanksAndMarkets:
                return "أسواق ومصارف";
            case InternationalSectors:
                return "قطاعات ";
            case ArabsBanksAndMarkets:
                return "أسواق ومصارف";
            case ArabsSectors:
                return "قطاعات ";
            case SocialIssues:
                return "إجتماعيات ";
            case Varieties:
                return "منوعات ";
            case PoliticsIklimiat:
                return "إقليميات";
            case PoliticsInternational:
                return "دوليات";
            case AboutUs:
                return "About us";
            case Settings:
                return "Settings";
            case Favorites:
                return "Favorites";
            case Video:
                return "Video";
        }
        return "";
    }

    /**
     * Picks the ad unit identifier for a section. Only eight sections have their own identifier;
     * null and every other section, including sub-sections such as Articles, fall to the default
     * one.
     */
    public static String GetUnitId(Section section)
    {
        if (section == null)
        {
            return "YOUR_AD_UNIT_ID_DEFAULT";
        }

        switch(section)
        {
            case International:
                return "YOUR_AD_UNIT_ID_INTERNATIONAL";
            case MarblesAndReports:
                return "YOUR_AD_UNIT_ID_MARBLES_AND_REPORTS";
            case Arabs:
                return "YOUR_AD_UNIT_ID_ARABS";
            case Exclusive:
                return "YOUR_AD_UNIT_ID_EXCLUSIVE";
            case JournalEconomy:
                return "YOUR_AD_UNIT_ID_JOURNAL_ECONOMY";
            case Politics:
                return "YOUR_AD_UNIT_ID_POLITICS";
            case Divers:
                return "YOUR_AD_UNIT_ID_DIVERS";
            case Reports:
                return "YOUR_AD_UNIT_ID_REPORTS";
            default:
                return "YOUR_AD_UNIT_ID_DEFAULT";
        }
    }

    /**
     * Gives the numeric id for a section; GetSection is its inverse. Every value except None has a
     * case, and null or None returns -1. A new enum value needs a case here and in GetSection, or
     * it maps to -1 and a lookup by its number gives None.
     */
    public static int GetSectionNumber(Section section)
    {
        if (section == null)
        {
            return -1;
        }

        switch(section)
        {
            case International:
                return 11;
            case MarblesAndReports:
                return 22;
            case Arabs:
                return 10;
            case Exclusive:
                return 17;
            case JournalEconomy:
                return 16;
            case Politics:
                return 12;
            case Divers:
                return 15;
            case Reports:
                return 38;
            case Featured:
                return 10001;
            case MainReports:
                return 18;
            case Articles:
                return 37;
            case InternationalBanksAndMarkets:
                return 33;
            case InternationalSectors:
                return 34;
            case ArabsBanksAndMarkets:
                return 31;
            case ArabsSectors:
                return 32;
            case SocialIssues:
                return 43;
            case Varieties:
                return 42;
            case PoliticsIklimiat:
                return 35;
            case PoliticsInternational:
                return 36;
            case AboutUs:
                return 133;
            case Settings:
                return 131;
            case Favorites:
                return 110;
            case Video:
                return 146;
            case Notifications:
                return 10012;
            case LatestNews:
                return 10011;
        }
        return -1;
    }

    /**
     * Reverse of GetSectionNumber. Both 16 and 25 map to JournalEconomy, so the round trip is not
     * exact: GetSection(25) is JournalEconomy, whose number is 16. Any number without a case,
     * including -1, returns None.
     */
    public static Section GetSection(int sectionNumber)
    {
        switch(sectionNumber)
        {
            case 10:
                return Section.Arabs;
            case 11:
                return Section.International;
            case 12:
                return Section.Politics;
            case 15:
                return Section.Divers;
            case 17:
                return Section.Exclusive;
            case 18:
                return Section.MainReports;
            case 22:
                return Section.MarblesAndReports;
            case 16:
            case 25:
                return Section.JournalEconomy;
            case 31:
                return Section.ArabsBanksAndMarkets;
            case 32:
                return Section.ArabsSectors;
            case 33:
                return Section.InternationalBanksAndMarkets;
            case 34:
                return Section.InternationalSectors;
            case 35:
                return Section.PoliticsIklimiat;
            case 36:
                return Section.PoliticsInternational;
            case 37:
                return Section.Articles;
            case 38:
                return Section.Reports;
            case 42:
                return Section.Varieties;
            case 43:
                return Section.SocialIssues;
            case 110:
                return Section.Favorites;
            case 131:
                return Section.Settings;
            case 133:
                return Section.AboutUs;
            case 146:
                return Section.Video;
            case 10001:
                return Section.Featured;
            case 10011:
                return Section.LatestNews;
            case 10012:
                return Section.Notifications;
        }
        return Section.None;
    }

    /**
     * Makes a shallow copy: the new list holds the same item references, so changes to an item
     * show through both lists, while adding or removing does not. A null input yields a new empty
     * list, so callers never get null back.
     */
    public static ArrayList copyArray(ArrayList list)
    {
        if (list == null)
        {
            return new ArrayList();
        }

        ArrayList toReturn = new ArrayList();
        for (Object item:list)
        {
            toReturn.add(item);
        }

        return toReturn;
    }

    /**
     * Stores a string in the app's default shared preferences; commit writes synchronously before
     * returning. Returns false only when context is null, and true once the write has been
     * attempted.
     */
    public static boolean SaveToSharedPreferences(Context context, String key, String value)
    {
        if (context != null)
        {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key, value);
            editor.commit();
            return true;
        }
        return false;
    }
    /**
     * Reads a string from the default shared preferences, giving defaultValue when the key is
     * absent. With a null context it returns an empty string, not defaultValue.
     */
    public static String ReadSharedPreferences(Context context, String key, String defaultValue)
    {
        if (context != null)
        {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            return sharedPreferences.getString(key, defaultValue);
        }
        return "";
    }

    /**
     * Each of these grouping methods builds a new array on every call, so a caller may reorder or
     * alter the result without affecting other callers. This one lists the thirteen top-level
     * entries, AboutUs, Settings and Favorites among them.
     */
    public static Section[] GetMainSections()
    {
        return new Section[] {
                Section.Featured,
                Section.Exclusive,
                Section.Arabs,
                Section.International,
                Section.Politics,
                Section.MarblesAndReports,
                Section.Divers,
                Section.JournalEconomy,
                Section.MainReports,
                Section.Video,
                Section.AboutUs,
                Section.Settings,
                Section.Favorites
        };
    }

    /**
     * Returns the two Politics sub-sections.
     */
    public static Section[] GetLebanonSubSections()
    {
        return new Section[] {
                Section.PoliticsIklimiat,
                Section.PoliticsInternational
        };
    }

    public static Section[] GetArabsSubSections()
    {
        return new Section[] {
                Section.ArabsBanksAndMarkets,
                Section.ArabsSectors
        };
    }

    public static Section[] GetInternationalSections()
    {
        return new Section[] {
                Section.InternationalBanksAndMarkets,
                Section.InternationalSectors
        };
    }

    public static Section[] GetDiversSections()
    {
        return new Section[] {
                Section.SocialIssues,
                Section.Varieties
        };
    }

    public static Section[] GetMarblesAndReportsSubSections()
    {
        return new Section[] {
                Section.Reports,
                Section.Articles
        };
    }

    /**
     * Reports whether the active network is both connected and available. A missing service, no
     * active network, or any exception along the way, such as a null context or a missing
     * network-state permission, gives false.
     */
    public static boolean isConnected(Context context)
    {
        try
        {
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (cm == null)
            {
                return false;
            }

            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo == null)
            {
                return false;
            }

            if (!networkInfo.isConnected())
            {
                return false;
            }

            if (!networkInfo.isAvailable())
            {
                return false;
            }
            return true;
        }
        catch (Exception ex)
        {
            return false;
        }
    }

    public static String getTimeSpan(Date date, String dateFormat)
    {
        return dateFormat;
    }

    /**
     * Turns date into relative English text by comparing it with the current clock. A null date
     * returns dateFormat unchanged.
     */
    public static String getTimeAgo(Date date, String dateFormat)
    {
        if (date == null)
        {
            return dateFormat;
        }

        long time = date.getTime();
        // A value such as 1,500,000,000 is below the 10^12 threshold and becomes
        // 1,500,000,000,000; a genuine millisecond time that small would be multiplied as well.
        if (time < 1000000000000L)
        {
            // if timestamp given in seconds, convert to millis
            time *= 1000;
        }

        long now = System.currentTimeMillis();
        // Future and non-positive times give null rather than text, so callers must handle a null
        // result.
        if (time > now || time <= 0)
        {
            return null;
        }

        final long diff = now - time;
        // Under 60,000 ms the text is "now".
        if (diff < MINUTE_MILLIS)
        {
            return "now";
        }
        else if (diff < 60 * MINUTE_MILLIS)
        {
            // Whole minutes by long division: 150,000 ms gives 2, shown as "2 minutes ago";
            // exactly 1 uses the singular.
            long i = diff / MINUTE_MILLIS;
            if (i == 1)
            {
                return i + " minute ago";
            }
            return i + " minutes ago";
        }
        else if (diff < 24 * HOUR_MILLIS)
        {
            // Above one hour the count is diff / HOUR_MILLIS in long division, so 9,000,000 ms
            // (2.5 h) gives 2 and "2 hours ago"; Math.round then receives an already whole number.
            // Only a diff of exactly 3,600,000 ms reaches the singular branch below.
            if (diff > HOUR_MILLIS)
            {
                long i = Math.round(diff / HOUR_MILLIS);
                return i + " hours ago";
            }
            long i = diff / HOUR_MILLIS;
            return i + " hour ago";
        }
        else if (diff < 48 * HOUR_MILLIS)
        {
            // Between 24 and 48 hours the text is "yesterday at " followed by dateFormat as given;
            // 48 hours or more gives an empty string.
            return "yesterday at " + dateFormat;
        }
        return "";
    }

    /**
     * Millisecond units for getTimeAgo's thresholds. They are int, and the largest product used,
     * 48 * HOUR_MILLIS = 172,800,000, stays well inside int range.
     */
    private static final int SECOND_MILLIS = 1000;
    private static final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
    private static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final int DAY_MILLIS = 24 * HOUR_MILLIS;
}
