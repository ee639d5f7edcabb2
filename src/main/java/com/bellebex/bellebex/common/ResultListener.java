/*
 * Callback interface receiving a result as a type string and a response string.
 */
package com.bellebex.bellebex.common;

public interface ResultListener {

	public void onResult(String type, String response);
}
