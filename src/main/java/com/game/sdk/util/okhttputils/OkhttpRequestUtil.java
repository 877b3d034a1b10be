/*
 * Sends GET and POST requests to paths resolved by ServiceInterface.url, turning each parameter
 * value into text with String.valueOf, on one shared OkHttpClient with a 10 s connect timeout and
 * a 15 s read timeout. Both methods go through send, which enqueues the call and passes every
 * outcome through deliver to the main looper, so the TCallback methods run on the UI thread.
 */
package com.game.sdk.util.okhttputils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends requests to the channel server: GET with a query string, POST with a form body. The
 * answer is read on OkHttp's thread and handed to the TCallback on the main thread.
 */
public class OkhttpRequestUtil {
	/**
	 * A single static client serves every request, so connections and threads are pooled across
	 * calls.
	 */
	private static final OkHttpClient client = new OkHttpClient.Builder()
			.connectTimeout(10, TimeUnit.SECONDS)
			.readTimeout(15, TimeUnit.SECONDS)
			.build();

	public static void get(Context context, String url, Map<String, Object> params, TCallback<?> callback) {
		HttpUrl.Builder builder = HttpUrl.get(ServiceInterface.url(url)).newBuilder();
		for (Map.Entry<String, Object> e : params.entrySet()) {
			// String.valueOf turns a null value into the text "null" rather than dropping the
			// parameter; the builder percent-encodes both key and value.
			builder.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
		}
		send(new Request.Builder().url(builder.build()).get().build(), callback);
	}

	public static void post(Context context, String url, Map<String, Object> params, TCallback<?> callback) {
		FormBody.Builder body = new FormBody.Builder();
		for (Map.Entry<String, Object> e : params.entrySet()) {
			// Values are sent form-urlencoded, with the same String.valueOf rule as get.
			body.add(e.getKey(), String.valueOf(e.getValue()));
		}
		send(new Request.Builder().url(ServiceInterface.url(url)).post(body.build()).build(), callback);
	}

	private static void send(Request request, final TCallback<?> callback) {
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				deliver(new Runnable() {
					@Override
					public void run() {
						callback.onFaild(TCallback.CODE_NETWORK, "网络连接失败，请检查网络");
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) {
				final String body;
				try {
					// Any status outside 200–299 is passed on with the HTTP status as the code, so
					// onFaild can see codes such as 404 or 500 beside TCallback's own 1, -1 and
					// -2.
					if (!response.isSuccessful()) {
						final int code = response.code();
						deliver(new Runnable() {
							@Override
							public void run() {
								callback.onFaild(code, "服务器错误(" + code + ")");
							}
						});
						return;
					}
					// The whole body is read into a String here because the finally block closes
					// the response before delivery.
					body = response.body().string();
				} catch (IOException e) {
					// A read that fails while the body streams in is reported the same way as a
					// connection failure, with CODE_NETWORK.
					onFailure(call, e);
					return;
				} finally {
					// Closing on every path, including the early return, releases the connection
					// back to the pool.
					response.close();
				}
				deliver(new Runnable() {
					@Override
					public void run() {
						// The raw text is handed over; TCallback.onResponse parses the envelope on
						// the main thread.
						callback.onResponse(body);
					}
				});
			}
		});
	}

	private static void deliver(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
