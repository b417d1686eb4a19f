/*
 * Service for DFM entities, adding both a single-record lookup and a list lookup by device id.
 */
package com.dortatra.miumax.service;

import com.dortatra.miumax.model.entity.DFM;
import com.dortatra.miumax.service.base.BaseParamService;

import java.util.List;

public interface DFMService extends BaseParamService<DFM> {
    DFM getByDeviceId(String id);

    List<DFM> listAllByDeviceId(String id);
}
