package com.misaria.common.configuration.main.processmanager.jvmmemoryerrorskeeper;

/**
 * JVM memory errors keeper configuration section: directory of the restart log files
 */
public class MisaRiaProcessManagerJvmMemoryErrorsKeeperConfiguration {

	/**
	 * Directory for restart files; if it is missing, restart lines go to System.out.
	 */
	private String restartLogPath;

	public String getRestartLogPath() {
		return restartLogPath;
	}

	public void setRestartLogPath(String restartLogPath) {
		this.restartLogPath = restartLogPath;
	}
}
