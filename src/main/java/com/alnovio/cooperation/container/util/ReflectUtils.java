package com.alnovio.cooperation.container.util;

import java.lang.reflect.Field;

/**
 * Reads fields, private ones too, along a dotted path such as "mBase.mPackageInfo", and writes
 * one.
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

    public static void setFieldValues(Object target, String name, Object value) throws Exception {
        findField(target.getClass(), name).set(target, value);
    }
}
