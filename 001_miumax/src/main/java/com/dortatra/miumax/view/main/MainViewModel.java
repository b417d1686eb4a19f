/*
 * Finds a serial-connected DSP device, reads its full parameter set, and then keeps polling it. A
 * DeviceScanner runs every 500 ms. While no device is current, it registers each unused USB serial
 * port and starts a SerialDataScanner for it. Each SerialDataScanner polls every 10 ms: it groups
 * pending operations, sends the newest one of each group over its port, and publishes the reply as
 * "rx" on the DeviceScope. The "rx" handler in initialize moves through a chain of steps:
 * read.info, then loadDevice, then read.presetId, then read.single&params for each parameter
 * chunk, then loadParams. In loadParams, initParams spreads the hex dump over the controllers and
 * the device's status becomes APP. Every stage shares device state through the DeviceScope.
 */
package com.dortatra.miumax.view.main;

import com.dortatra.miumax.controller.AudioOperationController;
import com.dortatra.miumax.controller.AudioParameterController;
import com.dortatra.miumax.controller.AudioPresetController;
import com.dortatra.miumax.controller.ChannelDelayController;
import com.dortatra.miumax.controller.ChannelEQBypassController;
import com.dortatra.miumax.controller.ChannelEQController;
import com.dortatra.miumax.controller.ChannelEnableController;
import com.dortatra.miumax.controller.ChannelFilterController;
import com.dortatra.miumax.controller.ChannelGainController;
import com.dortatra.miumax.controller.ChannelPhaseController;
import com.dortatra.miumax.controller.ChannelPresetController;
import com.dortatra.miumax.controller.ChannelPresetTypeController;
import com.dortatra.miumax.controller.DeviceController;
import com.dortatra.miumax.controller.DeviceInfoController;
import com.dortatra.miumax.controller.InputChannelController;
import com.dortatra.miumax.controller.MainVolumeController;
import com.dortatra.miumax.controller.MixerController;
import com.dortatra.miumax.controller.OperationController;
import com.dortatra.miumax.controller.SerialDataController;
import com.dortatra.miumax.controller.SerialPortController;
import de.saxsys.mvvmfx.InjectScope;
import de.saxsys.mvvmfx.ScopeProvider;
import de.saxsys.mvvmfx.ViewModel;
import com.dortatra.miumax.enums.DeviceStatus;
import com.dortatra.miumax.model.dto.DeviceDTO;
import com.dortatra.miumax.model.dto.OperationDTO;
import com.dortatra.miumax.model.dto.SerialDataDTO;
import com.dortatra.miumax.model.dto.SerialPortDTO;
import com.dortatra.miumax.model.vo.Device;
import com.dortatra.miumax.scopes.ChannelScope;
import com.dortatra.miumax.scopes.CurveScope;
import com.dortatra.miumax.scopes.DeviceScope;
import com.dortatra.miumax.scopes.EqualizerScope;
import com.dortatra.miumax.scopes.FilterScope;
import com.dortatra.miumax.scopes.MainScope;
import com.dortatra.miumax.scopes.MixerScope;
import com.dortatra.miumax.scopes.SourceScope;
import com.dortatra.miumax.serialport.SerialPort;
import com.dortatra.miumax.utils.BeanUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.property.IntegerProperty;
import javafx.concurrent.ScheduledService;
import javafx.concurrent.Task;
import javafx.util.Duration;

import javax.annotation.PreDestroy;
import javax.inject.Inject;

import lombok.extern.slf4j.Slf4j;

/**
 * Makes these scopes available to the views that belong to this view model, so they share one
 * DeviceScope instance with it.
 */
@ScopeProvider(scopes = {MainScope.class, CurveScope.class, DeviceScope.class, ChannelScope.class, FilterScope.class, EqualizerScope.class, MixerScope.class, SourceScope.class})
@Slf4j
public class MainViewModel implements ViewModel {


    // DeviceScanner uses this to list free ports; SerialDataScanner uses it to look up a port and
    // to unregister it.
    @Inject
    private SerialPortController serialPortController;

    // serial data
    @Inject
    private SerialDataController serialDataController;

    // device
    @Inject
    private DeviceController deviceController;

    // operation
    @Inject
    private OperationController operationController;

    // info
    @Inject
    private DeviceInfoController deviceInfoController;

    // audio
    @Inject
    private AudioParameterController audioParameterController;

    // main
    @Inject
    private MainVolumeController mainVolumeController;

    // input
    @Inject
    private InputChannelController inputChannelController;

    // mixer
    @Inject
    private MixerController mixerController;

    // channel
    @Inject
    private ChannelEnableController channelEnableController;

    @Inject
    private ChannelGainController channelGainController;

    @Inject
    private ChannelDelayController channelDelayController;

    @Inject
    private ChannelPhaseController channelPhaseController;

    // equlizer
    @Inject
    private ChannelEQBypassController channelEQBypassController;

    @Inject
    private ChannelEQController channelEQController;

    @Inject
    private ChannelFilterController channelFilterController;

    // preset
    @Inject
    private AudioPresetController audioPresetController;

    @Inject
    private ChannelPresetController channelPresetController;

    @Inject
    private ChannelPresetTypeController channelPresetTypeController;


    // operation
    @Inject
    private AudioOperationController audioOperationController;


    // scope
    @InjectScope
    private MainScope mainScope;

    // device scope
    @InjectScope
    private DeviceScope deviceScope;


    // Created and started in initialize and cancelled in destroy, so destroy relies on initialize
    // having run.
    private DeviceScanner deviceScanner;


    // Starts port probing and registers the DeviceScope handlers that form the load sequence; each
    // handler reads and replaces the device held by the scope.
    public void initialize() {

        // start
        deviceScanner = new DeviceScanner();
        // Each run of this scanner either probes for new ports (no current device) or sends a poll
        // request to the current device.
        deviceScanner.setPeriod(Duration.millis(500));
        deviceScanner.start();

        // Published after read.info gives the device status INIT or BOOTLOADER; only INIT asks the
        // device for its preset id, and that reply comes back as "read.presetId". A BOOTLOADER
        // device is left to the scanner's repeated info requests.
        deviceScope.subscribe("loadDevice", (s, objects) -> {
            log.info("[LOAD]: {}", deviceScope.getDevice());
            switch (deviceScope.getDevice().getStatus()) {
                case INIT -> audioPresetController.getAudioPresetId(deviceScope.getDevice().getId(), "device");
            }
        });

        // Published once the collected parameter tokens reach the reported total. The handler
        // parses them, marks the device online, and stores a copy whose status is APP before
        // announcing initParams.
        deviceScope.subscribe("loadParams", (s, objects) -> {
            log.info("[INIT]: {}", deviceScope.getDevice());

            // init
            initParams();

            // change status
            deviceController.onlineDevice(deviceScope.getDevice().getId());

            // app
            Device device = BeanUtils.transformFrom(deviceScope.getDevice(), Device.class);
            // This status also switches DeviceScanner to polling "step" on this device.
            device.setStatus(DeviceStatus.APP);

            deviceScope.setDevice(device);
            deviceScope.publish("initParams");
        });

        // Published by SerialDataScanner.cancel; clearing the device makes the next DeviceScanner
        // run probe ports again.
        deviceScope.subscribe("device.offline", (s, objects) -> {
            log.info("[OFFLINE]: {}", deviceScope.getDevice());
            deviceScope.setDevice(null);
        });

        // objects[0] is the OperationDTO whose reply has just been received.
        deviceScope.subscribe("rx", (s, objects) -> {

            // While a factory reset is in progress, every reply is ignored, including the needSave
            // marking below.
            if (deviceScope.getDevice() != null && deviceScope.getDevice().getStatus() != null && deviceScope.getDevice().getStatus().equals(DeviceStatus.FACTORY_RESET)) return;

            OperationDTO op = (OperationDTO) objects[0];

            // Any write request marks the device as having unsaved changes; for write.RtoE the
            // case below then clears the flag again.
            if (op.getRequestContent().startsWith("write")) {

                deviceScope.setNeedSave(true);
            }

            switch (op.getRequestContent()) {
                case "read.info" -> {
                    // info
                    String info = deviceInfoController.getDeviceInfo(op.getDeviceId(), "store");
                    // A reply that lacks this marker leaves the scope unchanged, so no device gets
                    // assigned to that port.
                    if (!info.contains("16DDSP")) break;
                    // A device on another port answering later leaves the current one in place.
                    if (deviceScope.getDevice() != null && !deviceScope.getDevice().getId().equals(op.getDeviceId())) break;

                    // Works on a copy, or on a new Device when none is current, and sets it back
                    // into the scope only after a status has been chosen.
                    Device device = deviceScope.getDevice() == null ? new Device() : BeanUtils.transformFrom(deviceScope.getDevice(), Device.class);
                    device.setId(op.getDeviceId());
                    device.setDescription(info);

                    // The first character of the info text picks the status: "A" gives INIT, "B"
                    // gives BOOTLOADER; any other start breaks before setDevice, so nothing
                    // changes.
                    if (info.startsWith("A")) {
                        device.setStatus(DeviceStatus.INIT);
                    } else if (info.startsWith("B")) {
                        device.setStatus(DeviceStatus.BOOTLOADER);
                    } else break;
                    deviceScope.setDevice(device);
                    deviceScope.publish("loadDevice");
                }
                // Stores the preset id, asks for the parameter total, then empties params and asks
                // for the first chunk. This assumes a current device was set by read.info.
                case "read.presetId" -> {
                    // preset
                    int presetId = audioPresetController.getAudioPresetId(op.getDeviceId(), "store");
                    // preset id
                    deviceScope.getDevice().setPresetId(presetId);

                    // info
                    audioParameterController.getAudioParameterTotal(op.getDeviceId(), "device");

                    // sleep
                    try {
                        // Pauses 5 ms between queuing the total request and the params request; an
                        // interrupt is rethrown unchecked.
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }

                    // params
                    deviceScope.getDevice().setParams("");
                    // 2048 is the most tokens asked for in one chunk.
                    audioParameterController.getAudioParameterParams(op.getDeviceId(), "device", 2048);
                }
                // Each reply adds one chunk of parameters and either asks for the next chunk or
                // finishes. For example, with a total of 5000: after 2048 tokens it asks for
                // min(2952, 2048) = 2048; after 4096 it asks for 904; at 5000 it publishes
                // loadParams.
                case "read.single&params" -> {
                    // info
                    int total = audioParameterController.audioParameter(op.getDeviceId()).getTotal();
                    int size = audioParameterController.audioParameter(op.getDeviceId()).getSize();
                    // set total/size
                    deviceScope.getDevice().setTotal(total);
                    // Total and size are copied from the stored parameter record on every chunk.
                    deviceScope.getDevice().setSize(size);

                    // params
                    String params = deviceScope.getDevice().getParams();
                    String paramsAdd = audioParameterController.getAudioParameterParams(op.getDeviceId(), "store", 0);

                    // strip removes the leading space left when params starts out empty: "" + " "
                    // + "0A 01" gives " 0A 01", which becomes "0A 01".
                    deviceScope.getDevice().setParams((params + " " + paramsAdd).strip());
                    // Counts the tokens, which are separated by single spaces; only an exact match
                    // with total ends the loop.
                    int paramsSize = deviceScope.getDevice().getParams().split(" ").length;
                    if (paramsSize == deviceScope.getDevice().getTotal()) {
                        deviceScope.publish("loadParams", deviceScope.getDevice().getParams(), "store");
                        break;
                    }
                    // request
                    audioParameterController.getAudioParameterParams(op.getDeviceId(), "device", Math.min(deviceScope.getDevice().getTotal() - paramsSize, 2048));
                }
                // Forwards step replies, with the operation as the argument, to whoever subscribes
                // to read.step.
                case "read.step" -> deviceScope.publish("read.step", op);
                // Reply to the RAM-to-EEPROM save. It clears needSave, which saveAndExit waits
                // for, and moves the device back to APP.
                case "write.RtoE" -> {
                    // rest need save
                    deviceScope.setNeedSave(false);

                    // change status
                    deviceController.onlineDevice(deviceScope.getDevice().getId());

                    // app
                    Device device = BeanUtils.transformFrom(deviceScope.getDevice(), Device.class);
                    device.setStatus(DeviceStatus.APP);

                    deviceScope.setDevice(device);
                    deviceScope.publish("initParams");
                }
            }
        });
    }

    // Stops the 500 ms port and poll scanner.
    @PreDestroy
    public void destroy() {
        // stop
        deviceScanner.cancel();
    }


    // A needSave flag counts only while a device is present in the scope.
    public boolean isNeedSave() {
        return deviceScope.fetchDevice().isPresent() && deviceScope.isNeedSave();
    }


    // Shares the scope's property, so a view bound here follows changes made through any other
    // holder of DeviceScope.
    public IntegerProperty displayChannelIndexProperty() {
        return deviceScope.displayChannelIndexProperty();
    }

    // Reads the current value of the shared display channel index.
    public int getDisplaySelectChannel() {
        return displayChannelIndexProperty().get();
    }

    // Sends the save request, then exits once needSave becomes false. The "rx" handler first sets
    // needSave to true (the content starts with "write") and then sets it to false in write.RtoE,
    // so the listener sees the change even if needSave was already false.
    public void saveAndExit() {
        audioOperationController.RAMToEEPROM(deviceScope.getDevice().getId());

        // wait
        deviceScope.needSaveProperty().addListener((observable, oldValue, newValue) -> {
            if (!newValue) Platform.exit();
        });
    }


    /**
     * Parses the device's hex parameter dump into the stored controller values.
     */
    private void initParams() {

        // Reads the space-separated hex tokens in a fixed order, one token per byte. There are 5
        // main tokens, 86 for each of the 24 inputs, 44 preset tokens, and 336 for each of the 16
        // output channels (12 base, 31 EQ bands of 10, 2 filters of 7). That is 7489 tokens in
        // all; a shorter dump throws ArrayIndexOutOfBoundsException.
        String deviceId = deviceScope.getDevice().getId();
        String[] params = deviceScope.getDevice().getParams().split(" ");
        int index = 0;

        // main
        {
            // Java evaluates the operands left to right, so concatenated tokens keep the device's
            // byte order and index moves forward once per token.
            mainVolumeController.setMute(deviceId, "store", getBoolean(params[index++]));
            // Four tokens form one float's bits: "3F" "80" "00" "00" gives "3F800000", which is
            // 1.0.
            mainVolumeController.setVolume(deviceId, "store", BigDecimal.valueOf(getFloat(params[index++] + params[index++] + params[index++] + params[index++])));
        }
        // input
        {
            // 0x0 ~ 23
            for (int channel = 0; channel < 24; channel++) {
                // Each input channel takes 6 tokens (enable, 4 for gain, reverse) plus 16 mixer
                // sends of 5 tokens, so 86 tokens.
                inputChannelController.setInputEnabled(deviceId, channel, "store", getBoolean(params[index++]));
                inputChannelController.setInputGain(deviceId, channel, "store", BigDecimal.valueOf(getFloat(params[index++] + params[index++] + params[index++] + params[index++])));
                inputChannelController.setInputReverse(deviceId, channel, "store", getBoolean(params[index++]));

                // mixer out 0x00 ~ 15
                for (int out = 0; out < 16; out++) {
                    // One enable token and four gain tokens for each route from this input to an
                    // output.
                    mixerController.setMixerEnabled(deviceId, channel, out, "store", getBoolean(params[index++]));
                    mixerController.setMixerGain(deviceId, channel, out, "store", BigDecimal.valueOf(getFloat(params[index++] + params[index++] + params[index++] + params[index++])));
                }
            }
        }
        // preset
        {
            // The preset block is 12 tokens: channel A takes 5 (with one skipped after its type),
            // channels B to D take 2 each, and one final enable token.
            boolean chaPresetEnable = getBoolean(params[index++]);
            boolean chaPresetReverse = getBoolean(params[index++]);
            int chaPresetType = getInteger(params[index++]);
            // Skips one token that is not stored.
            index++;
            int chaPresetPreset = getInteger(params[index++]);

            boolean chbPresetEnable = getBoolean(params[index++]);
            int chbPresetPreset = getInteger(params[index++]);

            boolean chcPresetEnable = getBoolean(params[index++]);
            int chcPresetPreset = getInteger(params[index++]);

            boolean chdPresetEnable = getBoolean(params[index++]);
            int chdPresetPreset = getInteger(params[index++]);

            boolean lastPresetEnable = getBoolean(params[index++]);

            // preset
            channelPresetController.setChannelPreset(deviceId, "store", chaPresetEnable, chaPresetReverse, chaPresetType, chaPresetPreset, chbPresetEnable, chbPresetPreset, chcPresetEnable, chcPresetPreset, chdPresetEnable, chdPresetPreset, lastPresetEnable);

            // preset filter type per output channel
            for (int channel = 0; channel < 16; channel++) {
                // One filter type token for each of the 16 output channels.
                channelPresetTypeController.setPresetFilterType(deviceId, channel, "store", getInteger(params[index++]));
            }

            // skip unused values
            for (int channel = 0; channel < 16; channel++) {
                // The 16 tokens after the filter types are passed over so that the channel block
                // starts at the right index.
                index++;
            }
        }
        // channel
        {
            // 0x00 ~ 15
            for (int channel = 0; channel < 16; channel++) {
                // enable
                channelEnableController.setChannelEnable(deviceId, channel, "store", getBoolean(params[index++]));
                // gain
                channelGainController.setChannelGain(deviceId, channel, "store", BigDecimal.valueOf(getFloat(params[index++] + params[index++] + params[index++] + params[index++])));
                // delay
                channelDelayController.setChannelDelay(deviceId, channel, "store", BigDecimal.valueOf(getFloat(params[index++] + params[index++] + params[index++] + params[index++])));
                // phase
                channelPhaseController.setChannelPhase(deviceId, channel, "store", getInteger(params[index++] + params[index++]));
                // eq bypass
                channelEQBypassController.setChannelEQBypass(deviceId, channel, "store", getBoolean(params[index++]));

                // eq param
                for (int eq = 0; eq < 31; eq++) {
                    // freq
                    channelEQController.setChannelEQFrequency(deviceId, channel, eq, "store", getInteger(params[index++] + params[index++]));
                    // boost
                    channelEQController.setChannelEQBoost(deviceId, channel, eq, "store", BigDecimal.valueOf(getFloat(params[index++] + params[index++] + params[index++] + params[index++])));
                    // type
                    channelEQController.setChannelEQType(deviceId, channel, eq, "store", getInteger(params[index++]));
                    // q
                    channelEQController.setChannelEQQ(deviceId, channel, eq, "store", BigDecimal.valueOf(getInteger(params[index++] + params[index++])));
                    // enable
                    channelEQController.setChannelEQEnable(deviceId, channel, eq, "store", getBoolean(params[index++]));
                }

                // filter
                for (int filter = 0; filter < 2; filter++) {
                    // freq
                    channelFilterController.setChannelFilterFrequency(deviceId, channel, filter, "store", (int) getFloat(params[index++] + params[index++] + params[index++] + params[index++]));
                    // type
                    channelFilterController.setChannelFilterType(deviceId, channel, filter, "store", getInteger(params[index++]));
                    // order
                    channelFilterController.setChannelFilterOrder(deviceId, channel, filter, "store", getInteger(params[index++]));

                    // skip unused value
                    index++;
                }
            }
        }

        // Reached only when every group has been read without running past the end of the token
        // array.
        log.info("###################");
        log.info("[INIT OK]");
        log.info("###################");
    }

    // Only a value of exactly 1 is true: "01" gives true, while "02" or an unparsable token gives
    // false.
    private boolean getBoolean(String value) {
        try {
            return Integer.parseUnsignedInt(value, 16) == 1;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    // Reads eight hex digits as IEEE-754 bits; the unsigned parse lets a set sign bit through, so
    // "BF800000" gives -1.0. NaN and bad input both become 0.
    private float getFloat(String value) {
        try {
            float f = Float.intBitsToFloat(Integer.parseUnsignedInt(value, 16));
            return Float.isNaN(f) ? 0.0F : f;
        } catch (NumberFormatException e) {
            return 0.0F;
        }
    }

    // Unsigned hex parse; two joined tokens such as "01" and "F4" give 500. Bad input gives 0.
    private int getInteger(String value) {
        try {
            return Integer.parseUnsignedInt(value, 16);
        } catch (NumberFormatException e) {
            return 0;
        }
    }


    // Runs on a background thread each period; its actions depend on whether the scope holds a
    // device and on that device's status.
    class DeviceScanner extends ScheduledService<Void> {

        @Override
        protected Task<Void> createTask() {

            return new Task<>() {
                @Override
                protected Void call() {
                    // With no current device, every USB serial port not yet used by a device is
                    // tried.
                    if (deviceScope.getDevice() == null) { // device
                        serialPortController.listAllUsbSerialPortsWithoutDeviceUsed().forEach(port -> {
                            // A null result skips the port, so it may be tried again on a later
                            // run.
                            DeviceDTO deviceDTO = deviceController.registerTestDevice(port.getId(), "FP16D");
                            log.info("[NEW DEVICE]: {}", deviceDTO);

                            if (deviceDTO != null) {
                                // send
                                deviceInfoController.getDeviceInfo(deviceDTO.getId(), "device");

                                // Each registered device gets its own 10 ms scanner. No reference
                                // is kept here; the scanner stops only through its own cancel.
                                SerialDataScanner serialDataScanner = new SerialDataScanner(deviceDTO);
                                serialDataScanner.setPeriod(Duration.millis(10));
                                serialDataScanner.start();
                                log.info("[START]: {}", deviceDTO);
                            }
                        });
                    } else { // device operation
                        // APP devices are polled for their step and BOOTLOADER devices for their
                        // info again; INIT and other statuses send nothing while loading goes on.
                        switch (deviceScope.getDevice().getStatus()) {
                            case APP ->
                                    deviceInfoController.getDeviceStep(deviceScope.getDevice().getId(), "device");
                            case BOOTLOADER ->
                                    deviceInfoController.getDeviceInfo(deviceScope.getDevice().getId(), "device");
                        }
                    }
                    return null;
                }
            };
        }
    }

    // Owns the serial link to one registered device: it sends that port's queued operations and
    // turns the replies into "rx" events.
    class SerialDataScanner extends ScheduledService<Void> {

        private final DeviceDTO deviceDTO;
        /**
         * Opened on the first run that finds the port record, then reused by every later run.
         */
        private SerialPort serialPort;

        public SerialDataScanner(DeviceDTO deviceDTO) {
            this.deviceDTO = deviceDTO;
        }

        /**
         * Besides stopping the service, this closes the port, unregisters the device and the port,
         * and, when this port's device is the current one, publishes device.offline with it.
         */
        @Override
        public boolean cancel() {
            log.info("[END]: {}", deviceDTO);
            // The port may never have been opened if the first open failed.
            if (serialPort != null) serialPort.closePort();

            // device
            Device device = deviceScope.getDevice();
            // Unregisters the device and its port so DeviceScanner can find the port again;
            // device.offline goes out only when this scanner's device is the current one.
            deviceController.removeDevice(deviceDTO.getId());
            serialPortController.remove(deviceDTO.getPortId());
            if (device != null && device.getId().equals(deviceDTO.getId())) deviceScope.publish("device.offline", device);
            return super.cancel();
        }

        @Override
        protected Task<Void> createTask() {
            return new Task<>() {
                @Override
                protected Void call() {

                    try {

                        // With no port record, this run does nothing and the service runs again
                        // next period.
                        SerialPortDTO serialPortDTO = serialPortController.serialPort(deviceDTO.getPortId());
                        if (serialPortDTO == null) return null;
                        // open
                        if (serialPort == null) {
                            serialPort = SerialPort.openPort(serialPortDTO.getPortName());
                        }
                        if (serialPort == null) {
                            // Cancel is moved to the FX thread, because it changes scope state and
                            // stops this service.
                            Platform.runLater(() -> {
                                log.info("[NO PORT]: {}", serialPortDTO);
                                SerialDataScanner.this.cancel();
                            });
                            return null;
                        }

                        // Operations queued for this port that have not yet been sent.
                        List<OperationDTO> ops = operationController.unProcessed(deviceDTO.getPortId());
                        if (ops.size() < 1) return null;

                        // Each operation joins the first group that holds an operation isSame to
                        // it, or else starts a group keyed by its own id. For example, a1, b1, a2
                        // with a1 same as a2 gives {a1: [a1, a2], b1: [b1]}, in first-seen order.
                        Map<String, List<OperationDTO>> map = new LinkedHashMap<>();
                        for (OperationDTO o : ops) {
                            map.entrySet().stream().filter(entry -> entry.getValue().stream().anyMatch(c -> c.isSame(o))).findFirst().ifPresentOrElse(entry -> {
                                entry.getValue().add(o);
                            }, () -> {
                                map.put(o.getId(), new ArrayList<>(List.of(o)));
                            });
                        }

                        map.values().forEach(value -> {
                            // All operations in a group are marked processed, but only the newest
                            // by createTime is sent, so it replaces the older ones.
                            value.sort(Comparator.comparing(OperationDTO::getCreateTime));
                            // processed
                            operationController.process(value.stream().map(OperationDTO::getId).collect(Collectors.toList()));

                            OperationDTO lastOperation = value.get(value.size() - 1);
                            // If no frame can be built, this group is skipped; its operations stay
                            // marked processed.
                            SerialDataDTO serialDataDTO = serialDataController.makeData(lastOperation.getId());
                            if (serialDataDTO == null) return;
                            // Logs the frame as two-character pairs, for example "A1B2C3" becomes
                            // "A1 B2 C3".
                            log.info("[SEND]: {}", String.join(" ", serialDataDTO.getTx().split("(?<=\\G.{2})")));

                            // Each piece of received data is passed to receivedData; the callback
                            // returns true once that yields a non-empty rx, which marks the reply
                            // as complete.
                            String rx = serialPort.send(serialDataDTO.getTx(), serialDataDTO.getTimeout(), received -> {
                                String replyRx = serialDataController.receivedData(serialDataDTO.getId(), received).getRx();
                                return replyRx != null && !replyRx.isEmpty();
                            });

                            log.info("[GET]: {}", rx);
                            // No reply within the timeout is taken as a lost device, and this
                            // scanner is cancelled on the FX thread.
                            if (rx == null) {
                                Platform.runLater(() -> {
                                    log.info("[NO DATA]: {}", deviceDTO);
                                    SerialDataScanner.this.cancel();
                                });
                            } else {
                                // Reloads the operation so that subscribers see its stored state
                                // after the reply.
                                OperationDTO operationDTO = operationController.operation(serialDataDTO.getOperationId());
                                deviceScope.publish("rx", operationDTO);
                            }
                        });
                    } catch (Exception e) {
                        // Exceptions are caught, so the task still succeeds and the service runs
                        // again next period.
                        e.printStackTrace();
                    }
                    return null;
                }
            };
        }
    }
}
