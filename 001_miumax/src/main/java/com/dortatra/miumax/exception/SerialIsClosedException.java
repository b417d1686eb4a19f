/*
 * Unchecked and fieldless, so callers need not declare or catch it.
 */
package com.dortatra.miumax.exception;

public class SerialIsClosedException extends RuntimeException {
}
