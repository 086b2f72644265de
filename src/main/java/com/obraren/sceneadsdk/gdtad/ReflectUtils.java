/*
 * Reads a field's value by reflection, including private fields.
 */
package com.obraren.sceneadsdk.gdtad;

import java.lang.reflect.Field;

/**
 * 读取广点通 SDK 对象内部字段
 */
public final class ReflectUtils {

    private ReflectUtils() {
    }

    /**
     * 读取 object 在 declaringClass 里声明的字段 fieldName 的值
     */
    public static Object getFieldValue(Object object, Class<?> declaringClass, String fieldName) throws Throwable {
        // getDeclaredField looks only at declaringClass itself, not its superclasses, so the
        // caller must name the class that declares the field.
        Field field = declaringClass.getDeclaredField(fieldName);
        // setAccessible allows private fields to be read. Errors such as a missing field propagate
        // to the caller.
        field.setAccessible(true);
        return field.get(object);
    }
}
