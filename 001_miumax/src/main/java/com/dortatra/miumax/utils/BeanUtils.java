/*
 * Copies, updates and compares Java beans and maps. transformFrom and updateProperties hand
 * property copying to Apache Commons BeanUtils and wrap any failure in a RuntimeException.
 * compareBeans reads fields by reflection and compareMaps walks map entries, and both treat two
 * nulls as equal and skip excluded names or keys.
 */
package com.dortatra.miumax.utils;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

public class BeanUtils {

    private BeanUtils() {
    }

    /**
     * Builds a new clazz instance through its no-argument constructor and copies same-named
     * properties from source onto it. A null source gives null, and a missing constructor or a
     * copy error becomes a RuntimeException.
     */
    @SuppressWarnings("unchecked")
    public static <T> T transformFrom(Object source, Class<T> clazz) {
        if (source == null) {
            return null;
        }
        try {
            T target = clazz.getDeclaredConstructor().newInstance();
            org.apache.commons.beanutils.BeanUtils.copyProperties(target, source);
            return target;
        } catch (Exception e) {
            throw new RuntimeException("Failed to new " + clazz.getName() + " instance or copy properties", e);
        }
    }

    /**
     * Takes source first and target second, which is the reverse of the Commons copyProperties
     * call it forwards to, since that call takes the destination first.
     */
    public static void updateProperties(Object source, Object target) {
        try {
            org.apache.commons.beanutils.BeanUtils.copyProperties(target, source);
        } catch (Exception e) {
            throw new RuntimeException("Failed to copy properties", e);
        }
    }

    public static boolean compareBeans(Object bean1, Object bean2, String... excludeProperties) {
        // Only fields declared by bean1's own class are compared, not inherited ones, so bean2
        // should be of that same class; private fields can be read after setAccessible.
        Field[] fields = bean1.getClass().getDeclaredFields();
        for (Field field : fields) {
            // 排除不比较的属性
            if (Arrays.asList(excludeProperties).contains(field.getName())) {
                continue;
            }
            field.setAccessible(true);
            try {
                Object value1 = field.get(bean1);
                Object value2 = field.get(bean2);
                if (value1 == null && value2 == null) {
                    continue;
                }
                if (value1 == null || !value1.equals(value2)) {
                    return false;
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }


    public static <K, V> boolean compareMaps(Map<K, V> map1, Map<K, V> map2, K[] excludeProperties) {
        // Only the keys of map1 are checked, so a key found only in map2 is ignored, and a key
        // missing from map2 compares as null; excludeProperties must not hold null elements,
        // because isExcludedKey calls equals on each one.
        for (Map.Entry<K, V> entry : map1.entrySet()) {
            K key = entry.getKey();
            V value1 = entry.getValue();
            // 排除不比较的属性
            if (!isExcludedKey(key, excludeProperties)) {
                V value2 = map2.get(key);
                if (value1 == null && value2 == null) {
                    continue;
                }
                if (value1 == null || !value1.equals(value2)) {
                    return false;
                }
            }
        }
        return true;
    }

    private static <K> boolean isExcludedKey(K key, K[] excludeProperties) {
        for (K property : excludeProperties) {
            if (property.equals(key)) {
                return true;
            }
        }
        return false;
    }

}
