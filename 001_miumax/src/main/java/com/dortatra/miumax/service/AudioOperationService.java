/*
 * Service for AudioOperation parameter entities, using only the shared BaseParamService
 * operations.
 */
package com.dortatra.miumax.service;

import com.dortatra.miumax.model.entity.AudioOperation;
import com.dortatra.miumax.service.base.BaseParamService;

public interface AudioOperationService extends BaseParamService<AudioOperation> {
}
