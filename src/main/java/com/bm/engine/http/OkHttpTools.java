/*
 * Builds one OkHttpClient lazily, with a 15-second connect timeout, 30-second read and write
 * timeouts and an interceptor that may redirect each request. _Post turns an OkHttpParam into a
 * form or multipart body through buildBody, enqueues the call and unpacks the answer's success,
 * msg and body fields into a ResponseEntry. Transport errors, non-2xx codes and answers that fail
 * to parse reach OkHttpEntry.onFailure; the rest reach onResponse.
 */
package com.bm.engine.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Owns the app's one OkHttpClient (cn.bluemobi.dylan.http.Http uses it too) and posts the
 * _PostEntry requests.
 * <p>
 * The setting: where the system property {@code app.server} is set (e.g. http://127.0.0.1:8765),
 * every request of this client goes to that scheme, host and port, keeping its path and query.
 */
public class OkHttpTools {

    public static final String SERVER_PROPERTY = "app.server";

    /**
     * Created on the first call to getOkHttp, whose synchronized lock keeps two threads from
     * building separate clients.
     */
    private static OkHttpTools okHttpTools;

    private final OkHttpClient client;

    private OkHttpTools() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // Read on every request, so a server set after start-up is still used.
                        String server = System.getProperty(SERVER_PROPERTY);
                        // An unset, empty or unparsable value leaves the request as it is, since
                        // HttpUrl.parse returns null for text it cannot read.
                        HttpUrl target = server == null || server.isEmpty() ? null : HttpUrl.parse(server);
                        if (target != null) {
                            // Only scheme, host and port are replaced; a request for /repair?id=3
                            // keeps that path and query on the new server.
                            HttpUrl url = request.url().newBuilder()
                                    .scheme(target.scheme())
                                    .host(target.host())
                                    .port(target.port())
                                    .build();
                            request = request.newBuilder().url(url).build();
                        }
                        return chain.proceed(request);
                    }
                })
                .build();
    }

    public static synchronized OkHttpTools getOkHttp() {
        if (okHttpTools == null) {
            okHttpTools = new OkHttpTools();
        }
        return okHttpTools;
    }

    /**
     * 应用唯一的 OkHttpClient
     */
    public OkHttpClient getClient() {
        return client;
    }

    /**
     * 异步 POST：表单，或 setMultipart(true) 时 multipart（File 值作为文件）。应答解析为 ResponseEntry，
     * 回调在后台线程。
     */
    public void _Post(String url, OkHttpParam param, final OkHttpEntry entry) {
        Request request = new Request.Builder().url(url).post(buildBody(param)).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                entry.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseEntry result;
                try {
                    if (!response.isSuccessful()) {
                        // Throwing here sends non-2xx answers through the same catch as parse
                        // errors.
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    JSONObject json = JSON.parseObject(response.body().string());
                    if (json == null) {
                        // fastjson gives null for an empty body, which is reported as a failure.
                        throw new IOException("empty answer");
                    }
                    result = new ResponseEntry();
                    // A missing success field reads as false; body is kept as whatever JSON value
                    // fastjson produced.
                    result.setSuccess(json.getBooleanValue("success"));
                    result.setMsg(json.getString("msg"));
                    result.setBody(json.get("body"));
                } catch (Exception e) {
                    entry.onFailure(call, e);
                    return;
                } finally {
                    // The response is closed on every path; onResponse runs only after that and
                    // outside the try, so an exception thrown by the caller's handler does not
                    // reach onFailure.
                    response.close();
                }
                entry.onResponse(call, result);
            }
        });
    }

    private RequestBody buildBody(OkHttpParam param) {
        // A null param gives an empty form body.
        Map<String, Object> params = param == null ? null : param.getParams();
        if (param != null && param.isMultipart()) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, Object> e : params.entrySet()) {
                Object value = e.getValue();
                if (value instanceof File) {
                    File file = (File) value;
                    // File values become file parts under the field name, with the file's own name
                    // and a generic binary type.
                    builder.addFormDataPart(e.getKey(), file.getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file));
                } else {
                    builder.addFormDataPart(e.getKey(), text(value));
                }
            }
            // An empty multipart body is not allowed.
            if (params.isEmpty()) {
                // With no fields at all, an empty form body is posted instead.
                return new FormBody.Builder().build();
            }
            return builder.build();
        }
        // Without multipart, every value, a File included, goes through text, so a File is sent as
        // its path string.
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                builder.add(e.getKey(), text(e.getValue()));
            }
        }
        return builder.build();
    }

    /**
     * A null value is sent as "".
     */
    private static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }
}
