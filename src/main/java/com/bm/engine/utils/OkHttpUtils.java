package com.bm.engine.utils;

import android.os.Handler;
import android.os.Looper;

import com.bm.engine.http.OkHttpTools;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 简单的 GET 请求（走应用唯一的 OkHttpClient），结果回到主线程。
 */
public class OkHttpUtils {

	/**
	 * GET url；2xx 时 onSuccess 收到应答正文，否则 onFailure。
	 */
	public static void get(String url, final ResultCallback<String> callback) {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		Request request = new Request.Builder().url(url).get().build();
		OkHttpTools.getOkHttp().getClient().newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				deliverFailure(mainHandler, callback, e);
			}

			@Override
			public void onResponse(Call call, Response response) {
				try {
					if (!response.isSuccessful()) {
						throw new IOException("HTTP " + response.code() + " " + response.message());
					}
					final String body = response.body().string();
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onSuccess(body);
						}
					});
				} catch (IOException e) {
					deliverFailure(mainHandler, callback, e);
				} finally {
					response.close();
				}
			}
		});
	}

	private static void deliverFailure(Handler mainHandler, final ResultCallback<String> callback, final Exception e) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onFailure(e);
			}
		});
	}

	public static abstract class ResultCallback<T> {

		public abstract void onSuccess(T response);

		public abstract void onFailure(Exception e);
	}
}
