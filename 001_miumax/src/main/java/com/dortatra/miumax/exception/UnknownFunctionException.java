/*
 * Bare unchecked exception; only its type distinguishes it from others.
 */
package com.dortatra.miumax.exception;

public class UnknownFunctionException extends RuntimeException {
}
