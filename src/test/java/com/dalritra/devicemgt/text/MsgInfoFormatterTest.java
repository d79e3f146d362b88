/*
 * Exercises MsgInfoFormatter with the en_US bundle. A MsgInfo's tag selects a message pattern that
 * its arguments fill, a reason code puts the return code's text at the end, and a cause is
 * appended as one more argument. It also checks that SanModelExceptionFactory builds an exception
 * whose message is the formatted text and which keeps the same MsgInfo. Finally it checks that a
 * locale without a bundle, or a code type the formatter was not built for, is refused with
 * IllegalArgumentException.
 */
package com.dalritra.devicemgt.text;

import static org.junit.jupiter.api.Assertions.*;

import com.dalritra.devicemgt.exceptions.BadFolderException;
import com.dalritra.devicemgt.exceptions.CodeType;
import com.dalritra.devicemgt.exceptions.EnumeratedMsgTag;
import com.dalritra.devicemgt.exceptions.MsgInfo;

import java.io.IOException;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class MsgInfoFormatterTest {

    @Test
    void formatsMessageWithItsArgument() {
        String text = MsgInfoFormatter.getEnUsFormatter()
                .format(new MsgInfo(EnumeratedMsgTag.DuplicateIpAddr, "127.0.0.5"));
        assertEquals("The address 127.0.0.5 is given twice or is already managed.", text);
    }

    @Test
    void reasonCodedMessageEndsWithReturnCodeText() {
        // The code type and value 1 select the return code text, and the three strings fill the
        // LUN, host and volume placeholders in that order.
        MsgInfo info = new MsgInfo(CodeType.SymbolRetCode, 1, EnumeratedMsgTag.FailedToMapLun,
                "7", "host1", "vol1");
        assertEquals("Failed to map LUN 7 from host1 to vol1: The operation succeeded.",
                MsgInfoFormatter.getEnUsFormatter().format(info));
    }

    /** The cause is "SimpleName:trimmed message", or the bare name when the message is blank. */
    @Test
    void causeIsAppendedAsNextArgument() {
        MsgInfoFormatter formatter = MsgInfoFormatter.getEnUsFormatter();
        assertEquals("Error removing host host1: IOException:disk gone",
                formatter.format(new MsgInfo(EnumeratedMsgTag.ErrorRemovingHost, "host1"),
                        new IOException("  disk gone ")));
        // A message of only spaces trims to empty, so only the exception's simple class name is
        // appended.
        assertEquals("Error reading data: IOException",
                formatter.format(new MsgInfo(EnumeratedMsgTag.ReadError), new IOException("   ")));
    }

    @Test
    void factoryBuildsExceptionCarryingFormattedText() {
        MsgInfo info = new MsgInfo(EnumeratedMsgTag.DuplicateFolder, "Backups");
        BadFolderException e = SanModelExceptionFactory.create(BadFolderException.class, info);
        assertEquals("A folder named Backups already exists.", e.getMessage());
        assertSame(info, e.getMsgInfo());
    }

    @Test
    void rejectsLocaleWithoutBundleAndMismatchedCodeType() {
        assertThrows(IllegalArgumentException.class, new Executable() {
            public void execute() throws Throwable {
                MsgInfoFormatter.getFormatter(Locale.GERMAN);
            }
        });
        // A formatter built for CodeType.None cannot render a MsgInfo that carries a
        // SymbolRetCode, so format must throw.
        final MsgInfoFormatter noCodes = new MsgInfoFormatter(MsgInfoFormatter.EN_US_LOCALE,
                null, CodeType.None, null);
        assertThrows(IllegalArgumentException.class, new Executable() {
            public void execute() throws Throwable {
                noCodes.format(new MsgInfo(CodeType.SymbolRetCode, 1, EnumeratedMsgTag.ApiError));
            }
        });
    }
}
