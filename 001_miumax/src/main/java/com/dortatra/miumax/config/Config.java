/*
 * Loads application.properties from the classpath once, after construction, and offers its
 * comma-separated protocols entry as an injectable list.
 */
package com.dortatra.miumax.config;

import java.io.InputStream;
import java.util.List;
import java.util.Properties;

import javax.annotation.PostConstruct;
import javax.enterprise.inject.Produces;
import javax.inject.Singleton;

@Singleton
public class Config {

    private final Properties properties = new Properties();

    @PostConstruct
    public void init() {
        try (InputStream in = getClass().getResourceAsStream("/application.properties")) {
            properties.load(in);
        }
        catch (Exception e) {
            // Any load failure, including a null stream from a missing resource, is rethrown
            // unchecked.
            throw new RuntimeException(e);
        }
    }

    @Produces
    @ApplicationConfig(name = "protocols")
    public List<String> protocols() {
        // The split does not trim spaces, so "a, b" gives "a" and " b". The returned list is
        // immutable.
        return List.of(properties.getProperty("protocols").split(","));
    }
}
