/*
 * Backs the application menu: it exposes the device status, mute and main volume bound to the
 * device scope, turns the whole parameter set held in the scopes into a flat list of two-character
 * hex bytes and back, and writes such a list to the connected device. Writing is a chain driven by
 * the device scope's "rx" events: a write sends its first request, and each reply, named by its
 * request content, triggers the next chunk, an EEPROM or run commit, or the next preset. The
 * fields index, tempParams, factoryId, allend and canClose carry that chain's state between
 * replies, so each new write resets them before its first request. A factory reset repeats the
 * factory parameter write for preset ids 0 to 5 under the FACTORY_RESET status, behind a notice
 * window that cannot be closed by the user until the final reply.
 */
package com.dortatra.miumax.view.menu;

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
import com.dortatra.miumax.controller.InputChannelController;
import com.dortatra.miumax.controller.MainVolumeController;
import com.dortatra.miumax.controller.MixerController;
import com.dortatra.miumax.core.FxProducer;
import de.saxsys.mvvmfx.InjectContext;
import de.saxsys.mvvmfx.InjectResourceBundle;
import de.saxsys.mvvmfx.InjectScope;
import de.saxsys.mvvmfx.Context;
import de.saxsys.mvvmfx.ViewModel;
import com.dortatra.miumax.enums.DelayUnit;
import com.dortatra.miumax.enums.DeviceStatus;
import com.dortatra.miumax.enums.FilterOrder;
import com.dortatra.miumax.enums.FilterPresetType;
import com.dortatra.miumax.enums.FilterType;
import com.dortatra.miumax.enums.SourceType;
import com.dortatra.miumax.model.dto.InputChannelDTO;
import com.dortatra.miumax.model.dto.MixerDTO;
import com.dortatra.miumax.model.dto.OperationDTO;
import com.dortatra.miumax.model.vo.Channel;
import com.dortatra.miumax.model.vo.Device;
import com.dortatra.miumax.model.vo.Filter;
import com.dortatra.miumax.model.vo.MixerInput;
import com.dortatra.miumax.model.vo.MixerPoint;
import com.dortatra.miumax.model.vo.Peaking;
import com.dortatra.miumax.model.vo.SourceVO;
import com.dortatra.miumax.scopes.ChannelScope;
import com.dortatra.miumax.scopes.DeviceScope;
import com.dortatra.miumax.scopes.EqualizerScope;
import com.dortatra.miumax.scopes.FilterScope;
import com.dortatra.miumax.scopes.MainScope;
import com.dortatra.miumax.scopes.MixerScope;
import com.dortatra.miumax.scopes.SourceScope;
import com.dortatra.miumax.utils.BeanUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.stage.Stage;

import javax.inject.Inject;

/**
 * 菜单视图模型
 */
public class MenuViewModel implements ViewModel {
    /**
     * 国际化信息
     */
    @InjectResourceBundle
    private ResourceBundle resourceBundle;
    /**
     * 全局上下文
     */
    @InjectContext
    private Context context;
    /**
     * 主作用域
     */
    @InjectScope
    private MainScope mainScope;
    /**
     * 设备作用域
     */
    @InjectScope
    private DeviceScope deviceScope;
    /**
     * 混缩器作用域
     */
    @InjectScope
    private MixerScope mixerScope;
    /**
     * 通道作用域
     */
    @InjectScope
    private ChannelScope channelScope;
    /**
     * 均衡作用域
     */
    @InjectScope
    private EqualizerScope equalizerScope;
    /**
     * 滤波器作用域
     */
    @InjectScope
    private FilterScope filterScope;
    /**
     * 声源作用域
     */
    @InjectScope
    private SourceScope sourceScope;
    /**
     * 音量API
     */
    @Inject
    private MainVolumeController mainVolumeController;
    /**
     * 操作API
     */
    @Inject
    private AudioOperationController audioOperationController;
    /**
     * 配置信息API
     */
    @Inject
    private AudioParameterController audioParameterController;
    /**
     * 输入通道API
     */
    @Inject
    private InputChannelController inputChannelController;
    /**
     * 混缩器API
     */
    @Inject
    private MixerController mixerController;
    /**
     * 通道控制API
     */
    @Inject
    private ChannelEnableController channelEnableController;
    /**
     * 通道增益API
     */
    @Inject
    private ChannelGainController channelGainController;
    /**
     * 通道延迟API
     */
    @Inject
    private ChannelDelayController channelDelayController;
    /**
     * 通道相位API
     */
    @Inject
    private ChannelPhaseController channelPhaseController;
    /**
     * 均衡调节API
     */
    @Inject
    private ChannelEQBypassController channelEQBypassController;
    /**
     * 均衡调节API
     */
    @Inject
    private ChannelEQController channelEQController;
    /**
     * 通道滤波器API
     */
    @Inject
    private ChannelFilterController channelFilterController;
    /**
     * 系统预设API
     */
    @Inject
    private AudioPresetController audioPresetController;
    /**
     * 通道预设API
     */
    @Inject
    private ChannelPresetController channelPresetController;
    /**
     * 滤波器预设API
     */
    @Inject
    private ChannelPresetTypeController channelPresetTypeController;
    /**
     * FxProducer
     */
    @Inject
    private FxProducer fxProducer;
    /**
     * 设备状态
     */
    private ObjectProperty<DeviceStatus> deviceStatus;
    /**
     * 主音量静音
     */
    private BooleanProperty mute;
    /**
     * 主音量
     */
    private ObjectProperty<BigDecimal> mainVolume;
    /**
     * 导入参数文件中的参数
     */
    private List<String> tempParams;
    /**
     * Factory parameter lines, loaded once per class from the classpath; during a factory reset
     * each line is sent as one chunk. Read errors are ignored and a missing resource leaves the
     * list empty, in which case the first tempParams.get(0) of a reset throws.
     */
    private static List<String> factoryParams = new ArrayList<>();
    static {
        try {
            InputStream inputStream = MenuViewModel.class.getResourceAsStream("/factory/FP-16.factory.fp");
            if (inputStream != null) {
                InputStreamReader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
                BufferedReader bufferedReader = new BufferedReader(reader);
                // Collects every line, in file order, as one element; no splitting or trimming is
                // done here, so a line is exactly one chunk.
                factoryParams = bufferedReader.lines().collect(ArrayList::new, ArrayList::add, ArrayList::addAll);
                bufferedReader.close();
            }
        }catch (IOException e) {
        }
    }
    /**
     * Position in tempParams of the chunk most recently sent; each write.params reply advances it
     * until it reaches the last element, then the chain commits.
     */
    private int index = 0;

    private int factoryBackupId = 0;
    /**
     * Next preset id the factory reset selects; factory() sends 0 and post-increments it, and each
     * write.RtoE reply selects the following id until it reaches 6.
     */
    private int factoryId = 0;
    /**
     * Set once preset 5 has been committed; tells the next write.presetId reply to finish with
     * RAMToRUN instead of writing the parameters again.
     */
    private boolean allend = false;
    /**
     * Guards the notice window: until the write.RtoR reply sets it, close requests on the window
     * are consumed.
     */
    private boolean canClose = false;
    private Stage getNoticeStage() {
        // Asks fxProducer for the factory-reset notice window, passing a close handler that
        // consumes the event while canClose is false, so the user cannot dismiss it mid-reset.
        return fxProducer.produceNoticeStage(resourceBundle.getString("notice.factory"), event -> {
            if (!canClose) {
                // canClose为true前，不能关闭窗口
                event.consume();
            }
        });
    }

    /**
     * mvvmfx calls this after injection; it binds status, volume and mute to the device scope and
     * registers the initParams and rx handlers that the rest of the class relies on.
     */
    public void initialize() {
        // Status is DISCONNECTED whenever the scope holds no device; otherwise it follows the
        // device's own status, recomputed each time the device property is given a new value.
        deviceStatusProperty().bind(Bindings.createObjectBinding(() -> {
            if (deviceScope.getDevice() == null) {
                return DeviceStatus.DISCONNECTED;
            }else {
                return deviceScope.getDevice().getStatus();
            }
        }, deviceScope.deviceProperty()));
        // One-way bindings: setMainVolume and setMute write the scope, these bindings carry the
        // value into the local properties, and their listeners then send it to the device.
        mainVolumeProperty().bind(deviceScope.mainVolumeProperty());
        muteProperty().bind(deviceScope.muteProperty());
        // 加载设备，从设备读取主音量和静音
        deviceScope.subscribe("initParams", (s, objects) -> {
            // Reads mute and volume from the device; setting them through the scope fires the
            // local listeners, which find the value already equal to the device's and send nothing
            // back.
            deviceScope.fetchDevice().ifPresent(device -> {
                setMute(mainVolumeController.volume(device.getId()).getMute());
                setMainVolume(mainVolumeController.volume(device.getId()).getVolume());
                // The mixer scope is saved to file too, so it is filled here as well as when the
                // mixer window opens.
                for (int i = 0; i < 24; i++) {
                    // Reads gain, reversal and enable for each of the 24 mixer inputs and, per
                    // input, gain and enable for each of its 16 mixer points, 24 + 384 controller
                    // reads in all.
                    InputChannelDTO input = inputChannelController.input(device.getId(), i);
                    // Builds the new input with BeanUtils.transformFrom of the scope's current
                    // input, then overwrites only the three fields read from the device.
                    MixerInput mixerInput = BeanUtils.transformFrom(mixerScope.getInput(i), MixerInput.class);
                    mixerInput.setGain(input.getGain());
                    mixerInput.setReversed(input.getReversed());
                    mixerInput.setEnabled(input.getEnabled());
                    mixerScope.setInput(i, mixerInput);
                    for (int j = 0; j < 16; j++) {
                        MixerDTO mixer = mixerController.mixer(device.getId(), i, j);
                        MixerPoint mixerPoint = BeanUtils.transformFrom(mixerScope.getPoint(i, j), MixerPoint.class);
                        mixerPoint.setGain(mixer.getGain());
                        mixerPoint.setEnabled(mixer.getEnabled());
                        mixerScope.setPoint(i, j, mixerPoint);
                    }
                }
            });
            // With index at factoryParams.size() - 1, a later write.params reply checked against a
            // list of that same size goes straight to the commit step instead of sending another
            // chunk.
            index = factoryParams.size() - 1;
        });
        // Every device reply arrives here; the step taken depends on the device status and the
        // reply's request content, and request contents not listed are ignored.
        deviceScope.subscribe("rx", (s, objects) -> {
            // The first event argument must be the reply's OperationDTO. A device must be present
            // in the scope, since its status picks the branch.
            OperationDTO operationDTO= (OperationDTO) objects[0];
            Device device = deviceScope.getDevice();
            // FACTORY_RESET, set by factory(), selects the multi-preset chain; any other status,
            // such as INIT set by writeDataToDevice, selects the single-write chain.
            switch (device.getStatus()) {
                case FACTORY_RESET -> {
                    // 恢复出厂设置
                    switch (operationDTO.getRequestContent()) {
                        case "write.params" -> {
                            // Sends the next chunk while any remain; after the last one the
                            // preset's RAM is committed to EEPROM, and that write.RtoE reply moves
                            // on. Example: with 3 factory lines, chunks 0, 1 and 2 go out, then
                            // RAMToEEPROM.
                            if (index < tempParams.size() - 1) {
                                index++;
                                audioParameterController.setAudioParameterParams(deviceScope.getDevice().getId(), "device", tempParams.get(index));
                            } else {
                                audioOperationController.RAMToEEPROM(deviceScope.getDevice().getId());
                            }
                        }
                        case "write.RtoE" -> {
                            // Trace: factory() selected preset 0 and left factoryId at 1, so
                            // replies here select presets 1 to 5; when factoryId reaches 6 all six
                            // presets are written, allend is set and preset 0 is selected again.
                            if (factoryId < 6) {
                                audioPresetController.setAudioPresetId(device.getId(), "device", factoryId++);
                            }
                            else {
                                allend = true;
                                audioPresetController.setAudioPresetId(device.getId(), "device", 0);
                            }
                        }
                        case "write.presetId" -> {
                            // After the final reselection of preset 0, device RAM is applied to
                            // run, and the resulting write.RtoR reply ends the reset.
                            if (allend) {
                                audioOperationController.RAMToRUN(deviceScope.getDevice().getId());
                            }
                            else{
                                //刷新参数
                                this.index = 0;
                                // A fresh preset has just been selected: index is reset and the
                                // factory chunks are written again from the first, with the same
                                // total request, sleep and first send as writeDataToDevice.
                                audioParameterController.getAudioParameterTotal(deviceScope.getDevice().getId(), "device");
                                try {
                                    // 停一小会
                                    Thread.sleep(5);
                                } catch (InterruptedException e) {
                                    // An interrupted sleep is rethrown unchecked inside the event
                                    // handler, so the chain stops without sending the first chunk.
                                    throw new RuntimeException(e);
                                }
                                audioParameterController.setAudioParameterParams(deviceScope.getDevice().getId(), "device", tempParams.get(index));
                            }
                        }
                        case "write.RtoR" -> {
                            // 保存到设备时，RAM -> run
                            canClose = true; // 允许关闭等待窗口
                            // Setting a new Device object on the scope, instead of calling
                            // setStatus on the current one, is what makes deviceProperty observers
                            // such as the status binding recompute.
                            Device fromDevice = BeanUtils.transformFrom(deviceScope.getDevice(), Device.class);
                            fromDevice.setStatus(DeviceStatus.INIT);
                            deviceScope.setDevice(fromDevice);
                            if (tempParams != null) {
                                // Records the written data on the device as space-separated byte
                                // pairs: chunks are concatenated, spaces removed and split every
                                // two characters, e.g. ["0100", "3f80"] becomes "01 00 3f 80".
                                deviceScope.getDevice().setParams(String.join(" ", String.join("", tempParams).replaceAll(" ", "").strip().split("(?<=\\G.{2})")));
                            }
                            // The device now holds what was written, so the unsaved flag is
                            // cleared before loadDevice is published for other listeners to
                            // reload.
                            deviceScope.setNeedSave(false);
                            // canClose was set above, so the close handler no longer consumes a
                            // close request on the notice window.
                            getNoticeStage().close(); // 关掉等待窗口
                            deviceScope.publish("loadDevice");
                        }
                    }
                }
                default -> {
                    switch (operationDTO.getRequestContent()) {
                        // Outside a factory reset, a write started by writeDataToDevice sends each
                        // remaining chunk in turn and, after the last, applies RAM to run directly
                        // with no EEPROM commit.
                        case "write.params" -> {
                            // 调整参数到设备时，之后直接进行RAM -> run
                            if (this.index < this.tempParams.size() - 1) {
                                this.index++;
                                audioParameterController.setAudioParameterParams(deviceScope.getDevice().getId(), "device", this.tempParams.get(this.index));
                            } else {
                                audioOperationController.RAMToRUN(deviceScope.getDevice().getId());
                            }
                        }
                        // Same completion as the factory branch: INIT status on a new Device
                        // object, params recorded, unsaved flag cleared, notice window closed and
                        // loadDevice published.
                        case "write.RtoR" -> {
                            // 保存到设备时，RAM -> run
                            canClose = true; // 允许关闭等待窗口
                            Device fromDevice = BeanUtils.transformFrom(deviceScope.getDevice(), Device.class);
                            fromDevice.setStatus(DeviceStatus.INIT);
                            deviceScope.setDevice(fromDevice);
                            if (tempParams != null) {
                                deviceScope.getDevice().setParams(String.join(" ", String.join("", tempParams).replaceAll(" ", "").strip().split("(?<=\\G.{2})")));
                            }
                            deviceScope.setNeedSave(false);
                            getNoticeStage().close(); // 关掉等待窗口
                            deviceScope.publish("loadDevice");
                        }
                    }
                }
            }
        });
    }

    /**
     * 获取需要保存属性
     */
    public BooleanProperty needSaveProperty() { return deviceScope.needSaveProperty(); }
    /**
     * 获得需要保存信息
     */
    public boolean getNeedSave() { return needSaveProperty().get(); }
    /**
     * 获得语言属性
     */
    public ObjectProperty<Locale> localeProperty() { return mainScope.localeProperty(); }
    /**
     * 获得语言
     */
    public Locale getLocale() { return localeProperty().get(); }
    /**
     * 设置语言
     */
    public void setLocale(Locale locale) { localeProperty().set(locale); }
    /**
     * 获得延时单位属性
     */
    public ObjectProperty<DelayUnit> delayUnitProperty() { return mainScope.delayUnitProperty(); }
    /**
     * 获得延时单位
     */
    public DelayUnit getDelayUnit() { return delayUnitProperty().get(); }
    /**
     * 设置延时单位
     */
    public void setDelayUnit(DelayUnit delayUnit) { delayUnitProperty().set(delayUnit); }
    /**
     * 获得设备状态属性
     */
    public ObjectProperty<DeviceStatus> deviceStatusProperty() { if (deviceStatus == null) { deviceStatus = new SimpleObjectProperty<>(null); }return deviceStatus; }
    /**
     * 获得设备状态
     */
    public DeviceStatus getDeviceStatus() { return deviceStatusProperty().get(); }
    /**
     * 获得静音属性
     */
    public BooleanProperty muteProperty() {
        // Created lazily, with its device-sync listener attached only on first creation;
        // initialize binds it to the scope, so values flow scope, then property, then device.
        if (this.mute == null) {
            this.mute = new SimpleBooleanProperty(false);
            // mute is bound to deviceScope, so every deviceScope.setMute, including the read in
            // initParams, reaches this listener; like the volume, it is sent only when it differs
            // from the device's stored value.
            this.mute.addListener((observable, oldValue, newValue) -> {
                if (newValue != null) {
                    deviceScope.fetchDevice().ifPresent(device -> {
                        // Reads the device's stored mute through the controller and calls setMute
                        // only when it differs, so values just read from the device are not
                        // written back.
                        if (!newValue.equals(mainVolumeController.volume(device.getId()).getMute())) mainVolumeController.setMute(device.getId(), "device", newValue);
                    });
                }
            });
        }
        return this.mute;
    }
    /**
     * 获得静音信息
     */
    public boolean getMute() { return muteProperty().get(); }
    /**
     * 设置静音信息
     */
    public void setMute(boolean mute) { deviceScope.setMute(mute); }
    /**
     * 获得主音量属性
     */
    public ObjectProperty<BigDecimal> mainVolumeProperty() {
        // Created lazily starting at zero; the listener is attached only on first creation, like
        // the mute property's.
        if (this.mainVolume == null) {
            this.mainVolume = new SimpleObjectProperty<>(BigDecimal.ZERO);
            this.mainVolume.addListener((observable, oldValue, newValue) -> {
                if (newValue != null) {
                    deviceScope.fetchDevice().ifPresent(device -> {
                        // compareTo rather than equals, so 6.0 and 6.00 count as the same volume
                        // and are not resent.
                        if (mainVolumeController.volume(device.getId()).getVolume().compareTo(newValue) != 0) {
                            mainVolumeController.setVolume(device.getId(), "device", newValue);
                        }
                    });
                }
            });
        }
        return this.mainVolume;
    }
    /**
     * 获得主音量信息
     */
    public BigDecimal getMainVolume() { return mainVolumeProperty().get(); }
    /**
     * 设置主音量
     * @param volume 音量
     */
    public void setMainVolume(BigDecimal volume) {
        // Clamps to the range -90 to 6 and rounds to two decimals half up: 7.126 becomes 6.00,
        // -3.456 becomes -3.46. The scope change then reaches mainVolume through the binding and
        // its listener.
        volume = volume.max(BigDecimal.valueOf(-90L)).min(BigDecimal.valueOf(6L)).setScale(2, RoundingMode.HALF_UP);
        deviceScope.setMainVolume(volume);
    }

    /**
     * 保存数据
     */
    public void save() {
        // Commits the device's current RAM to EEPROM; a device must be present in the scope.
        audioOperationController.RAMToEEPROM(deviceScope.getDevice().getId());
    }

    /**
     * 更新数据
     * @param value 参数数据
     */
    public void updateData(List<String> value) {
        // Local counter walking the token array; it shadows the index field, which belongs to the
        // device write chain and is left untouched here.
        int index = 0;
        // Joins the lines with spaces and splits on single spaces, so lines may hold any number of
        // byte tokens, e.g. ["01 3f", "80 00 00"] gives five; two adjacent spaces give an empty
        // token, which the parsers read as false or 0.
        String[] values = String.join(" ", value).split(" ");
        if (deviceScope.fetchDevice().isPresent()) {
            // 设备参数，分割成片
            List<String> chunks = new ArrayList<>();
            // With a connected device, tokens are regrouped into chunks of 256 bytes, each
            // concatenated without separators: 600 tokens give chunks of 256, 256 and 88 bytes,
            // that is 512, 512 and 176 hex characters.
            for (int i = 0; i < values.length; i += 256) {
                StringBuilder stringBuilder = new StringBuilder();
                for (int j = 0; j < 256; j++) {
                    if ((i + j) < values.length) {
                        stringBuilder.append(values[i + j]);
                    }
                }
                chunks.add(stringBuilder.toString().trim());
            }
            writeDataToDevice(chunks);
        }else {
            // 本地数据
            // 主音量
            deviceScope.setMute(getBoolean(values[index++]));
            // Four tokens are concatenated into one big-endian IEEE 754 word; Java evaluates the
            // index++ operands left to right, so byte order is kept. Example: 3f 80 00 00 gives
            // 1.0, stored as 1.00.
            deviceScope.setMainVolume(BigDecimal.valueOf(getFloat(
                    values[index++] + values[index++] + values[index++] + values[index++]
            )).setScale(2, RoundingMode.HALF_UP));
            /* 混缩器 */
            for (int i = 0; i < 24; i++) {
                // Each of the 24 inputs takes 6 tokens plus 5 for each of its 16 points, 86 tokens
                // per input; mixer gains are rounded to whole numbers.
                MixerInput mixerInput = new MixerInput();
                mixerInput.setEnabled(getBoolean(values[index++]));
                mixerInput.setGain(BigDecimal.valueOf(getFloat(
                        values[index++] + values[index++] + values[index++] + values[index++]
                )).setScale(0, RoundingMode.HALF_UP));
                mixerInput.setReversed(getBoolean(values[index++]));
                mixerScope.setInput(i, mixerInput);
                for (int j = 0; j < 16; j++) {
                    MixerPoint mixerPoint = new MixerPoint();
                    mixerPoint.setEnabled(getBoolean(values[index++]));
                    mixerPoint.setGain(BigDecimal.valueOf(getFloat(
                            values[index++] + values[index++] + values[index++] + values[index++]
                    )).setScale(0, RoundingMode.HALF_UP));
                    mixerScope.setPoint(i, j, mixerPoint);
                }
            }
            /* 源选择 */
            SourceVO sourceVO = new SourceVO();
            sourceVO.setAutoMode(getBoolean(values[index++]));
            sourceVO.setMixMode(getBoolean(values[index++]));
            sourceVO.setCoaxOptStatus(SourceType.fromValue(getInteger(values[index++])));
            // Skips the padding byte that getValues writes as "00" after the coax/optical status.
            index++;
            sourceVO.setName1(SourceType.fromValue(getInteger(values[index++])));
            sourceVO.setEnabled1(getBoolean(values[index++]));
            sourceVO.setName2(SourceType.fromValue(getInteger(values[index++])));
            sourceVO.setEnabled2(getBoolean(values[index++]));
            sourceVO.setName3(SourceType.fromValue(getInteger(values[index++])));
            sourceVO.setEnabled3(getBoolean(values[index++]));
            sourceVO.setName4(SourceType.fromValue(getInteger(values[index++])));
            sourceVO.setEnabled4(getBoolean(values[index++]));
            sourceScope.setSource(sourceVO);
            // Preset types for all 16 channels precede the channel blocks, so they are held here
            // and applied per channel below.
            FilterPresetType[] tempTypes = new FilterPresetType[16];
            for (int i = 0; i < 16; i++) {
                tempTypes[i] = FilterPresetType.fromId(getInteger(values[index++]));
            }
            // Skips the 16 "00" padding bytes that follow the preset types.
            index+= 16;
            /* 通道 */
            for (int i = 0; i < 16; i++) {
                // Each channel block is 336 tokens: 12 for enable, gain, delay, phase and bypass,
                // 31 peaking bands of 10, and two filters of 7. Unlike the mixer objects, the
                // channel starts from transformFrom of the scope's current one.
                Channel channel = BeanUtils.transformFrom(channelScope.getChannel(i), Channel.class);
                channel.setEnabled(getBoolean(values[index++]));
                channel.setGain(BigDecimal.valueOf(getFloat(
                        values[index++] + values[index++] + values[index++] + values[index++]
                )).setScale(1, RoundingMode.HALF_UP));
                channel.setDelay(BigDecimal.valueOf(getFloat(
                        values[index++] + values[index++] + values[index++] + values[index++]
                )).setScale(2, RoundingMode.HALF_UP));
                // Phase is a two-byte unsigned value, e.g. 00 b4 gives 180; ff ff reads as 65535,
                // not -1.
                channel.setPhase(getInteger(values[index++] + values[index++]));
                channel.setFilterPresetType(tempTypes[i]);
                channelScope.setChannel(i, channel);
                equalizerScope.setBypass(i, getBoolean(values[index++]));
                for (int j = 0; j < 31; j++) {
                    Peaking peaking = new Peaking();
                    peaking.setFrequency(getInteger(values[index++] + values[index++]));
                    peaking.setBoost(BigDecimal.valueOf(getFloat(
                            values[index++] + values[index++] + values[index++] + values[index++]
                    )).setScale(1, RoundingMode.HALF_UP));
                    // Skips the padding byte between boost and Q.
                    index++;
                    // Q is stored in hundredths: 00 46 is 70, giving 0.70.
                    peaking.setQ(BigDecimal.valueOf(getInteger(values[index++] + values[index++])).divide(BigDecimal.valueOf(100L), 2, RoundingMode.HALF_UP));
                    peaking.setEnabled(getBoolean(values[index++]));
                    equalizerScope.setPeaking(i, j, peaking);
                }
                Filter hpfFilter = new Filter();
                // Filter frequency is stored as a float and truncated to int: 42 c8 00 00 is
                // 100.0, giving 100.
                hpfFilter.setFrequency((int) getFloat(values[index++] + values[index++] + values[index++] + values[index++]));
                hpfFilter.setType(FilterType.fromCode(getInteger(values[index++])));
                hpfFilter.setOrder(FilterOrder.fromCode(getInteger(values[index++])));
                // Skips the padding byte that closes each filter record.
                index++;
                Filter lpfFilter = new Filter();
                lpfFilter.setFrequency((int) getFloat(values[index++] + values[index++] + values[index++] + values[index++]));
                lpfFilter.setType(FilterType.fromCode(getInteger(values[index++])));
                lpfFilter.setOrder(FilterOrder.fromCode(getInteger(values[index++])));
                index++;
                filterScope.setHpfFilter(i, hpfFilter);
                filterScope.setLpfFilter(i, lpfFilter);
            }
        }
    }

    /**
     * 获得当前参数数组
     * @return 参数数组
     */
    public List<String> getValues() {
        // Serializes the scopes into lowercase two-character hex tokens in the fixed order
        // updateData reads: 5 for mute and volume, 2064 for the mixer, 12 for the source, 32 for
        // preset types and padding, 336 per channel, 7489 in all.
        List<String> values = new ArrayList<>(List.of(
                getBooleanHex(1, deviceScope.isMute())
        ));
        // Volume goes out as its raw float bits, big-endian, e.g. -10.0 gives c1 20 00 00.
        values.addAll(List.of(getFloatHex(4, deviceScope.getMainVolume().floatValue())));
        /* 混缩器 */
        for (int i = 0; i < 24; i++) {
            MixerInput mixerInput = mixerScope.getInput(i);
            values.addAll(List.of(getBooleanHex(1, mixerInput.isEnabled())));
            values.addAll(List.of(getFloatHex(4, mixerInput.getGain().floatValue())));
            values.addAll(List.of(getBooleanHex(1, mixerInput.isReversed())));
            for (int j = 0; j < 16; j++) {
                MixerPoint mixerPoint = mixerScope.getPoint(i, j);
                values.addAll(List.of(getBooleanHex(1, mixerPoint.isEnabled())));
                values.addAll(List.of(getFloatHex(4, mixerPoint.getGain().floatValue())));
            }
        }
        /* 源选择 */
        values.addAll(List.of(getBooleanHex(1, sourceScope.getSource().getAutoMode())));
        values.addAll(List.of(getBooleanHex(1, sourceScope.getSource().getMixMode())));
        values.addAll(List.of(getIntegerHex(1, sourceScope.getSource().getCoaxOptStatus().getValue())));
        // Padding byte matching the position updateData skips after the coax/optical status.
        values.add("00");
        values.addAll(List.of(getIntegerHex(1, sourceScope.getSource().getName1().getValue())));
        values.addAll(List.of(getBooleanHex(1, sourceScope.getSource().getEnabled1())));
        values.addAll(List.of(getIntegerHex(1, sourceScope.getSource().getName2().getValue())));
        values.addAll(List.of(getBooleanHex(1, sourceScope.getSource().getEnabled2())));
        values.addAll(List.of(getIntegerHex(1, sourceScope.getSource().getName3().getValue())));
        values.addAll(List.of(getBooleanHex(1, sourceScope.getSource().getEnabled3())));
        values.addAll(List.of(getIntegerHex(1, sourceScope.getSource().getName4().getValue())));
        values.addAll(List.of(getBooleanHex(1, sourceScope.getSource().getEnabled4())));
        /* 滤波器 */
        for (int i = 0; i < 16; i++) {
            values.addAll(List.of(getIntegerHex(1, channelScope.getChannel(i).getFilterPresetType().getId())));
        }
        for (int i = 0; i < 16; i++) {
            values.add("00");
        }
        /* 通道 */
        for (int i = 0; i < 16; i++) {
            Channel channel = channelScope.getChannel(i);
            values.addAll(List.of(getBooleanHex(1, channel.isEnabled())));
            values.addAll(List.of(getFloatHex(4, channel.getGain().floatValue())));
            values.addAll(List.of(getFloatHex(4, channel.getDelay().floatValue())));
            values.addAll(List.of(getIntegerHex(2, channel.getPhase())));
            values.addAll(List.of(getBooleanHex(1, equalizerScope.isBypass(i))));
            for (int j = 0; j < 31; j++) {
                Peaking peaking = equalizerScope.getPeaking(i, j);
                values.addAll(List.of(getIntegerHex(2, peaking.getFrequency())));
                values.addAll(List.of(getFloatHex(4, peaking.getBoost().floatValue())));
                values.add("00");
                // Q goes out in hundredths, truncated by intValue: 0.705 becomes 70 and reads back
                // as 0.70.
                values.addAll(List.of(getIntegerHex(2, peaking.getQ().multiply(BigDecimal.valueOf(100L)).intValue())));
                values.addAll(List.of(getBooleanHex(1, peaking.isEnabled())));
            }
            Filter hpfFilter = filterScope.getHpfFilter(i);
            // The int frequency widens to float, which round-trips exactly for values up to 2^24.
            values.addAll(List.of(getFloatHex(4, hpfFilter.getFrequency())));
            values.addAll(List.of(getIntegerHex(1, hpfFilter.getType().getCode())));
            values.addAll(List.of(getIntegerHex(1, hpfFilter.getOrder().getCode())));
            values.add("00");
            Filter lpfFilter = filterScope.getLpfFilter(i);
            values.addAll(List.of(getFloatHex(4, lpfFilter.getFrequency())));
            values.addAll(List.of(getIntegerHex(1, lpfFilter.getType().getCode())));
            values.addAll(List.of(getIntegerHex(1, lpfFilter.getOrder().getCode())));
            values.add("00");
        }
        return values;
    }

    /**
     * 将数据写入设备
     * @param params 要写入的数据
     */
    private void writeDataToDevice(List<String> params) {
        // 保存到设备时，设置设备状态为INIT
        Device device = BeanUtils.transformFrom(deviceScope.getDevice(), Device.class);
        // INIT status on a new Device object routes the coming rx replies to the default branch
        // and notifies deviceProperty observers.
        device.setStatus(DeviceStatus.INIT);
        deviceScope.setDevice(device);
        // Resets the chain state: index 0 and the chunk list that each write.params reply walks.
        this.index = 0;
        this.tempParams = params;
        // Requests the parameter total, sleeps 5 ms on the calling thread, then sends the first
        // chunk; the rest follow from write.params replies. An empty list throws at get(0).
        audioParameterController.getAudioParameterTotal(deviceScope.getDevice().getId(), "device");
        try {
            // 停一小会
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        audioParameterController.setAudioParameterParams(deviceScope.getDevice().getId(), "device", this.tempParams.get(this.index));
    }

    /**
     * Starts a factory reset; every later step runs from the FACTORY_RESET branch of the rx
     * handler.
     */
    public void factory() {
        // 1.备份编号
        factoryBackupId = deviceScope.getDevice().getPresetId();
        // 2.从0开始
        factoryId = 0;
        // Clears flags left by a previous reset so the chain and the window guard start fresh.
        allend = false;
        canClose = false;
        // 3.写入出厂参数
        getNoticeStage().show();
        Device fromDevice = BeanUtils.transformFrom(deviceScope.getDevice(), Device.class);
        // FACTORY_RESET status routes the coming replies to the reset branch of the rx handler.
        fromDevice.setStatus(DeviceStatus.FACTORY_RESET);
        deviceScope.setDevice(fromDevice);
        this.index = 0;
        // The shared factory list is used directly as the chunk list.
        this.tempParams = MenuViewModel.factoryParams;
        // Unlike writeDataToDevice, no chunk follows this request here; the preset selection sent
        // below triggers write.presetId, whose handler resets index and sends the first chunk.
        audioParameterController.getAudioParameterTotal(deviceScope.getDevice().getId(), "device");
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        // 4.选择第一个预设编号，开始循环，按6遍
        audioPresetController.setAudioPresetId(fromDevice.getId(), "device", factoryId++);
    }

    /**
     * 获取Float的HEX值
     * @param size 字节大小
     * @param v 需要转换的值
     * @return hex（16进制）
     */
    private String[] getFloatHex(int size, float v) {
        // size << 1 is the hex width, two digits per byte; the IEEE 754 bits print as unsigned
        // hex, e.g. 1.0f with size 4 gives 3f800000, split into 3f 80 00 00.
        String hex = String.format("%0" + (size << 1) + "x", Float.floatToIntBits(v));
        // The lookahead on \G.{2} splits after every second character.
        return hex.split("(?<=\\G.{2})");
    }

    /**
     * 获取Boolean的HEX值
     * @param size 字节大小
     * @param v 需要转换的值
     * @return hex（16进制）
     */
    private String[] getBooleanHex(int size, boolean v) {
        // For size 1, true gives 01 and false gives 00.
        String hex = String.format("%0" + (size << 1) + "x", v ? 1 : 0);
        return hex.split("(?<=\\G.{2})");
    }

    /**
     * 获取Integer的HEX值
     * @param size 字节大小
     * @param v 需要转换的值
     * @return hex（16进制）
     */
    private String[] getIntegerHex(int size, int v) {
        // The width is only a minimum: a value needing more than size bytes gives more digits,
        // e.g. 300 with size 1 gives 12c, split into 12 and c; a negative int prints as eight
        // digits of its 32-bit two's complement.
        String hex = String.format("%0" + (size << 1) + "x", v);
        return hex.split("(?<=\\G.{2})");
    }

    /**
     * 获得布尔HEX类型
     * @param hexValue 布尔HEX类型
     * @return 布尔值
     */
    private boolean getBoolean(String hexValue) {
        try {
            // Only exactly 1 is true: 02 or ff read as false, as does an unparsable token,
            // including an empty one.
            return Integer.parseUnsignedInt(hexValue, 16) == 1;
        }catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * 获得浮点HEX类型
     * @param hexValue 浮点HEX类型
     * @return 浮点值
     */
    private float getFloat(String hexValue) {
        try {
            // parseUnsignedInt accepts up to ffffffff, so words with the sign bit set decode, e.g.
            // c1200000 gives -10.0; NaN bit patterns and unparsable text become 0.
            float v = Float.intBitsToFloat(Integer.parseUnsignedInt(hexValue, 16));
            if (!Float.isNaN(v)) {
                return v;
            }else {
                return 0F;
            }
        } catch (NumberFormatException e) {
            return 0F;
        }
    }

    /**
     * 获得整数HEX类型
     * @param hexValue 整数HEX类型
     * @return 整数值
     */
    private int getInteger(String hexValue) {
        try {
            // Unsigned parse, so ffff gives 65535; unparsable text or more than 32 bits gives 0.
            return Integer.parseUnsignedInt(hexValue, 16);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
