/*
 * Singleton data-access object for ChannelMixed entities that uses only behaviour inherited from
 * BaseParamDao.
 */
package com.dortatra.miumax.dao;

import com.dortatra.miumax.dao.base.BaseParamDao;
import com.dortatra.miumax.model.entity.ChannelMixed;

import javax.inject.Singleton;

@Singleton
public class ChannelMixedDao extends BaseParamDao<ChannelMixed> {
}
