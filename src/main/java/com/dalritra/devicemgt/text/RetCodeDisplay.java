/*
 * Prints localized text for one command-line argument, using a locale taken from a stored user
 * preference or else from the JVM default language. After loading the message bundle for that
 * locale, a purely numeric argument is looked up as a return code in the codes bundle and its text
 * is printed. Any other argument is taken as a language tag: if a codes bundle really exists for
 * that language, the tag is saved as the preference that later runs start from. Output goes to the
 * stream given at construction.
 */
package com.dalritra.devicemgt.text;

import com.dalritra.devicemgt.exceptions.EnumeratedMsgTag;

import java.io.PrintStream;
import java.math.BigInteger;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This utility displays the text for SymbolAPI return codes in various languages.
 * A non-numeric argument is taken as a language code and stored as the preferred language.
 */
public class RetCodeDisplay {
    
    private static final ClassLoader classLoader = RetCodeDisplay.class.getClassLoader();
    private static final String CODES_RB_NAME = "SymbolRetCodes";
    /**
     * Used with matches(), so the whole trimmed argument must be digits; "12a" or "1 2" fall
     * through to the language branch.
     */
    private static final Pattern DIGITS_PATTERN = Pattern.compile("[0-9]+");
    /**
     * Preference key holding the preferred language tag; written by begin and read back by
     * getCurrentLocale on later runs.
     */
    private static final String LANG_KEY = "lang";
    private static final String MSGS_RB_NAME = "DevLibMsgs";
    /**
     * prefix of resource bundle. typically this the package name.
     */
    private static final String RBPKG = "com.dalritra.devicemgt.exceptions.";

    public static void main(String[] args) throws BackingStoreException {
        new RetCodeDisplay().begin(args);
    }

    /**
     * Per-user node keyed on this class's package, so a saved language persists across runs of the
     * tool.
     */
    private final Preferences prefs = Preferences.userNodeForPackage(RetCodeDisplay.class);

    /**
     * prints to 'System.out'
     */
    public RetCodeDisplay() {
        this(System.out);
    }

    /**
     * prints to 'out'
     * 
     * @param out
     */
    public RetCodeDisplay(PrintStream out) {
        this.out = out;
    }

    private final PrintStream out;

    void begin(String[] args) throws BackingStoreException {
        Locale locale = getCurrentLocale();
        if (locale == null) {
            out.println("Unable to find default Locale, exiting.");
            return;
        }
        
        out.println("using locale " + locale.toString());
        ResourceBundle msgs = ResourceBundle.getBundle(RBPKG + MSGS_RB_NAME, locale, classLoader);

        // this should never fail if resources are complete.
        String lang = locale.getLanguage();
        if (msgs == null && !lang.equalsIgnoreCase("en")) {
            System.out.println("Failed to load resource bundle for " + lang + " switching to English");
            locale = Locale.ENGLISH;
            msgs = ResourceBundle.getBundle(RBPKG + MSGS_RB_NAME, locale, classLoader);
            if (msgs == null) {
                System.out.println("Failed to load resource bundle for English, exiting.");
                return;
            }
        } else if (msgs == null) {
            System.out.println("Failed to load resource bundle for English, exiting.");
            return; // eng is not supported
        }        

        // No argument stops here, but extra arguments only print a warning and the first one is
        // still processed.
        if (args.length < 1) {
            out.println(msgs.getString(EnumeratedMsgTag.TooFewArguments.name()));
            return;
        } else if (args.length > 1) {
            out.println(msgs.getString(EnumeratedMsgTag.TooManyArguments.name()));
        }

        String arg = args[0].trim();
        Matcher matcher = DIGITS_PATTERN.matcher(arg);

        // Only unsigned decimal digits match, so "-1" is treated as a language code. Leading zeros
        // vanish: "0042" looks up RETCODE_42.
        if (matcher.matches()) {
            // BigInteger keeps long digit strings from overflowing, and its toString gives the
            // canonical key, e.g. "0042" becomes "RETCODE_42".
            BigInteger code = new BigInteger(arg);
            String key = MsgInfoFormatter.RETCODE_PREFIX + code;
            ResourceBundle codeStrings = ResourceBundle.getBundle(RBPKG + CODES_RB_NAME, locale, classLoader);
            if (!chkBundle(CODES_RB_NAME, codeStrings, msgs, locale)) {
                return;
            }
            if (!codeStrings.containsKey(key)) {
                // The unknown-code template receives the normalized decimal code as its only
                // argument {0}.
                String template = msgs.getString(EnumeratedMsgTag.UnknownReturnCode.name());
                out.println(new MessageFormat(template, locale).format(new Object[] {code.toString()}));
                return;
            }
            out.println(codeStrings.getString(key));
        } else { // treat as a language code
            // Mapped the same way as the stored preference, e.g. "zh" becomes zh_CN and "de"
            // becomes a language-only locale.
            Locale langLocale = getLocaleForLanguage(arg);
            ResourceBundle codeStrings = ResourceBundle.getBundle(RBPKG + CODES_RB_NAME, langLocale, classLoader);
            // getBundle falls back to another language's bundle instead of returning null.
            if (!codeStrings.getLocale().getLanguage().equals(langLocale.getLanguage())) {
                // Null makes chkBundle report the bundle as missing and blocks saving the
                // preference; e.g. "xx" resolves to some other language's bundle and is rejected.
                codeStrings = null;
            }
            if (chkBundle(CODES_RB_NAME, codeStrings, msgs, langLocale)) {
                // The raw argument is stored, not the derived locale, so getCurrentLocale
                // re-applies the same mapping next time.
                prefs.put(LANG_KEY, arg);
            }
        }
    }

    /**
     * Prints the missing-bundle message with {0} as the bundle name and {1} as the locale, then
     * returns false; a non-null bundle just returns true.
     */
    private boolean chkBundle(String rbName, ResourceBundle rb, ResourceBundle msgs, Locale locale) {
        if (rb == null) {
            String template = msgs.getString(EnumeratedMsgTag.UnableToFindResourceBundleForLocale.name());
            MessageFormat fmt = new MessageFormat(template, locale);
            out.println(fmt.format(new Object[] {rbName, locale.toString()} ));
            return false;
        } else {
            return true;
        }
    }

    private Locale getCurrentLocale() throws BackingStoreException {
        String langTag = Locale.getDefault().getLanguage();
        // A saved preference overrides the JVM default language, which is only the fallback value.
        langTag = prefs.get(LANG_KEY, langTag);
        return getLocaleForLanguage(langTag);
    }

    private Locale getLocaleForLanguage(String langTag) {
        // Only "en" and "zh" gain a country; every other tag yields a language-only Locale.
        if (langTag.equals("en")) {
            return new Locale("en", "US"); // handle en as en_US
        } else if (langTag.equals("zh")) {
            return new Locale("zh", "CN");
        } else {
            return new Locale(langTag);
        }
    }

}
