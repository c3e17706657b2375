package com.calvotor.cielark;

import org.apache.http.Header;

/**
 * Webアクセス結果
 *
 */
public interface HttpResult
{
	/**
	 * ステータスコードを取得する
	 * @return ステータスコード
	 */
	public int getStatusCode();

	/**
	 * ボディを byte[] で取得する.
	 * @return ボディデータ
	 */
	public byte[] getBytes();

	/**
	 * ボディを String で取得する.
	 * @return ボディデータ
	 */
	public String getString();

	/**
	 * レスポンスヘッダを取得する
	 * @return レスポンスヘッダ
	 */
	public Header[] getHeaders();
}
