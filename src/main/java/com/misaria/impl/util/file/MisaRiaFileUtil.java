/*
 * Checks and creates log directories and builds the rolling log file name pattern.
 */
package com.misaria.impl.util.file;

import com.misaria.impl.util.constants.MisaRiaConstants;
import com.misaria.impl.util.file.exception.MisaRiaFileUtilException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class MisaRiaFileUtil {

	/**
	 * Returns false both for a missing path and for a path that is a regular file.
	 */
	public static boolean isDirectoryExists(File directory) throws MisaRiaFileUtilException {
		return directory.isDirectory();
	}

	/**
	 * Creates the directory and its parents when missing
	 */
	public static void createDirectoryIfNeeded(File directory) throws MisaRiaFileUtilException {
		try {
			// Succeeds when the directory already exists, and fails with IOException when the path
			// is an existing file.
			Files.createDirectories(directory.toPath());
		} catch (IOException e) {
			throw new MisaRiaFileUtilException("can not create directory:" + directory + " caused by:", e);
		}
	}

	/**
	 * @return logger file name pattern directoryPath/fileName_%g.fileExtension, "%g" being the file index
	 */
	public static File getInitializingLoggerFile(String directoryPath, String fileName, String fileExtension) {
		// For directory logs, name main_server and extension log, this gives
		// logs/main_server_%g.log with the platform separator.
		return new File(directoryPath + MisaRiaConstants.SYSTEM_FILE_SEP + fileName + "_%g." + fileExtension);
	}
}
