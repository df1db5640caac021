/*
 * Member-less field annotation, kept at runtime and shown in generated docs, so reflection can
 * test nothing but its presence.
 */
package com.c.a.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = {ElementType.FIELD})
@Documented
public @interface FieldMarker {
}
