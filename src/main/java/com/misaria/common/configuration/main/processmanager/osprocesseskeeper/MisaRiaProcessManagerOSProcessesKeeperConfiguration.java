package com.misaria.common.configuration.main.processmanager.osprocesseskeeper;

/**
 * OS processes keeper configuration section: directory of the process start log files
 */
public class MisaRiaProcessManagerOSProcessesKeeperConfiguration {

	/**
	 * Directory where each process start gets its own new log file.
	 */
	private String logPath;

	public String getLogPath() {
		return logPath;
	}

	public void setLogPath(String logPath) {
		this.logPath = logPath;
	}
}
