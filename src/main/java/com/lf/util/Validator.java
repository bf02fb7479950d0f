/*
 * Declares an empty class with no fields or methods.
 */
package com.lf.util;

public class Validator {
}
