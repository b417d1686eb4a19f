/*
 * Exercises a running program against a StandInDevice from start to end: each test changes a
 * control through a view model, a scene node or a controller on the FX thread, waits until the
 * expected write lines appear in the device's log, then checks what the controllers and views
 * report. The static fields are shared by every test and set once in bringUp, and saveAndUnplug
 * saves before closing the device. send and reloadAfter are the two ways actions are driven; made,
 * scene and strip locate the objects to act on.
 */
package com.dortatra.miumax;

import com.dortatra.miumax.controller.ChannelEQController;
import com.dortatra.miumax.controller.ChannelFilterController;
import com.dortatra.miumax.controller.ChannelGainController;
import com.dortatra.miumax.controller.ChannelPresetController;
import com.dortatra.miumax.controller.ChannelPresetTypeController;
import com.dortatra.miumax.controller.DeviceController;
import com.dortatra.miumax.controller.InputChannelController;
import com.dortatra.miumax.controller.MainVolumeController;
import com.dortatra.miumax.controller.MixerController;
import com.dortatra.miumax.core.FxProducer;
import com.dortatra.miumax.enums.DelayUnit;
import com.dortatra.miumax.enums.DeviceStatus;
import com.dortatra.miumax.enums.FilterOrder;
import com.dortatra.miumax.enums.FilterPresetType;
import com.dortatra.miumax.enums.FilterType;
import com.dortatra.miumax.enums.SourceType;
import com.dortatra.miumax.model.vo.Device;
import com.dortatra.miumax.model.vo.Filter;
import com.dortatra.miumax.scopes.CurveScope;
import com.dortatra.miumax.scopes.DeviceScope;
import com.dortatra.miumax.scopes.FilterScope;
import com.dortatra.miumax.scopes.MainScope;
import com.dortatra.miumax.utils.BeanUtils;
import com.dortatra.miumax.view.channel.ChannelViewModel;
import com.dortatra.miumax.view.curve.CurveViewModel;
import com.dortatra.miumax.view.equalizer.EqualizerViewModel;
import com.dortatra.miumax.view.filter.FilterViewModel;
import com.dortatra.miumax.view.menu.MenuViewModel;
import com.dortatra.miumax.view.mixer.MixerViewModel;
import com.dortatra.miumax.view.mixer.mixerinput.MixerInputViewModel;
import com.dortatra.miumax.view.mixer.mixerpoint.MixerPointViewModel;
import com.dortatra.miumax.view.peaking.PeakingViewModel;
import com.dortatra.miumax.view.point.PassPointViewModel;
import com.dortatra.miumax.view.point.PeakingPointView;
import com.dortatra.miumax.view.point.PeakingPointViewModel;
import com.dortatra.miumax.view.source.SourceViewModel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.MenuButton;
import javafx.scene.control.Slider;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.Pane;

import static com.dortatra.miumax.StandInDevice.until;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Each control, driven through the running program's views and view models, reaches the stand-in. */
class ControlsReachTheDeviceTest {

    /**
     * One program and one device serve every test, so a test that changes a shared setting
     * restores it in a finally block.
     */
    static StandInDevice.Program program;
    static StandInDevice device;
    /**
     * Id of the first alive device, passed to every controller query below.
     */
    static String id;
    static DeviceScope deviceScope;

    @BeforeAll
    static void bringUp() throws Exception {
        // The program starts before the device is opened; the wait below covers the time until its
        // status ends with Connected.
        program = StandInDevice.Program.start();
        device = new StandInDevice();
        until(() -> program.status().endsWith("Connected"), 90);
        // get(0) would throw on an empty list; the preceding wait on the Connected status guards
        // against that.
        id = program.bean(DeviceController.class).listAliveDevices().get(0).getId();
        deviceScope = program.bean(DeviceScope.class);
    }

    @AfterAll
    static void saveAndUnplug() throws Exception {
        // The save must show write.RtoE and the status must return to Connected; the finally block
        // closes the device even if that save fails.
        try {
            send(() -> made(MenuViewModel.class, m -> true).save(), "write.RtoE");
            until(() -> "Connected".equals(program.status()), 10);
        } finally {
            device.close();
        }
        // Closing the device must bring the status to No device.
        until(() -> "No device".equals(program.status()), 30);
    }

    /** Runs the action on the FX thread, waits for the lines on the stand-in and for two heartbeats after them, returns its log since. */
    static String send(Callable<?> action, String... lines) throws Exception {
        // Only log text after this mark counts, so lines written by earlier actions cannot satisfy
        // the wait.
        int mark = device.log().length();
        program.fx(action);
        try {
            // Matching "] " + line + "\n" requires the whole log line, so expecting boost=24.0 is
            // not met by a longer value such as boost=24.05; splitting on read.step into more than
            // three pieces needs at least three occurrences after the mark.
            until(() -> {
                String log = device.log().substring(mark);
                return Arrays.stream(lines).allMatch(line -> log.contains("] " + line + "\n"))
                        && log.split("read.step").length > 3;
            }, 20);
        } catch (AssertionError e) {
            // The failure message lists the expected lines and everything logged since the mark.
            throw new AssertionError(Arrays.toString(lines) + " not in:\n" + device.log().substring(mark), e);
        }
        // The log is read again here, so it can include lines written after the wait succeeded.
        return device.log().substring(mark);
    }

    /**
     * Lets statement lambdas such as type(...) be passed; a lambda whose body yields a value
     * resolves to the Callable form.
     */
    static String send(Runnable action, String... lines) throws Exception {
        return send(() -> {
            action.run();
            return null;
        }, lines);
    }

    /** A reload of every view from the store (as after a load from the device), with a local change made while no device is in APP. */
    static String reloadAfter(Runnable localChange) throws Exception {
        // No lines are expected, so the wait covers only the heartbeat count; callers inspect the
        // returned log for writes that must not appear.
        return send(() -> {
            Device app = deviceScope.getDevice();
            Device init = BeanUtils.transformFrom(app, Device.class);
            // The INIT status is set on the object handed to the scope, so localChange runs while
            // the scope holds a device not in APP state.
            init.setStatus(DeviceStatus.INIT);
            deviceScope.setDevice(init);
            localChange.run();
            // The scope receives a device built from app again and initParams is published, making
            // every view reload from these values.
            deviceScope.setDevice(BeanUtils.transformFrom(app, Device.class));
            deviceScope.publish("initParams");
        });
    }

    /**
     * Takes the last matching instance program.made lists; orElseThrow raises
     * NoSuchElementException when none matches.
     */
    static <T> T made(Class<T> type, Predicate<T> which) {
        return program.made(type).stream().filter(which).reduce((a, b) -> b).orElseThrow();
    }

    static Scene scene() {
        return program.bean(FxProducer.class).producePrimaryStage().getScene();
    }

    /** Types the text into the field as a user would (through its formatter) and presses ENTER. */
    static void type(TextField field, String text) {
        // replaceText passes through the field's TextFormatter filter, if one is set, as typed
        // input would.
        field.replaceText(0, field.getLength(), text);
        // The handler is called directly rather than through event dispatch, so the field must
        // have an onKeyPressed handler or this throws a NullPointerException; callers run it
        // inside program.fx.
        field.getOnKeyPressed().handle(new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.ENTER, false, false, false, false));
    }

    static Parent strip(int channel) {
        // The channel index is the 0-based child position in #channelHost.
        return (Parent) ((Pane) scene().lookup("#channelHost")).getChildren().get(channel);
    }

    @Test
    void masterVolumeAndMute() throws Exception {
        MainVolumeController volume = program.bean(MainVolumeController.class);
        TextField field = (TextField) scene().lookup("#volumeTextField");
        // Text that does not parse must produce no write.volume line.
        String log = send(() -> type(field, "abc"));
        assertFalse(log.contains("write.volume"), log);
        send(() -> type(field, "-12.5"), "write.volume volume=-12.5");
        assertEquals(-12.5, volume.volume(id).getVolume().doubleValue());
        // Asking the menu for 100 writes 6.0, so the master volume is capped there.
        send(() -> made(MenuViewModel.class, m -> true).setMainVolume(BigDecimal.valueOf(100)), "write.volume volume=6.0");
        assertEquals("store", volume.volume(id).getStorage());
        send(() -> ((CheckBox) scene().lookup("#muteCheckbox")).fire(), "write.mute mute=true");
        assertTrue(volume.volume(id).getMute());
        assertTrue(deviceScope.isNeedSave());
        // a load that brings mute on sends nothing back
        log = reloadAfter(() -> deviceScope.setMute(false));
        assertFalse(log.contains("write.mute"), log);
        assertTrue(made(MenuViewModel.class, m -> true).getMute());
    }

    @Test
    void channelStrip() throws Exception {
        ChannelViewModel ch3 = made(ChannelViewModel.class, c -> c.getIndex() == 3);
        // -75 is written as -60.0, the lowest gain the device receives.
        send(() -> ch3.setGain(BigDecimal.valueOf(-75)), "write.channelGain channelId=3 gain=-60.0");
        assertEquals(-60, program.bean(ChannelGainController.class).channelGain(id, 3).getGain().intValue());
        send(() -> ch3.setPhase(180), "write.channelPhase channelId=3 phase=180");
        send(() -> ch3.setEnabled(false), "write.channelEnabled channelId=3 enabled=false");
        send(() -> ch3.setEnabled(true), "write.channelEnabled channelId=3 enabled=true");
        TextField delay = (TextField) strip(3).lookup("#delayTextField");
        MainScope mainScope = program.bean(MainScope.class);
        // The unit is reset in finally so later tests type milliseconds even if this part fails.
        try {
            program.fx(() -> { mainScope.setDelayUnit(DelayUnit.CENTIMETER); return null; });
            // 340 cm is written as delay=10.0, which matches 34 cm per millisecond; the label
            // keeps showing the centimetre value.
            send(() -> type(delay, "340"), "write.channelDelay channelId=3 delay=10.0");
            assertEquals("340 cm", ((Label) strip(3).lookup("#delayTextLabel")).getText());
        } finally {
            program.fx(() -> { mainScope.setDelayUnit(DelayUnit.MILLISECOND); return null; });
        }
        send(() -> type(delay, "15"), "write.channelDelay channelId=3 delay=15.0");
        // stripTrailingZeros makes a stored 15.0 equal BigDecimal.valueOf(15), since
        // BigDecimal.equals also compares scale.
        assertEquals(BigDecimal.valueOf(15), ch3.getChannel().getDelay().stripTrailingZeros());
        // Selecting channel 3 shows only the fourth equalizer view in #eqHost.
        program.fx(() -> { ch3.setDisplaySelectChannel(3); return null; });
        assertTrue(((Pane) scene().lookup("#eqHost")).getChildren().get(3).isVisible());
        assertFalse(((Pane) scene().lookup("#eqHost")).getChildren().get(0).isVisible());
    }

    @Test
    void speakerRole() throws Exception {
        ChannelViewModel ch10 = made(ChannelViewModel.class, c -> c.getIndex() == 10);
        ChannelViewModel ch11 = made(ChannelViewModel.class, c -> c.getIndex() == 11);
        // Choosing a role writes its type id and also writes frequency and order for filter 0;
        // typeId=81 is the 0x51 asserted below.
        send(() -> ch10.setFilterPresetType(FilterPresetType.CEN_TWEETER),
                "write.presetFilterType channelId=10 typeId=81",
                "write.filterFrequency channelId=10 filterId=0 frequency=5000.0",
                "write.filterOrder channelId=10 filterId=0 order=2");
        assertEquals(0x51, program.bean(ChannelPresetTypeController.class).presetFilterType(id, 10).getTypeId());
        // The displayed channel follows the channel whose role was changed.
        assertEquals(10, deviceScope.getDisplayChannelIndex());
        // A role taken by channel 10 is reported as used when asked from channel 11.
        assertTrue(ch11.isFilterPresetTypeUsed(FilterPresetType.CEN_TWEETER));
        assertFalse(made(FilterViewModel.class, f -> f.getChannelId() == 10).offProperty().get());
        // Setting the role to OFF also writes the channel disabled, and the filter view switches
        // to off.
        send(() -> ch10.setFilterPresetType(FilterPresetType.OFF), "write.presetFilterType channelId=10 typeId=0", "write.channelEnabled channelId=10 enabled=false");
        assertTrue(made(FilterViewModel.class, f -> f.getChannelId() == 10).offProperty().get());
        assertFalse(ch11.isFilterPresetTypeUsed(FilterPresetType.CEN_TWEETER));
    }

    @Test
    void linkAndSync() throws Exception {
        ChannelViewModel ch0 = made(ChannelViewModel.class, c -> c.getIndex() == 0);
        ChannelViewModel ch4 = made(ChannelViewModel.class, c -> c.getIndex() == 4);
        ChannelViewModel ch5 = made(ChannelViewModel.class, c -> c.getIndex() == 5);
        // Channel 0 must allow linking; while linked, a boost on channel 0 is also written to
        // channel 1.
        assertTrue(ch0.isLinkValid());
        try {
            program.fx(() -> { ch0.setLinked(true); return null; });
            send(() -> made(PeakingViewModel.class, p -> p.getChannelId() == 0 && p.getId() == 4).setBoost(BigDecimal.valueOf(5)),
                    "write.eqBoost channelId=0 eqId=4 boost=5.0", "write.eqBoost channelId=1 eqId=4 boost=5.0");
        } finally {
            program.fx(() -> { ch0.setLinked(false); return null; });
        }
        // After unlinking only channel 0 is written, and channel 1 keeps the 5 dB asserted next.
        send(() -> made(PeakingViewModel.class, p -> p.getChannelId() == 0 && p.getId() == 4).setBoost(BigDecimal.ONE), "write.eqBoost channelId=0 eqId=4 boost=1.0");
        assertEquals(5, program.bean(ChannelEQController.class).channelEQ(id, 1, 4).getBoost().intValue());
        // sync: both move by the same step, capped where the louder would pass 0 dB
        send(() -> { ch4.setGain(BigDecimal.valueOf(-2)); ch5.setGain(BigDecimal.valueOf(-30)); },
                "write.channelGain channelId=4 gain=-2.0", "write.channelGain channelId=5 gain=-30.0");
        try {
            program.fx(() -> { ch4.setSynced(true); ch5.setSynced(true); return null; });
            // ch5 goes from -30 to -20, a step of +10; ch4 at -2 would reach +8, so the step is
            // cut to +2, writing ch4 at 0.0 and ch5 at -28.0.
            send(() -> ch5.setGain(BigDecimal.valueOf(-20)), "write.channelGain channelId=4 gain=0.0", "write.channelGain channelId=5 gain=-28.0");
            // Delay is mirrored as the same value, 3.0 on both channels.
            send(() -> ch4.setDelay(BigDecimal.valueOf(3)), "write.channelDelay channelId=4 delay=3.0", "write.channelDelay channelId=5 delay=3.0");
        } finally {
            program.fx(() -> { ch4.setSynced(false); ch5.setSynced(false); return null; });
        }
        assertEquals(-28, program.bean(ChannelGainController.class).channelGain(id, 5).getGain().intValue());
    }

    @Test
    void equalizer() throws Exception {
        ChannelEQController eq = program.bean(ChannelEQController.class);
        PeakingViewModel band = made(PeakingViewModel.class, p -> p.getChannelId() == 2 && p.getId() == 6);
        // A boost of 30 is written as 24.0, the highest boost sent.
        send(() -> band.setBoost(BigDecimal.valueOf(30)), "write.eqBoost channelId=2 eqId=6 boost=24.0");
        // Q is written in hundredths: 0.7 becomes q=70.
        send(() -> band.setQ(new BigDecimal("0.7")), "write.eqQ channelId=2 eqId=6 q=70");
        send(() -> band.setFrequency(1234), "write.eqFrequency channelId=2 eqId=6 frequency=1234");
        // Disabling a band also writes its boost as 0.0, and backup writes it enabled again with
        // the earlier 24.0.
        send(() -> band.setEnabled(false), "write.eqEnabled channelId=2 eqId=6 enabled=false", "write.eqBoost channelId=2 eqId=6 boost=0.0");
        send(band::backup, "write.eqEnabled channelId=2 eqId=6 enabled=true", "write.eqBoost channelId=2 eqId=6 boost=24.0");
        assertEquals(70, eq.channelEQ(id, 2, 6).getQ().intValue());
        // unticking the band's box with its boost up keeps it off; ticking brings it back
        CheckBox tick = (CheckBox) ((Pane) scene().lookup("#eqHost")).getChildren().get(2).lookupAll("#enabledCheckBox").toArray()[6];
        send(tick::fire, "write.eqEnabled channelId=2 eqId=6 enabled=false", "write.eqBoost channelId=2 eqId=6 boost=0.0");
        assertFalse(band.isEnabled());
        send(tick::fire, "write.eqEnabled channelId=2 eqId=6 enabled=true", "write.eqBoost channelId=2 eqId=6 boost=24.0");
        // a band that came from the device disabled is ticked back on
        PeakingViewModel loaded = made(PeakingViewModel.class, p -> p.getChannelId() == 2 && p.getId() == 7);
        // Disabled through the controller with storage "device"; after the reload the view must
        // show band 7 off, and backup writes only the enable line.
        send(() -> eq.setChannelEQEnable(id, 2, 7, "device", false), "write.eqEnabled channelId=2 eqId=7 enabled=false");
        reloadAfter(() -> { });
        assertFalse(loaded.isEnabled());
        send(loaded::backup, "write.eqEnabled channelId=2 eqId=7 enabled=true");
        assertTrue(loaded.isEnabled());
        EqualizerViewModel equalizer = made(EqualizerViewModel.class, e -> e.getChannelId() == 2);
        send(() -> equalizer.setBypass(true), "write.eqBypass channelId=2 bypassed=true");
        send(() -> equalizer.setBypass(false), "write.eqBypass channelId=2 bypassed=false");
        // Reset EQ and its notice: YES flattens every band
        Node view = ((Pane) scene().lookup("#eqHost")).getChildren().get(2);
        // The first button in the channel-2 equalizer view opens the reset notice; nothing is
        // written yet, so no wait is needed.
        program.fx(() -> { view.lookupAll(".button").stream().map(Button.class::cast).findFirst().orElseThrow().fire(); return null; });
        // The notice's first button flattens band 6: boost 0.0 and q=141, which is 1.41 in the
        // hundredths scale; the notice closes afterwards.
        send(() -> ((Button) program.bean(FxProducer.class).produceResetNoticeStage().getScene().getRoot().lookupAll(".button").iterator().next()).fire(),
                "write.eqBoost channelId=2 eqId=6 boost=0.0", "write.eqQ channelId=2 eqId=6 q=141");
        assertEquals(0, eq.channelEQ(id, 2, 6).getBoost().signum());
        assertFalse(program.bean(FxProducer.class).produceResetNoticeStage().isShowing());
    }

    @Test
    void highAndLowPass() throws Exception {
        ChannelFilterController filters = program.bean(ChannelFilterController.class);
        FilterViewModel f = made(FilterViewModel.class, v -> v.getChannelId() == 4);
        // LinkwitzRileyHP is written as type=15 and OCT_24 as order=4.
        send(() -> f.setHpfType(FilterType.LinkwitzRileyHP), "write.filterType channelId=4 filterId=0 type=15");
        send(() -> f.setHpfOrder(FilterOrder.OCT_24), "write.filterOrder channelId=4 filterId=0 order=4");
        // An LPF frequency 10 Hz below the HPF is written as the HPF frequency itself; with an HPF
        // of 80 Hz the request of 70 writes 80.0.
        send(() -> f.setLpfFrequency(f.getHpfFrequency() - 10), "write.filterFrequency channelId=4 filterId=1 frequency=" + f.getHpfFrequency() + ".0");
        // 25000 Hz is written as 20000.0, the highest frequency sent; OCT_48 becomes order=8.
        send(() -> f.setLpfFrequency(25000), "write.filterFrequency channelId=4 filterId=1 frequency=20000.0");
        send(() -> f.setLpfOrder(FilterOrder.OCT_48), "write.filterOrder channelId=4 filterId=1 order=8");
        assertEquals(15, filters.channelFilter(id, 4, 0).getType());
        // a load that turns the type to Linkwitz-Riley keeps its order and writes nothing back
        FilterScope scope = program.bean(FilterScope.class);
        // The store briefly holds Butterworth at OCT_12 in INIT state; after the reload brings
        // back Linkwitz-Riley, the order must stay OCT_24 and no filter line may be written.
        String log = reloadAfter(() -> {
            Filter bw = BeanUtils.transformFrom(scope.getHpfFilter(4), Filter.class);
            bw.setType(FilterType.ButterworthHP);
            bw.setOrder(FilterOrder.OCT_12);
            scope.setHpfFilter(4, bw);
        });
        assertFalse(log.contains("write.filter"), log);
        assertEquals(FilterOrder.OCT_24, scope.getHpfFilter(4).getOrder());
        assertEquals(FilterType.LinkwitzRileyHP, f.getHpfType());
        // Switching to Butterworth writes type=9 and leaves the device order at 4.
        send(() -> f.setHpfType(FilterType.ButterworthHP), "write.filterType channelId=4 filterId=0 type=9");
        assertEquals(4, filters.channelFilter(id, 4, 0).getOrder());
    }

    @Test
    void curvePanel() throws Exception {
        CurveScope curves = program.bean(CurveScope.class);
        CurveViewModel curve = made(CurveViewModel.class, c -> true);
        // The box labelled 3 controls display index 2, as the assertion after the click checks.
        CheckBox box3 = (CheckBox) scene().lookup("#curveDisplayHost").lookupAll(".check-box").stream()
                .filter(b -> "3".equals(((CheckBox) b).getText())).findFirst().orElseThrow();
        program.fx(() -> { box3.fire(); return null; });
        assertEquals(box3.isSelected(), curves.getDisplay(2));
        program.fx(() -> { curve.setAllDisplay(); return null; });
        // The second call runs only if some channel still shows, so the pair ends with nothing
        // displayed whatever the starting state; the next call then shows every channel.
        program.fx(() -> { if (!curve.isNoDisplay()) curve.setAllDisplay(); return null; });
        assertTrue(curve.isNoDisplay());
        program.fx(() -> { curve.setAllDisplay(); return null; });
        assertTrue(box3.isSelected());
        // with channel 1 OFF, displaying another channel frees the points again
        ChannelViewModel ch0 = made(ChannelViewModel.class, c -> c.getIndex() == 0);
        // Channel 0's role is kept and written back in finally, using its id in the expected line.
        FilterPresetType role = ch0.getFilterPresetType();
        try {
            send(() -> { ch0.setFilterPresetType(FilterPresetType.OFF); ch0.setDisplaySelectChannel(0); }, "write.presetFilterType channelId=0 typeId=0");
            // With the displayed channel set to OFF the point host is disabled; displaying channel
            // 6 enables it again.
            assertTrue(scene().lookup("#pointHost").isDisabled());
            program.fx(() -> { ch0.setDisplaySelectChannel(6); return null; });
            assertFalse(scene().lookup("#pointHost").isDisabled());
        } finally {
            send(() -> ch0.setFilterPresetType(role), "write.presetFilterType channelId=0 typeId=" + role.getId());
        }
        program.fx(() -> { ch0.setDisplaySelectChannel(6); return null; });
        PeakingPointViewModel point = made(PeakingPointViewModel.class, p -> p.getId() == 9);
        // -6.25 is written as -6.3, so boosts go out with one decimal, halves rounded up.
        send(() -> { point.setFrequency(2000); point.setBoost(BigDecimal.valueOf(-6.25)); },
                "write.eqFrequency channelId=6 eqId=9 frequency=2000", "write.eqBoost channelId=6 eqId=9 boost=-6.3");
        PassPointViewModel marker = made(PassPointViewModel.class, p -> true);
        send(() -> marker.setHpfFrequency(300), "write.filterFrequency channelId=6 filterId=0 frequency=300.0");
        // An LPF of 100 below the HPF of 300 is written as 300.0.
        send(() -> marker.setLpfFrequency(100), "write.filterFrequency channelId=6 filterId=1 frequency=300.0");
        assertEquals(300, program.bean(ChannelFilterController.class).channelFilter(id, 6, 1).getFrequency());
        // the Q sliders of an earlier hover no longer follow the point's Q or position
        PeakingPointView hovered = program.made(PeakingPointView.class).stream()
                .filter(v -> "1".equals(((Button) v.getChildren().get(0)).getText())).findFirst().orElseThrow();
        List<Slider> gone = new ArrayList<>();
        program.fx(() -> {
            // Each hover adds the view's sliders to gone, two per hover, hence the four counted
            // below; the view is then moved to x = -50.
            for (int i = 0; i < 2; i++) {
                hovered.getOnMouseEntered().handle(null);
                hovered.getChildren().stream().filter(Slider.class::isInstance).forEach(s -> gone.add((Slider) s));
                hovered.getOnMouseExited().handle(null);
            }
            hovered.setLayoutX(-50);
            return null;
        });
        send(() -> made(PeakingPointViewModel.class, p -> p.getId() == 0).setQ(BigDecimal.valueOf(3.5)), "write.eqQ channelId=6 eqId=0 q=350");
        assertEquals(4, gone.size());
        // After the point's Q changes to 3.5 the collected sliders are still visible, but none has
        // taken that value.
        assertTrue(gone.stream().allMatch(slider -> slider.isVisible() && slider.getValue() != 3.5));
    }

    @Test
    void sourcePanelAndItsRules() throws Exception {
        SourceViewModel source = made(SourceViewModel.class, s -> true);
        ChannelPresetController presets = program.bean(ChannelPresetController.class);
        // Sets up a known source state and checks the mix lock on the FX thread, without any write
        // expected.
        program.fx(() -> {
            source.setMixMode(false);
            source.setAutoMode(false);
            source.setChannel1Type(SourceType.HI_LEVEL);
            source.setChannel2Type(SourceType.LOW_LEVEL);
            source.setChannel3Type(SourceType.BT);
            source.setChannel4Type(SourceType.OPT);
            source.setChannel1Enabled(true);
            // the mixed-channel box locks and frees with each click on the mix box
            CheckBox mix = (CheckBox) scene().lookup("#mixCheckBox"), mixed = (CheckBox) scene().lookup("#mixedChannelCheckBox");
            mix.fire();
            assertTrue(mixed.isDisabled());
            mix.fire();
            assertFalse(mixed.isDisabled());
            return null;
        });
        // Auto mode enables all four slots; names are SourceType values, 1 to 4 for HI_LEVEL,
        // LOW_LEVEL, BT and OPT, and coaxOptStatus=4 follows the OPT slot.
        send(() -> source.setAutoMode(true), "write.channelPreset autoMode=true mixMode=false coaxOptStatus=4 name1=1 enabled1=true"
                + " name2=2 enabled2=true name3=3 enabled3=true name4=4 enabled4=true");
        assertTrue(presets.channelPreset(id).getEnabled4());
        program.fx(() -> {
            // manual keeps only the first enabled slot
            source.setChannel1Enabled(false);
            source.setAutoMode(false);
            assertEquals("false true false false", String.join(" ", "" + source.isChannel1Enabled(), "" + source.isChannel2Enabled(),
                    "" + source.isChannel3Enabled(), "" + source.isChannel4Enabled()));
            // radio-like boxes outside auto and mix
            source.setChannel3Enabled(true);
            assertFalse(source.isChannel2Enabled());
            // mix forces slot 1 and keeps one other
            source.setChannel4Enabled(true);
            source.setMixMode(true);
            assertTrue(source.isChannel1Enabled() && source.isChannel4Enabled());
            // a type is unique across slots; one OPT/COAX slot, and the status follows it
            source.setChannel2Type(SourceType.BT);
            // Giving slot 2 the BT type knocks slot 3 to OFF and disables it.
            assertEquals(SourceType.OFF, source.getChannel3Type());
            assertFalse(source.isChannel3Enabled());
            // COAX in slot 1 clears the OPT in slot 4, since only one slot holds OPT or COAX, and
            // the status becomes COAX.
            source.setChannel1Type(SourceType.COAX);
            assertEquals(SourceType.OFF, source.getChannel4Type());
            assertEquals(SourceType.COAX, source.getCoaxOptStatus());
            // slot 1 OFF ends mix mode and keeps the other enabled slot
            source.setChannel2Enabled(true);
            source.setChannel1Type(SourceType.OFF);
            assertFalse(source.isMixMode());
            assertTrue(source.isChannel2Enabled());
            source.setChannel2Enabled(false);
            return null;
        });
        // Slot 3 taking OPT writes name3=4 and coaxOptStatus=4; slots 1 and 4 stay at 0, the OFF
        // value.
        send(() -> source.setChannel3Type(SourceType.OPT), "write.channelPreset autoMode=false mixMode=false coaxOptStatus=4 name1=0 enabled1=false"
                + " name2=3 enabled2=false name3=4 enabled3=false name4=0 enabled4=false");
        assertEquals(4, presets.channelPreset(id).getName3());
    }

    @Test
    void mixerWindow() throws Exception {
        MenuButton open = (MenuButton) scene().lookup("#mixerMenuButton");
        // The menu button's handler is called directly with a null event.
        program.fx(() -> { open.getOnMousePressed().handle(null); return null; });
        assertTrue(program.bean(FxProducer.class).produceMixerStage().isShowing());
        send(() -> made(MixerInputViewModel.class, i -> i.getIndex() == 3).setPhased(true), "write.inputReversed channelId=3 reversed=true");
        MixerPointViewModel point = made(MixerPointViewModel.class, p -> p.getInputIndex() == 20 && p.getOutputIndex() == 5);
        // The expected line is built before send runs the action, so it holds the toggled value.
        send(() -> point.setEnabled(!point.isEnabled()), "write.mixerEnabled inputIndex=20 outputIndex=5 enabled=" + !point.isEnabled());
        // 120 is written as 100.0, the highest mixer gain sent.
        send(() -> point.setGain(BigDecimal.valueOf(120)), "write.mixerGain inputIndex=20 outputIndex=5 gain=100.0");
        assertEquals(100, program.bean(MixerController.class).mixer(id, 20, 5).getGain().intValue());
        MixerViewModel mixer = made(MixerViewModel.class, m -> true);
        // The four mixer gains write input channels 0, 20, 18 and 16 in that order; -5 is written
        // as 0.0, the lowest input gain sent.
        send(() -> {
            mixer.setGain1(BigDecimal.valueOf(11));
            mixer.setGain2(BigDecimal.valueOf(22));
            mixer.setGain3(BigDecimal.valueOf(33));
            mixer.setGain4(BigDecimal.valueOf(-5));
        }, "write.inputGain channelId=0 gain=11.0", "write.inputGain channelId=20 gain=22.0",
                "write.inputGain channelId=18 gain=33.0", "write.inputGain channelId=16 gain=0.0");
        assertEquals(22, program.bean(InputChannelController.class).input(id, 20).getGain().intValue());
        // The mixer stage is closed so the shared program leaves this test with only the main
        // window open.
        program.fx(() -> { program.bean(FxProducer.class).produceMixerStage().close(); return null; });
    }
}
