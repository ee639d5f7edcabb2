/*
 * Plain holder for one suggestion word, displayed and filtered by SuggestionAdapter.
 */
package com.bellebex.bellebex.common;

public class Suggestion {

	public String word;
	
}
