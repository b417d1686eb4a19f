package com.dortatra.miumax.model.base;

import com.dortatra.miumax.utils.BeanUtils;

/**
 * Used by any output object that is populated from the corresponding entity.
 */
public interface OutputConverter<DtoT extends OutputConverter<DtoT, D>, D> {

    @SuppressWarnings("unchecked")
    default DtoT convertFrom(D domain) {
        BeanUtils.updateProperties(domain, this);
        // Returns this same instance after filling it; the cast to DtoT is unchecked.
        return (DtoT) this;
    }
}
