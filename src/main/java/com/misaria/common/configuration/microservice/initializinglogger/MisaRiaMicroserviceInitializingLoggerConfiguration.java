/*
 * Plain holder for the microservice log directory, base file name, extension, size limit in
 * megabytes and file count.
 */
package com.misaria.common.configuration.microservice.initializinglogger;

/**
 * Microservice log file configuration section
 */
public class MisaRiaMicroserviceInitializingLoggerConfiguration {

	/**
	 * The strategy tests show init failing with IllegalStateException when this directory is
	 * missing.
	 */
	private String directoryPath;
	private String fileName;
	private String fileExtension;
	/**
	 * These fields are primitive, so an unset value reads as 0; the tests show -1 making init fail
	 * with an IllegalArgumentException as the cause.
	 */
	private int fileSizeInMB;
	private int maxFiles;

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

	public int getFileSizeInMB() {
		return fileSizeInMB;
	}

	public void setFileSizeInMB(int fileSizeInMB) {
		this.fileSizeInMB = fileSizeInMB;
	}

	public int getMaxFiles() {
		return maxFiles;
	}

	public void setMaxFiles(int maxFiles) {
		this.maxFiles = maxFiles;
	}
}
