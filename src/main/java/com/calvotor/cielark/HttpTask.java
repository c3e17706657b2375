/*
 * Runs one HTTP GET or POST off the UI thread and hands the outcome to subclass hooks.
 * onPreExecute calls onStartCommunication, doInBackground sends the parameters as a UTF-8 query
 * string or form body and collects status, headers and body into a Result, and onPostExecute calls
 * onEndCommunication followed by onResult or onFailed. Exceptions are not thrown to callers; they
 * are kept in the error field and reported through onFailed. Cancelling from a dialog routes
 * through onCancelled instead.
 */
package com.calvotor.cielark;

import android.content.DialogInterface;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * 通信タスク.
 *
 */
public abstract class HttpTask extends AsyncTask<Void, Void, HttpResult> implements
		DialogInterface.OnCancelListener {
	public enum RequestType {
		GET, POST
	};

	abstract protected void onResult(RequestType type, boolean isSuccess,
			HttpResult result);

	protected void onStartCommunication(RequestType type, String url) {}

	protected void onEndCommunication(RequestType type, String url) {}

	protected void cancelResponse(RequestType type, String url) {}

	protected void onFailed(Throwable e) {}

	/**
	 * Set only by onCancel; onPostExecute treats it like a missing result.
	 */
	private boolean cancel = false;

	private RequestType type;

	private Throwable error = null;
	private String url = "";
	private List<NameValuePair> paramList;

	/**
	 * 通信タスクを生成します.
	 * @param type
	 * @param url
	 */
	public HttpTask(RequestType type, String url) {
		this.type = type;
		this.url = url;
		paramList = new ArrayList<NameValuePair>();
	}

	/**
	 * 通信タスクを生成します.
	 * @param type
	 * @param url
	 * @param paramMap
	 */
	public HttpTask(RequestType type, String url, Map<String, String> paramMap) {
		this.type = type;
		this.url = url;
		paramList = new ArrayList<NameValuePair>();
		// Map iteration order sets the parameter order; a null map throws here.
		for (String key : paramMap.keySet()) {
			paramList.add(new BasicNameValuePair(key, paramMap.get(key)));
		}
	}

	/** 通信前 */
	@Override
	protected final void onPreExecute() {
		this.onStartCommunication(type, url);
	}

	/** 通信 */
	@Override
	protected final HttpResult doInBackground(Void... params) {
		AndroidHttpClient httpClient = null;
		HttpResponse response = null;
		Result result = null;

		try {
			httpClient = AndroidHttpClient.newInstance("Android");

			if (type.equals(RequestType.GET)) {
				// Overwrites the url field, so onEndCommunication and cancelResponse get the URL
				// with its query while onStartCommunication got the bare one; with params a=1 and
				// b="x y", url becomes url?a=1&b=x+y.
				url = paramList.size() < 1 ? url : (url + "?" + URLEncodedUtils.format(paramList, "utf-8"));
				HttpGet method = new HttpGet(url);
				method.addHeader("User-Agent", "Android");
				response = httpClient.execute(method);
			} else if (type.equals(RequestType.POST)) {
				HttpPost method;
				method = new HttpPost(url);
				method.addHeader("User-Agent", "Android");
				method.setEntity(new UrlEncodedFormEntity(paramList, "utf-8"));
				response = httpClient.execute(method);
			}
			// 以下取得系
			result = new Result(response.getStatusLine().getStatusCode(), response.getAllHeaders());
			// The body is kept for every status, so an error reply can be read as text too.
			if (response.getEntity() != null) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				response.getEntity().writeTo(os);
				result.setBytes(os.toByteArray());
				os.close();
			}

			httpClient.close();

		} catch (Exception e) {
			// The result may already hold status and headers when reading the body fails, but
			// onPostExecute drops it because error is set.
			error = e;
			if (httpClient != null)
				httpClient.close();
		}

		return result;
	}

	/** 通信後 */
	@Override
	protected final void onPostExecute(HttpResult result) {
		this.onEndCommunication(type, url);
		// The end hook always runs first, then onFailed only when an exception was recorded, or
		// onResult; a cancelled or empty run with no error gets neither.
		if (cancel || result == null || error != null) {
			// キャンセル/結果が取得できていない/エラー発生
			if (error != null) {
				onFailed(error);
			}
			return;
		}

		// isSuccess is true only for status 200; a 404 still reaches onResult with false and its
		// body.
		this.onResult(type, result.getStatusCode() == HttpStatus.SC_OK, result);
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		cancel = true;
		// cancel(true) may interrupt the background request; AsyncTask then calls onCancelled
		// instead of onPostExecute.
		cancel(true);
	}

	@Override
	protected final void onCancelled() {
		this.onEndCommunication(type, url);
		this.cancelResponse(type, url);

		if (error != null) {
			onFailed(error);
		}
	}

	/**
	 * 通信結果
	 *
	 */
	class Result implements HttpResult {
		private int code;
		private Header[] headers;
		/** レスポンスデータ */
		private byte[] bytes;

		/**
		 * コンストラクタ
		 * @param code
		 * @param headers
		 */
		protected Result(int code, Header[] headers) {
			this.code = code;
			this.headers = headers;
		}

		/**
		 * ステータスコードを取得する
		 * @return ステータスコード
		 */
		@Override
		public int getStatusCode() {
			return code;
		}

		/**
		 * byte配列として取得
		 * @return ボディ部のデータ。
		 */
		@Override
		public byte[] getBytes() {
			return this.bytes;
		}

		/**
		 * 文字列として取得
		 * @return ボディ部の文字列。
		 */
		@Override
		public String getString() {
			// Decodes with the platform default charset and needs a body: bytes stays null when
			// the response had no entity.
			return new String(bytes);
		}

		@Override
		public Header[] getHeaders() {
			return this.headers;
		}

		/**
		 * bodyを設定する.
		 * @param bytes
		 */
		protected void setBytes(byte[] bytes) {
			this.bytes = bytes;
		}
	}
}
