/*
 * Declares a CDI qualifier annotation with no members.
 */
package org.jboss.weld.osgi.examples.paint.circle;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * Runtime retention lets the container read this qualifier reflectively when matching beans.
 */
@Qualifier
@Retention(value = RetentionPolicy.RUNTIME)
public @interface CircleShape {
}
