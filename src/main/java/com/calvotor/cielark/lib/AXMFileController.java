package com.calvotor.cielark.lib;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class AXMFileController {
	private Context context;

	/**
	 * コンストラクタ
	 * @param ctx Context クラス
	 */
	public AXMFileController(Context ctx) {
		context = ctx;
	}

	/**
	 * テキスト データを書き込みます。<br>
	 * @param fileName 書き込みファイル名
	 * @param msg 書き込むテキスト
	 */
	public void writeFileText(String fileName, String msg) {
		// MODE_PRIVATE truncates any existing file and keeps it private to this app.
		try (FileOutputStream output = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
			// getBytes() uses the platform default charset.
			output.write(msg.getBytes());
		} catch (IOException e) {
			Log.e("ERR", fileName+":Write Error!");
		}
	}

	/**
	 * データを書き込みます。<br>
	 * @param fileName 書き込みファイル名
	 * @param msg 書き込むデータ
	 */
	public void writeFile(String fileName, byte[] msg) {
		try (FileOutputStream output = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
			output.write(msg);
		} catch (IOException e) {
			Log.e("ERR", fileName+":Write Error!");
		}
	}

	/**
	 * データを読み取ります。<br>
	 * @param fileName 読み取りファイル名
	 * @return 読み取ったデータ
	 */
	public byte[] readFile(String fileName) {
		byte[] buf;
		byte[] chunk = new byte[512];
		int    size;

		try {
			FileInputStream input = context.openFileInput(fileName);
			// A single read() into a 512-byte buffer, so the returned array holds at most 512
			// bytes; an empty file gives -1, and an empty array.
			size = Math.max(0, input.read(chunk));
			input.close();
			buf = new byte[size];
			for( int i = 0; i < size; i++ ) {
				buf[i] = chunk[i];
			}
		} catch (IOException e) {
			buf = null;
		}
		return buf;
	}
	/**
	 * テキスト データを読み取ります。<br>
	 * @param fileName 読み取りファイル名
	 * @return 読み取ったテキスト
	 */
	public String readFileText(String fileName) {
		String str;
		try {
			FileInputStream input = context.openFileInput(fileName);
			byte[] buf = new byte[512];
			input.read(buf);
			// All 512 bytes are decoded. trim() removes the unused zero bytes at the end along
			// with any surrounding whitespace. A missing file gives "" through the IOException
			// catch.
			str = new String(buf).trim();
			input.close();
		} catch (IOException e) {
			str = "";
		}
		return str;
	}
}
