package com.dortatra.miumax.dao;

import com.dortatra.miumax.dao.base.BaseParamDao;
import com.dortatra.miumax.model.entity.PFM;

import javax.inject.Singleton;

/**
 * Relies entirely on BaseParamDao; no lookup by device exists here.
 */
@Singleton
public class PFMDao extends BaseParamDao<PFM> {
}
