/*
 * Checked exception for failed directory work that keeps the underlying cause.
 */
package com.misaria.impl.util.file.exception;

public class MisaRiaFileUtilException extends Exception {

	public MisaRiaFileUtilException(String message, Throwable cause) {
		super(message, cause);
	}
}
