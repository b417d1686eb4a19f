/*
 * Plain unchecked exception; the class itself is the only information carried.
 */
package com.dortatra.miumax.exception;

public class SerialWriteFailedException extends RuntimeException {
}
