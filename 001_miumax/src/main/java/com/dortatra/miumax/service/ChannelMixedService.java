/*
 * Service for ChannelMixed entities, with only the shared BaseParamService operations.
 */
package com.dortatra.miumax.service;

import com.dortatra.miumax.model.entity.ChannelMixed;
import com.dortatra.miumax.service.base.BaseParamService;

public interface ChannelMixedService extends BaseParamService<ChannelMixed> {
}
