/*
 * Builds the microservice's output streams and later swaps System.out and System.err over to them.
 * init asks the injected helper for the log path, size and file count, opens a rotating file
 * stream from them, and makes a main stream that writes to both the console and that file, plus an
 * error stream on System.err. Before start, both system streams go to the caller's stream and the
 * file together. After start, they go to the file alone. init must run first, since every other
 * method except the error getter relies on the fields it sets.
 */
package com.misaria.printstream.strategy.manager.microservice.impl;

import com.misaria.common.singleton.manager.annotation.MisaRiaInject;
import com.misaria.common.singleton.manager.annotation.MisaRiaSingleton;
import com.misaria.impl.util.formatter.MisaRiaDateTimeFormatterImpl;
import com.misaria.impl.util.io.MisaRiaArrayPrintStream;
import com.misaria.impl.util.io.MisaRiaStandardFileLoggerOutputStream;
import com.misaria.printstream.strategy.manager.microservice.MisaRiaMicroservicePrintStreamManageStrategy;
import com.misaria.printstream.strategy.manager.microservice.helper.MisaRiaMicroserviceSystemLoggerHelper;

import java.io.FileNotFoundException;
import java.io.PrintStream;

@MisaRiaSingleton(name = "misaRiaDefaultMicroservicePrintStreamManageStrategyImpl")
public class MisaRiaDefaultMicroservicePrintStreamManageStrategyImpl implements MisaRiaMicroservicePrintStreamManageStrategy {

	private PrintStream microservicePrintStream;
	private PrintStream microserviceErrorPrintStream;
	private PrintStream microservicePrintStreamToFile;

	@MisaRiaInject
	private MisaRiaMicroserviceSystemLoggerHelper misaRiaMicroserviceSystemLoggerHelper;

	private MisaRiaMicroserviceSystemLoggerHelper.MicroserviceLoggerStructure microserviceLoggerStructure;

	@Override
	public void init(String microserviceName) {
		try {
			microserviceLoggerStructure = misaRiaMicroserviceSystemLoggerHelper.computeLoggerStructureAndGet(microserviceName);
			// Autoflush is on, so each println reaches the file logger at once rather than waiting
			// in a buffer.
			microservicePrintStreamToFile = new PrintStream(
					new MisaRiaStandardFileLoggerOutputStream(
							microserviceLoggerStructure.getPathWithFileName(), microserviceLoggerStructure.getFileSizeInBytes(),
							microserviceLoggerStructure.getMaxFilesAmount(), "microservice_initialize", new MisaRiaDateTimeFormatterImpl()),
					true);

			// System.out is captured as it is when init runs, so calling init after a redirect
			// would wrap the redirected stream rather than the console.
			microservicePrintStream = new MisaRiaArrayPrintStream(new PrintStream[]{new PrintStream(System.out, true), microservicePrintStreamToFile});
			microserviceErrorPrintStream = new PrintStream(System.err, true);

		} catch (FileNotFoundException e) {
			throw new IllegalStateException("an error occurred during initialized microservice:"+microserviceName+" print stream caused by:", e);
		}
	}

	@Override
	public PrintStream getMicroservicePrintStream() {
		// Only this getter guards against a missing init; the error getter simply returns null
		// before init.
		if (microservicePrintStream == null) {
			throw new IllegalStateException("set microservice print stream first");
		}
		return microservicePrintStream;
	}

	@Override
	public PrintStream getMicroserviceErrorPrintStream() {
		return microserviceErrorPrintStream;
	}

	@Override
	public PrintStream redirectSystemOutAndErrBeforeStartAndGet(PrintStream currentPrintStream) {
		if (microservicePrintStreamToFile == null) {
			throw new IllegalStateException("set microservice print stream first");
		}
		try {
			// A single stream is installed for both out and err, so error output also lands in the
			// file and in currentPrintStream.
			PrintStream redirectPrintStream = new MisaRiaArrayPrintStream(new PrintStream[]{currentPrintStream, microservicePrintStreamToFile});
			System.setErr(redirectPrintStream);
			System.setOut(redirectPrintStream);
			return redirectPrintStream;
		} catch (FileNotFoundException e) {
			throw new IllegalStateException("an error occurred during redirect print stream before start caused by:", e);
		}
	}

	@Override
	public void redirectSystemOutAndErrAfterStart(PrintStream printStream) {

		System.setOut(microservicePrintStreamToFile);
		System.setErr(microservicePrintStreamToFile);

		// The reported path is the "_%g" file-name pattern, not one concrete rotated file.
		printStream.println("System.out and System.err was redirect to:"+microserviceLoggerStructure.getPathWithFileName() );
	}
}
