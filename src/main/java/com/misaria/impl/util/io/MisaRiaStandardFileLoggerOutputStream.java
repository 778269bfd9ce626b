package com.misaria.impl.util.io;

import com.misaria.impl.util.formatter.MisaRiaDateTimeFormatterImpl;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * Output stream that turns each line written to it into one record under the logger name, written through the
 * formatter to rolling log files
 *
 */
public class MisaRiaStandardFileLoggerOutputStream extends OutputStream {

	private final ByteArrayOutputStream lineBuffer = new ByteArrayOutputStream();
	private final FileHandler fileHandler;
	private final String loggerName;

	/**
	 * @param pathWithFileName
	 *            - log file name pattern, "%g" being the file index (0 is the newest file)
	 * @param fileSize
	 *            - size in bytes at which a file rolls over
	 * @param maxFilesAmount
	 *            - max files amount in a roll
	 */
	public MisaRiaStandardFileLoggerOutputStream(String pathWithFileName, int fileSize, int maxFilesAmount, String loggerName,
			MisaRiaDateTimeFormatterImpl formatter) throws FileNotFoundException {
		this.loggerName = loggerName;
		try {
			// Throws IllegalArgumentException for a negative size or fewer than one file, and a
			// size of 0 means no limit. %t, %h, %u and %% in the pattern are expanded.
			this.fileHandler = new FileHandler(pathWithFileName, fileSize, maxFilesAmount);
		} catch (IOException e) {
			FileNotFoundException fileNotFoundException = new FileNotFoundException("can not open log file:" + pathWithFileName);
			fileNotFoundException.initCause(e);
			throw fileNotFoundException;
		}
		this.fileHandler.setFormatter(formatter);
	}

	@Override
	public synchronized void write(int b) {
		// Bytes are kept until '\n' so multi-byte characters are decoded whole; text after the
		// last '\n' is never published, even on flush or close.
		if (b != '\n') {
			lineBuffer.write(b);
			return;
		}
		String line = lineBuffer.toString();
		lineBuffer.reset();
		// Drops the '\r' of a "\r\n" line end, since the formatter adds its own separator.
		if (line.endsWith("\r")) {
			line = line.substring(0, line.length() - 1);
		}
		LogRecord logRecord = new LogRecord(Level.INFO, line);
		logRecord.setLoggerName(loggerName);
		fileHandler.publish(logRecord);
	}

	@Override
	public void flush() {
		fileHandler.flush();
	}

	@Override
	public void close() {
		fileHandler.close();
	}
}
