/*
 * Runtime-readable annotation for types and fields with a required name and an optional class
 * defaulting to Void.class.
 */
package com.c.a.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = {ElementType.TYPE, ElementType.FIELD})
public @interface Binding {
    String name();

    Class<?> type() default Void.class;
}
