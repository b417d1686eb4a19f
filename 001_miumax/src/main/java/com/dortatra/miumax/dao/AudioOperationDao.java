/*
 * Registers a singleton data-access object for AudioOperation entities that adds nothing to what
 * BaseParamDao already provides.
 */
package com.dortatra.miumax.dao;

import com.dortatra.miumax.dao.base.BaseParamDao;
import com.dortatra.miumax.model.entity.AudioOperation;

import javax.inject.Singleton;

@Singleton
public class AudioOperationDao extends BaseParamDao<AudioOperation> {
}
