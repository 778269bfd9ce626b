package com.misaria.common.singleton.manager.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field that {@link com.misaria.common.singleton.manager.MisaRiaSingletonManager} sets to the singleton of the
 * field's type
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface MisaRiaInject {
}
