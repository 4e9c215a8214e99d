package com.alnovio.cooperation.container.util;

import java.lang.reflect.Field;

/**
 * Reads and writes fields, private ones too, along a dotted path such as "mBase.mPackageInfo".
 */
public class ReflectUtils {

    private static Field findField(Class<?> cls, String name) throws NoSuchFieldException {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name + " in " + cls.getName());
    }

    public static Object getFieldValues(Object target, String path) throws Exception {
        Object value = target;
        for (String name : path.split("\\.")) {
            value = findField(value.getClass(), name).get(value);
        }
        return value;
    }

    public static void setFieldValues(Object target, String path, Object value) throws Exception {
        int last = path.lastIndexOf('.');
        Object owner = last < 0 ? target : getFieldValues(target, path.substring(0, last));
        findField(owner.getClass(), path.substring(last + 1)).set(owner, value);
    }
}
