/*
 * Plays an opening movie before the main screen, then hands off to MainActivity. onCreate sends
 * the user to StartActivity when AXMWebView.gameServer is empty, and otherwise registers for
 * surface callbacks; surfaceCreated builds the player, whose prepared listener sizes the view,
 * sets volume and starts playback. Completion or a failed create calls gotoMain, and a touch seeks
 * near the end so completion comes quickly. onPause stores the position in now, surfaceChanged
 * seeks back to it, and isSurfaceDestroy keeps onResume from restarting a player whose surface was
 * lost.
 */
package com.calvotor.cielark.lib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.calvotor.cielark.MainActivity;
import com.calvotor.cielark.R;
import com.calvotor.cielark.StartActivity;

public class AXMVideoController extends Activity implements SurfaceHolder.Callback {
	
	private MediaPlayer mMediaPlayer = null;
	private SurfaceHolder holder;
	private SurfaceView surfaceView;
	//一度タッチしたかフラグ（2度めのタッチイベント発生を抑止）
	boolean isTouch = false;
	//surfaceが破棄されたかのフラグ
	Boolean isSurfaceDestroy = false;
	//動画再生中断時の位置格納用
	int now = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		// 画面をレイアウトする
		setContentView(R.layout.video);
		
		// An empty server means none has been chosen yet; finish does not return early, so the
		// setup below still runs for this activity.
		if ( AXMWebView.gameServer.equals("") ) {
			
			// スタート画面で選択をさせる 

            Intent intent = new Intent(getApplication(), StartActivity.class);
			
            startActivity(intent);
            // Zero animation ids make the switch immediate.
            overridePendingTransition(0,0);
            finish();
			
		}
		
		//画面を動画にするため、背景透過を有効にする
		getWindow().setFormat(PixelFormat.TRANSPARENT);
		
		//surfaceviewの生成
		surfaceView = (SurfaceView)findViewById(R.id.surfaceView1);
		holder = surfaceView.getHolder();
		// Push-buffer type is what older Android versions need for MediaPlayer output; newer
		// versions set it themselves.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// Playback waits for surfaceCreated, since the player needs a ready holder to draw into.
		holder.addCallback(this);
	}
	
	/**
	 * surface生成時に動画の準備を行う
	 */
	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		try {
			// A surface made again (after sleep) gets a new player; the old one is released.
			if(mMediaPlayer != null) {
				mMediaPlayer.release();
			}
			mMediaPlayer = MediaPlayer.create(this,R.raw.opening);

			//エラー時はcreateでnullが返る
			if(mMediaPlayer == null) {
				gotoMain();
			} else {
				// 準備が完了した時に呼ばれる
				mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
	
					@Override
					public void onPrepared(MediaPlayer mp) {
						Log.d("MOVIE", "onPrepared");
		
						// Videoのサイズを取得
						int videoWidth = mp.getVideoWidth();
						int videoHeight = mp.getVideoHeight();
						
						// デバイスの画面サイズを取得
						int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
						int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		
						// デバイスの画面サイズにあわせて表示領域を調整
						float aspectS = (float)screenHeight / (float) screenWidth;	
						float aspectV = (float)videoHeight / (float) videoWidth;
						
						ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
						// aspectV below aspectS means the video is relatively wider than the
						// screen, so width is fitted and height scaled; e.g. a 1080x1920 screen
						// (1.78) and a 1280x720 video (0.5625) give 1080 wide by 607 high.
						if (aspectV < aspectS) {
							lp.width = screenWidth;
							lp.height = (int) (((float) videoHeight / (float) videoWidth) * (float) screenWidth);
						} else {
							// Otherwise the video is relatively taller, so height is fitted and
							// width scaled by the same ratio.
							lp.height = screenHeight;
							lp.width = (int) (((float) videoWidth / (float) videoHeight) * (float) screenHeight);
						}
						surfaceView.setLayoutParams(lp);
		
						// 設定ファイルから音量を取得する
						AXMFileController axmFile = new AXMFileController(getApplicationContext());
						String bgmFlg = axmFile.readFileText("bgmFlg");
						// A missing or empty setting counts as on.
						if(bgmFlg.length() <= 0) {
							bgmFlg = "true";
						}
						// On gives half volume on both channels; any other value mutes.
						float se = (bgmFlg.equals("true")) ? 0.5f : 0.0f;
						
						// 音量を設定する
						mMediaPlayer.setVolume(se, se);
						
						// 動画の出力先をセット
						mMediaPlayer.setDisplay(holder);
						
						// 動画を再生する
						mMediaPlayer.start();
						Log.d("VIDEO", "START");
					}
				});
	
				//動画再生完了時に呼ばれる
				mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						Log.d("MOVIE", "VIDEO END");
						gotoMain();
					}
				});
	
				//シーク完了時に呼ばれる（タッチでスキップした場合は画面を非表示にする）
				mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
					public void onSeekComplete(MediaPlayer mp) {
						Log.d("VIDEO", "onSeekComplete");
						// Only a touch-triggered seek hides the view; the resume seek from
						// surfaceChanged leaves it visible.
						if(isTouch) {
							surfaceView.setAlpha(0.0f);
						}
					}
				});
			}
			
		} catch (IllegalStateException e) {
			Log.e("AXMVideoController", "Exception:" + e.toString());
		}
	}

	/**
	 * タッチで動画をスキップする
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.d("AXMVideoController", "onTouch!!!!");
		// isTouch lets only the first touch seek; later touches are still consumed.
		if (!isTouch && mMediaPlayer != null ) {
			isTouch = true;
			//終了直前までシークして動画を終わらせる
			int duration = mMediaPlayer.getDuration();
			// Durations are in milliseconds, so 30000 becomes 29990 and playback ends shortly
			// after, reaching onCompletion.
			mMediaPlayer.seekTo(duration-10);
		}
		
		// Every event is reported as handled.
		return true;
	}

	/**
	 * メイン画面に遷移する
	 */
	private void gotoMain() {

		//終了処理
        if(mMediaPlayer != null) {
			// Nulling the player makes onPause, onResume and onDestroy skip it afterwards.
			mMediaPlayer.release();
			mMediaPlayer = null;
        }
		//とりあえずクリア
        if(holder != null) {
        	// Removing this callback keeps surface teardown during finish from reaching this
        	// activity's handlers.
        	holder.removeCallback(this);
        }
        holder = null;
        surfaceView = null;
        Intent intent = new Intent(getApplication(), MainActivity.class);
		
        startActivity(intent);
        overridePendingTransition(0,0);
		finish();
	}
	
	/**
	 * 中断位置があればそこまでシークする
	 */
	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
		Log.d("VIDEO","changed_now:" + now);
		Log.d("VIDEO","changed:" + mMediaPlayer);
		// now stays 0 until onPause saves a position, so the first surface change does not seek.
		if(now > 0) {
			mMediaPlayer.seekTo(now);
		}
	}
	
	/**
	 * surfaceの破棄を記録する
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		Log.d("mMediaPlayer","DESTOROY");
		// onResume reads this and leaves starting to the new player that surfaceCreated builds.
		isSurfaceDestroy = true;
	}

	/**
	 * バックあるいはスリープボタンで動画再生一時停止処理
	 * 但し、mMediaPlayerがnullの時はこの処理は行わない
	 */
	@Override
	public void onPause() {
		Log.d("VIDEO","##onPause##:" + mMediaPlayer);
		if(mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			Log.d("VIDEO","##onPause##:pause()");
			mMediaPlayer.pause();
			// The position is saved only when the player was playing; otherwise now keeps its
			// earlier value.
			now = mMediaPlayer.getCurrentPosition();
			Log.d("VIDEO","now:" + now);
		}
		super.onPause();
	}
	
	/**
	 * 動画再生停止場所から再生再開
	 */
	@Override
	public void onResume() {
		
		Log.d("VIDEO","##onResume##:" + mMediaPlayer);
		// Restarts only a player whose surface survived; the flag is cleared right after, so one
		// surface loss affects only this resume.
		if(mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
			if(!isSurfaceDestroy) {
				Log.d("VIDEO","##onPause##:start()");
				mMediaPlayer.start();
			}
		}
		//初期化
		isSurfaceDestroy = false;
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		
		Log.d("VIDEO","##onDestroy##");
		// Back during the movie finishes the activity without gotoMain, which would release it.
		if(mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		super.onDestroy();
	}

}
