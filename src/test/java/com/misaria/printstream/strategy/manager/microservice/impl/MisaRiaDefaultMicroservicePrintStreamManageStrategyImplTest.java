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
		MisaRiaMicroserviceContainer.getInstance().setMisaRiaMicroserviceConfiguration(null);
	}

	@Test
	void microservicePrintStreamsWriteToConsoleAndConfiguredLogFile() throws IOException {
		configure(logDirectory.toString(), 1);
		microserviceStrategy.init("s1_configured");
		microserviceStrategy.getMicroservicePrintStream().println("S1 line");
		microserviceStrategy.getMicroserviceErrorPrintStream().println("S1 error line");

		assertTrue(console.toString().contains("S1 line"));
		assertTrue(console.toString().contains("S1 error line"));
		assertTrue(Files.readString(logDirectory.resolve("microservice_0.log")).contains("[microservice_initialize] S1 line"));
	}

	@Test
	void microservicePrintStreamWithoutConfigurationWritesToDefaultDirectory() throws IOException {
		microserviceStrategy.init("s1_default");
		microserviceStrategy.getMicroservicePrintStream().println("S1 default line");

		Path defaultLogDirectory = Path.of("").toAbsolutePath().getParent().resolve(Path.of("logs", "server", "s1_default"));
		assertTrue(Files.readString(defaultLogDirectory.resolve("s1_default_system_out_0.log")).contains("S1 default line"));
	}

	@Test
	void initFailsOnMissingCustomDirectoryOrNegativeFileSizeAndPrintStreamNeedsInitFirst() {
		assertThrows(IllegalStateException.class, () -> new MisaRiaDefaultMicroservicePrintStreamManageStrategyImpl().getMicroservicePrintStream());

		configure(logDirectory.resolve("missing").toString(), 1);
		assertThrows(IllegalStateException.class, () -> microserviceStrategy.init("s1_missing_directory"));

		configure(logDirectory.toString(), -1);
		IllegalStateException illegalStateException = assertThrows(IllegalStateException.class, () -> microserviceStrategy.init("s1_negative_size"));
		assertInstanceOf(IllegalArgumentException.class, illegalStateException.getCause());
	}

	@Test
	void redirectBeforeStartSendsSystemOutAndErrToPassedStreamAndLogFile() throws IOException {
		configure(logDirectory.toString(), 1);
		microserviceStrategy.init("s2_before_start");
		microserviceStrategy.redirectSystemOutAndErrBeforeStartAndGet(new PrintStream(passedStream, true));
		System.out.println("S2 out line");
		System.err.println("S2 err line");

		String logFile = Files.readString(logDirectory.resolve("microservice_0.log"));
		assertTrue(logFile.contains("S2 out line") && logFile.contains("S2 err line"));
		assertTrue(passedStream.toString().contains("S2 out line") && passedStream.toString().contains("S2 err line"));
	}

	@Test
	void redirectAfterStartSendsSystemOutAndErrToLogFileOnlyAndReportsItsPath() throws IOException {
		configure(logDirectory.toString(), 1);
		microserviceStrategy.init("s3_after_start");
		microserviceStrategy.redirectSystemOutAndErrAfterStart(new PrintStream(passedStream, true));
		System.out.println("S3 out line");
		System.err.println("S3 err line");

		String logFile = Files.readString(logDirectory.resolve("microservice_0.log"));
		assertTrue(logFile.contains("S3 out line") && logFile.contains("S3 err line"));
		assertFalse(console.toString().contains("S3"));
		assertTrue(passedStream.toString().contains(logDirectory.resolve("microservice_%g.log").toString()));
	}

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
