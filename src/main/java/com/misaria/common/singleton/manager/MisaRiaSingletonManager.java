package com.misaria.common.singleton.manager;

import com.misaria.common.singleton.manager.annotation.MisaRiaInject;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Creates and keeps the single instance of each singleton class
 *
 */
public class MisaRiaSingletonManager {

	private static final Map<Class<?>, Object> SINGLETONS = new HashMap<>();

	/**
	 * @return the single instance of the given class, created once with its no-argument constructor, with each
	 *         {@link MisaRiaInject} field set to the singleton of the field's type
	 */
	public static synchronized <T> T getSingleton(Class<T> singletonClass) {
		// Synchronized and reentrant, so nested calls for injected fields run under the same lock.
		Object singleton = SINGLETONS.get(singletonClass);
		if (singleton == null) {
			try {
				singleton = singletonClass.getDeclaredConstructor().newInstance();
				// Stored before its fields are injected, so a cycle of MisaRiaInject fields gets
				// this instance instead of recursing forever.
				SINGLETONS.put(singletonClass, singleton);
				// Only fields declared in this class itself are injected, not inherited ones.
				for (Field field : singletonClass.getDeclaredFields()) {
					if (field.isAnnotationPresent(MisaRiaInject.class)) {
						field.setAccessible(true);
						field.set(singleton, getSingleton(field.getType()));
					}
				}
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("can not create singleton:" + singletonClass.getName() + " caused by:", e);
			}
		}
		return singletonClass.cast(singleton);
	}
}
