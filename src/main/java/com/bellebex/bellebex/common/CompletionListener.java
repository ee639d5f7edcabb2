/*
 * Single-method callback interface taking no arguments and returning nothing.
 */
package com.bellebex.bellebex.common;

public interface CompletionListener {

	public void onComplete();
}
