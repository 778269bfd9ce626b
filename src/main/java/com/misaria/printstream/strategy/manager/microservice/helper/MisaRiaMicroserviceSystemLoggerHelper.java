package com.misaria.printstream.strategy.manager.microservice.helper;

import com.misaria.common.configuration.microservice.MisaRiaMicroserviceConfiguration;
import com.misaria.common.configuration.microservice.initializinglogger.MisaRiaMicroserviceInitializingLoggerConfiguration;
import com.misaria.common.container.microservice.MisaRiaMicroserviceContainer;
import com.misaria.common.singleton.manager.annotation.MisaRiaSingleton;
import com.misaria.impl.util.constants.MisaRiaConstants;
import com.misaria.impl.util.file.MisaRiaFileUtil;
import com.misaria.impl.util.file.exception.MisaRiaFileUtilException;

import java.io.File;

/**
 * Helper singleton for creating microservice system logger properties
 *
 */
@MisaRiaSingleton
public class MisaRiaMicroserviceSystemLoggerHelper {

	private static final String SYSTEM_FILE_SEP = MisaRiaConstants.SYSTEM_FILE_SEP;
	
	/**
	 * @return main microservice initialize logger paths and name properties. If no microservice configuration exists,
	 * default values are used. Otherwise values are computed from the initializing logger configuration section. Return
	 * logger structure with path + fileName , fileSize, max files
	 */
	public MicroserviceLoggerStructure computeLoggerStructureAndGet(String microserviceName) {
		// Any failure, including the IllegalStateException for a missing custom directory, reaches
		// the caller wrapped in one more IllegalStateException.
		try {
			MisaRiaMicroserviceContainer misaRiaMicroserviceContainer = MisaRiaMicroserviceContainer.getInstance();
			// Without a configuration in the container the defaults apply; the configured section
			// is read only when a configuration exists.
			if (misaRiaMicroserviceContainer.getMisaRiaMicroserviceConfiguration() == null) {
				return computeDefaultLoggerStructureAndGet(microserviceName);
			}
			MisaRiaMicroserviceConfiguration misaRiaMicroserviceConfiguration = misaRiaMicroserviceContainer
					.getMisaRiaMicroserviceConfiguration();
			return computeBasedOnConfigurationMapLoggerStructureAndGet(
					misaRiaMicroserviceConfiguration.getMisaRiaMicroserviceInitializingLoggerConfiguration(),
					microserviceName);
		} catch (Exception e) {
			throw new IllegalStateException("can not establish path to main server initialize logger caused by:", e);
		}
	}

	/**
	 * @return structure with default values:</br>
	 *         - full path to microservice initialize logger file(correct path depending on underlying operating system)</br>
	 *         - file size in MB default 500MB</br>
	 *         - max files amount default 20</br>
	 *         
	 * @param microserviceName
	 *            - microservice name, used as logger directory name and file name prefix
	 */
	private MicroserviceLoggerStructure computeDefaultLoggerStructureAndGet(String microserviceName) {
		File defaultLoggerFileDirectory = computeDefaultLoggerDirectoryAndGet(microserviceName);
		String microserviceInitializeLoggerPath = computeLoggerFilePathAndNameAndGet(defaultLoggerFileDirectory,
				microserviceName + "_system_out", "log");
		// Sizes are in MB here and become bytes in the structure: 500 * 1024 * 1024 = 524288000
		// bytes per file, with up to 20 files.
		return new MicroserviceLoggerStructure(microserviceInitializeLoggerPath, 500, 20);
	}

	/**
	 * @return structure based on declared configuration:</br>
	 *         - file path of microservice initialize logger (a custom directory must already exist, the default one is
	 *         created)</br>
	 *         - file size from[{@link MisaRiaMicroserviceInitializingLoggerConfiguration#getFileSizeInMB()}]</br>
	 *         - max log files from[{@link MisaRiaMicroserviceInitializingLoggerConfiguration#getMaxFiles()}]</br>
	 * @param misaRiaMicroserviceInitializingLoggerConfiguration
	 *            configuration section object [{@link MisaRiaMicroserviceInitializingLoggerConfiguration}]
	 * @param microserviceName
	 *            - microservice name, used as default directory name and default file name prefix
	 */
	private MicroserviceLoggerStructure computeBasedOnConfigurationMapLoggerStructureAndGet(
			MisaRiaMicroserviceInitializingLoggerConfiguration misaRiaMicroserviceInitializingLoggerConfiguration,
			String microserviceName) {
		String directoryPath = misaRiaMicroserviceInitializingLoggerConfiguration.getDirectoryPath();
		File directoryPathAsFile = null;

		// A missing directoryPath falls back to the default directory, which is created; a custom
		// directory is only checked and never created here.
		if (directoryPath == null) {
			directoryPathAsFile = computeDefaultLoggerDirectoryAndGet(microserviceName);
		} else {
			directoryPathAsFile = new File(directoryPath);
			try {
				if (!MisaRiaFileUtil.isDirectoryExists(directoryPathAsFile)) {
					throw new IllegalStateException(
							"if directoryPath in 'INITIALIZE_LOGGER' configuration section is set to custom path must be creating before server start procedure");
				}
			} catch (MisaRiaFileUtilException e) {
				throw new IllegalStateException(
						"an unexpected error occurred during computing microservice logger structure caused by:", e);
			}
		}

		String fileName = misaRiaMicroserviceInitializingLoggerConfiguration.getFileName();
		// Same default file name as computeDefaultLoggerStructureAndGet, so both routes name the
		// file alike.
		if (fileName == null) {
			fileName = microserviceName + "_system_out";
		}

		// Unlike the directory and file name, the extension has no fallback and is used exactly as
		// configured.
		String fileExtension = misaRiaMicroserviceInitializingLoggerConfiguration.getFileExtension();

		int fileSizeInMB = misaRiaMicroserviceInitializingLoggerConfiguration.getFileSizeInMB();
		if (fileSizeInMB < 0 || fileSizeInMB > Integer.MAX_VALUE) {
			throw new IllegalArgumentException(
					"fileSizeInMB parameter in configuration must be between 1 and:" + Integer.MAX_VALUE);
		}

		int maxFiles = misaRiaMicroserviceInitializingLoggerConfiguration.getMaxFiles();
		if (maxFiles < 0 || maxFiles > Integer.MAX_VALUE) {
			throw new IllegalArgumentException(
					"maxFiles parameter in configuration must be between 1 and:" + Integer.MAX_VALUE);
		}

		// Example: directory /var/log/app, name svc_system_out and extension log give
		// /var/log/app/svc_system_out_%g.log.
		String computedLoggerPath = computeLoggerFilePathAndNameAndGet(directoryPathAsFile, fileName, fileExtension);

		return new MicroserviceLoggerStructure(computedLoggerPath, fileSizeInMB, maxFiles);
	}

	/**
	 * Method allow to compute correct path depending on underlying operating system for particular directory. That method
	 * compute also logger file name pattern (with "_%g" file index placeholder)
	 * 
	 * @param directoryPath
	 *            - directory path
	 * @param loggerFileName
	 *            - microservice initializing logger file name without file format extension
	 * @param fileExtension
	 *            - log file extension[ex: log]
	 * @return absolute path with file name pattern
	 */
	private String computeLoggerFilePathAndNameAndGet(File directoryPath, String loggerFileName, String fileExtension) {
		try {
			// The _%g file index placeholder is kept in the returned string rather than resolved
			// to a number.
			return new File(
					directoryPath.getAbsolutePath() + SYSTEM_FILE_SEP + loggerFileName + "_%g." + fileExtension)
							.getAbsolutePath();
		} catch (Exception e) {
			throw new IllegalStateException("can not create file to main server initialize logger caused by:", e);
		}
	}

	/**
	 * @return default logger directory: logs/server/[microservice name] under the parent of the working directory,
	 *         created if needed
	 * @param microserviceName
	 *            - microservice name, used as directory name
	 */
	private File computeDefaultLoggerDirectoryAndGet(String microserviceName) {
		try {
			// The canonical path of an empty File is the working directory, and the logs folder
			// sits beside it: working directory /srv/app/bin gives /srv/app/logs/server/svc.
			File file = new File("");
			file = new File(file.getCanonicalPath());
			file = new File(file.getParent() + SYSTEM_FILE_SEP + "logs" + SYSTEM_FILE_SEP + "server" + SYSTEM_FILE_SEP
					+ microserviceName);

			// Created before returning, so the default directory always exists for the caller,
			// unlike a custom one.
			MisaRiaFileUtil.createDirectoryIfNeeded(file);

			return file;
		} catch (Exception e) {
			throw new IllegalStateException("can not establish path to main server initialize logger caused by:", e);
		}
	}

	/**
	 * POJO implementation of microservice logger structure. This class contains </br>
	 * - full path with logger file name</br>
	 * - max file size in bytes</br>
	 * - max files amount in a roll</br>
	 */
	public class MicroserviceLoggerStructure {
		private String pathWithFileName;
		private int fileSizeInBytes;
		private int maxFilesAmount;

		public MicroserviceLoggerStructure(String pathWithFileName, int fileSizeInMB, int maxFilesAmount) {
			this.pathWithFileName = pathWithFileName;
			// Stored in bytes, while the constructor argument is in MB.
			this.fileSizeInBytes = 1024 * 1024 * fileSizeInMB;
			this.maxFilesAmount = maxFilesAmount;
		}

		public String getPathWithFileName() {
			return pathWithFileName;
		}

		public int getFileSizeInBytes() {
			return fileSizeInBytes;
		}

		public int getMaxFilesAmount() {
			return maxFilesAmount;
		}
	}
}
