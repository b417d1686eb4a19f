package com.dortatra.miumax.i18n;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Holds one shared bundle for the whole JVM; changing the locale reloads it for every caller.
 */
public class I18N {
    private static ResourceBundle bundle;
    private static final String BUNDLE_NAME = "i18n/Language";

    /**
     * Get value from bundle by key
     * @param key
     * @return
     */
    public static String getString(String key) {
        // Throws MissingResourceException when the key is absent from the bundle.
        return getBundle().getString(key);
    }

    /**
     * Set locale
     * @param locale
     */
    public synchronized static void setLocale(Locale locale) {
        Locale.setDefault(locale);
        // The default locale must be set first, because the one-argument getBundle resolves
        // against it.
        bundle = ResourceBundle.getBundle(BUNDLE_NAME);
    }

    /**
     * Get locale from default
     * @return
     */
    public synchronized static Locale getLocale() {
        // Any language other than Chinese is reported as English.
        return Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage())
                ? Locale.CHINESE
                : Locale.ENGLISH;
    }

    /**
     * Get bundle for the default locale
     * @return
     */
    public synchronized static ResourceBundle getBundle() {
        if (bundle == null) {
            bundle = ResourceBundle.getBundle(BUNDLE_NAME);
        }
        return bundle;
    }

    /**
     * Get bundle by locale
     * @param locale
     * @return
     */
    public synchronized static ResourceBundle getBundle(Locale locale) {
        // Builds a base name such as "i18n/Language_zh" and does not touch the cached bundle.
        return ResourceBundle.getBundle(BUNDLE_NAME + "_" + locale.getLanguage());
    }
}
