package com.misaria.impl.util.io;

import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Print stream that writes and flushes all that it is given to every stream of the array
 *
 */
public class MisaRiaArrayPrintStream extends PrintStream {

	private final PrintStream[] printStreams;

	public MisaRiaArrayPrintStream(PrintStream[] printStreams) throws FileNotFoundException {
		// The null stream is never written: both write methods are overridden, and print and
		// println reach them.
		super(OutputStream.nullOutputStream(), true);
		this.printStreams = printStreams;
	}

	@Override
	public void write(int b) {
		for (PrintStream printStream : printStreams) {
			// Flushed per write so each target shows output at once; flush and close of this
			// stream leave the targets untouched.
			printStream.write(b);
			printStream.flush();
		}
	}

	@Override
	public void write(byte[] buf, int off, int len) {
		for (PrintStream printStream : printStreams) {
			printStream.write(buf, off, len);
			printStream.flush();
		}
	}
}
