/*
 * Marker interface with no methods; CoreImpl implements it and Bootstrap.Settings stores an
 * instance.
 */
package app.core;

public interface Core {
}
