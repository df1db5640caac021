/*
 * Empty generic base type that request beans extend; it declares no members.
 */
package com.mellebex.cttic.pay.bean;

public class BaseRequest<T> {
}
