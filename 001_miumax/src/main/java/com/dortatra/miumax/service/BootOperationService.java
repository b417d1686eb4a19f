/*
 * Service for BootOperation parameter entities, using only the shared BaseParamService operations.
 */
package com.dortatra.miumax.service;

import com.dortatra.miumax.model.entity.BootOperation;
import com.dortatra.miumax.service.base.BaseParamService;

public interface BootOperationService extends BaseParamService<BootOperation> {
}
