/*
 * Checks that ChannelGainDao.findByWithoutProperty picks the row of the probe's device while
 * leaving the named "gain" field out of the match.
 */
package com.dortatra.miumax.dao.base;

import com.dortatra.miumax.dao.ChannelGainDao;
import com.dortatra.miumax.model.entity.ChannelGain;

import org.junit.jupiter.api.Test;

import java.math.BigDecimal;

import static org.junit.jupiter.api.Assertions.assertEquals;

class BaseParamDaoTest {

    static ChannelGain gain(String deviceId, BigDecimal gain) {
        ChannelGain entity = new ChannelGain();
        entity.setDeviceId(deviceId);
        entity.setChannelId(1);
        entity.setGain(gain);
        return entity;
    }

    @Test
    void findsTheEntryOfTheRequestedDevice() {
        ChannelGainDao dao = new ChannelGainDao();
        dao.create(gain("a", BigDecimal.ONE));
        ChannelGain b = dao.create(gain("b", BigDecimal.TEN));
        // The probe's gain is null and the row for "b" is still found.
        assertEquals(b, dao.findByWithoutProperty(gain("b", null), "gain").orElseThrow());
        // The probe's gain of zero differs from the stored one, yet the row for "a" comes back
        // with its own gain of one.
        assertEquals(BigDecimal.ONE, dao.findByWithoutProperty(gain("a", BigDecimal.ZERO), "gain").orElseThrow().getGain());
    }
}
