/*
 * Runtime-retained field annotation that gives a field a required name, plus a description and
 * optional and enabled flags that reflection can read.
 */
package app.binding.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface PropertyField {
    String name();

    String description() default "";

    boolean optional() default false;

    boolean enabled() default true;
}
