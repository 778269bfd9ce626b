/*
 * Tests the main server print stream strategy against a temporary directory. Before each test,
 * System.out and System.err point at one in-memory console, and a full main server configuration
 * with every log path in the temporary directory goes into the shared container. After each test
 * the real streams come back. Each test then checks where one stream's lines land: the console,
 * main_server_0.log, microservices_system_out_0.log, or a restart_ or start_ file made per call.
 */
package com.misaria.printstream.strategy.manager.main.impl;

import com.misaria.common.configuration.main.MisaRiaMainServerConfiguration;
import com.misaria.common.configuration.main.initializinglogger.MisaRiaMainServerInitializingLoggerConfiguration;
import com.misaria.common.configuration.main.processmanager.MisaRiaMainServerProcessManagerConfiguration;
import com.misaria.common.configuration.main.processmanager.jvmmemoryerrorskeeper.MisaRiaProcessManagerJvmMemoryErrorsKeeperConfiguration;
import com.misaria.common.configuration.main.processmanager.osprocesseskeeper.MisaRiaProcessManagerOSProcessesKeeperConfiguration;
import com.misaria.common.container.main.MisaRiaMainServerContainer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MisaRiaDefaultMainServerPrintStreamManageStrategyImplTest {

	@TempDir
	Path logDirectory;

	/**
	 * Captured when JUnit creates the test instance, before setup replaces System.out, so teardown
	 * can restore the real streams.
	 */
	private final PrintStream systemOut = System.out;
	private final PrintStream systemErr = System.err;
	/**
	 * Collects everything printed to System.out and System.err during a test.
	 */
	private final ByteArrayOutputStream console = new ByteArrayOutputStream();
	/**
	 * Kept as a field so a test can change the restart path after setup.
	 */
	private final MisaRiaProcessManagerJvmMemoryErrorsKeeperConfiguration misaRiaProcessManagerJvmMemoryErrorsKeeperConfiguration =
			new MisaRiaProcessManagerJvmMemoryErrorsKeeperConfiguration();
	/**
	 * Each test instance gets a fresh strategy, so no test sees another test's init or close.
	 */
	private final MisaRiaDefaultMainServerPrintStreamManageStrategyImpl mainServerStrategy = new MisaRiaDefaultMainServerPrintStreamManageStrategyImpl();

	@BeforeEach
	void setConsoleAndConfiguration() {
		System.setOut(new PrintStream(console, true));
		// System.err shares the console stream, so the console checks cover both streams.
		System.setErr(System.out);

		MisaRiaMainServerInitializingLoggerConfiguration misaRiaMainServerInitializingLoggerConfiguration = new MisaRiaMainServerInitializingLoggerConfiguration();
		misaRiaMainServerInitializingLoggerConfiguration.setDirectoryPath(logDirectory.toString());
		misaRiaMainServerInitializingLoggerConfiguration.setFileName("main_server");
		misaRiaMainServerInitializingLoggerConfiguration.setFileExtension("log");
		misaRiaMainServerInitializingLoggerConfiguration.setFileSizeInMB(1);
		misaRiaMainServerInitializingLoggerConfiguration.setMaxFiles(2);
		misaRiaProcessManagerJvmMemoryErrorsKeeperConfiguration.setRestartLogPath(logDirectory.toString());
		MisaRiaProcessManagerOSProcessesKeeperConfiguration misaRiaProcessManagerOSProcessesKeeperConfiguration = new MisaRiaProcessManagerOSProcessesKeeperConfiguration();
		misaRiaProcessManagerOSProcessesKeeperConfiguration.setLogPath(logDirectory.toString());
		MisaRiaMainServerProcessManagerConfiguration misaRiaMainServerProcessManagerConfiguration = new MisaRiaMainServerProcessManagerConfiguration();
		misaRiaMainServerProcessManagerConfiguration.setMisaRiaProcessManagerJvmMemoryErrorsKeeperConfiguration(misaRiaProcessManagerJvmMemoryErrorsKeeperConfiguration);
		misaRiaMainServerProcessManagerConfiguration.setMisaRiaProcessManagerOSProcessesKeeperConfiguration(misaRiaProcessManagerOSProcessesKeeperConfiguration);
		MisaRiaMainServerConfiguration misaRiaMainServerConfiguration = new MisaRiaMainServerConfiguration();
		misaRiaMainServerConfiguration.setMisaRiaMainServerInitializingLoggerConfiguration(misaRiaMainServerInitializingLoggerConfiguration);
		misaRiaMainServerConfiguration.setMisaRiaMainServerProcessManagerConfiguration(misaRiaMainServerProcessManagerConfiguration);
		// The container is shared across the process, so each test overwrites any configuration
		// left by the one before.
		MisaRiaMainServerContainer.getInstance().setMisaRiaMainServerConfiguration(misaRiaMainServerConfiguration);
	}

	@AfterEach
	void restoreSystemOutAndErr() {
		// Runs even after a failed assertion, so a test can't leave System.out captured for later
		// tests.
		System.setOut(systemOut);
		System.setErr(systemErr);
	}

	@Test
	void mainPrintStreamWritesToConsoleAndDatedTaggedToMainLogFile() throws IOException {
		mainServerStrategy.init();
		mainServerStrategy.getMainPrintStream().println("main line");

		assertTrue(console.toString().contains("main line"));
		// matches needs the whole file to be this one line (timestamp, the logger name
		// main_server_initialize in brackets, the message, one line break), so nothing else may be
		// logged there first.
		assertTrue(readLogFile("main_server_0.log")
				.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}\\.\\d{3} \\[main_server_initialize\\] main line\\R"));
	}

	@Test
	void allProcessSystemOutPrintStreamWritesToMicroservicesSystemOutLogFile() throws IOException {
		mainServerStrategy.init();
		mainServerStrategy.getAllProcessSystemOutPrintStream().println("all process line");

		assertTrue(readLogFile("microservices_system_out_0.log").contains("[microservices_system_out] all process line"));
	}

	@Test
	void redirectSendsSystemOutAndErrToMainLogFileOnlyAndNeedsInitFirst() throws IOException {
		// The check runs on the uninitialized strategy, and the same call succeeds after init.
		assertThrows(IllegalStateException.class, mainServerStrategy::redirectSystemOutAndErr);

		mainServerStrategy.init();
		mainServerStrategy.redirectSystemOutAndErr();
		System.out.println("redirected out line");
		System.err.println("redirected err line");

		String mainLogFile = readLogFile("main_server_0.log");
		assertTrue(mainLogFile.contains("[main_server_initialize] redirected out line"));
		assertTrue(mainLogFile.contains("[main_server_initialize] redirected err line"));
		// After redirection nothing printed reaches the captured console, only the main log file.
		assertFalse(console.toString().contains("redirected"));
	}

	@Test
	void memoryErrorRestartPrintStreamWritesToNewRestartLogFileOrFallsBackToSystemOut() throws IOException {
		// No init here, because the restart stream works without it.
		PrintStream restartPrintStream = mainServerStrategy.getNewMemoryErrorRestartPrintStream();
		restartPrintStream.println("restart line");
		restartPrintStream.close();

		// strip drops the trailing line break; the exact match shows this file holds the bare
		// line, without the timestamp and logger tag of the main log.
		assertEquals("restart line", Files.readString(findSingleLogFile("restart_")).strip());

		// This points at a directory that doesn't exist, so the restart stream falls back to
		// System.out, which here is the console buffer.
		misaRiaProcessManagerJvmMemoryErrorsKeeperConfiguration.setRestartLogPath(logDirectory.resolve("missing").toString());
		mainServerStrategy.getNewMemoryErrorRestartPrintStream().println("fallback line");

		assertTrue(console.toString().contains("fallback line"));
	}

	@Test
	void processStartPrintStreamWritesToNewStartLogFile() throws IOException {
		PrintStream processStartPrintStream = mainServerStrategy.getNewProcessStartPrintStream();
		processStartPrintStream.println("start line");
		processStartPrintStream.close();

		// Like the restart file, the start_ file holds the bare line and needs no init.
		assertEquals("start line", Files.readString(findSingleLogFile("start_")).strip());
	}

	@Test
	void closeReleasesBothLogFilesAndKeepsConsole() throws IOException {
		mainServerStrategy.init();
		// After close the main print stream still reaches the console, but neither log file gets
		// the lines and both FileHandler .lck lock files are gone.
		mainServerStrategy.close();
		mainServerStrategy.getMainPrintStream().println("closed main line");
		mainServerStrategy.getAllProcessSystemOutPrintStream().println("closed all process line");

		assertTrue(console.toString().contains("closed main line"));
		assertFalse(readLogFile("main_server_0.log").contains("closed"));
		assertFalse(readLogFile("microservices_system_out_0.log").contains("closed"));
		assertFalse(Files.exists(logDirectory.resolve("main_server_0.log.lck")));
		assertFalse(Files.exists(logDirectory.resolve("microservices_system_out_0.log.lck")));
	}

	private String readLogFile(String fileName) throws IOException {
		return Files.readString(logDirectory.resolve(fileName));
	}

	private Path findSingleLogFile(String prefix) throws IOException {
		try (Stream<Path> files = Files.list(logDirectory)) {
			// Names are the prefix, then a four-digit group, five two-digit groups and a trailing
			// number, each joined by an underscore, then .log.
			List<Path> logFiles = files.filter(file -> file.getFileName().toString().matches(prefix + "\\d{4}(_\\d{2}){5}_\\d+\\.log"))
					.collect(Collectors.toList());
			// Exactly one match means one call made exactly one file.
			assertEquals(1, logFiles.size());
			return logFiles.get(0);
		}
	}
}
