/*
 * Unchecked exception with no message or cause; its type names the failure.
 */
package com.dortatra.miumax.exception;

public class SerialDataFormatErrorException extends RuntimeException {
}
