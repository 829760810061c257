/*
 * Given a configuration, it makes that configuration's locale the JVM default for later
 * locale-sensitive formatting.
 */
package com.lorlelor.proffers.util;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class LocaleHelper {

    /**
     * Keeps the locale of the new configuration as the default one.
     */
    public static void applyLocale(Context context, Configuration configuration) {
        Locale.setDefault(configuration.locale);
    }
}
