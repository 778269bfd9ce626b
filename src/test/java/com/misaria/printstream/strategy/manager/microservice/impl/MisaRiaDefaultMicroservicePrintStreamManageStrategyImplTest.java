/*
 * Tests the microservice print stream strategy with System.out and System.err captured in one
 * console buffer. The strategy comes from the singleton manager, so every test instance shares one
 * object and each test runs init again under its own name. The configure helper stores a
 * configuration in the shared container. Teardown resets it to null, so the default-directory test
 * gives the same result in any test order.
 */
package com.misaria.printstream.strategy.manager.microservice.impl;

import com.misaria.common.configuration.microservice.MisaRiaMicroserviceConfiguration;
import com.misaria.common.configuration.microservice.initializinglogger.MisaRiaMicroserviceInitializingLoggerConfiguration;
import com.misaria.common.container.microservice.MisaRiaMicroserviceContainer;
import com.misaria.common.singleton.manager.MisaRiaSingletonManager;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MisaRiaDefaultMicroservicePrintStreamManageStrategyImplTest {

	@TempDir
	Path logDirectory;

	private final PrintStream systemOut = System.out;
	private final PrintStream systemErr = System.err;
	private final ByteArrayOutputStream console = new ByteArrayOutputStream();
	private final ByteArrayOutputStream passedStream = new ByteArrayOutputStream();
	/**
	 * getSingleton caches per class, so this is the same object in every test; only the
	 * configuration and the init call before it differ.
	 */
	private final MisaRiaDefaultMicroservicePrintStreamManageStrategyImpl microserviceStrategy =
			MisaRiaSingletonManager.getSingleton(MisaRiaDefaultMicroservicePrintStreamManageStrategyImpl.class);

	@BeforeEach
	void setConsole() {
		System.setOut(new PrintStream(console, true));
		System.setErr(System.out);
	}

	@AfterEach
	void restoreSystemOutAndErrAndConfiguration() {
		System.setOut(systemOut);
		System.setErr(systemErr);
		// Without this reset, an earlier test's configuration would stay in the container and
		// change where later unconfigured tests write.
		MisaRiaMicroserviceContainer.getInstance().setMisaRiaMicroserviceConfiguration(null);
	}

	@Test
	void microservicePrintStreamsWriteToConsoleAndConfiguredLogFile() throws IOException {
		configure(logDirectory.toString(), 1);
		microserviceStrategy.init("configured_microservice");
		microserviceStrategy.getMicroservicePrintStream().println("microservice line");
		microserviceStrategy.getMicroserviceErrorPrintStream().println("microservice error line");

		assertTrue(console.toString().contains("microservice line"));
		assertTrue(console.toString().contains("microservice error line"));
		// The configured file name, not the microservice name, names the log file, and lines are
		// tagged microservice_initialize.
		assertTrue(Files.readString(logDirectory.resolve("microservice_0.log")).contains("[microservice_initialize] microservice line"));
	}

	@Test
	void microservicePrintStreamWithoutConfigurationWritesToDefaultDirectory() throws IOException {
		microserviceStrategy.init("default_microservice");
		microserviceStrategy.getMicroservicePrintStream().println("default directory line");

		// The default location is the working directory's parent, then logs/server/<name>. Running
		// in /work/app gives
		// /work/logs/server/default_microservice/default_microservice_system_out_0.log, outside
		// the temporary directory.
		Path defaultLogDirectory = Path.of("").toAbsolutePath().getParent().resolve(Path.of("logs", "server", "default_microservice"));
		assertTrue(Files.readString(defaultLogDirectory.resolve("default_microservice_system_out_0.log")).contains("default directory line"));
	}

	@Test
	void initFailsOnMissingCustomDirectoryOrNegativeFileSizeAndPrintStreamNeedsInitFirst() {
		// Uses a new instance instead of the singleton, so it has never been initialized.
		assertThrows(IllegalStateException.class, () -> new MisaRiaDefaultMicroservicePrintStreamManageStrategyImpl().getMicroservicePrintStream());

		configure(logDirectory.resolve("missing").toString(), 1);
		// A configured directory that doesn't exist makes init fail rather than creating it.
		assertThrows(IllegalStateException.class, () -> microserviceStrategy.init("missing_directory_microservice"));

		configure(logDirectory.toString(), -1);
		// A size of -1 MB makes init fail with an IllegalArgumentException as the cause.
		IllegalStateException illegalStateException = assertThrows(IllegalStateException.class, () -> microserviceStrategy.init("negative_size_microservice"));
		assertInstanceOf(IllegalArgumentException.class, illegalStateException.getCause());
	}

	@Test
	void redirectBeforeStartSendsSystemOutAndErrToPassedStreamAndLogFile() throws IOException {
		configure(logDirectory.toString(), 1);
		microserviceStrategy.init("before_start_microservice");
		// Before start, redirected lines are copied to both the passed stream and the log file.
		microserviceStrategy.redirectSystemOutAndErrBeforeStartAndGet(new PrintStream(passedStream, true));
		System.out.println("before start out line");
		System.err.println("before start err line");

		String logFile = Files.readString(logDirectory.resolve("microservice_0.log"));
		assertTrue(logFile.contains("before start out line") && logFile.contains("before start err line"));
		assertTrue(passedStream.toString().contains("before start out line") && passedStream.toString().contains("before start err line"));
	}

	@Test
	void redirectAfterStartSendsSystemOutAndErrToLogFileOnlyAndReportsItsPath() throws IOException {
		configure(logDirectory.toString(), 1);
		microserviceStrategy.init("after_start_microservice");
		microserviceStrategy.redirectSystemOutAndErrAfterStart(new PrintStream(passedStream, true));
		System.out.println("after start out line");
		System.err.println("after start err line");

		String logFile = Files.readString(logDirectory.resolve("microservice_0.log"));
		assertTrue(logFile.contains("after start out line") && logFile.contains("after start err line"));
		// After start the console gets none of the redirected lines.
		assertFalse(console.toString().contains("after start"));
		// The passed stream receives the log file name pattern, with the %g placeholder included.
		assertTrue(passedStream.toString().contains(logDirectory.resolve("microservice_%g.log").toString()));
	}

	/**
	 * Stores a configuration with the given directory and size, base name microservice, extension
	 * log and at most 2 files.
	 */
	private void configure(String directoryPath, int fileSizeInMB) {
		MisaRiaMicroserviceInitializingLoggerConfiguration misaRiaMicroserviceInitializingLoggerConfiguration = new MisaRiaMicroserviceInitializingLoggerConfiguration();
		misaRiaMicroserviceInitializingLoggerConfiguration.setDirectoryPath(directoryPath);
		misaRiaMicroserviceInitializingLoggerConfiguration.setFileName("microservice");
		misaRiaMicroserviceInitializingLoggerConfiguration.setFileExtension("log");
		misaRiaMicroserviceInitializingLoggerConfiguration.setFileSizeInMB(fileSizeInMB);
		misaRiaMicroserviceInitializingLoggerConfiguration.setMaxFiles(2);
		MisaRiaMicroserviceConfiguration misaRiaMicroserviceConfiguration = new MisaRiaMicroserviceConfiguration();
		misaRiaMicroserviceConfiguration.setMisaRiaMicroserviceInitializingLoggerConfiguration(misaRiaMicroserviceInitializingLoggerConfiguration);
		MisaRiaMicroserviceContainer.getInstance().setMisaRiaMicroserviceConfiguration(misaRiaMicroserviceConfiguration);
	}
}
