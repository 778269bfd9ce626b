package com.misaria.common.singleton.manager.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class whose single instance is created by {@link com.misaria.common.singleton.manager.MisaRiaSingletonManager}
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MisaRiaSingleton {

	/**
	 * MisaRiaSingletonManager keys instances by class and reads neither this annotation nor its
	 * name.
	 */
	String name() default "";
}
