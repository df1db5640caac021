/*
 * Runtime-retained class annotation giving a required route path, a title, a handler class that
 * defaults to DefaultRouteHandler, and alias and role lists.
 */
package app.route.annotation;

import app.route.DefaultRouteHandler;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Route {

    String title() default "";

    String path();

    Class<? extends Object> handler() default DefaultRouteHandler.class;

    String[] aliases() default "";

    String[] roles() default "";
}
