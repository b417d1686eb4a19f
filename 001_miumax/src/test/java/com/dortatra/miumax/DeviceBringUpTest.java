/*
 * Runs one device through connect, image load, loss and reconnect against the running program. It
 * opens an extra pseudo-terminal with socat, starts a StandInDevice, and waits until the program
 * reports Connected with exactly one alive device. It then reads sample fields back through the
 * controllers to check the loaded image. Closing the device must bring the status to No device,
 * and a new StandInDevice on the same link must be connected again.
 */
package com.dortatra.miumax;

import com.dortatra.miumax.controller.ChannelEQController;
import com.dortatra.miumax.controller.ChannelFilterController;
import com.dortatra.miumax.controller.ChannelPresetController;
import com.dortatra.miumax.controller.ChannelPresetTypeController;
import com.dortatra.miumax.controller.DeviceController;
import com.dortatra.miumax.controller.InputChannelController;
import com.dortatra.miumax.controller.MainVolumeController;
import com.dortatra.miumax.controller.MixerController;
import com.dortatra.miumax.model.dto.ChannelEQDTO;
import com.dortatra.miumax.model.dto.ChannelFilterDTO;
import com.dortatra.miumax.model.dto.ChannelPresetDTO;

import org.junit.jupiter.api.Test;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;

import static com.dortatra.miumax.StandInDevice.until;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DeviceBringUpTest {

    @Test
    void findsTheDeviceLoadsItsImageGoesOfflineAndReconnects() throws Exception {
        // The program is started before either port exists, so it has to find the device on its
        // own.
        StandInDevice.Program program = StandInDevice.Program.start();
        String link;
        // a second USB serial port that never answers: its scanner ends, the device stays connected
        Path quiet = Path.of(StandInDevice.freeLink());
        // socat creates a raw pty pair and links the first end at the free path. The process must
        // be destroyed in the finally block, or it outlives the test.
        Process silent = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + quiet, "pty,raw,echo=0").start();
        // Waits up to 10 seconds for socat to create the link, so the silent port exists before
        // the device appears.
        until(() -> Files.exists(quiet), 10);
        // Try-with-resources closes the device when the block ends, which is what later drops the
        // program to No device.
        try (StandInDevice device = new StandInDevice()) {
            link = device.link;
            // Connected alone is not enough: the second wait also requires exactly one alive
            // device in the device list.
            until(() -> "Connected".equals(program.status()), 60);
            until(() -> program.bean(DeviceController.class).listAliveDevices().size() == 1, 30);
            // The status is checked again after a second, so a scan of the silent port finishing
            // late must not knock the device off.
            Thread.sleep(1000);
            assertEquals("Connected", program.status());
            // Safe to take index 0 because the wait above required the list to hold exactly one
            // device.
            String id = program.bean(DeviceController.class).listAliveDevices().get(0).getId();

            // first, middle and last fields of the factory image, as initParams stored them
            assertEquals(0, program.bean(MainVolumeController.class).volume(id).getVolume().signum());
            // compareTo ignores scale where BigDecimal.equals would not, so a gain of 100.00 still
            // matches 100.
            assertEquals(0, BigDecimal.valueOf(100).compareTo(program.bean(InputChannelController.class).input(id, 23).getGain()));
            assertTrue(program.bean(MixerController.class).mixer(id, 3, 3).getEnabled());
            assertFalse(program.bean(MixerController.class).mixer(id, 3, 4).getEnabled());
            ChannelPresetDTO source = program.bean(ChannelPresetController.class).channelPreset(id);
            assertEquals(4, source.getCoaxOptStatus());
            assertEquals(1, source.getName1());
            assertTrue(source.getEnabled1());
            assertEquals(0x11, program.bean(ChannelPresetTypeController.class).presetFilterType(id, 0).getTypeId());
            assertEquals(0x60, program.bean(ChannelPresetTypeController.class).presetFilterType(id, 9).getTypeId());
            ChannelEQDTO band = program.bean(ChannelEQController.class).channelEQ(id, 15, 17);
            assertEquals(1000, band.getFrequency());
            assertEquals(141, band.getQ().intValue());
            assertTrue(band.getEnabled());
            ChannelFilterDTO lpf = program.bean(ChannelFilterController.class).channelFilter(id, 15, 1);
            assertEquals(20000, lpf.getFrequency());
            assertEquals(8, lpf.getType());
            assertEquals(0, lpf.getOrder());
            // The device log is the failure message, so a missing read shows what was requested
            // instead.
            assertTrue(device.log().contains("read.params single=1345"), device.log());
        } finally {
            silent.destroy();
        }
        // After the device closes and socat is stopped, the program has up to 30 seconds to drop
        // to No device.
        until(() -> "No device".equals(program.status()), 30);
        // Passing the saved link reopens the same port path, so this checks reconnection rather
        // than first discovery.
        try (StandInDevice device = new StandInDevice(link)) {
            until(() -> "Connected".equals(program.status()), 60);
        }
    }
}
