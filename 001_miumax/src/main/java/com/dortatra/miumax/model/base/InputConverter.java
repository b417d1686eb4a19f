/*
 * Lets an input object build or update its entity. convertTo reads the type argument that the
 * implementing class passes to InputConverter and builds that class from this object, while update
 * copies this object's properties onto an existing instance.
 */
package com.dortatra.miumax.model.base;

import com.dortatra.miumax.utils.BeanUtils;
import com.dortatra.miumax.utils.ReflectionUtils;

import java.lang.reflect.ParameterizedType;
import java.util.Objects;

/**
 * Used by any input object that need to be converted to the corresponding entity.
 */
public interface InputConverter<D> {

    default D convertTo() {
        ParameterizedType thisType = parameterizedType();
        Objects.requireNonNull(thisType, "Cannot fetch actual type because parameterized type is null");
        Class<D> domainClass = (Class<D>) thisType.getActualTypeArguments()[0];
        return BeanUtils.transformFrom(this, domainClass);
    }

    default void update(D domainToUpdate) {
        BeanUtils.updateProperties(this, domainToUpdate);
    }

    default ParameterizedType parameterizedType() {
        return ReflectionUtils.getParameterizedType(InputConverter.class, getClass());
    }
}
