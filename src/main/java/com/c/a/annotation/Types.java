/*
 * Runtime type annotation holding a required array of classes; writing types = {} gives an empty
 * list.
 */
package com.c.a.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = {ElementType.TYPE})
public @interface Types {
    Class<?>[] types();
}
