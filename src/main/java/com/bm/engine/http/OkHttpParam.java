/*
 * Holds request fields for OkHttpTools._Post, which reads getParams and isMultipart to choose
 * between a form body and a multipart body.
 */
package com.bm.engine.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数：按添加顺序发送。值为 File 时（需 setMultipart(true)）作为文件上传，其余按文本发送（null 发空串）。
 */
public class OkHttpParam {

    /**
     * Insertion order is kept; adding an existing key again replaces its value but keeps its first
     * position.
     */
    private final Map<String, Object> params = new LinkedHashMap<String, Object>();
    private boolean multipart;

    public void add(String key, Object value) {
        params.put(key, value);
    }

    /**
     * true 时以 multipart/form-data 发送，否则以表单发送。
     */
    public void setMultipart(boolean multipart) {
        this.multipart = multipart;
    }

    public boolean isMultipart() {
        return multipart;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
