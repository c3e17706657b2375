/*
 * Downloads one file over HTTP on a loader background thread into the app's private files
 * directory, staging the body in a byte buffer already allocated for its slot in
 * ShowDownloadPage.buffers. loadInBackground builds the request URL, checks that the target path
 * stays under the files directory, reads the response into the slot buffer while adding each chunk
 * to the shared ShowDownloadPage.downloadSize total, and then writes the file in one call. On a
 * non-200 status or a caught exception it sets ShowDownloadPage.loadError and removes any partial
 * file through fileDelete. When it completes, it returns its slot number string so the caller can
 * tell which slot finished.
 */
package com.calvotor.cielark.lib;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.calvotor.cielark.ShowDownloadPage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class AXMFileDownload extends AsyncTaskLoader<String> {

	String url,update,number;//スロット番号(1始まり)
	String filename = "";
	String filePath = "";
	Context context;

	public AXMFileDownload(Context context,String url,String update,String number) {
		super(context);
		this.context = context;
		this.url = url;
		this.update = update;
		this.number=number;
	}

	@Override
	protected void onStartLoading() {
		// Forces a new load on every start, so each start downloads again.
		forceLoad();
	}

	@Override
	public String loadInBackground() {

		InputStream inputStream = null;

		String url = this.url + "?qr=" + this.update;

		// Slot "3" uses buffers index 2. If the list or that entry is null, the loader resets and
		// returns the number without downloading.
		if (ShowDownloadPage.buffers!=null && ShowDownloadPage.buffers.get(Integer.parseInt(number)-1)!=null){
			try {

				URI uri = new URI(url);
				File file;
				filePath = context.getFilesDir().getPath() + "/";
				filename = new File(uri.getPath()).getName();
				String param[] = this.url.split("=", 0);

				//パラメータ送信してる場合filenameを更新
				filename = param.length == 2 ? param[1] : filename;

				// A name that resolves outside the files directory, such as "../x", is rejected
				// before any request. The catch below then sets loadError.
				if (!isInFilesDir(new File(filePath + filename))) {
					throw new IOException("invalid file name: " + filename);
				}

				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet();

				HttpParams httpParams = httpClient.getParams();
				int timeoutMsec = 30000; // 30秒
				HttpConnectionParams.setConnectionTimeout(httpParams, timeoutMsec);
				HttpConnectionParams.setSoTimeout(httpParams, timeoutMsec);

				httpGet.setURI(uri);

				HttpResponse httpResponse = httpClient.execute(httpGet);

				int statusCode = httpResponse.getStatusLine().getStatusCode();

				if (statusCode == HttpStatus.SC_OK) {
					// ダウンロード後の処理

					file = new File(filePath + filename);
					inputStream = httpResponse.getEntity().getContent();

					OutputStream outputStream = new FileOutputStream(file);

					//スロットごとに確保済みのバッファを取得して利用
					byte[] buffer = ShowDownloadPage.buffers.get(Integer.parseInt(number)-1);

					// bufCounter is the next write offset into the slot buffer and, at the end,
					// the number of bytes written.
					int bufCounter = 0;
					while (true) {
						//256KBずつ読み込み
						int line = inputStream.read(buffer, bufCounter, 262144);

						if (line == -1) {
							break;
						}
						bufCounter += line;

						// Shared progress total across all slots, which load on their own threads.
						synchronized (ShowDownloadPage.class) {
							ShowDownloadPage.downloadSize += line;
						}

					}
					//最後に書き込み
					outputStream.write(buffer, 0, bufCounter);

					outputStream.close();
					inputStream.close();


				}else if (statusCode == 404) {

                    android.util.Log.d("log","LoadErr:file not found");
					ShowDownloadPage.loadError=true;

					fileDelete();

				}else if (statusCode == 408) {

					android.util.Log.d("log","LoadErr:timeout");
					ShowDownloadPage.loadError=true;

					fileDelete();

				}else {

					android.util.Log.d("log","LoadErr:status " + statusCode);
					ShowDownloadPage.loadError=true;

					fileDelete();

				}
			}catch (URISyntaxException e) {
				android.util.Log.d("log", "URISyntaxException:" +e);
				ShowDownloadPage.loadError=true;
				fileDelete();

			} catch (ClientProtocolException e) {
				android.util.Log.d("log","ClientProtocolException:"+e);
				ShowDownloadPage.loadError=true;
				fileDelete();

			} catch (IOException e) {
				android.util.Log.d("log","IOException:" +e);
				ShowDownloadPage.loadError=true;
				fileDelete();
			}

		}else{
			reset();

		}

		return number;
	}

	/**
	 * If the URI fails to parse, this runs while filePath and filename are still "", so the path
	 * is empty and nothing is deleted. The delete sits in finally, so it still runs if the 250 ms
	 * sleep is interrupted.
	 */
	public void fileDelete(){


		String path = filePath + filename;
		File file;

		if (path.equals("")==false){
			try {
				Thread.sleep(250);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} finally {
				file = new File(path);
				if (file.exists() && isInFilesDir(file)) {
					file.delete();
				}
			}
		}
	}

	private boolean isInFilesDir(File file) {
		try {
			// The trailing separator stops a sibling directory such as "files2" from matching the
			// prefix "files". If a path cannot be resolved, the result is false, so the name is
			// rejected or the file is left in place.
			String base = new File(filePath).getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	public void deliverResult(String data) {
		super.deliverResult(data);
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	protected void onReset() {
		super.onReset();
		// Cancels any load still running once the reset is done.
		onStopLoading();
	}
}
