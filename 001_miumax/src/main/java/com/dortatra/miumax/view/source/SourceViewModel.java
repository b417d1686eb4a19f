/*
 * View model for a four-channel audio source panel, holding each channel's source type and enabled
 * flag plus auto mode, mix mode and a coax/optical status. Every displayed property is bound one
 * way to the SourceVO held in SourceScope. Each setter copies that VO with BeanUtils, edits the
 * copy and hands it back to the scope, and the change then flows back through the bindings. The
 * local source property's listener compares each new VO with the preset read from
 * ChannelPresetController and writes it to the device when any field differs. On the "initParams"
 * event the stored preset is read and published as the new source.
 */
package com.dortatra.miumax.view.source;

import com.dortatra.miumax.controller.ChannelPresetController;
import de.saxsys.mvvmfx.InjectScope;
import de.saxsys.mvvmfx.ViewModel;
import com.dortatra.miumax.enums.SourceType;
import com.dortatra.miumax.model.dto.ChannelPresetDTO;
import com.dortatra.miumax.model.vo.SourceVO;
import com.dortatra.miumax.scopes.DeviceScope;
import com.dortatra.miumax.scopes.SourceScope;
import com.dortatra.miumax.utils.BeanUtils;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;

import javax.inject.Inject;

/**
 * The bindings in initialize must be in place before any setter runs, because every setter decides
 * its changes by reading the bound properties.
 */
public class SourceViewModel implements ViewModel {
    /**
     * Supplies the current device, whose id keys every preset read and write, and the "initParams"
     * event.
     */
    @InjectScope
    private DeviceScope deviceScope;
    /**
     * Holds the shared SourceVO, which is the single value every property here is derived from and
     * every setter replaces.
     */
    @InjectScope
    private SourceScope sourceScope;

    /**
     * Reads and writes the stored channel preset by device id.
     */
    @Inject
    private ChannelPresetController channelPresetController;

    /**
     * Mirror of the scope's source; its change listener is where edits reach the device.
     */
    private ObjectProperty<SourceVO> source;
    /**
     * Bound to the scope's source; the initial value only shows until initialize binds it.
     */
    private BooleanProperty autoMode;
    private BooleanProperty mixMode;
    private ObjectProperty<SourceType> coaxOptStatus;

    /**
     * Until bound, channel 1 starts enabled and channels 2 to 4 start disabled.
     */
    private BooleanProperty channel1Enabled;
    private BooleanProperty channel2Enabled;
    private BooleanProperty channel3Enabled;
    private BooleanProperty channel4Enabled;

    /**
     * Until bound, the types default to HI_LEVEL, LOW_LEVEL, BT and OPT for channels 1 to 4.
     */
    private ObjectProperty<SourceType> channel1Type;
    private ObjectProperty<SourceType> channel2Type;
    private ObjectProperty<SourceType> channel3Type;
    private ObjectProperty<SourceType> channel4Type;


    /**
     * Each binding depends only on the scope's source property, so it recomputes when a new VO
     * object is set there; changing a field inside the held VO in place would not update the view.
     * The lambdas dereference the scope's source, so it must be non-null whenever they are
     * evaluated.
     */
    public void initialize() {
        // Because this mirrors the scope, every setter's sourceScope.setSource ends in the
        // device-write listener created in sourceProperty.
        sourceProperty().bind(sourceScope.sourceProperty());
        autoModeProperty().bind(Bindings.createBooleanBinding(() -> sourceScope.getSource().getAutoMode(), sourceScope.sourceProperty()));
        mixModeProperty().bind(Bindings.createBooleanBinding(() -> sourceScope.getSource().getMixMode(), sourceScope.sourceProperty()));
        coaxOptStatusProperty().bind(Bindings.createObjectBinding(() -> sourceScope.getSource().getCoaxOptStatus(), sourceScope.sourceProperty()));

        channel1TypeProperty().bind(Bindings.createObjectBinding(() -> sourceScope.getSource().getName1(), sourceScope.sourceProperty()));
        channel1EnabledProperty().bind(Bindings.createBooleanBinding(() -> sourceScope.getSource().getEnabled1(), sourceScope.sourceProperty()));

        channel2TypeProperty().bind(Bindings.createObjectBinding(() -> sourceScope.getSource().getName2(), sourceScope.sourceProperty()));
        channel2EnabledProperty().bind(Bindings.createBooleanBinding(() -> sourceScope.getSource().getEnabled2(), sourceScope.sourceProperty()));

        channel3TypeProperty().bind(Bindings.createObjectBinding(() -> sourceScope.getSource().getName3(), sourceScope.sourceProperty()));
        channel3EnabledProperty().bind(Bindings.createBooleanBinding(() -> sourceScope.getSource().getEnabled3(), sourceScope.sourceProperty()));

        channel4TypeProperty().bind(Bindings.createObjectBinding(() -> sourceScope.getSource().getName4(), sourceScope.sourceProperty()));
        channel4EnabledProperty().bind(Bindings.createBooleanBinding(() -> sourceScope.getSource().getEnabled4(), sourceScope.sourceProperty()));

        // Added after the binding, so it fires as the scope's source changes. Example: with mix
        // mode on, setChannel1Type(OFF) publishes a VO with channel 1 disabled. This listener then
        // calls setMixMode(false), which copies that new VO and publishes a second one.
        channel1TypeProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue.equals(SourceType.OFF) && isMixMode()) {
                setMixMode(false);
            }
        });
        // The current source is copied first, so fields not set here keep their values. The
        // integer codes from the preset become SourceType values through fromValue. When they map
        // back to the same integers, the source listener finds no difference and writes nothing
        // back.
        deviceScope.subscribe("initParams", (event, payload) -> {
            ChannelPresetDTO dto = channelPresetController.channelPreset(deviceScope.getDevice().getId());
            SourceVO vo = BeanUtils.transformFrom(getSource(), SourceVO.class);
            vo.setAutoMode(dto.getAutoMode());
            vo.setMixMode(dto.getMixMode());
            vo.setCoaxOptStatus(SourceType.fromValue(dto.getCoaxOptStatus()));
            vo.setName1(SourceType.fromValue(dto.getName1()));
            vo.setEnabled1(dto.getEnabled1());
            vo.setName2(SourceType.fromValue(dto.getName2()));
            vo.setEnabled2(dto.getEnabled2());
            vo.setName3(SourceType.fromValue(dto.getName3()));
            vo.setEnabled3(dto.getEnabled3());
            vo.setName4(SourceType.fromValue(dto.getName4()));
            vo.setEnabled4(dto.getEnabled4());
            setSource(vo);
        });
    }

    /**
     * The listener is attached once, when the property is first created, which happens at the
     * first binding in initialize.
     */
    public ObjectProperty<SourceVO> sourceProperty() {
        if (source == null) {
            source = new SimpleObjectProperty<>(null);
            // push the new preset to the device when it differs from the stored one
            source.addListener((observable, oldValue, newValue) -> {
                // newValue must be non-null, since every field is dereferenced below.
                // With no device present the change stays local and nothing is written.
                deviceScope.fetchDevice().ifPresent(device -> {
                    // The stored preset is read again on every change, so the comparison is always
                    // made against the device's current values and not against the previous VO.
                    ChannelPresetDTO dto = channelPresetController.channelPreset(deviceScope.getDevice().getId());
                    // Type fields are compared as integer codes, getValue on the VO against
                    // intValue on the DTO. Any one of the eleven differing is enough to trigger a
                    // write.
                    if (newValue.getAutoMode() != dto.getAutoMode()
                            || newValue.getMixMode() != dto.getMixMode()
                            || newValue.getCoaxOptStatus().getValue() != dto.getCoaxOptStatus().intValue()
                            || newValue.getName1().getValue() != dto.getName1().intValue()
                            || newValue.getEnabled1() != dto.getEnabled1()
                            || newValue.getName2().getValue() != dto.getName2().intValue()
                            || newValue.getEnabled2() != dto.getEnabled2()
                            || newValue.getName3().getValue() != dto.getName3().intValue()
                            || newValue.getEnabled3() != dto.getEnabled3()
                            || newValue.getName4().getValue() != dto.getName4().intValue()
                            || newValue.getEnabled4() != dto.getEnabled4()) {
                        // All eleven values are sent, in the same order as the comparison above,
                        // so a single changed field still rewrites the whole preset.
                        channelPresetController.setChannelPreset(device.getId(),
                                "device",
                                newValue.getAutoMode(),
                                newValue.getMixMode(),
                                newValue.getCoaxOptStatus().getValue(),
                                newValue.getName1().getValue(),
                                newValue.getEnabled1(),
                                newValue.getName2().getValue(),
                                newValue.getEnabled2(),
                                newValue.getName3().getValue(),
                                newValue.getEnabled3(),
                                newValue.getName4().getValue(),
                                newValue.getEnabled4());
                    }
                });
            });
        }
        return source;
    }

    /**
     * Reads the local mirror, which equals the scope's source once initialize has bound it.
     */
    public SourceVO getSource() {
        return sourceProperty().get();
    }

    /**
     * Writes go to the scope because the local property is bound, and JavaFX throws when a bound
     * property is set directly.
     */
    public void setSource(SourceVO vo) {
        sourceScope.setSource(vo);
    }

    public BooleanProperty autoModeProperty() {
        if (autoMode == null) {
            autoMode = new SimpleBooleanProperty(false);
        }
        return autoMode;
    }

    public boolean isAutoMode() {
        return autoModeProperty().get();
    }

    /**
     * Does nothing when the value is unchanged. Turning auto mode on enables all four channels.
     * Turning it off keeps only the first enabled channel in priority order and disables the ones
     * after it. Example: mix off with channels 2 and 4 on keeps channel 2 and turns 3 and 4 off.
     * In mix mode channel 1 is neither checked nor changed, and only the first of channels 2 and 3
     * that is on is kept.
     */
    public void setAutoMode(boolean value) {

        if (isAutoMode() != value) {
            // The copy is taken from the scope while the is...Enabled checks below read the bound
            // properties, which still show the state before this change.
            SourceVO vo = BeanUtils.transformFrom(sourceScope.getSource(), SourceVO.class);
            vo.setAutoMode(value);
            if (value) { //open all
                vo.setEnabled1(true);
                vo.setEnabled2(true);
                vo.setEnabled3(true);
                vo.setEnabled4(true);
            } else {
                if (isMixMode()) { //mix mode on
                    if (isChannel2Enabled()) {//channel 2 on
                        vo.setEnabled3(false);
                        vo.setEnabled4(false);
                    } else if (isChannel3Enabled()) { //channel 3 on
                        vo.setEnabled4(false);
                    }
                } else {
                    if (isChannel1Enabled()) { //channel 1 on
                        vo.setEnabled2(false);
                        vo.setEnabled3(false);
                        vo.setEnabled4(false);
                    } else if (isChannel2Enabled()) {//channel 2 on
                        vo.setEnabled3(false);
                        vo.setEnabled4(false);
                    } else if (isChannel3Enabled()) { //channel 3 on
                        vo.setEnabled4(false);
                    }
                }
            }
            sourceScope.setSource(vo);
        }
    }

    public BooleanProperty mixModeProperty() {
        if (mixMode == null) {
            mixMode = new SimpleBooleanProperty(false);
        }
        return mixMode;
    }

    public boolean isMixMode() {
        return mixModeProperty().get();
    }

    /**
     * Turning mix mode on always forces channel 1 on. Without auto mode, it keeps channel 2 if
     * enabled, otherwise channel 3, and closes the later ones. Turning it off without auto mode
     * keeps the lowest enabled channel and closes the rest. In auto mode only the flag, and
     * channel 1 when turning on, change.
     */
    public void setMixMode(boolean value) {
        if (isMixMode() != value) {
            SourceVO vo = BeanUtils.transformFrom(sourceScope.getSource(), SourceVO.class);
            vo.setMixMode(value);
            if (value) {
                vo.setEnabled1(true);
                if (!isAutoMode()) {
                    //close others
                    if (isChannel2Enabled()) {
                        vo.setEnabled3(false);
                        vo.setEnabled4(false);
                    } else if (isChannel3Enabled()) {
                        vo.setEnabled4(false);
                    }
                }
            } else {
                if (!isAutoMode()) {
                    //close others
                    // Reads vo, the current source: called from the channel 1 type listener, the
                    // enabled properties may not follow that source yet.
                    if (vo.getEnabled1()) {
                        vo.setEnabled2(false);
                        vo.setEnabled3(false);
                        vo.setEnabled4(false);
                    } else if (vo.getEnabled2()) {
                        vo.setEnabled3(false);
                        vo.setEnabled4(false);
                    } else if (vo.getEnabled3()) {
                        vo.setEnabled4(false);
                    }
                }
            }
            sourceScope.setSource(vo);
        }
    }


    /**
     * Default true, matching channel 1 being the one channel kept in mix mode.
     */
    public BooleanProperty channel1EnabledProperty() {
        if (channel1Enabled == null) {
            channel1Enabled = new SimpleBooleanProperty(this, "channel1Enabled", true);
        }
        return channel1Enabled;
    }

    public boolean isChannel1Enabled() {
        return channel1EnabledProperty().get();
    }

    /**
     * Only manual non-mix mode makes channel 1 exclusive: enabling it turns channels 2 to 4 off.
     * Disabling it, or any change in auto or mix mode, touches channel 1 alone, so all channels
     * can end up off.
     */
    public void setChannel1Enabled(boolean value) {
        if (isChannel1Enabled() != value) {
            SourceVO vo = BeanUtils.transformFrom(sourceScope.getSource(), SourceVO.class);

            vo.setEnabled1(value);
            if (isAutoMode()) {
                if (isMixMode()) {
                } else {
                    //keep others
                }
            } else {
                if (isMixMode()) {
                    //keep others
                } else {
                    if(value){
                        vo.setEnabled2(false);
                        vo.setEnabled3(false);
                        vo.setEnabled4(false);
                    }
                }
            }
            sourceScope.setSource(vo);
        }
    }


    public BooleanProperty channel2EnabledProperty() {
        if (channel2Enabled == null) {
            channel2Enabled = new SimpleBooleanProperty(this, "channel2Enabled", false);
        }
        return channel2Enabled;
    }

    public boolean isChannel2Enabled() {
        return channel2EnabledProperty().get();
    }

    /**
     * In manual mix mode, enabling channel 2 turns off 3 and 4 but leaves channel 1, so channel 1
     * plus one other stay on. In manual non-mix mode it turns off 1, 3 and 4. Example: manual, no
     * mix, channels 1 and 2 start as on and off; enabling 2 gives off, on, off, off. Disabling
     * only clears channel 2.
     */
    public void setChannel2Enabled(boolean value) {
        if (isChannel2Enabled() != value) {
            SourceVO vo = BeanUtils.transformFrom(sourceScope.getSource(), SourceVO.class);

            vo.setEnabled2(value);
            if (isAutoMode()) {
                if (isMixMode()) {
                } else {
                    //keep others
                }
            } else {
                if (isMixMode()) {
                    //close others, channel 1 stays
                    if (value) {
                        vo.setEnabled3(false);
                        vo.setEnabled4(false);
                    }
                } else {
                    //close others
                    if (value) {
                        vo.setEnabled1(false);
                        vo.setEnabled3(false);
                        vo.setEnabled4(false);
                    }
                }
            }
            sourceScope.setSource(vo);
        }
    }

    public BooleanProperty channel3EnabledProperty() {
        if (channel3Enabled == null) {
            channel3Enabled = new SimpleBooleanProperty(this, "channel3Enabled", false);
        }
        return channel3Enabled;
    }

    public boolean isChannel3Enabled() {
        return channel3EnabledProperty().get();
    }

    /**
     * Same rules as channel 2: in manual mix mode 2 and 4 are closed and 1 stays, in manual
     * non-mix mode 1, 2 and 4 are closed. In auto mode only channel 3 changes.
     */
    public void setChannel3Enabled(boolean value) {
        if (isChannel3Enabled() != value) {
            SourceVO vo = BeanUtils.transformFrom(sourceScope.getSource(), SourceVO.class);

            vo.setEnabled3(value);
            if (isAutoMode()) {
                if (isMixMode()) {
                } else {
                    //keep others
                }
            } else {
                if (isMixMode()) {
                    //close others, channel 1 stays
                    if (value) {
                        vo.setEnabled2(false);
                        vo.setEnabled4(false);
                    }
                } else {
                    //close others
                    if (value) {
                        vo.setEnabled1(false);
                        vo.setEnabled2(false);
                        vo.setEnabled4(false);
                    }
                }
            }
            sourceScope.setSource(vo);
        }
    }

    public BooleanProperty channel4EnabledProperty() {
        if (channel4Enabled == null) {
            channel4Enabled = new SimpleBooleanProperty(this, "channel4Enabled", false);
        }
        return channel4Enabled;
    }

    public boolean isChannel4Enabled() {
        return channel4EnabledProperty().get();
    }

    /**
     * Same rules as the other channels: in manual mix mode 2 and 3 are closed, in manual non-mix
     * mode 1, 2 and 3 are closed. Disabling or auto mode change channel 4 alone.
     */
    public void setChannel4Enabled(boolean value) {
        if (isChannel4Enabled() != value) {
            SourceVO vo = BeanUtils.transformFrom(sourceScope.getSource(), SourceVO.class);

            vo.setEnabled4(value);
            if (isAutoMode()) {
                if (isMixMode()) {
                } else {
                    //keep others
                }
            } else {
                if (isMixMode()) {
                    //close others, channel 1 stays
                    if (value) {
                        vo.setEnabled2(false);
                        vo.setEnabled3(false);
                    }
                } else {
                    //close others
                    if (value) {
                        vo.setEnabled1(false);
                        vo.setEnabled2(false);
                        vo.setEnabled3(false);
                    }
                }
            }
            sourceScope.setSource(vo);
        }
    }

    /**
     * Until bound, shows HI_LEVEL.
     */
    public ObjectProperty<SourceType> channel1TypeProperty() {
        if (channel1Type == null) {
            channel1Type = new SimpleObjectProperty<>(this, "channel1Type", SourceType.HI_LEVEL);
        }
        return channel1Type;
    }

    public SourceType getChannel1Type() {
        return channel1TypeProperty().get();
    }

    /**
     * A type may sit on only one channel, and COAX and OPT share one slot. Choosing either one
     * records it as coaxOptStatus and turns off any other channel holding COAX or OPT. Any other
     * channel with the same type is then set to OFF and disabled. Example: channel 2 on OPT and
     * channel 4 on COAX; choosing COAX for channel 1 sets both to OFF and disabled. Choosing OFF
     * also disables every other channel already at OFF, because they match the same type.
     */
    public void setChannel1Type(SourceType type) {
        // type must be non-null; after a null passes this check it is dereferenced below.
        if (!getChannel1Type().equals(type)) {
            SourceVO vo = BeanUtils.transformFrom(sourceScope.getSource(), SourceVO.class);
            vo.setName1(type);
            if (isAutoMode()) {
                // In auto mode a channel's enabled flag follows its type: on unless OFF.
                vo.setEnabled1(!type.equals(SourceType.OFF));
            }
            //name 1 type is COAX/OPT, set others using COAX/OPT to OFF
            if (type.equals(SourceType.COAX) || type.equals(SourceType.OPT)) {
                vo.setCoaxOptStatus(type);
                if (vo.getName2().equals(SourceType.COAX) || vo.getName2().equals(SourceType.OPT)) {
                    vo.setName2(SourceType.OFF);
                    vo.setEnabled2(false);
                }
                if (vo.getName3().equals(SourceType.COAX) || vo.getName3().equals(SourceType.OPT)) {
                    vo.setName3(SourceType.OFF);
                    vo.setEnabled3(false);
                }
                if (vo.getName4().equals(SourceType.COAX) || vo.getName4().equals(SourceType.OPT)) {
                    vo.setName4(SourceType.OFF);
                    vo.setEnabled4(false);
                }
            }

            if (vo.getName2().equals(type)) {
                vo.setName2(SourceType.OFF);
                vo.setEnabled2(false);
            }

            if (vo.getName3().equals(type)) {
                vo.setName3(SourceType.OFF);
                vo.setEnabled3(false);
            }

            if (vo.getName4().equals(type)) {
                vo.setName4(SourceType.OFF);
                vo.setEnabled4(false);
            }
            // Applied last so that OFF disables the channel even outside auto mode.
            if (type.equals(SourceType.OFF)) {
                vo.setEnabled1(false);
            }
            sourceScope.setSource(vo);
        }
    }

    /**
     * Until bound, shows LOW_LEVEL.
     */
    public ObjectProperty<SourceType> channel2TypeProperty() {
        if (channel2Type == null) {
            channel2Type = new SimpleObjectProperty<>(this, "channel2Type", SourceType.LOW_LEVEL);
        }
        return channel2Type;
    }

    public SourceType getChannel2Type() {
        return channel2TypeProperty().get();
    }

    /**
     * Mirrors setChannel1Type for channel 2: COAX or OPT updates coaxOptStatus and clears the
     * other coax/opt channels, a repeated type on channels 1, 3 or 4 becomes OFF and disabled, and
     * OFF disables channel 2.
     */
    public void setChannel2Type(SourceType type) {
        if (!getChannel2Type().equals(type)) {
            SourceVO vo = BeanUtils.transformFrom(sourceScope.getSource(), SourceVO.class);
            vo.setName2(type);
            if (isAutoMode()) {
                vo.setEnabled2(!type.equals(SourceType.OFF));
            }
            //name 2 type is COAX/OPT, set others using COAX/OPT to OFF
            if (type.equals(SourceType.COAX) || type.equals(SourceType.OPT)) {
                vo.setCoaxOptStatus(type);
                if (vo.getName1().equals(SourceType.COAX) || vo.getName1().equals(SourceType.OPT)) {
                    vo.setName1(SourceType.OFF);
                    vo.setEnabled1(false);
                }
                if (vo.getName3().equals(SourceType.COAX) || vo.getName3().equals(SourceType.OPT)) {
                    vo.setName3(SourceType.OFF);
                    vo.setEnabled3(false);
                }
                if (vo.getName4().equals(SourceType.COAX) || vo.getName4().equals(SourceType.OPT)) {
                    vo.setName4(SourceType.OFF);
                    vo.setEnabled4(false);
                }
            }

            if (vo.getName1().equals(type)) {
                vo.setName1(SourceType.OFF);
                vo.setEnabled1(false);
            }
            if (vo.getName3().equals(type)) {
                vo.setName3(SourceType.OFF);
                vo.setEnabled3(false);
            }

            if (vo.getName4().equals(type)) {
                vo.setName4(SourceType.OFF);
                vo.setEnabled4(false);
            }
            if (type.equals(SourceType.OFF)) {
                vo.setEnabled2(false);
            }
            sourceScope.setSource(vo);
        }
    }

    /**
     * Until bound, shows BT.
     */
    public ObjectProperty<SourceType> channel3TypeProperty() {
        if (channel3Type == null) {
            channel3Type = new SimpleObjectProperty<>(this, "channel3Type", SourceType.BT);
        }
        return channel3Type;
    }

    public SourceType getChannel3Type() {
        return channel3TypeProperty().get();
    }

    /**
     * Mirrors setChannel1Type for channel 3. It keeps each type on at most one channel and the
     * COAX/OPT slot on one channel, clearing channels 1, 2 and 4 as needed.
     */
    public void setChannel3Type(SourceType type) {
        if (!getChannel3Type().equals(type)) {
            SourceVO vo = BeanUtils.transformFrom(sourceScope.getSource(), SourceVO.class);
            vo.setName3(type);
            if (isAutoMode()) {
                vo.setEnabled3(!type.equals(SourceType.OFF));
            }
            //name 3 type is COAX/OPT, set others using COAX/OPT to OFF
            if (type.equals(SourceType.COAX) || type.equals(SourceType.OPT)) {
                vo.setCoaxOptStatus(type);
                if (vo.getName1().equals(SourceType.COAX) || vo.getName1().equals(SourceType.OPT)) {
                    vo.setName1(SourceType.OFF);
                    vo.setEnabled1(false);
                }
                if (vo.getName2().equals(SourceType.COAX) || vo.getName2().equals(SourceType.OPT)) {
                    vo.setName2(SourceType.OFF);
                    vo.setEnabled2(false);
                }
                if (vo.getName4().equals(SourceType.COAX) || vo.getName4().equals(SourceType.OPT)) {
                    vo.setName4(SourceType.OFF);
                    vo.setEnabled4(false);
                }
            }

            if (vo.getName1().equals(type)) {
                vo.setName1(SourceType.OFF);
                vo.setEnabled1(false);
            }
            if (vo.getName2().equals(type)) {
                vo.setName2(SourceType.OFF);
                vo.setEnabled2(false);
            }

            if (vo.getName4().equals(type)) {
                vo.setName4(SourceType.OFF);
                vo.setEnabled4(false);
            }

            if (type.equals(SourceType.OFF)) {
                vo.setEnabled3(false);
            }
            sourceScope.setSource(vo);
        }
    }

    /**
     * Until bound, shows OPT.
     */
    public ObjectProperty<SourceType> channel4TypeProperty() {
        if (channel4Type == null) {
            channel4Type = new SimpleObjectProperty<>(this, "channel4Type", SourceType.OPT);
        }
        return channel4Type;
    }

    public SourceType getChannel4Type() {
        return channel4TypeProperty().get();
    }

    /**
     * Mirrors setChannel1Type for channel 4. Choosing OPT or COAX here also moves coaxOptStatus
     * and turns off whichever of channels 1 to 3 held either one.
     */
    public void setChannel4Type(SourceType type) {
        if (!getChannel4Type().equals(type)) {
            SourceVO vo = BeanUtils.transformFrom(sourceScope.getSource(), SourceVO.class);
            vo.setName4(type);
            if (isAutoMode()) {
                vo.setEnabled4(!type.equals(SourceType.OFF));
            }
            //name 4 type is COAX/OPT, set others using COAX/OPT to OFF
            if (type.equals(SourceType.COAX) || type.equals(SourceType.OPT)) {
                vo.setCoaxOptStatus(type);
                if (vo.getName1().equals(SourceType.COAX) || vo.getName1().equals(SourceType.OPT)) {
                    vo.setName1(SourceType.OFF);
                    vo.setEnabled1(false);
                }
                if (vo.getName2().equals(SourceType.COAX) || vo.getName2().equals(SourceType.OPT)) {
                    vo.setName2(SourceType.OFF);
                    vo.setEnabled2(false);
                }
                if (vo.getName3().equals(SourceType.COAX) || vo.getName3().equals(SourceType.OPT)) {
                    vo.setName3(SourceType.OFF);
                    vo.setEnabled3(false);
                }
            }

            if (vo.getName1().equals(type)) {
                vo.setName1(SourceType.OFF);
                vo.setEnabled1(false);
            }
            if (vo.getName2().equals(type)) {
                vo.setName2(SourceType.OFF);
                vo.setEnabled2(false);
            }

            if (vo.getName3().equals(type)) {
                vo.setName3(SourceType.OFF);
                vo.setEnabled3(false);
            }

            if (type.equals(SourceType.OFF)) {
                vo.setEnabled4(false);
            }
            sourceScope.setSource(vo);
        }
    }

    /**
     * Until bound, shows OPT, matching the default type of channel 4.
     */
    public ObjectProperty<SourceType> coaxOptStatusProperty() {
        if (coaxOptStatus == null) {
            coaxOptStatus = new SimpleObjectProperty<>(SourceType.OPT);
        }
        return coaxOptStatus;
    }

    public SourceType getCoaxOptStatus() {
        return coaxOptStatusProperty().get();
    }

    /**
     * Changes only the status field. No channel type is changed, unlike the type setters, which
     * set this status as a side effect of choosing COAX or OPT.
     */
    public void setCoaxOptStatus(SourceType type) {
        if (!getCoaxOptStatus().equals(type)) {
            SourceVO vo = BeanUtils.transformFrom(sourceScope.getSource(), SourceVO.class);
            vo.setCoaxOptStatus(type);
            sourceScope.setSource(vo);
        }
    }


}
