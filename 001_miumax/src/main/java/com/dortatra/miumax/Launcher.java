/*
 * Program entry point that passes the command-line arguments to JavaFX to launch FP16DApplication.
 */
package com.dortatra.miumax;

import java.io.IOException;

import javafx.application.Application;

public class Launcher {
        
    public static void main(String[] args) throws IOException, ClassNotFoundException {
        Application.launch(FP16DApplication.class, args);
    }
    
}
