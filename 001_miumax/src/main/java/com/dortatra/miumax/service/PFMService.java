/*
 * Service for PFM entities, adding a listing of the records that belong to one device.
 */
package com.dortatra.miumax.service;

import com.dortatra.miumax.model.entity.PFM;
import com.dortatra.miumax.service.base.BaseParamService;

import java.util.List;

public interface PFMService extends BaseParamService<PFM> {
    List<PFM> listAllByDeviceId(String deviceId);
}
