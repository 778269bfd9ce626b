package com.misaria.impl.util.io;

import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Print stream that prints each line given to {@link #println(String)} as {@link #getFormattedLine(String)} formats it
 *
 */
public abstract class MisaRiaFormattedLinePrintStream extends PrintStream {

	public MisaRiaFormattedLinePrintStream(OutputStream outputStream, boolean autoFlush) {
		super(outputStream, autoFlush);
	}

	@Override
	public void println(String line) {
		// Only println(String) is formatted; print and the other println overloads write their
		// text unchanged.
		super.println(getFormattedLine(line));
	}

	public abstract String getFormattedLine(String line);
}
