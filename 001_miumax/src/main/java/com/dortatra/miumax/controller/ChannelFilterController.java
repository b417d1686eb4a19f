/*
 * Reads and edits one channel filter, selected by device, channel and filter ID. Reads are
 * converted into a ChannelFilterDTO. Each setter fills a ChannelFilterParam with the selectors,
 * the storage and a single value, then names only that property. Frequency, type and order can
 * therefore be changed independently without resending the others.
 */
package com.dortatra.miumax.controller;

import com.dortatra.miumax.model.dto.ChannelFilterDTO;
import com.dortatra.miumax.model.param.ChannelFilterParam;
import com.dortatra.miumax.service.ChannelFilterService;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ChannelFilterController {   
    @Inject 
    private ChannelFilterService channelFilterService;

    /**
     * The filter ID is passed as given, and reads do not take a storage argument.
     */
    public ChannelFilterDTO channelFilter(String deviceId, int channelId, int filterId) {
        return new ChannelFilterDTO().convertFrom(channelFilterService
            .getByDeviceIdAndChannelIdAndFilterId(deviceId, channelId, filterId));
    }

    public void setChannelFilterFrequency(String deviceId, int channelId, int filterId, String storage, int frequency) {   // filterFrequency
        ChannelFilterParam param = new ChannelFilterParam();
        param.setDeviceId(deviceId);
        param.setChannelId(channelId);
        param.setFilterId(filterId);
        param.setFrequency(frequency);
        param.setStorage(storage);
        // Only "frequency" is named, so the type and order already stored for the filter are not
        // written.
        channelFilterService.setProperty(param.convertTo(), "frequency");
    }

    public void setChannelFilterType(String deviceId, int channelId, int filterId, String storage, int type) {   // filterType
        ChannelFilterParam param = new ChannelFilterParam();
        param.setDeviceId(deviceId);
        param.setChannelId(channelId);
        param.setFilterId(filterId);
        param.setType(type);
        param.setStorage(storage);
        // The type is a raw int code passed through unchanged, with no range check here.
        channelFilterService.setProperty(param.convertTo(), "type");
    }

    public void setChannelFilterOrder(String deviceId, int channelId, int filterId, String storage, int order) {   // filterOrder
        ChannelFilterParam param = new ChannelFilterParam();
        param.setDeviceId(deviceId);
        param.setChannelId(channelId);
        param.setFilterId(filterId);
        param.setOrder(order);
        param.setStorage(storage);
        // order is written on its own, exactly like frequency and type, with the other two left
        // out of the property list.
        channelFilterService.setProperty(param.convertTo(), "order");
    }
}
