/*
 * Stores and applies the translation language. CODES and NAMES are parallel, so index i of one
 * matches index i of the other. Every lookup falls back to CODES[0] when no usable code is stored.
 * showLanguageDialog writes the choice through LanguagePrefs, and applyLanguage pushes the stored
 * code into the default locale and a context's resources.
 */
package app.lang;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;

import java.util.Arrays;
import java.util.Locale;

import prefs.LanguagePrefs;

/**
 * The language translations are shown in. Its code names a translation column of the content
 * database.
 */
public class LocaleUtils {
    static final String[] CODES = {"en", "vi", "es", "fr"};
    static final String[] NAMES = {"English", "Tiếng Việt", "Español", "Français"};

    public static void initLanguageIfUnset(Context context) {
        if (LanguagePrefs.getLanguage(context) == null) {
            String system = Locale.getDefault().getLanguage();
            // A system language outside CODES falls back to the first code, so a device set to
            // "de" starts in "en".
            LanguagePrefs.setLanguage(context, Arrays.asList(CODES).contains(system) ? system : CODES[0]);
        }
    }

    public static String getLanguageCode(Context context) {
        String code = LanguagePrefs.getLanguage(context);
        return code == null ? CODES[0] : code;
    }

    public static String getLanguageName(Context context) {
        int index = Arrays.asList(CODES).indexOf(getLanguageCode(context));
        // A stored code missing from CODES gives index -1, which Math.max turns into 0, the first
        // name.
        return NAMES[Math.max(index, 0)];
    }

    /** Puts the chosen language into the context's resources. */
    @SuppressWarnings("deprecation")
    public static void applyLanguage(Context context) {
        Locale locale = new Locale(getLanguageCode(context));
        // This changes the default locale for the whole process, not only for this context.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /** Lets the user pick a language; onChosen runs after the choice is stored. */
    public static void showLanguageDialog(Activity activity, View.OnClickListener onChosen, boolean cancelable) {
        int current = Arrays.asList(CODES).indexOf(getLanguageCode(activity));
        new AlertDialog.Builder(activity)
                .setSingleChoiceItems(NAMES, current, (dialog, which) -> {
                    LanguagePrefs.setLanguage(activity, CODES[which]);
                    dialog.dismiss();
                    onChosen.onClick(((AlertDialog) dialog).getListView());
                })
                .setCancelable(cancelable)
                .show();
    }
}
