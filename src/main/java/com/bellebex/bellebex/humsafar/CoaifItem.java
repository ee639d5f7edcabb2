/*
 * An empty type that CoaifAdapter's list is declared to hold.
 */
package com.bellebex.bellebex.humsafar;

public class CoaifItem {
}
