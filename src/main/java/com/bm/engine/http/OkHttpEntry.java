package com.bm.engine.http;

import okhttp3.Call;

/**
 * _Post 的回调，在 OkHttp 的后台线程上调用。
 */
public interface OkHttpEntry {

    /**
     * 服务器已应答并解析出信封（success 为 false 也走这里）。
     */
    void onResponse(Call call, ResponseEntry result);

    /**
     * 网络错误、非 2xx 应答或应答不是信封。
     */
    void onFailure(Call call, Exception e);
}
