/*
 * Plain holder of where and how the main server log is written: directory, base file name,
 * extension, size limit in megabytes and number of files kept. With name main_server and extension
 * log, the strategy tests expect main_server_0.log in the directory.
 */
package com.misaria.common.configuration.main.initializinglogger;

/**
 * Main server log file configuration section
 */
public class MisaRiaMainServerInitializingLoggerConfiguration {

	private String directoryPath;
	private String fileName;
	private String fileExtension;
	/**
	 * These fields are boxed, so an unset size or count reads as null.
	 */
	private Integer fileSizeInMB;
	private Integer maxFiles;

	public String getDirectoryPath() {
		return directoryPath;
	}

	public void setDirectoryPath(String directoryPath) {
		this.directoryPath = directoryPath;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileExtension() {
		return fileExtension;
	}

	public void setFileExtension(String fileExtension) {
		this.fileExtension = fileExtension;
	}

	public Integer getFileSizeInMB() {
		return fileSizeInMB;
	}

	public void setFileSizeInMB(Integer fileSizeInMB) {
		this.fileSizeInMB = fileSizeInMB;
	}

	public Integer getMaxFiles() {
		return maxFiles;
	}

	public void setMaxFiles(Integer maxFiles) {
		this.maxFiles = maxFiles;
	}
}
