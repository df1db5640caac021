/*
 * Enablable implementation whose isEnabled reports true on every call.
 */
package com.e.ble.filter;

public class AlwaysEnabled implements Enablable {
    @Override
    public boolean isEnabled() {
        return true;
    }
}
