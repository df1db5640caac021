/*
 * Field-less marker event; only its type tells receivers anything.
 */
package com.meldavex.sdk.model;

public class SafePairFailEvent {

}
