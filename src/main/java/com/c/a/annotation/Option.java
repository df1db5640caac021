/*
 * Runtime annotation for types and fields: a required target class, an enable switch defaulting to
 * true, a priority defaulting to 0, and array members for classes, strings and all eight primitive
 * types, each defaulting to an empty array. The members have getter-style names, so usages read
 * like getTarget = X.class.
 */
package com.c.a.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = {ElementType.TYPE, ElementType.FIELD})
@Documented
public @interface Option {
    Class<? extends Object> getTarget();

    boolean isEnable() default true;

    int getPriority() default 0;

    Class<?>[] getExtraTypes() default {};

    String[] getTags() default {};

    byte[] getBytes() default {};

    char[] getChars() default {};

    short[] getShorts() default {};

    int[] getInts() default {};

    long[] getLongs() default {};

    float[] getFloats() default {};

    double[] getDoubles() default {};

    boolean[] getFlags() default {};

}
