/*
 * Declares an empty public class with no fields or methods.
 */
package com.torvovo.trgame;

public class GTService {
}
