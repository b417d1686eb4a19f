/*
 * Keeps entities of one type in an in-memory HashMap keyed by id and offers create, update,
 * remove, count and lookup over it. create and update stamp a timestamp on the entity before
 * storing it. The batch methods map the single-entity calls over a list, so their results line up
 * with the input.
 */
package com.dortatra.miumax.dao.base;

import com.dortatra.miumax.model.entity.Operation;
import com.dortatra.miumax.model.entity.base.BaseEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

public abstract class BaseDao<T extends BaseEntity> {

    /**
     * Shared with subclasses, which filter its values directly; entries live only as long as this
     * DAO instance.
     */
    protected final Map<String,T> store=new HashMap<>();

    /**
     * Any id already on the entity is replaced by a fresh random UUID, so calling create twice
     * stores the same object under two keys.
     */
    public T create(T entity) {
        entity.setId(UUID.randomUUID().toString());
        entity.setCreateTime(new Date());
        store.put(entity.getId(),entity);
        return store.get(entity.getId());
    }

    public T remove(T entity) {
        return store.remove(entity.getId());
    }

    public T removeById(String id) {
        return store.remove(id);
    }

    public List<T> batchRemove(List<T> entityList) {
        return entityList.stream().map(this::remove).collect(Collectors.toList());
    }

    public T update(T entity) {
        entity.setUpdateTime(new Date());
        store.put(entity.getId(),entity);
        return store.get(entity.getId());
    }

    public List<T> batchUpdate(List<T> entityList) {
        return entityList.stream().map(this::update).collect(Collectors.toList());
    }

    public int count() {
        return store.size();
    }

    public T getById(String id) {
        return store.get(id);
    }

    public Optional<T> findById(String id) {
        return Optional.ofNullable(store.get(id));
    }

    public List<T> listAll() {
        return new ArrayList<>(store.values());
    }

    /**
     * An id with no entry adds null, so the result keeps the length and order of ids.
     */
    public List<Operation> listByIds(List<String> ids) {
        List<Operation> operationList=new ArrayList<>();
        for (String id:ids){
            operationList.add((Operation) store.get(id));
        }
        return operationList;
    }
}
