/*
 * Posts a text-and-image status to Twitter through Twitter4J from a dialog shown over
 * MainActivity. The constructor checks the access token and secret kept on MainActivity. When both
 * are non-empty it opens the tweet dialog at once; otherwise it sets MainActivity.isTwitter and
 * starts the AXMOAuthTwitter activity, and onTwitterResult later stores the returned pair in
 * memory and in files before opening the dialog. The send button, or Enter in the text field, runs
 * SendMessage on a new thread, which reads the text from the same EditText and uploads it with a
 * local image.
 */
package com.calvotor.cielark.lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.calvotor.cielark.MainActivity;
import com.calvotor.cielark.R;

import java.io.File;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

/**
 * Twitterの画面
 */

@SuppressLint("Instantiatable") 
public class AXMTwitter implements View.OnClickListener {
	
	/**
	 * Cast from the Activity passed in; its twToken, twTokenSecret and isTwitter fields are the
	 * state shared with the authorization flow and the upload thread.
	 */
	MainActivity mainActivity;
	
	Button closeButton;
	Button sendButton;
	EditText edit;
	Dialog dialog;
	
	ImageView imageView;
	/**
	 * Sprite whose drawable backs imageView; imageClear releases and nulls it when the dialog is
	 * closed or cancelled.
	 */
	AXMSprite sp;
	
	/**
	 * コンストラクタ
	 * @param activity
	 */
	public AXMTwitter(Activity activity){
		
		// メインのアクティビティを記録
		mainActivity = (MainActivity)activity;

		//すでに認証済みかをチェック
		if (!mainActivity.twToken.equals("") && !mainActivity.twTokenSecret.equals("")) {
			//そのままツイート
			showTweetDialog();

		} else {
			// Marks authorization as in progress; onTwitterResult clears it again.
			mainActivity.isTwitter = true;
			
			//認証画面へ
			Intent intent = new Intent(mainActivity, AXMOAuthTwitter.class);
			mainActivity.startActivity(intent);
		}
	}

	/**
	 * Twitterの認証用コールバック
	 * 
	 * @param int result
	 *            取得結果
	 * @param String token
	 *            取得したトークン
	 * @param String tokenSecret
	 *            取得したトークンシークレット
	 */
	public void onTwitterResult(int result, String token, String tokenSecret) {
		// 動作終了フラグ
		mainActivity.isTwitter = false;
		
		// ログ出力
		Log.d("LOG:", "Twitter");

		// トークン取得したので保存
		mainActivity.twToken = token;
		mainActivity.twTokenSecret = tokenSecret;

		// トークンをファイルに保存
		AXMFileController fileCtrl = new AXMFileController(mainActivity);
		// Persisted under the names twToken and twTokenSecret; SendMessage overwrites both with
		// empty text when an upload fails.
		fileCtrl.writeFileText("twToken", token);
		fileCtrl.writeFileText("twTokenSecret",
				tokenSecret);

		showTweetDialog();
	}
	
	// ツイートダイアログの表示
	private void showTweetDialog() {
		//ダイアログ表示
		dialog = new Dialog(mainActivity);
		// The no-title feature must be requested before setContentView, or Android throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.tweet_window);
		// Stretches the dialog window to full width once content is set, with height following the
		// layout.
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		// 送信ボタンのクリックリスナー登録
		sendButton = (Button)dialog.findViewById(R.id.tweetSendButton);
		// Both buttons share this object's onClick, which tells them apart by reference.
		sendButton.setOnClickListener(this);

		// 閉じるボタンのクリックリスナー登録
		closeButton = (Button)dialog.findViewById(R.id.tweetCloseButton);
		closeButton.setOnClickListener(this);
		
		// 画像作成
		sp = new AXMSprite(mainActivity);
		String fileName = "card_thumb_3973.jpg";
		// SendMessage attaches a file of this same name from the app's files directory.
		sp.loadImage(fileName);
		
		imageView = (ImageView)dialog.findViewById(R.id.tweetImage);
		imageView.setBackgroundDrawable(sp.drawable);
		
		// 編集用テキストの設定
		edit = (EditText)dialog.findViewById(R.id.tweetEditText);
		edit.setInputType(InputType.TYPE_CLASS_TEXT);
		
		// 初期値を設定
		edit.setText("Android Tweet TEST!");
		// EditTextにキーリスナー
		edit.setOnKeyListener(new View.OnKeyListener() {
		      @Override
		      public boolean onKey(View v, int keyCode, KeyEvent event) {
		        boolean handled=false;
		        // Only key-down is acted on, so one Enter press, which also sends a key-up, posts
		        // once.
		        if( (event.getAction()== KeyEvent.ACTION_DOWN) ){
		          switch(keyCode){
		            //ENTERキーを押したときの処理
		            case KeyEvent.KEYCODE_ENTER :
		              // ツイートする
		              sendButton.performClick();
		              // Returning true consumes Enter; every other key returns false and reaches
		              // the EditText normally.
		              handled=true;
		              break;
		          }
		        }
		        return handled;
		        
		      }
		 } );
		
		// ダイアログが表示されたらキーボードを開くようにする
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
		   public void onShow(DialogInterface dialog) {
		       InputMethodManager inputMethodManager = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		       // Runs once the dialog window is shown, when the EditText can take the soft
		       // keyboard.
		       inputMethodManager.showSoftInput(edit, 0);
		   }
		});
		
		// キャンセル時のリスナー
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel (DialogInterface d) {
				// A cancel, e.g. by the back key, never reaches onClick, so the sprite is released
				// here instead.
				imageClear();
			}
		});
		
		// ダイアログを表示
		dialog.show();
	}
	
	/**
	 * クリックイベントの処理
	 * @param v
	 */
	public void onClick(View v) {
		// Any other view, i.e. the close button, skips posting and falls through to dismiss.
		if (v == this.sendButton) {
			
			// 編集エリアの文章を取得
			String message = edit.getText().toString();
			
			//文字数オーバーチェック
			if (message.length() > 94) {
				// 文字数制限をオーバという警告
				Toast toast = Toast.makeText(mainActivity, "メッセージが長すぎます", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				// For 95 or more characters this return skips dismiss and imageClear, so the
				// dialog stays open with its text for editing.
				return;
			}
			
			// 文字列を投稿
			Thread thread = new Thread(new SendMessage());
			// Network calls cannot run on the main thread, so the upload goes to a worker; the
			// dialog is dismissed without waiting for its result.
			thread.start();
		}
		
		// ダイアログを閉じる
		dialog.dismiss();
		
		// 画像初期化
		imageClear();
	}
	
	// 画像初期化
	private void imageClear() {
		// Drops the view reference and frees the sprite; the null check makes a second call do
		// nothing.
		imageView = null;
		if (sp != null) {
			sp.removeSprite();
		}
		sp = null;
	}
	
	/**
	 * 投稿用スレッドクラス
	 */
	class SendMessage implements Runnable {
		
		/**
		 * Builds a fresh client per post from the app's consumer key pair and the access pair
		 * currently on MainActivity.
		 */
		@Override
		public void run() {
			//Twitterオブジェクトを生成
			Twitter twitter = new TwitterFactory().getInstance();
			
			// 認証情報を設定
			twitter.setOAuthConsumer(AXMOAuthTwitter.CONSUMER_KEY, AXMOAuthTwitter.CONSUMER_SECRET);
			AccessToken accessToken = new AccessToken(mainActivity.twToken,
					mainActivity.twTokenSecret);
			twitter.setOAuthAccessToken(accessToken);
			
			// 文字列をセット
			String text = edit.getText().toString();
			// A fixed link is appended after a space to the user's text.
			text += " http://game.example/";
			StatusUpdate status = new StatusUpdate(text);
			
			// 画像をセット
			String fileName = "card_thumb_3973.jpg";
			// The path is built from the files directory and not checked for existence before
			// attaching.
			String filePath = mainActivity.getFilesDir().getPath() + "/" + fileName;
		    File imageFile = new File(filePath);
		    status.media(imageFile);
		    
			// 文字、画像をアップロード
			try {
				// On any TwitterException the catch block empties both tokens in memory and in
				// files, so the next constructor call goes to authorization again.
				twitter.updateStatus(status);
			} catch (TwitterException e) {
				// 通信失敗したらトークンを初期化
				mainActivity.twToken = "";
				mainActivity.twTokenSecret = "";
				AXMFileController fileCtrl = new AXMFileController(mainActivity);
				fileCtrl.writeFileText("twToken", "");
				fileCtrl.writeFileText("twTokenSecret","");
				
				e.printStackTrace();
			}
		}
	}
}
