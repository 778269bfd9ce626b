/*
 * Declares the life cycle of the main server's print streams: setup, redirection of standard
 * output and error, per-event log streams, and closing.
 */
package com.misaria.printstream.strategy.manager.main;

import java.io.PrintStream;

public interface MisaRiaMainServerPrintStreamManageStrategy {
    PrintStream getMainPrintStream();

    PrintStream getNewMemoryErrorRestartPrintStream();

    PrintStream getNewProcessStartPrintStream();

    PrintStream getAllProcessSystemOutPrintStream();

    void redirectSystemOutAndErr();

    void init();

    void close();
}
