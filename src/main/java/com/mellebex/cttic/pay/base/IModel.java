package com.mellebex.cttic.pay.base;

/**
 * Marker of the models that call the server.
 */
public interface IModel {
}
