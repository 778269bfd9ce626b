/*
 * Checks rollover in the line-based file logger stream: twenty lines go through an autoflushing
 * PrintStream into two files of at most 300 bytes, and only the newest lines may remain.
 */
package com.misaria.impl.util.io;

import com.misaria.impl.util.formatter.MisaRiaDateTimeFormatterImpl;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MisaRiaStandardFileLoggerOutputStreamTest {

	@TempDir
	Path logDirectory;

	@Test
	void linesRollOverTheLimitIntoAtMostMaxFiles() throws IOException {
		// Each formatted line is about 50 bytes (a 23-character timestamp, " [rolling] ", the text
		// and a separator), so 20 lines need about 1000 bytes, more than two 300-byte files hold.
		MisaRiaStandardFileLoggerOutputStream misaRiaStandardFileLoggerOutputStream = new MisaRiaStandardFileLoggerOutputStream(
				logDirectory.resolve("rolling_%g.log").toString(), 300, 2, "rolling", new MisaRiaDateTimeFormatterImpl());
		// Closing the PrintStream closes the file handler, so the files are complete before they
		// are read.
		try (PrintStream printStream = new PrintStream(misaRiaStandardFileLoggerOutputStream, true)) {
			for (int lineNumber = 1; lineNumber <= 20; lineNumber++) {
				printStream.println("rolling line " + lineNumber);
			}
		}

		String olderLines = Files.readString(logDirectory.resolve("rolling_1.log"));
		String keptLines = olderLines + Files.readString(logDirectory.resolve("rolling_0.log"));
		assertTrue(olderLines.contains("[rolling] rolling line"));
		assertTrue(keptLines.endsWith("[rolling] rolling line 20" + System.lineSeparator()));
		assertFalse(keptLines.contains("rolling line 1" + System.lineSeparator()));
		assertFalse(Files.exists(logDirectory.resolve("rolling_2.log")));
	}
}
