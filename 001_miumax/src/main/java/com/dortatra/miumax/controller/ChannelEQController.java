/*
 * Reads and edits one EQ band, selected by device, channel and EQ ID. Reads are converted into a
 * ChannelEQDTO. Each setter fills a ChannelEQParam with the three selectors, the storage and one
 * value, then names only that property, so each call changes a single band setting. Decimal values
 * are rounded before they are sent.
 */
package com.dortatra.miumax.controller;

import com.dortatra.miumax.model.dto.ChannelEQDTO;
import com.dortatra.miumax.model.param.ChannelEQParam;
import com.dortatra.miumax.service.ChannelEQService;

import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ChannelEQController {   
    @Inject 
    private ChannelEQService channelEQService;

    public ChannelEQDTO channelEQ(String deviceId, int channelId, int eqId) {  // channelEQ
        return new ChannelEQDTO().convertFrom(channelEQService.getByDeviceIdAndChannelIdAndEqId(deviceId, channelId, eqId));
    }

    public void setChannelEQEnable(String deviceId, int channelId, int eqId, String storage, boolean enabled) {   // channelEQEnable
        ChannelEQParam param = new ChannelEQParam();
        param.setDeviceId(deviceId);
        param.setChannelId(channelId);
        param.setEqId(eqId);
        param.setEnabled(enabled);
        param.setStorage(storage);
        // The parameter's other band fields stay unset and are not named, so the service writes
        // only "enabled".
        channelEQService.setProperty(param.convertTo(), "enabled");
    }

    public void setChannelEQFrequency(String deviceId, int channelId, int eqId, String storage, int frequency) {   // channelEQFrequency
        ChannelEQParam param = new ChannelEQParam();
        param.setDeviceId(deviceId);
        param.setChannelId(channelId);
        param.setEqId(eqId);
        param.setFrequency(frequency);
        param.setStorage(storage);
        channelEQService.setProperty(param.convertTo(), "frequency");
    }

    public void setChannelEQBoost(String deviceId, int channelId, int eqId, String storage, BigDecimal boost) {   // channelEQBoost
        ChannelEQParam param = new ChannelEQParam();
        param.setDeviceId(deviceId);
        param.setChannelId(channelId);
        param.setEqId(eqId);
        // Boost is rounded to one decimal, half away from zero, so 3.25 becomes 3.3 and -3.25
        // becomes -3.3. A null boost throws.
        param.setBoost(boost.setScale(1, RoundingMode.HALF_UP));
        param.setStorage(storage);
        channelEQService.setProperty(param.convertTo(), "boost");
    }

    public void setChannelEQQ(String deviceId, int channelId, int eqId, String storage, BigDecimal q) {   // channelEQQ
        ChannelEQParam param = new ChannelEQParam();
        param.setDeviceId(deviceId);
        param.setChannelId(channelId);
        param.setEqId(eqId);
        // Q is rounded to a whole number, so 2.5 becomes 3, 0.7 becomes 1 and 2.4 becomes 2. The
        // rounded value stays a BigDecimal with scale zero.
        param.setQ(q.setScale(0, RoundingMode.HALF_UP));
        param.setStorage(storage);
        channelEQService.setProperty(param.convertTo(), "q");
    }

    public void setChannelEQType(String deviceId, int channelId, int eqId, String storage, int type) {   // channelEQType
        ChannelEQParam param = new ChannelEQParam();
        param.setDeviceId(deviceId);
        param.setChannelId(channelId);
        param.setEqId(eqId);
        param.setType(type);
        param.setStorage(storage);
        // The type is passed as a raw int code, and this controller does not check its range.
        channelEQService.setProperty(param.convertTo(), "type");
    }
}
