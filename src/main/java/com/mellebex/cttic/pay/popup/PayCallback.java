/*
 * Package-private marker interface with no methods, passed to item binders.
 */
package com.mellebex.cttic.pay.popup;

interface PayCallback {
}
