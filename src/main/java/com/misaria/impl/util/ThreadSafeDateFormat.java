package com.misaria.impl.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ThreadSafeDateFormat {

	/**
	 * @return the date formatted with the given pattern; a new {@link SimpleDateFormat} for each call keeps it safe
	 *         from many threads
	 */
	public static String format(Date date, String pattern) {
		// Formats in the default time zone and locale; an invalid pattern throws
		// IllegalArgumentException.
		return new SimpleDateFormat(pattern).format(date);
	}
}
