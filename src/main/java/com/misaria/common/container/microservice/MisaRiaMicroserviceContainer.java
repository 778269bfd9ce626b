/*
 * Keeps one eagerly created shared instance that holds the microservice configuration.
 */
package com.misaria.common.container.microservice;

import com.misaria.common.configuration.microservice.MisaRiaMicroserviceConfiguration;

/**
 * Holds the microservice configuration; null until a caller sets one
 */
public class MisaRiaMicroserviceContainer {

	private static final MisaRiaMicroserviceContainer INSTANCE = new MisaRiaMicroserviceContainer();

	/**
	 * Null means unconfigured; the strategy tests then expect logs in a logs/server/<microservice
	 * name> directory under the working directory's parent.
	 */
	private MisaRiaMicroserviceConfiguration misaRiaMicroserviceConfiguration;

	public static MisaRiaMicroserviceContainer getInstance() {
		return INSTANCE;
	}

	public MisaRiaMicroserviceConfiguration getMisaRiaMicroserviceConfiguration() {
		return misaRiaMicroserviceConfiguration;
	}

	public void setMisaRiaMicroserviceConfiguration(MisaRiaMicroserviceConfiguration misaRiaMicroserviceConfiguration) {
		this.misaRiaMicroserviceConfiguration = misaRiaMicroserviceConfiguration;
	}
}
