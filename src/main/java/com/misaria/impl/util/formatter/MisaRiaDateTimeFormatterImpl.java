package com.misaria.impl.util.formatter;

import com.misaria.impl.util.ThreadSafeDateFormat;

import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Formats each record as one line: yyyy-MM-dd HH:mm:ss.SSS [logger name] message
 */
public class MisaRiaDateTimeFormatterImpl extends Formatter {

	@Override
	public String format(LogRecord record) {
		// getMessage is used as is, so parameters like {0} are never filled in; the time uses the
		// default zone.
		return ThreadSafeDateFormat.format(new Date(record.getMillis()), "yyyy-MM-dd HH:mm:ss.SSS") + " ["
				+ record.getLoggerName() + "] " + record.getMessage() + System.lineSeparator();
	}
}
