/*
 * Declares an empty class with no fields, methods or state.
 */
package com.qy.lekan.home.d;

public class ShowSetMenu {
}
