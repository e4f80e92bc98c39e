/*
 * Declares an empty public class sdas with no members.
 */
package com.zenrilor.mhsg.activity;

public class sdas {
}
