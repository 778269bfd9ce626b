/*
 * Keeps one eagerly created shared instance that holds the main server configuration. The value
 * stays null until set, and each set replaces the one before, which is why the tests set it again
 * before every run.
 */
package com.misaria.common.container.main;

import com.misaria.common.configuration.main.MisaRiaMainServerConfiguration;

/**
 * Holds the main server configuration
 */
public class MisaRiaMainServerContainer {

	private static final MisaRiaMainServerContainer INSTANCE = new MisaRiaMainServerContainer();

	private MisaRiaMainServerConfiguration misaRiaMainServerConfiguration;

	public static MisaRiaMainServerContainer getInstance() {
		return INSTANCE;
	}

	public MisaRiaMainServerConfiguration getMisaRiaMainServerConfiguration() {
		return misaRiaMainServerConfiguration;
	}

	public void setMisaRiaMainServerConfiguration(MisaRiaMainServerConfiguration misaRiaMainServerConfiguration) {
		this.misaRiaMainServerConfiguration = misaRiaMainServerConfiguration;
	}
}
