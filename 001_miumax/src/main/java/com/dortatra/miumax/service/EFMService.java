/*
 * Service for EFM entities, adding both a single-record lookup and a list lookup by device id.
 */
package com.dortatra.miumax.service;

import com.dortatra.miumax.model.entity.EFM;
import com.dortatra.miumax.service.base.BaseParamService;

import java.util.List;

public interface EFMService extends BaseParamService<EFM> {
    EFM getByDeviceId(String id);

    List<EFM> listAllByDeviceId(String id);
}
