/*
 * Runtime-readable annotation for types only, with a required name and a description that defaults
 * to an empty string.
 */
package com.c.a.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = {ElementType.TYPE})
public @interface Descriptor {
    String name();

    String description() default "";
}
