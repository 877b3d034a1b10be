package com.game.sdk.util.okhttputils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;

/**
 * The answer to one request, on the main thread. The server answers every request with
 * {"code": int, "msg": String, "data": ...}: code 1 is success and data is read into T (the Class
 * or Type given); any other code, an unreadable answer or a network failure goes to
 * onFaild(code, msg).
 */
public abstract class TCallback<T> {
	public static final int CODE_SUCCESS = 1;
	/**
	 * The negative codes come from the client: -1 when no answer or body arrived, -2 when the
	 * answer could not be read.
	 */
	public static final int CODE_NETWORK = -1;
	public static final int CODE_DATA = -2;

	private static final Gson gson = new Gson();
	protected Context mContext;
	private final Type type;

	public TCallback(Context context, Class<T> clazz) {
		this(context, (Type) clazz);
	}

	public TCallback(Context context, Type type) {
		this.mContext = context;
		this.type = type;
	}

	public abstract void onSuccess(T response, int id);

	public abstract void onFaild(int code, String msg);

	void onResponse(String body) {
		T data;
		try {
			JsonObject envelope = JsonParser.parseString(body).getAsJsonObject();
			int code = envelope.get("code").getAsInt();
			JsonElement msg = envelope.get("msg");
			if (code != CODE_SUCCESS) {
				// A missing or null msg is passed on as "".
				onFaild(code, msg == null || msg.isJsonNull() ? "" : msg.getAsString());
				return;
			}
			// Without a data field T is null; data that doesn't fit T throws and lands in onFaild.
			data = gson.fromJson(envelope.get("data"), type);
		} catch (RuntimeException e) {
			onFaild(CODE_DATA, "数据解析失败");
			return;
		}
		// Outside the try, so an exception thrown in onSuccess isn't reported as a parse failure;
		// id is always 0.
		onSuccess(data, 0);
	}
}
