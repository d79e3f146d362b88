/*
 * Runs RetCodeDisplay against a captured UTF-8 stream and checks its output for a known code, for
 * no arguments and for an unknown code. It also checks that a language argument is stored in the
 * user preferences under "lang" and used on the next run. Each test starts with en_US as the
 * default locale and no stored language, and the earlier locale and stored value are put back
 * afterwards.
 */
package com.dalritra.devicemgt.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RetCodeDisplayTest {

    private static final String RETCODE_1 = "The operation succeeded.";

    private final Preferences prefs = Preferences.userNodeForPackage(RetCodeDisplay.class);
    private Locale savedLocale;
    private String savedLang;

    @BeforeEach
    void setUp() {
        savedLocale = Locale.getDefault();
        savedLang = prefs.get("lang", null);
        // With no stored language, RetCodeDisplay falls back to the default locale set on the next
        // line.
        prefs.remove("lang");
        Locale.setDefault(Locale.US);
    }

    @AfterEach
    void tearDown() throws Exception {
        Locale.setDefault(savedLocale);
        if (savedLang == null) {
            prefs.remove("lang");
        } else {
            prefs.put("lang", savedLang);
        }
        // flush forces the restored preference out to the persistent store, so it outlasts this
        // test run.
        prefs.flush();
    }

    private static String run(String... args) throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        PrintStream out = new PrintStream(buffer, true, "UTF-8");
        new RetCodeDisplay(out).begin(args);
        out.flush();
        return buffer.toString(StandardCharsets.UTF_8.name());
    }

    @Test
    void printsCodeTextInDefaultLocale() throws Exception {
        String output = run("1");
        assertTrue(output.contains("using locale en_US"), output);
        assertTrue(output.contains(RETCODE_1), output);

        output = run();
        assertTrue(output.contains("Too few arguments."), output);

        output = run("999");
        assertTrue(output.contains("No text is known for return code 999."), output);
    }

    @Test
    void languageArgumentIsRememberedForNextRun() throws Exception {
        // With GERMANY as the default, en_US in the output can only come from the remembered "en"
        // preference.
        Locale.setDefault(Locale.GERMANY);
        run("en");
        assertEquals("en", prefs.get("lang", null));
        String output = run("1");
        assertTrue(output.contains("using locale en_US"), output);
        assertTrue(output.contains(RETCODE_1), output);
    }
}
