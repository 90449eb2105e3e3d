/*
 * Checks the log's level filter on a file named in the settings: at level "default", info and
 * plain messages are dropped while warnings and exceptions are written with their level tags, and
 * after lowering the level to DETAIL a plain message gets through.
 */
package com.ibm.mclaim.util;

import static org.junit.Assert.*;

import com.ibm.mclaim.MClaimTestSupport;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** Messages at or above the level set reach the log file named in the settings. */
public class LogTest extends MClaimTestSupport {

    @Test
    public void onlyMessagesAtOrAboveTheLevelAreWritten() throws Exception {
        prepare("log.file=job.txt\nlog.level=default\n");
        Log log = Log.getInstance();
        log.write(Log.INFO, "info line");
        log.write("plain line");
        log.write(Log.WARNING, "warning line");
        // An exception is written under the [IMPORTANT] tag, as the assertions below require.
        log.write(new java.sql.SQLException("sql line"));
        log.setLevel(Log.DETAIL);
        log.write("detail line");
        // The file is read with no close or flush call first, so each write must already have
        // reached the file.
        String text = new String(Files.readAllBytes(new File(DIR, "job.txt").toPath()));
        assertFalse(text.contains("info line"));
        assertFalse(text.contains("plain line"));
        assertTrue(text.contains("[WARNING]"));
        assertTrue(text.contains("warning line"));
        assertTrue(text.contains("[IMPORTANT]"));
        assertTrue(text.contains("sql line"));
        assertTrue(text.contains("[INFO]"));
        assertTrue(text.contains("detail line"));
    }
}
