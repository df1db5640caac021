/*
 * Member-less runtime field annotation that is itself marked @Deprecated, so javac issues
 * deprecation warnings where it is used.
 */
package com.c.a.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = {ElementType.FIELD})
@Deprecated
public @interface Obsolete {
}
