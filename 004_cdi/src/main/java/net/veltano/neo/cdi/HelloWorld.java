/*
 * Supplies a fixed greeting text as a singleton Greeting implementation named helloWorld.
 */
package net.veltano.neo.cdi;

import javax.inject.Named;
import javax.inject.Singleton;

@Singleton
@Named(value = "helloWorld")
public class HelloWorld implements Greeting {
    @Override
    public String getGreeting() {
        return "Hello Contexts & Dependency Injection on Java Platform, Standard Edition World!";
    }
}
