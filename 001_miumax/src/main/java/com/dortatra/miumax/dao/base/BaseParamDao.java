/*
 * Adds device-scoped queries to the in-memory store: listing and removing every entity whose
 * device id equals a given one, and finding one entity that matches a request entity getter by
 * getter. The matcher reads values reflectively and treats null on either side as a wildcard, so a
 * partly filled request entity acts as a query by example.
 */
package com.dortatra.miumax.dao.base;

import com.dortatra.miumax.model.entity.base.BaseParamEntity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public abstract class BaseParamDao<T extends BaseParamEntity> extends BaseDao<T>{

    public List<T> listAllByDeviceId(String deviceId) {
        return store.values().stream()
                .filter(i->i.getDeviceId().equals(deviceId))
                .collect(Collectors.toList());
    }

    /**
     * Matches are collected into a list first and removed afterwards, so the map is not changed
     * while its values are being streamed.
     */
    public List<T> removeAllByDeviceId(String deviceId) {
        List<T> entityList=listAllByDeviceId(deviceId);
        entityList.forEach(i-> store.remove(i.getId()));
        return entityList;
    }

    public Optional<T> findByWithoutProperty(T requestEntity, String... properties) {
        List<T> list=store.values().stream().filter(item->{
            try{
                // getDeclaredMethods sees only methods declared on the runtime class, so of the
                // inherited getters only the device id is compared, here.
                if(requestEntity.getDeviceId()!=null && item.getDeviceId()!=null && !requestEntity.getDeviceId().equals(item.getDeviceId())) return false;
                Method[] requestMethods =requestEntity.getClass().getDeclaredMethods();
                Method[] itemMethods =item.getClass().getDeclaredMethods();
                for(Method method :requestMethods){
                    String prefix="";
                    int prefixFound=0;
                    if(method.getName().startsWith("is")){
                        prefix="is";
                        prefixFound=1;
                    }
                    if(method.getName().startsWith("get")){
                        prefix="get";
                        prefixFound=1;
                    }
                    // Getters whose name contains storage, and methods with neither prefix, take
                    // no part in the match.
                    if(method.getName().contains("storage") || prefixFound == 0) continue;
                    String propertyName=method.getName().replace(prefix,"");
                    // E.g. getGain gives Gain and then gain, the form the properties list is
                    // checked against.
                    propertyName=propertyName.substring(0,1).toLowerCase()+propertyName.substring(1);
                    if(Arrays.asList(properties).contains(propertyName)) continue;
                    Object requestValue=method.invoke(requestEntity);
                    if(requestValue==null) continue;
                    for(Method itemMethod:itemMethods){
                        if(method.getName().equals(itemMethod.getName())) {
                            Object itemValue=itemMethod.invoke(item);
                            // A stored null also matches, so only two non-null, unequal values
                            // reject the item.
                            if(itemValue!=null && !requestValue.equals(itemValue)) return false;
                        }
                    }
                }
                return true;
            }catch (IllegalAccessException | InvocationTargetException e){
                throw new RuntimeException(e);
            }
        }).collect(Collectors.toList());
        // Zero matches give an empty Optional; two or more throw instead of picking one.
        if(list.size()>1) throw new RuntimeException("Find more than one result");
        return list.stream().findFirst();
    }
}
