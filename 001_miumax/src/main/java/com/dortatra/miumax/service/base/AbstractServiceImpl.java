/*
 * Base implementation of BaseService that forwards each call unchanged to the BaseDao given at
 * construction, so persistence behaviour lives entirely in that DAO. AbstractParamServiceImpl
 * builds on it, overriding create to default the storage field and using update through it.
 */
package com.dortatra.miumax.service.base;

import com.dortatra.miumax.dao.base.BaseDao;
import com.dortatra.miumax.model.entity.base.BaseEntity;

import java.util.List;
import java.util.Optional;

public abstract class AbstractServiceImpl<T extends BaseEntity> implements BaseService<T> {
    /**
     * AbstractParamServiceImpl keeps its own dao field typed as BaseParamDao, holding the same
     * object passed here.
     */
    protected final BaseDao<T> dao;

    public AbstractServiceImpl(BaseDao<T> dao) {
        this.dao = dao;
    }

    public T create(T t) {
        return dao.create(t);
    }

    public T remove(T t) {
        return dao.remove(t);
    }

    public T removeById(String id) {
        return dao.removeById(id);
    }

    public List<T> batchRemove(List<T> t) {
        return dao.batchRemove(t);
    }

    public T update(T t) {
        return dao.update(t);
    }

    public List<T> batchUpdate(List<T> t) {
        return dao.batchUpdate(t);
    }

    public int count() {
        return dao.count();
    }

    /**
     * Existence is tested by getById returning null, so it depends on the DAO giving null rather
     * than throwing for an unknown id.
     */
    public boolean exist(T t) {
        return dao.getById(t.getId()) != null;
    }

    public boolean existById(String id) {
        return dao.getById(id) != null;
    }

    public T getById(String id) {
        return dao.getById(id);
    }

    public Optional<T> findById(String id) {
        return dao.findById(id);
    }

    public List<T> listAll() {
        return dao.listAll();
    }

}
