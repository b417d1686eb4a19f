/*
 * Generic CRUD contract with single and batch create, update and remove, counting, existence
 * checks and id lookups.
 */
package com.dortatra.miumax.service.base;

import com.dortatra.miumax.model.entity.base.BaseEntity;

import java.util.List;
import java.util.Optional;

public interface BaseService<T extends BaseEntity> {
    T create(T t);

    T remove(T t);

    T removeById(String id);

    List<T> batchRemove(List<T> t);

    T update(T t);

    List<T> batchUpdate(List<T> t);

    int count();


    boolean exist(T t);

    boolean existById(String id);

    T getById(String id);

    /**
     * Unlike getById, which AbstractServiceImpl's existence checks treat as null when absent, this
     * wraps the result in an Optional.
     */
    Optional<T> findById(String id);

    List<T> listAll();
}
