/*
 * Contract for supplying greeting text, injected by the holder, resource and servlet.
 */
package net.veltano.neo.cdi;

public interface Greeting {
    String getGreeting();
}
