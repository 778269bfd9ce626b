package com.misaria.printstream.strategy.manager.microservice;

import java.io.PrintStream;

/**
 * Print stream manager for microservice mechanism. Default implementation
 * {@link MisaRiaDefaultMicroservicePrintStreamManageStrategyImpl}
 *
 */
public interface MisaRiaMicroservicePrintStreamManageStrategy {

	/**
	 * Initialize microservice print streams for the given microservice name
	 */
	void init(String microserviceName);

	/**
	 * Redirects System.out and System.err to a stream that writes both to the passed print stream and to the microservice
	 * log file.
	 *
	 * @return redirected system out stream
	 */
	PrintStream redirectSystemOutAndErrBeforeStartAndGet(PrintStream currentPrintStream);
	
	/**
	 * Redirect System.out and System.err to the microservice log file and report the log file path to the given print
	 * stream.
	 *
	 */
	void redirectSystemOutAndErrAfterStart(PrintStream printStream);

	/**
	 * @return microservice error print stream.
	 */
	PrintStream getMicroserviceErrorPrintStream();

	/**
	 * @return microservice main print stream.
	 */
	PrintStream getMicroservicePrintStream();
}
