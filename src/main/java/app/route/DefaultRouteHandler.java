/*
 * Empty type with a public no-argument constructor, used as the default handler of Route.
 */
package app.route;

public class DefaultRouteHandler {

    public DefaultRouteHandler() {

    }
}
