package com.dortatra.miumax.service.base;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.dortatra.miumax.dao.base.BaseParamDao;
import com.dortatra.miumax.model.entity.Device;
import com.dortatra.miumax.model.entity.Operation;
import com.dortatra.miumax.model.entity.base.BaseParamEntity;
import com.dortatra.miumax.service.DeviceService;
import com.dortatra.miumax.service.OperationService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;

/**
 * Parameter entities mirrored in the store. Storage is "store" when the row is current and
 * "device" while a read or write is pending. A response whose sponsor matches getParamType() sets
 * it back to "store".
 */
public abstract class AbstractParamServiceImpl<T extends BaseParamEntity> extends AbstractServiceImpl<T> implements BaseParamService<T> {
    protected final DeviceService deviceService;
    protected final OperationService operationService;
    /**
     * Same object passed to super, kept with its BaseParamDao type so findByWithoutProperty and
     * removeAllByDeviceId can be called.
     */
    protected final BaseParamDao<T> dao;

    public AbstractParamServiceImpl(DeviceService deviceService, OperationService operationService, BaseParamDao<T> dao) {
        super(dao);
        this.deviceService = deviceService;
        this.operationService = operationService;
        this.dao = dao;
    }

    public T getProperty(T param, String... propertyNames) {
        // Throws when the device id does not resolve, before anything is saved.
        Device device = deviceService.findById(param.getDeviceId()).orElseThrow(() -> new RuntimeException("Device not found"));

        // Merges and saves the non-null properties even for a plain store read. It also defaults a
        // null storage to "store", so the equals check below never sees null.
        T storeParam = findResult(param, propertyNames);

        // Any storage value other than "store" triggers a device read.
        if (param.getStorage().equals("store")) {
            return storeParam;
        } else {
            // it will read data from device this time, then when read data from device completely it will set storage to store
            storeParam.setStorage("device");
            // Saved as "device" before the read is queued, so callers can see the value is still
            // pending.
            storeParam = update(storeParam);

            // Property names {"gain","mute"} give the operation "read.gain&mute".
            requestOperation(device, "read." + String.join("&", propertyNames), storeParam);

            return storeParam;
        }
    }

    public void setProperty(T param, String... propertyNames) {
        // set property means write data to device or updating data according to following criteria
        // sometimes user want to change a property of parameter but not update this property to device
        // so user can set storage to store to only change the property of parameter
        // and when user try to changing the property of parameter,
        // if user set storage to device, it will write data to device

        Device device = deviceService.findById(param.getDeviceId()).orElseThrow(() -> new RuntimeException("Device not found"));

        T storeParam = findResult(param, propertyNames);

        // Only "device" queues a write. Any other storage value keeps the change local, already
        // saved by findResult.
        if (param.getStorage().equals("device")) {
            // it will write to device, then when write data to device completely it will set storage to store
            storeParam.setStorage("device");
            storeParam = update(storeParam);

            requestOperation(device, "write." + String.join("&", propertyNames), storeParam);
        }
    }

    public void onDeviceStatusEvent(Device device) {
        // Only "removed" deletes the device's parameters; other statuses are ignored.
        if (device.getStatus().equals("removed")) {
            // remove all parameters of this device
            dao.removeAllByDeviceId(device.getId());
        }
    }

    public void onOperationRespondEvent(Operation operation) {
        // Every parameter service receives each response; the sponsor type selects the owner.
        if (operation.getSponsor().equals(getParamType())) {
            // Throws when the sponsoring entity no longer exists.
            T param = dao.findById(operation.getSponsorId()).orElseThrow(() -> new RuntimeException(dao.getClass().getSimpleName() + " ParamEntity not found" + operation));

            // responseParams is a JSON object whose keys map to setters, e.g. "gain" → setGain. An
            // empty string skips straight to the storage reset.
            if (!operation.getResponseParams().isEmpty()) {
                try {
                    Map<String, Object> map = new ObjectMapper().readValue(operation.getResponseParams(), Map.class);
                    for (Map.Entry<String, Object> entry : map.entrySet()) {
                        String key = entry.getKey();
                        Object value = entry.getValue();
                        // Takes the first public method with that name, whatever its parameter
                        // list.
                        Method method = Arrays.stream(param.getClass().getMethods()).filter(m -> m.getName().equals("set" + key.substring(0, 1).toUpperCase() + key.substring(1))).findFirst().orElseThrow(NoSuchMethodException::new);
                        method.setAccessible(true);

                        // if value is Number, convert it to the type of method parameter
                        if (value instanceof Number) {
                            if (method.getParameterTypes()[0].equals(Integer.class)) {
                                value = ((Number) value).intValue();
                            } else if (method.getParameterTypes()[0].equals(Long.class)) {
                                value = ((Number) value).longValue();
                            } else if (method.getParameterTypes()[0].equals(Float.class)) {
                                value = ((Number) value).floatValue();
                            } else if (method.getParameterTypes()[0].equals(Double.class)) {
                                value = ((Number) value).doubleValue();
                            }
                        }

                        method.invoke(param, value);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // after respond event, set storage to store
            param.setStorage("store");
            update(param);
        }
    }

    /**
     * Finds the stored row that matches param apart from the named properties, or creates one from
     * param. Copies the named non-null values onto that row, then saves it.
     */
    protected T findResult(T param, String... propertyNames) {
        if (param.getStorage() == null) {
            param.setStorage("store");
        }

        // With no match, param itself is stored, and its values are then copied onto the new row.
        T storeParam = dao.findByWithoutProperty(param, propertyNames).orElseGet(() -> create(param));

        try {
            for (String fieldName : propertyNames) {
                // check if field value has been set
                Method fieldGetter = Arrays.stream(storeParam.getClass().getMethods()).filter(method -> method.getName().equals("get" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1)) || method.getName().equals("is" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1))).findFirst().orElseThrow(NoSuchMethodException::new);
                Object obj = fieldGetter.invoke(param);
                // A null value means "not given", so a property cannot be cleared to null here.
                if (obj != null) {
                    Method fieldSetter = Arrays.stream(storeParam.getClass().getMethods()).filter(method -> method.getName().equals("set" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1))).findFirst().orElseThrow(NoSuchMethodException::new);
                    fieldSetter.setAccessible(true);
                    fieldSetter.invoke(storeParam, fieldGetter.invoke(param));
                }
            }
        } catch (NoSuchMethodException ignored) {
        } catch (InvocationTargetException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }

        // Always saved, even when nothing was copied.
        return update(storeParam);

    }

    protected void requestOperation(Device device, String operation, T param) {
        try {
            // The whole entity is serialized as the operation params; a serialization failure
            // becomes unchecked.
            operationService.createOperationForDevice(device, getParamType(), param.getId(), operation, new ObjectMapper().writeValueAsString(param));
        } catch (JsonProcessingException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public T create(T t) {
        // Defaults storage on creation so later equals checks on storage do not meet null.
        if (t.getStorage() == null) {
            t.setStorage("store");
        }
        return super.create(t);
    }
}
