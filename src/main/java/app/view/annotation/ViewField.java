/*
 * Runtime-retained field annotation that gives a required view id and a fallback id, which
 * defaults to 0.
 */
package app.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewField {

    int viewId();

    int fallbackId() default 0;
}
