/*
 * Reflection-based helpers on top of org.json. toJson flattens an object's instance fields, as
 * supplied by getAllFields, into one JSON object, and toBRMap copies a JSON object's top-level
 * keys into a YWHashMap.
 */
package com.quatavan.android.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * JSON工具
 */
public class YWJson {

    /**
     * 对象转为JSON，包含本类和父类的字段，枚举取名称
     *
     * @param object Object
     * @return JSON字符串
     */
    public static String toJson(Object object) {
        if (object == null) {
            return "null";
        }
        JSONObject json = new JSONObject();
        try {
            // Fields come from the class first and then from each superclass, so when both declare
            // the same name, the superclass value is put later and overwrites the subclass value.
            for (Field field : getAllFields(object.getClass())) {
                field.setAccessible(true);
                Object value = field.get(object);
                if (value == null) {
                    json.put(field.getName(), JSONObject.NULL);
                } else if (value instanceof Enum) {
                    json.put(field.getName(), ((Enum<?>) value).name());
                } else if (value instanceof Number || value instanceof Boolean || value instanceof String) {
                    json.put(field.getName(), value);
                } else {
                    json.put(field.getName(), String.valueOf(value));
                }
            }
        } catch (Throwable t) {
            // A reflection or JSON failure stops the loop, but the fields already put are still
            // returned.
            YWLogger.w(t, "Conversion failed");
        }
        return json.toString();
    }

    /**
     * 将JSON对象的键值写入到Map中
     *
     * @param json String
     * @param into 写入的Map
     */
    public static void toBRMap(String json, YWHashMap into) throws JSONException {
        JSONObject object = new JSONObject(json);
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = object.get(key);
            // A JSON null becomes a Java null entry, while nested objects and arrays are stored as
            // JSONObject and JSONArray values.
            into.put(key, value == JSONObject.NULL ? null : value);
        }
    }

    /**
     * 获取本类及父类的全部实例字段
     *
     * @param clazz Class
     * @return 字段列表
     */
    public static List<Field> getAllFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        while (clazz != null && clazz != Object.class) {
            for (Field field : clazz.getDeclaredFields()) {
                // Skips static fields and synthetic ones, such as an inner class's reference to
                // its outer instance.
                if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                    fields.add(field);
                }
            }
            clazz = clazz.getSuperclass();
        }
        return fields;
    }
}
