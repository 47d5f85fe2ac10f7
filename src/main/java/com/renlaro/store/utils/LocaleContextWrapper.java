/*
 * Applies a chosen language to a context's resources before wrapping it: the shared Resources
 * configuration, the default Locale and the layout direction are changed in place, then a plain
 * wrapper over the same context is returned.
 */
package com.renlaro.store.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.TextUtils;

import com.renlaro.store.R;

import java.util.Locale;

public class LocaleContextWrapper extends ContextWrapper {

    public LocaleContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrapWithLocale(Context context, String lang) {
        Resources res = context.getResources();
        Configuration configuration = res.getConfiguration();
        Locale locale = configuration.locale;
        // Nothing is changed when the current configuration already uses the requested language.
        if (!locale.getLanguage().equals(lang)) {
            String codeDefault = "en";

            // With no language given, the device language is kept and saved to the session if
            // R.array.language_code lists it; otherwise English is used.
            if (TextUtils.isEmpty(lang)) {
                lang = codeDefault;
                TypedArray languageCodes = context.getResources().obtainTypedArray(R.array.language_code);
                for (int i = 0; i < languageCodes.length(); i++) {
                    if (TextUtils.equals(languageCodes.getString(i), locale.getLanguage())) {
                        lang = locale.getLanguage();
                        SessionManager.getInstance(context).setLanguageCode(lang);
                    }
                }
            }
            Locale newLocale = new Locale(lang);
            Locale.setDefault(newLocale);
            configuration.locale = newLocale;
            configuration.setLayoutDirection(newLocale);
            res.updateConfiguration(configuration, res.getDisplayMetrics());
        }
        return new LocaleContextWrapper(context);
    }
}
