/*
 * Declares an empty model class that holds no state and has no behaviour.
 */
package com.fenlalia.ludotalent.models;

public class Token {
}
