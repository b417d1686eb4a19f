/*
 * Singleton data-access object for BootOperation entities that relies only on behaviour inherited
 * from BaseParamDao.
 */
package com.dortatra.miumax.dao;

import com.dortatra.miumax.dao.base.BaseParamDao;
import com.dortatra.miumax.model.entity.BootOperation;

import javax.inject.Singleton;

@Singleton
public class BootOperationDao extends BaseParamDao<BootOperation> {
}
