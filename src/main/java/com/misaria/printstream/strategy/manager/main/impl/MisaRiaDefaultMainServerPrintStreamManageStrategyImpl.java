/*
 * Sets up and hands out the print streams the main server writes to. init must run first. It
 * builds a main stream over the console and a log file sized by the helper's limits, plus a
 * separate log-file stream for output gathered from all processes. redirectSystemOutAndErr then
 * replaces the main stream with one over the log file alone and installs it as System.out and
 * System.err. The two factory methods open a fresh timestamped file on each call for restart and
 * process-start logs, and close shuts both file loggers.
 */
package com.misaria.printstream.strategy.manager.main.impl;

import com.misaria.common.configuration.main.MisaRiaMainServerConfiguration;
import com.misaria.common.configuration.main.processmanager.MisaRiaMainServerProcessManagerConfiguration;
import com.misaria.common.configuration.main.processmanager.jvmmemoryerrorskeeper.MisaRiaProcessManagerJvmMemoryErrorsKeeperConfiguration;
import com.misaria.common.configuration.main.processmanager.osprocesseskeeper.MisaRiaProcessManagerOSProcessesKeeperConfiguration;
import com.misaria.common.container.main.MisaRiaMainServerContainer;
import com.misaria.impl.util.ThreadSafeDateFormat;
import com.misaria.impl.util.constants.MisaRiaConstants;
import com.misaria.impl.util.formatter.MisaRiaDateTimeFormatterImpl;
import com.misaria.impl.util.io.MisaRiaArrayPrintStream;
import com.misaria.impl.util.io.MisaRiaFormattedLinePrintStream;
import com.misaria.impl.util.io.MisaRiaStandardFileLoggerOutputStream;
import com.misaria.printstream.strategy.manager.main.MisaRiaMainServerPrintStreamManageStrategy;
import com.misaria.printstream.strategy.manager.main.helper.MisaRiaMainServerInitializeLoggerHelper;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Date;

public class MisaRiaDefaultMainServerPrintStreamManageStrategyImpl implements MisaRiaMainServerPrintStreamManageStrategy {

    private MisaRiaMainServerInitializeLoggerHelper misaRiaMainServerInitializeLoggerHelper;

    private PrintStream mainServerPrintStream;
    private PrintStream allProcessSystemOutPrintStream;
    /**
     * Kept as a field so redirectSystemOutAndErr can build a file-only stream on it and close can
     * shut it directly.
     */
    private MisaRiaStandardFileLoggerOutputStream misaRiaStandardFileLoggerOutputStream;

    /**
     * Must run before every other method; when it returns, mainServerPrintStream and
     * allProcessSystemOutPrintStream are set.
     */
    @Override
    public void init() {
        this.misaRiaMainServerInitializeLoggerHelper = new MisaRiaMainServerInitializeLoggerHelper();
        try {
            // Returns each line unchanged, so console output keeps its original text.
            MisaRiaFormattedLinePrintStream misaRiaFormattedLineSystemOutPrintStream = new MisaRiaFormattedLinePrintStream(System.out, true) {
                @Override
                public String getFormattedLine(String line) {
                    return line;
                }
            };
            // Both structures share the directory, extension, size and count settings and differ
            // only in file name.
            MisaRiaMainServerInitializeLoggerHelper.MainServerLoggerStructure mainServerLoggerStructure = misaRiaMainServerInitializeLoggerHelper.computeLoggerStructureAndGet();
            MisaRiaMainServerInitializeLoggerHelper.MainServerLoggerStructure allProcessSystemOutLoggerStructure =
                    misaRiaMainServerInitializeLoggerHelper.computeLoggerStructureAndGet("microservices_system_out");

            this.misaRiaStandardFileLoggerOutputStream = new MisaRiaStandardFileLoggerOutputStream(mainServerLoggerStructure.getPathWithFileName(),
                    mainServerLoggerStructure.getFileSizeInBytes(), mainServerLoggerStructure.getMaxFilesAmount(), "main_server_initialize",
                    new MisaRiaDateTimeFormatterImpl());

            // Built from an array holding the console wrapper and an autoflushing print stream on
            // the file logger, so before redirection the main stream is tied to both.
            this.mainServerPrintStream = new MisaRiaArrayPrintStream(new PrintStream[]{
                    misaRiaFormattedLineSystemOutPrintStream,
                    new PrintStream(misaRiaStandardFileLoggerOutputStream, true)
            });

            // Reachable only through allProcessSystemOutPrintStream; closing that print stream
            // also closes this logger.
            MisaRiaStandardFileLoggerOutputStream microservicesSystemOutOutputStream = new MisaRiaStandardFileLoggerOutputStream(
                    allProcessSystemOutLoggerStructure.getPathWithFileName(), allProcessSystemOutLoggerStructure.getFileSizeInBytes(),
                    allProcessSystemOutLoggerStructure.getMaxFilesAmount(), "microservices_system_out",
                    new MisaRiaDateTimeFormatterImpl());

            this.allProcessSystemOutPrintStream = new PrintStream(microservicesSystemOutOutputStream, true);
        } catch (FileNotFoundException fileNotFoundException) {
            // Only FileNotFoundException from opening a log file is caught here; an
            // IllegalStateException from the helper passes through unchanged.
            throw new IllegalStateException("an error occurred during initialized main server print streams caused by:",
                    fileNotFoundException);
        }
    }

    /**
     * Needs init first, or the null fields throw NullPointerException. The file logger is closed
     * directly rather than through mainServerPrintStream, while closing
     * allProcessSystemOutPrintStream also closes the logger beneath it.
     */
    @Override
    public void close() {
        this.misaRiaStandardFileLoggerOutputStream.close();
        this.allProcessSystemOutPrintStream.close();
    }

    /**
     * Requires init first. After this call the main stream no longer holds the console wrapper, so
     * getMainPrintStream returns the file-only stream.
     */
    @Override
    public void redirectSystemOutAndErr() {
        if (this.mainServerPrintStream == null) {
            throw new IllegalStateException("set main server print stream first");
        }

        // from now on the main stream writes only to the log file, which also receives System.out and System.err
        this.mainServerPrintStream = new PrintStream(misaRiaStandardFileLoggerOutputStream, true);

        // Both standard streams are set to the same object, so output and error go to one file
        // logger.
        System.setErr(this.mainServerPrintStream);
        System.setOut(this.mainServerPrintStream);
    }

    @Override
    public PrintStream getMainPrintStream() {
        if (this.mainServerPrintStream == null) {
            throw new IllegalStateException("set main server print stream first");
        }
        return mainServerPrintStream;
    }

    /**
     * Returns null before init, unlike getMainPrintStream, which throws.
     */
    @Override
    public PrintStream getAllProcessSystemOutPrintStream() {
        return allProcessSystemOutPrintStream;
    }

    /**
     * Each call opens a new file and keeps no reference to it, so the caller is its only holder
     * and must close it.
     */
    @Override
    public PrintStream getNewMemoryErrorRestartPrintStream() {
        try {
            MisaRiaMainServerContainer misaRiaMainServerContainer = MisaRiaMainServerContainer.getInstance();
            MisaRiaMainServerConfiguration misaRiaMainServerConfiguration = misaRiaMainServerContainer.getMisaRiaMainServerConfiguration();
            MisaRiaMainServerProcessManagerConfiguration misaRiaMainServerProcessManagerConfiguration =
                    misaRiaMainServerConfiguration.getMisaRiaMainServerProcessManagerConfiguration();
            MisaRiaProcessManagerJvmMemoryErrorsKeeperConfiguration misaRiaProcessManagerJvmMemoryErrorsKeeperConfiguration =
                    misaRiaMainServerProcessManagerConfiguration.getMisaRiaProcessManagerJvmMemoryErrorsKeeperConfiguration();
            String restartLogPath = misaRiaProcessManagerJvmMemoryErrorsKeeperConfiguration.getRestartLogPath();
            // The timestamp resolves only to seconds; the System.nanoTime suffix below keeps apart
            // two files opened within the same second.
            String dateTime = ThreadSafeDateFormat.format(new Date(), "yyyy_MM_dd_HH_mm_ss");
            // Autoflush makes each println push its bytes through the BufferedOutputStream to the
            // file.
            return new PrintStream(new BufferedOutputStream(new FileOutputStream(
                    restartLogPath + MisaRiaConstants.SYSTEM_FILE_SEP + "restart_" + dateTime + "_" + System.nanoTime() + ".log")), true);
        } catch (IOException ioException) {
            // A missing directory makes FileOutputStream throw FileNotFoundException, an
            // IOException; the trace goes to System.err, which after redirection is the main log.
            ioException.printStackTrace();
            // The fallback wraps whatever System.out is at call time; closing it closes that
            // System.out too.
            return new PrintStream(System.out, true);
        }
    }

    /**
     * Works like the restart stream, but the directory comes from the OS-processes keeper's log
     * path and file names begin with start_.
     */
    @Override
    public PrintStream getNewProcessStartPrintStream() {
        try {
            MisaRiaMainServerContainer misaRiaMainServerContainer = MisaRiaMainServerContainer.getInstance();
            MisaRiaMainServerConfiguration misaRiaMainServerConfiguration = misaRiaMainServerContainer.getMisaRiaMainServerConfiguration();
            MisaRiaMainServerProcessManagerConfiguration misaRiaMainServerProcessManagerConfiguration =
                    misaRiaMainServerConfiguration.getMisaRiaMainServerProcessManagerConfiguration();
            MisaRiaProcessManagerOSProcessesKeeperConfiguration misaRiaProcessManagerOSProcessesKeeperConfiguration =
                    misaRiaMainServerProcessManagerConfiguration.getMisaRiaProcessManagerOSProcessesKeeperConfiguration();
            String startLogPath = misaRiaProcessManagerOSProcessesKeeperConfiguration.getLogPath();
            String dateTime = ThreadSafeDateFormat.format(new Date(), "yyyy_MM_dd_HH_mm_ss");
            return new PrintStream(new BufferedOutputStream(new FileOutputStream(
                    startLogPath + MisaRiaConstants.SYSTEM_FILE_SEP + "start_" + dateTime + "_" + System.nanoTime() + ".log")), true);
        } catch (IOException ioException) {
            ioException.printStackTrace();
            return new PrintStream(System.out, true);
        }
    }
}
