/*
 * Runs the device-wide jobs as ordered tests that share state through static fields. The first
 * test works with no device; later ones call connect, which starts one StandInDevice if none runs
 * and then reuses it. Most checks go through send, which runs an action on the FX thread and waits
 * until the expected requests appear, in order, in the part of the device log written since.
 * Images are flat lists of byte tokens. edit, lines and assertImage build them, cut them into
 * 256-token lines and compare them, usually against the factory image read once in start.
 */
package com.dortatra.miumax;

import com.dortatra.miumax.controller.BootloaderController;
import com.dortatra.miumax.controller.ChannelGainController;
import com.dortatra.miumax.controller.DeviceInfoController;
import com.dortatra.miumax.core.FxProducer;
import com.dortatra.miumax.enums.FilterOrder;
import com.dortatra.miumax.enums.SourceType;
import com.dortatra.miumax.i18n.I18N;
import com.dortatra.miumax.model.dto.DFMDTO;
import com.dortatra.miumax.model.dto.EFMDTO;
import com.dortatra.miumax.model.dto.PFMDTO;
import com.dortatra.miumax.scopes.ChannelScope;
import com.dortatra.miumax.scopes.DeviceScope;
import com.dortatra.miumax.scopes.FilterScope;
import com.dortatra.miumax.scopes.MixerScope;
import com.dortatra.miumax.scopes.SourceScope;
import com.dortatra.miumax.view.channel.ChannelViewModel;
import com.dortatra.miumax.view.menu.MenuViewModel;
import com.dortatra.miumax.view.savenotice.SaveNoticeView;
import com.dortatra.miumax.view.setup.SetupView;
import com.dortatra.miumax.view.setup.SetupViewModel;
import com.dortatra.miumax.view.upgrade.UpgradeViewModel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.stream.IntStream;

import javafx.scene.control.Label;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import static com.dortatra.miumax.StandInDevice.until;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The device-wide jobs (setups, settings files, factory reset, firmware upgrade, save on close) through the
 * running program's views and view models, against the stand-in. Runs last of all classes: closing the window stops JavaFX.
 */
@Order(Integer.MAX_VALUE)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DeviceWideJobsTest {

    /** Where the parameter image holds the 24 mixer inputs (86 bytes each) and the 16 output channels (336 bytes each). */
    static final int INPUTS = 5, SOURCE = 2069, ROLES = 2081, CHANNELS = 2113;

    /**
     * Started once for the class. Its fx method runs the given callable on the FX thread and hands
     * back the result.
     */
    static StandInDevice.Program program;
    /**
     * Null while no device runs. openFileWithoutDevice closes and clears it, and connect creates
     * it again, so tests from order 3 on share one device.
     */
    static StandInDevice device;
    static DeviceScope deviceScope;
    /**
     * The factory image as byte tokens, 7489 long: INPUTS 5 + 24 × 86 gives SOURCE 2069, plus 12
     * gives ROLES 2081, plus 32 gives CHANNELS 2113, plus 16 × 336 gives 7489. It is the base for
     * edited images and the expected result of a reset.
     */
    static List<String> factory;

    @BeforeAll
    static void start() throws Exception {
        program = StandInDevice.Program.start();
        deviceScope = program.bean(DeviceScope.class);
        // The file's lines are joined and split into one token list, so line breaks in the
        // resource do not matter.
        factory = tokens(Files.readAllLines(Path.of(DeviceWideJobsTest.class.getResource("/factory/FP-16.factory.fp").toURI())));
    }

    @AfterAll
    static void stop() throws Exception {
        // Closes the device that the last test left running so it does not outlive the class.
        if (device != null) device.close();
    }

    /** Starts the stand-in unless it runs and waits until the program has loaded it; returns the device id. */
    static String connect() throws Exception {
        // Before a new device is made, the program must have reached No device, so it has let go
        // of any device closed earlier.
        if (device == null) {
            until(() -> program.status().equals("No device"), 30);
            device = new StandInDevice();
        }
        // endsWith is used rather than equals, so any status text ending in Connected counts.
        until(() -> program.status().endsWith("Connected"), 90);
        // The id comes from DeviceScope, so controller calls go to whatever device the program
        // currently holds.
        return deviceScope.getDevice().getId();
    }

    /** Runs the action on the FX thread and waits until the stand-in has logged the requests in this order; returns its log since. */
    static String send(Runnable action, int seconds, String... requests) throws Exception {
        // Only the log written after this mark is searched, so requests from earlier tests cannot
        // satisfy the wait.
        int mark = device.log().length();
        // The Runnable is wrapped to return null because program.fx takes a callable with a
        // result.
        program.fx(() -> {
            action.run();
            return null;
        });
        try {
            until(() -> inOrder(device.log().substring(mark), requests), seconds);
        } catch (AssertionError e) {
            // Rethrown with the expected requests and the new log, so a timeout shows what the
            // device actually received.
            throw new AssertionError(Arrays.toString(requests) + " not in:\n" + device.log().substring(mark), e);
        }
        return device.log().substring(mark);
    }

    /**
     * Each request must equal a whole log line after its "] " prefix, because the search includes
     * that prefix and the trailing newline. For example, "write.RtoR" does not match a line that
     * only begins with it. Each request is searched from where the previous one started, so a
     * request logged before the previous one fails.
     */
    static boolean inOrder(String log, String... requests) {
        int at = 0;
        for (String request : requests) {
            at = log.indexOf("] " + request + "\n", at);
            if (at < 0) return false;
        }
        return true;
    }

    static <T> T made(Class<T> type, Predicate<T> which) {
        // reduce keeps the last match, so the newest instance the program made of that type wins.
        // orElseThrow fails when there is none.
        return program.made(type).stream().filter(which).reduce((a, b) -> b).orElseThrow();
    }

    static <T> T made(Class<T> type) {
        return made(type, t -> true);
    }

    static ChannelViewModel channel(int index) {
        // Indexes are zero-based: channel(1) is CH2.
        return made(ChannelViewModel.class, c -> c.getIndex() == index);
    }

    static boolean showing(Stage stage) throws Exception {
        return program.fx(stage::isShowing);
    }

    static List<String> tokens(List<String> lines) {
        // Example: the lines "01 02" and "03" become [01, 02, 03].
        return Arrays.asList(String.join(" ", lines).split(" "));
    }

    /** The lines of a settings file: 256 bytes a line, as MenuView.saveFile writes them. */
    static List<String> lines(List<String> tokens) {
        // (size + 255) / 256 rounds up. For 7489 tokens it gives 30 lines: 29 full ones and a last
        // line of 7489 − 7424 = 65 tokens.
        return IntStream.range(0, (tokens.size() + 255) / 256)
                .mapToObj(i -> String.join(" ", tokens.subList(i * 256, Math.min(tokens.size(), i * 256 + 256)))).toList();
    }

    /** Fails at the first byte where the images differ. */
    static void assertImage(List<String> expected, List<String> actual) {
        // at is the first index where the tokens differ. If the shared part matches but the
        // lengths differ, at is the shorter length, so expected 7489 against actual 7488 reports
        // byte 7488.
        int at = IntStream.range(0, Math.min(expected.size(), actual.size())).filter(i -> !expected.get(i).equals(actual.get(i)))
                .findFirst().orElse(expected.size() == actual.size() ? -1 : Math.min(expected.size(), actual.size()));
        assertEquals(-1, at, () -> "images differ at byte " + at + " of " + actual.size());
    }

    static List<String> edit(List<String> image, int offset, String bytes) {
        // Works on a copy, so factory and other inputs stay unchanged. Writing past the end throws
        // from List.set.
        List<String> edited = new ArrayList<>(image);
        String[] b = bytes.split(" ");
        for (int i = 0; i < b.length; i++) edited.set(offset + i, b[i]);
        return edited;
    }

    /** How the stand-in logs the bytes of a chunk: their count and the first 8. */
    static String bytes(List<String> bytes) {
        // Needs at least 8 tokens: a 256-byte chunk becomes "256B[" followed by its first 8 tokens
        // run together and "…]".
        return bytes.size() + "B[" + String.join("", bytes.subList(0, 8)) + "…]";
    }

    static File firmware(String name) throws Exception {
        return Path.of(DeviceWideJobsTest.class.getResource("/firmware/" + name).toURI()).toFile();
    }

    @Test
    @Order(1)
    void openFileWithoutDevice() throws Exception {
        // The device from any earlier class is closed so the file is opened with no device
        // present.
        if (device != null) device.close();
        device = null;
        until(() -> program.status().equals("No device"), 30);
        MenuViewModel menu = made(MenuViewModel.class);
        // a file edited by hand: CH2 at -4.5 dB, CH3's enable byte mistyped (not hex: read as off)
        List<String> file = edit(edit(factory, CHANNELS + 336 + 1, "c0 90 00 00"), CHANNELS + 2 * 336, "zz");
        program.fx(() -> {
            // With no device, updateData is expected to fill the scopes and views from the file
            // without any request.
            menu.updateData(lines(file));
            // a copy to setup 5 clicked with no device there does nothing, now or later
            made(SetupView.class).saveToSetup4();
            return null;
        });
        ChannelScope channels = program.bean(ChannelScope.class);
        assertEquals(-4.5, channels.getChannel(1).getGain().doubleValue());
        // Child 1 of the channelHost pane is CH2's view, so its gain label must show the value
        // from the file.
        assertEquals("-4.5", program.fx(() -> ((Label) ((Pane) program.bean(FxProducer.class).producePrimaryStage().getScene()
                .lookup("#channelHost")).getChildren().get(1).lookup("#gainTextLabel")).getText()));
        assertFalse(channels.getChannel(2).isEnabled());
        // Each of the 16 channels keeps its own index after the load.
        for (int i = 0; i < 16; i++) assertEquals(i, channels.getChannel(i).getIndex());
        assertTrue(channels.getChannel(1).isLinkValid());
    }

    @Test
    @Order(2)
    void imageLayoutRoundTrip() throws Exception {
        // Each edit below lands inside one block of the layout; the trailing comments give the
        // values written.
        assertEquals(7489, factory.size());
        List<String> image = edit(factory, 0, "01 c1 48 00 00");                       // mute, volume -12.5
        // INPUTS + 23 × 86 = 1983, the start of input 24.
        image = edit(image, INPUTS + 23 * 86, "01 42 48 00 00 01");                     // input 24: on, gain 50, reversed
        // An input block is 6 bytes followed by 16 points of 5 bytes (6 + 80 = 86), so CH16's
        // point starts at 1983 + 6 + 75 = 2064.
        image = edit(image, INPUTS + 23 * 86 + 6 + 15 * 5, "01 42 c8 00 00");           // its point to CH16: on, 100
        image = edit(image, SOURCE, "01 00 05 00 01 01 02 01 03 01 05 01");            // auto, coax; HI LOW BT COAX
        // CH16's block starts at CHANNELS + 15 × 336 = 7153; the edit starts at its byte 1.
        image = edit(image, CHANNELS + 15 * 336 + 1, "c1 a0 00 00 40 a0 00 00 00 b4 01");  // CH16 gain -20, delay 5, 180°, bypass
        // Bands take 10 bytes from byte 12 of the channel block, so band 31 starts at 7153 + 12 +
        // 300 = 7465.
        image = edit(image, CHANNELS + 15 * 336 + 12 + 30 * 10, "3a 98 40 40 00 00 00 00 46 01");  // band 31: 15 kHz, +3, Q 0.7
        // 7153 + 329 = 7482. These 7 bytes run to 7489, the last bytes of the image.
        image = edit(image, CHANNELS + 15 * 336 + 329, "46 3b 80 00 0a 06 00");        // LPF 12000 Bessel 36 dB
        List<String> file = image;
        MenuViewModel menu = made(MenuViewModel.class);
        program.fx(() -> {
            menu.updateData(lines(file));
            return null;
        });
        assertTrue(deviceScope.isMute());
        assertEquals(-12.5, deviceScope.getMainVolume().doubleValue());
        MixerScope mixer = program.bean(MixerScope.class);
        assertEquals(50, mixer.getInput(23).getGain().intValue());
        assertTrue(mixer.getInput(23).isReversed());
        assertEquals(100, mixer.getPoint(23, 15).getGain().intValue());
        assertEquals(SourceType.COAX, program.bean(SourceScope.class).getSource().getName4());
        assertEquals(180, program.bean(ChannelScope.class).getChannel(15).getPhase());
        assertEquals(5, program.bean(ChannelScope.class).getChannel(15).getDelay().intValue());
        assertEquals(FilterOrder.OCT_36, program.bean(FilterScope.class).getLpfFilter(15).getOrder());
        assertEquals(12000, program.bean(FilterScope.class).getLpfFilter(15).getFrequency());
        // getValues must rebuild exactly the image that was loaded, so every field is both parsed
        // and written back at the same offset.
        assertImage(image, program.fx(menu::getValues));
    }

    @Test
    @Order(3)
    void setups() throws Exception {
        String id = connect();
        SetupView setups = made(SetupView.class);
        ChannelGainController gains = program.bean(ChannelGainController.class);
        // The notice stage is fetched up front so its showing state can be checked later.
        Stage notice = program.fx(program.bean(FxProducer.class)::produceSaveNoticeStage);
        // a plain switch loads the setup it switches to
        send(setups::setup1, 20, "write.presetId presetId=1", "write.EtoR", "write.RtoR", "read.params single=1345");
        // The reload briefly leaves Connected, so the test waits for it before the next step.
        until(() -> program.status().endsWith("Connected"), 20);
        // copy: setup 3 gets the current settings with CH2 at -6 dB
        send(() -> channel(1).setGain(BigDecimal.valueOf(-6)), 10, "write.channelGain channelId=1 gain=-6.0");
        send(setups::saveToSetup2, 10, "write.presetId presetId=2", "write.RtoE");
        // The copy must clear the unsaved flag, or the next switch would show the save notice
        // instead of going straight on.
        until(() -> !deviceScope.isNeedSave(), 5);
        // nothing unsaved: setup 1 at once, and the screens reload it
        send(setups::setup0, 20, "write.presetId presetId=0", "write.EtoR", "write.RtoR", "read.presetId", "read.params single=1345");
        until(() -> program.status().endsWith("Connected"), 20);
        // The controller and the view model must both show CH2 back at 0 from setup 1.
        assertEquals(0, gains.channelGain(id, 1).getGain().signum());
        assertEquals(0, channel(1).getChannel().getGain().signum());
        // unsaved: the save notice; cancel stays and sends nothing
        send(() -> channel(0).setGain(BigDecimal.valueOf(-3)), 10, "write.channelGain channelId=0 gain=-3.0");
        // Marked outside send because the check here is that a request is absent.
        int mark = device.log().length();
        program.fx(() -> {
            setups.setup2();
            return null;
        });
        assertTrue(showing(notice));
        program.fx(() -> {
            made(SaveNoticeView.class).cancel();
            return null;
        });
        // Gives any late request time to reach the log before its absence is asserted.
        Thread.sleep(1500);
        assertFalse(showing(notice));
        assertFalse(device.log().substring(mark).contains("write.presetId"), device.log().substring(mark));
        // Cancel also leaves the selected setup at 0.
        assertEquals(0, made(SetupViewModel.class).getSetupId());
        // no: setup 3 without saving, back with CH2 at -6 dB and CH1 at 0
        send(() -> {
            setups.setup2();
            made(SaveNoticeView.class).no();
        }, 20, "write.presetId presetId=2", "write.EtoR", "write.RtoR", "read.params single=1345");
        until(() -> program.status().endsWith("Connected"), 20);
        assertEquals(-6, gains.channelGain(id, 1).getGain().intValue());
        assertEquals(-6, channel(1).getChannel().getGain().intValue());
        assertEquals(0, gains.channelGain(id, 0).getGain().signum());
        // yes: stores setup 3 first, then setup 1
        send(() -> channel(0).setGain(BigDecimal.valueOf(-2)), 10, "write.channelGain channelId=0 gain=-2.0");
        // Yes must send write.RtoE before presetId=0, so CH1 at −2 goes to setup 3 and setup 1
        // then loads with CH1 at 0.
        send(() -> {
            setups.setup0();
            made(SaveNoticeView.class).yes();
        }, 20, "write.RtoE", "write.presetId presetId=0", "write.EtoR", "write.RtoR", "read.params single=1345");
        until(() -> program.status().endsWith("Connected"), 20);
        assertEquals(0, gains.channelGain(id, 0).getGain().signum());
        assertEquals(0, made(SetupViewModel.class).getSetupId());
    }

    @Test
    @Order(4)
    void saveAndOpenWithDevice() throws Exception {
        String id = connect();
        MenuViewModel menu = made(MenuViewModel.class);
        List<String> saved = program.fx(menu::getValues);
        // Before the edit, the current setup must read back as the factory image.
        assertImage(factory, saved);
        List<String> file = edit(saved, CHANNELS + 336 + 1, "c0 90 00 00");
        List<String> requests = new ArrayList<>(List.of("read.paramInfo"));
        // One write.params is expected per 256-byte chunk: 30 for 7489 bytes, the last logged as
        // "65B[…]".
        for (int i = 0; i < file.size(); i += 256) {
            List<String> part = file.subList(i, Math.min(file.size(), i + 256));
            requests.add("write.params params=" + bytes(part));
        }
        requests.addAll(List.of("write.RtoR", "read.presetId", "read.params single=1345"));
        // Up to 40 seconds for the whole image to be written and reloaded.
        send(() -> menu.updateData(lines(file)), 40, requests.toArray(String[]::new));
        until(() -> program.status().endsWith("Connected"), 20);
        assertEquals(-4.5, program.bean(ChannelGainController.class).channelGain(id, 1).getGain().doubleValue());
        assertImage(file, program.fx(menu::getValues));
        // A file written to the device leaves nothing unsaved.
        assertFalse(deviceScope.isNeedSave());
    }

    @Test
    @Order(5)
    void factoryReset() throws Exception {
        connect();
        List<String> requests = new ArrayList<>();
        // Each line of the raw factory file is expected as one write.params request, so the file's
        // own line breaks set the chunks.
        List<String> lines = Files.readAllLines(Path.of(getClass().getResource("/factory/FP-16.factory.fp").toURI()));
        // All 6 setups, 0 to 5, get the factory image and are stored with write.RtoE; then setup 0
        // is selected and reloaded.
        for (int preset = 0; preset < 6; preset++) {
            requests.addAll(List.of("write.presetId presetId=" + preset, "read.paramInfo"));
            for (String line : lines) requests.add("write.params params=" + bytes(Arrays.asList(line.split(" "))));
            requests.add("write.RtoE");
        }
        requests.addAll(List.of("write.presetId presetId=0", "write.RtoR", "read.presetId", "read.params single=1345"));
        int mark = device.log().length();
        program.fx(() -> {
            made(MenuViewModel.class).factory();
            return null;
        });
        // the notice cannot be closed while the reset runs
        Stage notice = program.fx(() -> (Stage) Window.getWindows().stream().filter(w -> w.isShowing()
                && w.getScene().getRoot().lookupAll(".label").stream().anyMatch(l -> I18N.getString("notice.factory").equals(((Label) l).getText())))
                .findFirst().orElseThrow());
        program.fx(() -> {
            // A close request sent while the reset runs must leave the notice open, as the next
            // assertion checks.
            notice.fireEvent(new WindowEvent(notice, WindowEvent.WINDOW_CLOSE_REQUEST));
            return null;
        });
        assertTrue(showing(notice));
        // 90 seconds, because six full images are written.
        until(() -> inOrder(device.log().substring(mark), requests.toArray(String[]::new)), 90);
        until(() -> program.status().endsWith("Connected"), 20);
        // The notice closes on its own once the reset ends.
        assertFalse(showing(notice));
        assertEquals(0, made(SetupViewModel.class).getSetupId());
        assertImage(factory, program.fx(made(MenuViewModel.class)::getValues));
    }

    @Test
    @Order(6)
    void hexFilesIntoChunks() throws Exception {
        String id = connect();
        UpgradeViewModel upgrade = made(UpgradeViewModel.class);
        BootloaderController boot = program.bean(BootloaderController.class);
        List<String> ff = Collections.nCopies(256, "ff");
        // a blank line at the end is skipped
        File mcu = Files.writeString(Files.createTempFile("mcu", ".hex"), Files.readString(firmware("mcu.hex").toPath()) + "\n").toFile();
        program.fx(() -> {
            upgrade.loadFile(mcu);
            return null;
        });
        assertEquals(I18N.getString("window.upgrade.fileLoadSuccess"), upgrade.getNotice());
        // Intel hex: flash in 256-byte chunks at (block << 16) + offset, untouched chunks left out; config words ignored
        List<PFMDTO> pfms = boot.PFMs(id).stream().sorted(Comparator.comparing(PFMDTO::getAddress)).toList();
        // 65536 is block 1, offset 0 (1 << 16). Only three chunks were touched, so only three
        // addresses appear.
        assertEquals(List.of(0, 256, 65536), pfms.stream().map(PFMDTO::getAddress).toList());
        // Bytes the hex file does not set are ff in each chunk.
        assertEquals("01 02 03 04 05 06 07 08 09 0a 0b 0c 0d 0e 0f 10 " + String.join(" ", ff.subList(16, 256)), pfms.get(0).getPfm());
        assertEquals("de ad be ef " + String.join(" ", ff.subList(4, 256)), pfms.get(1).getPfm());
        assertEquals(String.join(" ", ff.subList(0, 16)) + " aa bb " + String.join(" ", ff.subList(18, 256)), pfms.get(2).getPfm());
        // the EEPROM words: always 8 chunks of 32
        List<DFMDTO> dfms = boot.DFMs(id).stream().sorted(Comparator.comparing(DFMDTO::getAddress)).toList();
        // 8 × 32 = 256 EEPROM bytes, sent even where a chunk is all ff.
        assertEquals(List.of(0, 32, 64, 96, 128, 160, 192, 224), dfms.stream().map(DFMDTO::getAddress).toList());
        assertEquals("11 22 33 44 " + String.join(" ", ff.subList(0, 28)), dfms.get(0).getDfm());
        assertEquals("55 " + String.join(" ", ff.subList(0, 31)), dfms.get(2).getDfm());
        assertEquals(String.join(" ", ff.subList(0, 32)), dfms.get(7).getDfm());
        // DSP hex: 300 bytes in chunks of 256 at their byte offsets, the last one short
        program.fx(() -> {
            upgrade.loadFile(firmware("dsp.hex"));
            return null;
        });
        // Byte i is (i × 7 + 3) & 0xff: i = 0 gives 03, i = 1 gives 0a, i = 299 gives 2096 & 0xff
        // = 0x30.
        List<String> dsp = IntStream.range(0, 300).mapToObj(i -> String.format("%02x", (i * 7 + 3) & 0xff)).toList();
        List<EFMDTO> efms = boot.EFMs(id).stream().sorted(Comparator.comparing(EFMDTO::getAddress)).toList();
        assertEquals(List.of(0, 256), efms.stream().map(EFMDTO::getAddress).toList());
        assertEquals(String.join(" ", dsp.subList(0, 256)), efms.get(0).getEfm());
        // The second chunk at 256 holds only the remaining 44 bytes.
        assertEquals(String.join(" ", dsp.subList(256, 300)), efms.get(1).getEfm());
        // lowercase hex digits count too
        File lower = Files.writeString(Files.createTempFile("dsp", ".hex"), "0xab, 0x0C, 0xfF\n\n").toFile();
        program.fx(() -> {
            upgrade.loadFile(lower);
            return null;
        });
        // Mixed-case digits come out as lowercase pairs: 0x0C becomes 0c and 0xfF becomes ff.
        assertEquals("ab 0c ff", boot.EFMs(id).stream().filter(efm -> efm.getAddress() == 0).findFirst().orElseThrow().getEfm());
    }

    @Test
    @Order(7)
    void firmwareUpgrade() throws Exception {
        connect();
        UpgradeViewModel upgrade = made(UpgradeViewModel.class);
        List<String> notices = new CopyOnWriteArrayList<>();
        // Collects every notice change, so progress steps can be checked after the job ends.
        upgrade.noticeProperty().addListener((o, was, is) -> notices.add(is));
        String upgrading = I18N.getString("window.upgrade.upgrading"), done = I18N.getString("window.upgrade.upgradeSuccess");
        // a file that is neither kind is refused
        program.fx(() -> {
            upgrade.loadFile(firmware("notes.hex"));
            return null;
        });
        assertEquals(I18N.getString("window.upgrade.fileLoadFail"), upgrade.getNotice());
        // DSP: through EFM, in the running firmware
        program.fx(() -> {
            upgrade.loadFile(firmware("dsp.hex"));
            return null;
        });
        assertEquals(I18N.getString("window.upgrade.fileLoadSuccess"), upgrade.getNotice());
        // 300 bytes give two efm writes, both logged with size=256 though the second carries 44
        // bytes.
        String log = send(upgrade::upgrade, 20, "write.efmInit", "write.efmStart",
                "write.efm address=0 size=256 efm=256B[030a11181f262d34…]", "write.efm address=256 size=256 efm=44B[030a11181f262d34…]", "write.efmEnd");
        // A DSP upgrade stays in the running firmware, so no bootloader request may appear.
        assertFalse(log.contains("write.bootloader"), log);
        until(() -> done.equals(upgrade.getNotice()), 10);
        // 50% matches one of two chunks written.
        assertTrue(notices.contains(upgrading + " (50%) ..."), notices.toString());
        // a second, shorter DSP file in the same connection: only its own block is written, then polling goes on
        File seven = Files.writeString(Files.createTempFile("dsp", ".hex"), "0x01, 0x02, 0x03, 0x04\n0x05, 0x06, 0x07\n").toFile();
        program.fx(() -> {
            upgrade.loadFile(seven);
            return null;
        });
        log = send(upgrade::upgrade, 20, "write.efmInit", "write.efmStart", "write.efm address=0 size=256 efm=7B[01020304050607]", "write.efmEnd");
        // split on the prefix gives one more piece than there are writes, so this asserts exactly
        // one.
        assertEquals(1, log.split("write.efm address=").length - 1, log);
        until(() -> done.equals(upgrade.getNotice()), 10);
        // An empty action just waits for two read.step requests, showing that polling resumed
        // after the upgrade.
        send(() -> {}, 10, "read.step", "read.step");
        // MCU: enter the bootloader (the device restarts and is found again), write and read back each chunk, unmark, reboot
        program.fx(() -> {
            upgrade.loadFile(firmware("mcu.hex"));
            return null;
        });
        List<String> requests = new ArrayList<>(List.of("write.bootloader", "read.info"));
        List<String> ff = Collections.nCopies(256, "ff");
        List<String> flash = new ArrayList<>(ff);
        // The first 16 flash bytes are 01 to 10 (i + 1 in hex); the rest of the chunk stays ff.
        for (int i = 0; i < 16; i++) flash.set(i, String.format("%02x", i + 1));
        requests.addAll(List.of("write.pfm address=0 pfm=" + bytes(flash), "read.pfm address=0",
                "write.pfm address=256 pfm=" + bytes(edit(ff, 0, "de ad be ef")), "read.pfm address=256",
                "write.pfm address=65536 pfm=" + bytes(ff), "read.pfm address=65536"));
        // a runs 0, 32, …, 224. Only the chunks at 0 and 64 carry data; the other six are all ff.
        for (int a = 0; a < 256; a += 32) {
            List<String> eeprom = a == 0 ? edit(ff, 0, "11 22 33 44") : a == 64 ? edit(ff, 0, "55") : ff;
            requests.addAll(List.of("write.dfm address=" + a + " dfm=" + bytes(eeprom.subList(0, 32)), "read.dfm address=" + a));
        }
        requests.addAll(List.of("write.unmark", "write.reboot"));
        send(upgrade::upgrade, 60, requests.toArray(String[]::new));
        until(() -> done.equals(upgrade.getNotice()), 10);
        // 3 flash and 8 EEPROM chunks make 11 writes: 9% matches 1 of 11, rounded down, and 100%
        // the end.
        assertTrue(notices.contains(upgrading + " (9%) ...") && notices.contains(upgrading + " (100%) ..."), notices.toString());
        // the rebooted device is asked who it is, as when it is found again after a restart: back in its firmware
        program.bean(DeviceInfoController.class).getDeviceInfo(deviceScope.getDevice().getId(), "device");
        until(() -> program.status().endsWith("Connected"), 30);
    }

    @Test
    @Order(8)
    void closeWithUnsavedChanges() throws Exception {
        connect();
        // The notice stage is fetched before any close request, so its showing state can be
        // checked.
        Stage main = program.bean(FxProducer.class).producePrimaryStage(), notice = program.fx(program.bean(FxProducer.class)::produceSaveNoticeStage);
        // Fires the same close request a user's window close would, so the program's close handler
        // runs.
        Runnable close = () -> main.fireEvent(new WindowEvent(main, WindowEvent.WINDOW_CLOSE_REQUEST));
        send(() -> channel(0).setGain(BigDecimal.valueOf(-1)), 10, "write.channelGain channelId=0 gain=-1.0");
        // cancel stays
        int mark = device.log().length();
        program.fx(() -> {
            close.run();
            return null;
        });
        assertTrue(showing(notice));
        program.fx(() -> {
            made(SaveNoticeView.class).cancel();
            return null;
        });
        // Gives a stop or save time to show up before asserting that neither happened.
        Thread.sleep(1000);
        assertTrue(showing(main));
        assertFalse(StandInDevice.Program.stopped.isDone());
        assertFalse(device.log().substring(mark).contains("write.RtoE"));
        // yes stores to EEPROM, then the program exits
        send(() -> {
            close.run();
            made(SaveNoticeView.class).yes();
        }, 20, "write.RtoE");
        // Waits up to 20 seconds for the program to stop; get throws TimeoutException if it does
        // not.
        StandInDevice.Program.stopped.get(20, TimeUnit.SECONDS);
    }
}
