/*
 * Holds an injected Greeting and counts the space-separated words of its text.
 */
package net.veltano.neo.cdi;

import javax.inject.Inject;
import javax.inject.Named;

@Named(value = "helloHolder")
public class HelloHolder {

    public Greeting hello;

    @Inject
    public HelloHolder(Greeting hello) {
        this.hello = hello;
    }

    public int count() {
        return count(this.hello.getGreeting());
    }

    private static int count(String text) {
        // Consecutive spaces add empty tokens to the count, while trailing ones are dropped by
        // split.
        return text.split(" ").length ;
    }
}
