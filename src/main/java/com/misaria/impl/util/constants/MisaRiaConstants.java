/*
 * Holds the platform file separator used to build file paths.
 */
package com.misaria.impl.util.constants;

import java.io.File;

public class MisaRiaConstants {

	public static final String SYSTEM_FILE_SEP = File.separator;
}
