/*
 * Holds mode flags, a coax/optical status and four numbered slots for a device and storage, typed
 * as input for ChannelPreset, with Lombok-generated accessors.
 */
package com.dortatra.miumax.model.param;

import com.dortatra.miumax.model.base.InputConverter;
import com.dortatra.miumax.model.entity.ChannelPreset;
import lombok.Data;

@Data
public class ChannelPresetParam implements InputConverter<ChannelPreset> {
    private String deviceId;
    private String storage;
    private Boolean autoMode;
    private Boolean mixMode;
    private Integer coaxOptStatus;
    /**
     * The four name and enabled pairs are separate numbered fields, not a list, so each slot has
     * its own getter and setter.
     */
    private Integer name1;
    private Boolean enabled1;
    private Integer name2;
    private Boolean enabled2;
    private Integer name3;
    private Boolean enabled3;
    private Integer name4;
    private Boolean enabled4;
}
