/*
 * Declares a public class with no members.
 */
package com.telbelix.library.systemtools;

public class DisplayTools {
}
