/*
 * Thin wrappers over fastjson's parseObject and parseArray that catch every Exception, so
 * malformed text yields null instead of throwing.
 */
package com.bm.engine.http;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * fastjson 解析，失败时返回 null。
 */
public class FJson {

    public static <T> T getObject(String json, Class<T> clazz) {
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> List<T> getObjects(String json, Class<T> clazz) {
        try {
            return JSON.parseArray(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }
}
