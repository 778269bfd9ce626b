/*
 * Builds the log-file settings for the main server's initializing logger from the container's
 * configuration. Both public methods read the same initializing-logger configuration from the
 * singleton container. The second takes the file name from its argument instead of from
 * configuration. Both then hand the values to one private method, which resolves the file, takes
 * its canonical path and packs it with the size and file count into a MainServerLoggerStructure.
 * Any failure along the way surfaces as an IllegalStateException.
 */
package com.misaria.printstream.strategy.manager.main.helper;

import com.misaria.common.configuration.main.MisaRiaMainServerConfiguration;
import com.misaria.common.configuration.main.initializinglogger.MisaRiaMainServerInitializingLoggerConfiguration;
import com.misaria.common.container.main.MisaRiaMainServerContainer;
import com.misaria.impl.util.file.MisaRiaFileUtil;

import java.io.File;

public class MisaRiaMainServerInitializeLoggerHelper {

    /**
     * Uses the configured file name, so the result points at the main initializing log itself.
     */
    public MainServerLoggerStructure computeLoggerStructureAndGet() {
        MisaRiaMainServerContainer misaRiaMainServerContainer = MisaRiaMainServerContainer.getInstance();
        MisaRiaMainServerConfiguration misaRiaMainServerConfiguration = misaRiaMainServerContainer.getMisaRiaMainServerConfiguration();
        MisaRiaMainServerInitializingLoggerConfiguration misaRiaMainServerInitializingLoggerConfiguration =
                misaRiaMainServerConfiguration.getMisaRiaMainServerInitializingLoggerConfiguration();
        try {
            String directoryPath = misaRiaMainServerInitializingLoggerConfiguration.getDirectoryPath();
            String fileName = misaRiaMainServerInitializingLoggerConfiguration.getFileName();
            String fileExtension = misaRiaMainServerInitializingLoggerConfiguration.getFileExtension();
            Integer fileSizeInMB = misaRiaMainServerInitializingLoggerConfiguration.getFileSizeInMB();
            Integer maxFiles = misaRiaMainServerInitializingLoggerConfiguration.getMaxFiles();
            return computeLoggerStructureAndGet(directoryPath, fileName, fileExtension, fileSizeInMB, maxFiles);
        } catch (Exception exception) {
            throw new IllegalStateException("an unexpected error occurred during creating initialize MainServerLoggerStructure caused by:", exception);
        }
    }

    /**
     * Differs from the no-argument method only in the file name; directory, extension, size limit
     * and file count still come from configuration, so several logs share one directory and one
     * set of limits.
     */
    public MainServerLoggerStructure computeLoggerStructureAndGet(String fileName) {
        MisaRiaMainServerContainer misaRiaMainServerContainer = MisaRiaMainServerContainer.getInstance();
        MisaRiaMainServerConfiguration misaRiaMainServerConfiguration = misaRiaMainServerContainer.getMisaRiaMainServerConfiguration();
        MisaRiaMainServerInitializingLoggerConfiguration misaRiaMainServerInitializingLoggerConfiguration =
                misaRiaMainServerConfiguration.getMisaRiaMainServerInitializingLoggerConfiguration();
        try {
            String directoryPath = misaRiaMainServerInitializingLoggerConfiguration.getDirectoryPath();
            String fileExtension = misaRiaMainServerInitializingLoggerConfiguration.getFileExtension();
            Integer fileSizeInMB = misaRiaMainServerInitializingLoggerConfiguration.getFileSizeInMB();
            Integer maxFiles = misaRiaMainServerInitializingLoggerConfiguration.getMaxFiles();
            return computeLoggerStructureAndGet(directoryPath, fileName, fileExtension, fileSizeInMB, maxFiles);
        } catch (Exception exception) {
            throw new IllegalStateException("an unexpected error occurred during creating initialize MainServerLoggerStructure caused by:", exception);
        }
    }

    /**
     * Exceptions thrown here are wrapped once here and again by the public caller's catch, so the
     * root cause sits two levels down. This includes a NullPointerException when a null
     * fileSizeInMB or maxFiles is unboxed for the constructor.
     */
    private MainServerLoggerStructure computeLoggerStructureAndGet(String directoryPath, String fileName, String fileExtension, Integer fileSizeInMB, Integer maxFiles) {
        try {
            File mainServerInitializeLoggerFile = MisaRiaFileUtil.getInitializingLoggerFile(directoryPath, fileName, fileExtension);
            // getCanonicalPath resolves relative parts against the working directory and can throw
            // IOException, which the catch below wraps.
            String mainServerInitializeLoggerFileCanonicalPath = mainServerInitializeLoggerFile.getCanonicalPath();
            return new MainServerLoggerStructure(mainServerInitializeLoggerFileCanonicalPath, fileSizeInMB, maxFiles);
        } catch (Exception exception) {
            throw new IllegalStateException("an unexpected error occurred during creating initialize MainServerLoggerStructure caused by:", exception);
        }
    }

    /**
     * Not static, so each instance is bound to the helper instance that created it.
     */
    public class MainServerLoggerStructure {

        private String pathWithFileName;
        private int fileSizeInBytes;
        private int maxFilesAmount;

        public MainServerLoggerStructure(String pathWithFileName, int fileSizeInMB, int maxFilesAmount) {
            this.pathWithFileName = pathWithFileName;
            // The multiplication is in int: 10 MB gives 10 * 1048576 = 10485760 bytes, and callers
            // must keep the size below 2048 MB, beyond which the product no longer fits.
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
