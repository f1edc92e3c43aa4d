/*
 * Static holder for the loaded app list, which starts null and is the same list for every caller.
 * isPromoEnabled gives true for a show count of 4 and false for 5.
 */
package apps;

import android.content.Context;

import java.util.ArrayList;

import prefs.LanguagePrefs;

/** The maker's apps once loaded, shared by the screens. */
public class AppRegistry {
    public static ArrayList<AppEntry> entries;

    /** Promotion and the rating prompt take turns: promotion when the shared show count is even. */
    public static boolean isPromoEnabled(Context context) {
        return LanguagePrefs.getAdShowCount(context) % 2 == 0;
    }
}
