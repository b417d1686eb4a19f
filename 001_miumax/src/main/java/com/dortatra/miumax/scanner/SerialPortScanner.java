/*
 * On each run, lists the serial ports present and registers with SerialPortController every port
 * that the controller does not already report as registered. As a result, repeated runs register
 * each port only once.
 */
package com.dortatra.miumax.scanner;

import com.dortatra.miumax.controller.SerialPortController;
import com.dortatra.miumax.serialport.SerialPort;

import javafx.concurrent.ScheduledService;
import javafx.concurrent.Task;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class SerialPortScanner extends ScheduledService<Void> {
    private static final Logger log = LoggerFactory.getLogger(SerialPortScanner.class);

    @Inject
    private SerialPortController serialPortController;

    @Override
    protected Task<Void> createTask() {
        return new Task<>() {
            @Override
            protected Void call() {
                // ScheduledService runs this task off the JavaFX application thread, so these
                // controller calls happen on a worker thread.
                SerialPort.listAll().stream()
                        .filter(p -> !serialPortController.isSerialPortRegistered(p.getPortName()))
                        .forEach(p -> serialPortController.register(p));
                return null;
            }
        };
    }
}
