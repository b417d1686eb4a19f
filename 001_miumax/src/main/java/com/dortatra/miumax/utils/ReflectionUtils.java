/*
 * Finds the generic form of a given class or interface among the types a class extends or
 * implements, and reads a property by calling its getter.
 */
package com.dortatra.miumax.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ReflectionUtils {

    private ReflectionUtils() {
    }

    /**
     * Returns the first parameterized type whose raw type has the same name as abstractClass, or
     * null when none matches.
     */
    @SuppressWarnings("rawtypes")
    public static ParameterizedType getParameterizedType(Class<?> abstractClass, Type... types) {
        ParameterizedType ptype = null;
        for (Type type : types) {
            if (type instanceof ParameterizedType) {
                ParameterizedType p = (ParameterizedType) type;
                if (p.getRawType().getTypeName().equals(abstractClass.getTypeName())) {
                    ptype = p;
                    break;
                }
            }
        }
        return ptype;
    }

    /**
     * Checks the interfaces clazz implements directly, then recurses up the superclass chain until
     * it finds a match or reaches null; interfaces extended by those interfaces are not searched.
     */
    @SuppressWarnings("rawtypes")
    public static ParameterizedType getParameterizedType(Class<?> abstractClass, Class<?> clazz) {
        ParameterizedType ptype;
        if (clazz == null) {
            return null;
        }
        ptype = getParameterizedType(abstractClass, clazz.getGenericInterfaces());
        if (ptype != null) {
            return ptype;
        }
        return getParameterizedType(abstractClass, clazz.getSuperclass());
    }

    /**
     * Looks only at the direct generic superclass, one level up.
     */
    @SuppressWarnings("rawtypes")
    public static ParameterizedType getParameterizedTypeBySuperClass(Class<?> abstractClass, Class<?> clazz) {
        if (clazz == null) {
            return null;
        }
        return getParameterizedType(abstractClass, clazz.getGenericSuperclass());
    }

    public static Object getFieldValue(String name, Object object) {
        Object value = null;
        try {
            // The name volume gives getVolume. An empty or null name, a missing getter or a
            // failing call is printed and yields null.
            String getterName = "get" + name.substring(0, 1).toUpperCase() + name.substring(1);
            value = object.getClass().getMethod(getterName).invoke(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
}
