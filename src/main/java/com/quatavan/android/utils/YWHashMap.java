/*
 * A String-keyed HashMap whose put returns the map itself so calls can be chained. Its
 * two-argument get casts the stored value to the caller's type, or returns the default when the
 * key is missing or mapped to null.
 */
package com.quatavan.android.utils;

import java.util.HashMap;

/**
 * 支持链式put和带默认值get的HashMap
 */
public class YWHashMap extends HashMap<String, Object> {

    public YWHashMap() {
    }

    public YWHashMap(String key, Object value) {
        super.put(key, value);
    }

    @Override
    public YWHashMap put(String key, Object value) {
        super.put(key, value);
        return this;
    }

    /**
     * 读取键值，不存在时返回默认值
     *
     * @param key String
     * @param def 默认值
     * @return 键值
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, T def) {
        Object value = super.get(key);
        return value == null ? def : (T) value;
    }
}
