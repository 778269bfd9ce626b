/*
 * Points the main server and microservice log settings at one directory, then drives both print
 * stream strategies once each. The configurations go into the process-wide containers before
 * either strategy is initialized, the same order the strategy tests use. The main server strategy
 * is initialized and each of its streams gets one line. The microservice strategy, taken from the
 * singleton manager, is initialized under a name and then redirects System.out and System.err
 * twice. Last, the main server strategy takes over System.out and System.err and closes its log
 * files.
 */
import com.misaria.common.configuration.main.MisaRiaMainServerConfiguration;
import com.misaria.common.configuration.main.initializinglogger.MisaRiaMainServerInitializingLoggerConfiguration;
import com.misaria.common.configuration.main.processmanager.MisaRiaMainServerProcessManagerConfiguration;
import com.misaria.common.configuration.main.processmanager.jvmmemoryerrorskeeper.MisaRiaProcessManagerJvmMemoryErrorsKeeperConfiguration;
import com.misaria.common.configuration.main.processmanager.osprocesseskeeper.MisaRiaProcessManagerOSProcessesKeeperConfiguration;
import com.misaria.common.configuration.microservice.MisaRiaMicroserviceConfiguration;
import com.misaria.common.configuration.microservice.initializinglogger.MisaRiaMicroserviceInitializingLoggerConfiguration;
import com.misaria.common.container.main.MisaRiaMainServerContainer;
import com.misaria.common.container.microservice.MisaRiaMicroserviceContainer;
import com.misaria.common.singleton.manager.MisaRiaSingletonManager;
import com.misaria.printstream.strategy.manager.main.impl.MisaRiaDefaultMainServerPrintStreamManageStrategyImpl;
import com.misaria.printstream.strategy.manager.microservice.impl.MisaRiaDefaultMicroservicePrintStreamManageStrategyImpl;

import java.io.File;
import java.io.PrintStream;

/**
 * Runs each print stream job once with a line of its own; the log files stay in the directory given as argument
 */
public class MisaRiaPrintStreamExample {

	public static void main(String[] args) {
		// args[0] is required, and without an argument this line throws
		// ArrayIndexOutOfBoundsException; the absolute form gives every configuration below the
		// same full path.
		String logDirectoryPath = new File(args[0]).getAbsolutePath();
		// Creates the directory and any missing parents, because the strategy tests show that init
		// fails when a configured microservice directory is missing.
		new File(logDirectoryPath).mkdirs();

		MisaRiaMainServerInitializingLoggerConfiguration misaRiaMainServerInitializingLoggerConfiguration = new MisaRiaMainServerInitializingLoggerConfiguration();
		misaRiaMainServerInitializingLoggerConfiguration.setDirectoryPath(logDirectoryPath);
		misaRiaMainServerInitializingLoggerConfiguration.setFileName("main_server");
		misaRiaMainServerInitializingLoggerConfiguration.setFileExtension("log");
		// Allows 1 MB per file and at most 2 files, the same limits the strategy tests use.
		misaRiaMainServerInitializingLoggerConfiguration.setFileSizeInMB(1);
		misaRiaMainServerInitializingLoggerConfiguration.setMaxFiles(2);
		MisaRiaProcessManagerJvmMemoryErrorsKeeperConfiguration misaRiaProcessManagerJvmMemoryErrorsKeeperConfiguration = new MisaRiaProcessManagerJvmMemoryErrorsKeeperConfiguration();
		misaRiaProcessManagerJvmMemoryErrorsKeeperConfiguration.setRestartLogPath(logDirectoryPath);
		MisaRiaProcessManagerOSProcessesKeeperConfiguration misaRiaProcessManagerOSProcessesKeeperConfiguration = new MisaRiaProcessManagerOSProcessesKeeperConfiguration();
		misaRiaProcessManagerOSProcessesKeeperConfiguration.setLogPath(logDirectoryPath);
		MisaRiaMainServerProcessManagerConfiguration misaRiaMainServerProcessManagerConfiguration = new MisaRiaMainServerProcessManagerConfiguration();
		misaRiaMainServerProcessManagerConfiguration.setMisaRiaProcessManagerJvmMemoryErrorsKeeperConfiguration(misaRiaProcessManagerJvmMemoryErrorsKeeperConfiguration);
		misaRiaMainServerProcessManagerConfiguration.setMisaRiaProcessManagerOSProcessesKeeperConfiguration(misaRiaProcessManagerOSProcessesKeeperConfiguration);
		MisaRiaMainServerConfiguration misaRiaMainServerConfiguration = new MisaRiaMainServerConfiguration();
		misaRiaMainServerConfiguration.setMisaRiaMainServerInitializingLoggerConfiguration(misaRiaMainServerInitializingLoggerConfiguration);
		misaRiaMainServerConfiguration.setMisaRiaMainServerProcessManagerConfiguration(misaRiaMainServerProcessManagerConfiguration);
		// The container is one shared instance, and the tests show the strategy reading the
		// restart path from it when each restart stream is made.
		MisaRiaMainServerContainer.getInstance().setMisaRiaMainServerConfiguration(misaRiaMainServerConfiguration);

		MisaRiaMicroserviceInitializingLoggerConfiguration misaRiaMicroserviceInitializingLoggerConfiguration = new MisaRiaMicroserviceInitializingLoggerConfiguration();
		misaRiaMicroserviceInitializingLoggerConfiguration.setDirectoryPath(logDirectoryPath);
		misaRiaMicroserviceInitializingLoggerConfiguration.setFileName("microservice");
		misaRiaMicroserviceInitializingLoggerConfiguration.setFileExtension("log");
		misaRiaMicroserviceInitializingLoggerConfiguration.setFileSizeInMB(1);
		misaRiaMicroserviceInitializingLoggerConfiguration.setMaxFiles(2);
		MisaRiaMicroserviceConfiguration misaRiaMicroserviceConfiguration = new MisaRiaMicroserviceConfiguration();
		misaRiaMicroserviceConfiguration.setMisaRiaMicroserviceInitializingLoggerConfiguration(misaRiaMicroserviceInitializingLoggerConfiguration);
		// Without this, the tests show init falling back to a logs/server/<name> directory under
		// the working directory's parent.
		MisaRiaMicroserviceContainer.getInstance().setMisaRiaMicroserviceConfiguration(misaRiaMicroserviceConfiguration);

		// Kept before any redirection replaces System.out, so the microservice strategy is handed
		// the real console rather than a redirected stream.
		PrintStream console = System.out;

		MisaRiaDefaultMainServerPrintStreamManageStrategyImpl mainServerStrategy = new MisaRiaDefaultMainServerPrintStreamManageStrategyImpl();
		// init must come first, since the tests show redirectSystemOutAndErr throwing
		// IllegalStateException before it; they expect main print stream lines on the console and
		// in main_server_0.log.
		mainServerStrategy.init();
		mainServerStrategy.getMainPrintStream().println("main print stream line");
		// The tests expect these lines in microservices_system_out_0.log in the same directory.
		mainServerStrategy.getAllProcessSystemOutPrintStream().println("all process system out line");
		// The tests show one call creating one restart_-prefixed file, and closing the stream
		// after its line releases that file.
		PrintStream restartPrintStream = mainServerStrategy.getNewMemoryErrorRestartPrintStream();
		restartPrintStream.println("memory error restart line");
		restartPrintStream.close();
		PrintStream processStartPrintStream = mainServerStrategy.getNewProcessStartPrintStream();
		processStartPrintStream.println("process start line");
		processStartPrintStream.close();

		// getSingleton caches one instance per class, so every other caller shares this strategy
		// and its state.
		MisaRiaDefaultMicroservicePrintStreamManageStrategyImpl microserviceStrategy =
				MisaRiaSingletonManager.getSingleton(MisaRiaDefaultMicroservicePrintStreamManageStrategyImpl.class);
		// With a configuration set, the tests expect the lines in microservice_%g.log whatever
		// name is passed here.
		microserviceStrategy.init("example_microservice");
		microserviceStrategy.getMicroservicePrintStream().println("microservice print stream line");
		microserviceStrategy.getMicroserviceErrorPrintStream().println("microservice error print stream line");
		// Before start, System.out and System.err go both to the passed console and to the
		// microservice log file.
		microserviceStrategy.redirectSystemOutAndErrBeforeStartAndGet(console);
		System.out.println("System.out line before start");
		// After start they go to the log file only, and the log file name pattern is printed to
		// the passed console, so the next line lands only in the file.
		microserviceStrategy.redirectSystemOutAndErrAfterStart(console);
		System.out.println("System.out line after start");

		// Replaces the microservice redirection, so from here System.out and System.err go only to
		// the main server log file.
		mainServerStrategy.redirectSystemOutAndErr();
		System.out.println("System.out line after redirect");
		// The tests show that after close the main print stream still prints to the console, but
		// neither log file gets more lines and their .lck lock files are gone.
		mainServerStrategy.close();
	}
}
