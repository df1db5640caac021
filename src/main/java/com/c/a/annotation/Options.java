/*
 * Type-level container holding an array of Option values; Option is not declared @Repeatable, so
 * several must be written inside this explicitly.
 */
package com.c.a.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = {ElementType.TYPE})
public @interface Options {
    Option[] value();
}
