/*
 * Downloads one zip, requested with update as the "qr" query value, and streams it through a
 * counting wrapper that posts progress to the UI handler. Each entry is unpacked under the app's
 * files directory. An entry whose path resolves outside that directory aborts the unpack with
 * false. An existing file whose modification time in seconds is at or past fileTime is kept. The
 * method returns true only after every entry has been processed. The byte count lives in
 * ShowDownloadPage.downloadSize, which this class only adds to and never resets.
 */
package com.calvotor.cielark.lib;

import android.content.Context;
import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvotor.cielark.ShowDownloadPage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Downloads one zip file and unpacks it into the files folder, overwriting older files. start()
 * blocks, so it runs on the download thread.
 */
public class AXMZipDownload {

	Context context;
	String url, update;
	int fileTime;
	Handler handler;
	ProgressBar bar;
	TextView tView;
	int sizeTotalKB;

	public AXMZipDownload(Context context, String url, String update, int fileTime, Handler handler, ProgressBar bar, TextView tView, int sizeTotalKB) {
		this.context = context;
		this.url = url;
		this.update = update;
		this.fileTime = fileTime;
		this.handler = handler;
		this.bar = bar;
		this.tView = tView;
		this.sizeTotalKB = sizeTotalKB;
	}

	/**
	 * @return false when the download or the unzip failed
	 */
	public boolean start() {
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpParams httpParams = httpClient.getParams();
			// Connect and read waits are each capped at 30 seconds, so a stalled server ends in an
			// IOException and false.
			HttpConnectionParams.setConnectionTimeout(httpParams, 30 * 1000);
			HttpConnectionParams.setSoTimeout(httpParams, 30 * 1000);
			HttpResponse hRes = httpClient.execute(new HttpGet(url + "?qr=" + update));
			if (hRes.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				Log.d("AXMZipDownload", "LoadErr:" + hRes.getStatusLine().getStatusCode());
				return false;
			}
			InputStream is = new CountingStream(hRes.getEntity().getContent());
			ZipInputStream zis = new ZipInputStream(is);
			File dir = context.getFilesDir();
			// The trailing separator keeps a sibling folder such as "files2" from passing the
			// prefix check below.
			String base = dir.getCanonicalPath() + File.separator;
			byte[] buf = new byte[64 * 1024];
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				File file = new File(dir, entry.getName());
				// getCanonicalPath resolves ".." and links, so an entry like "../x" lands outside
				// base and stops the unpack; files already written stay.
				if (!file.getCanonicalPath().startsWith(base)) {
					Log.d("AXMZipDownload", "invalid entry:" + entry.getName());
					zis.close();
					return false;
				}
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// 既に同じか新しいファイルは上書きしない
				if (file.exists() && file.lastModified() / 1000 >= fileTime) {
					continue;
				}
				// Parent folders are created here because a zip may list files without separate
				// directory entries.
				file.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(file);
				int len;
				// zis.read returns -1 at the end of the current entry, so each loop copies exactly
				// one file.
				while ((len = zis.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
				out.close();
			}
			zis.close();
			return true;
		} catch (IOException e) {
			Log.d("AXMZipDownload", "IOException:" + e);
			return false;
		}
	}

	/** 受信バイト数を進捗に足す */
	class CountingStream extends java.io.FilterInputStream {
		CountingStream(InputStream in) {
			super(in);
		}

		@Override
		public int read(byte[] b, int off, int len) throws IOException {
			// Runs on the download thread; each successful read posts one UI update.
			int n = super.read(b, off, len);
			if (n > 0) {
				ShowDownloadPage.downloadSize += n;
				handler.post(new Runnable() {
					public void run() {
						// Shows received KB over total KB; for example, 2,560,000 bytes shows
						// "2500 / " followed by the total.
						tView.setText((ShowDownloadPage.downloadSize / 1024) + " / " + sizeTotalKB);
						bar.setProgress(ShowDownloadPage.downloadSize);
					}
				});
			}
			return n;
		}
	}
}
