/*
 * Declares an empty abstract base that implements BleController and adds no members.
 */
package com.e.a.base;

public abstract class AbstractBleController implements BleController {
}
