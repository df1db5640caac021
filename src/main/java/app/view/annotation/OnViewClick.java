/*
 * Runtime-retained method annotation listing the view ids to bind, with event types, a listener
 * type that defaults to View.OnClickListener, and callback and setter names.
 */
package app.view.annotation;

import android.view.View;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnViewClick {

    int[] viewIds();

    int[] eventTypes() default 0;

    Class<?> listenerType() default View.OnClickListener.class;

    String callbackName() default "";

    String setterName() default "";
}
