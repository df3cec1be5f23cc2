// Stand-in for Firebase Realtime Database (see FirebaseDatabase.java): a node's key and value as
// they were when the event happened.
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    /**
     * Null where the node holds nothing. A class that isn't the value's own is made through its
     * empty constructor and filled through its setters, key love_level through setLove_level.
     */
    public <T> T getValue(Class<T> valueType) {
        if (value == null || valueType.isInstance(value))
            return valueType.cast(value);
        if (!(value instanceof Map))
            throw new RuntimeException("Can't convert " + value.getClass().getName() + " to " + valueType.getName());
        try {
            // Only setters are filled here. Firebase's mapper also fills public fields.
            T bean = valueType.getConstructor().newInstance();
            for (Map.Entry<String, Object> entry : FirebaseDatabase.asMap(value).entrySet()) {
                String setter = "set" + Character.toUpperCase(entry.getKey().charAt(0)) + entry.getKey().substring(1);
                for (Method method : valueType.getMethods())
                    if (method.getName().equals(setter) && method.getParameterTypes().length == 1)
                        method.invoke(bean, new DataSnapshot(entry.getKey(), entry.getValue()).getValue(method.getParameterTypes()[0]));
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Can't make " + valueType.getName(), e);
        }
    }
}
