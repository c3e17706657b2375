/*
 * Draws one bitmap on a Canvas with position, scale, rotation and alpha, and runs frame-counted
 * move, scale, rotate, alpha, shake and blink animations on it. The bitmap comes from a resource,
 * an internal file, a solid colour or rendered text, and each successful load resets scale, size
 * and the pivot to the bitmap centre. Starting a timed animation stores its origin, a per-frame
 * step and a frame count. Each draw call runs animationLoop, which advances the active counters,
 * recomputes values, rebuilds the matrix and, on the last frame, sets an endAction bit and
 * notifies the listener with the action name.
 */
package com.calvotor.cielark.lib;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.EventListener;

public class AXMSprite {




	/**
	 * Bit flags for endAction: a timed animation clears its bit when started and sets it when it
	 * finishes, so several can be tested with one mask.
	 */
	public static final int ACTION_MOVE = 1;
	public static final int ACTION_SCALE = 2;
	public static final int ACTION_ROTATE = 4;
	public static final int ACTION_ALPHA = 8;
	public static final int ACTION_SHAKE = 16;
	public static final int ACTION_BLINK = 32;


	/** アニメーション終了通知リスナー */
	private OnAnimationComplete listener = null;

	/** 画像 */
	public BitmapDrawable drawable;

	/** 画像オブジェクト */
	public Bitmap image;

	/** 変形・移動用 */
	private Matrix matrix;

	/** アルファ・点滅用 */
	private Paint paint;

	/** スプライトネーム */
	public String name;

	/** 番号 */
	public int no ;
	
	/** その他作業領域 */
	public int workInt;
	public int workInt2;
	public float workFloat;

	/** 終了状態 ビット単位でどのアニメが終了したか判別する */
	public int endAction;

	private Context context;
	private Paint textPaint;
	
	/**
	 * Base scale that scale() multiplies requested factors by: 1/density for resource images and 1
	 * for file, solid and text images.
	 */
	float _fitScale;

	/** 中心点 */
	float _px,_py;

	/** 画像の幅 */
	float width;

	/** 画像の高さ */
	float height;

	/** 位置 */
	float nowX,nowY;

	/** スケール */
	float nowScaleX,nowScaleY;

	/** 回転 */
	float nowAngle;

	/** 透明度 */
	float nowAlpha;

	/** 表示フラグ */
	public Boolean visible;
	
	/** FAST表示フラグ */
	public Boolean isFast;

	/** アニメ切り替え用 */
	float _fps;	/** fps */
	float _spf; /** 一コマの時間 */
	/**
	 * A counter of -1 means idle and 0 means just started. The matching Times value is the frame
	 * on which that animation ends.
	 */
	int blinkTimes,shakeTimes,moveTimes,scaleTimes,rotateTimes,alphaTimes;
	int blinkCnt,shakeCnt,moveCnt,scaleCnt,rotateCnt,alphaCnt;
	float originX,originY,originAlpha,originScaleX,originScaleY,originRotate,originShakeX,originShakeY,moveX,moveY,scaleX,scaleY,angleZ,alphaVal;
	int originColor;
	int blinkColor;
	
	Boolean isPause;
	Boolean isPauseMove;
	
	/** view */
	SurfaceView view;
	
	public AXMSprite(Context _context) {

		context = _context;
		matrix = new Matrix();
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		isFast = false;
		
		isPause = false;
		isPauseMove = false;
		
		visible = true;

		/** _pxは画像の中心点のこと*/
		_px = 0;
		_py = 0;

		/** アニメ切り替え用 */
		_fps = 50.0f;
		// At 50 fps each frame counts as 20 ms. Frames advance once per draw call, so real timing
		// depends on how often draw runs.
		_spf = 1000 / _fps;
		blinkTimes = 0;
		shakeTimes = 0;
		moveTimes = 0;
		scaleTimes = 0;
		rotateTimes = 0;
		alphaTimes = 0;
		blinkCnt = -1;
		shakeCnt = -1;
		moveCnt = -1;
		scaleCnt = -1;
		rotateCnt = -1;
		alphaCnt = -1;

		// 位置
		nowX = 0;
		nowY = 0;

		// 回転
		nowAngle = 0.0f;

		// アルファ
		nowAlpha = 1.0f;
	}

	/** アニメーション終了時に呼ばれるイベントリスナーを設定する */
	public void setAnimationCompleteListener(OnAnimationComplete l) {
		listener = l;
	}

	/** リスナーを削除する */
	public void removeAnimationCompleteListener() {
		listener = null;
	}

	public void loadImage(int resId) {
		// ロード
		Resources res = context.getResources();
		image = BitmapFactory.decodeResource(res, resId);
		drawable = new BitmapDrawable(image);
		drawable.setBounds(0, 0, drawable.getBitmap().getWidth(), drawable.getBitmap().getHeight());

		// 画像サイズの調整処理
		_fitScale = 1 / AXMDevice.getDensity();				// dp変換関数
		nowScaleX = _fitScale;
		nowScaleY = _fitScale;
		width = image.getWidth() / AXMDevice.getDensity();
		height = image.getHeight() / AXMDevice.getDensity();

		// 中心位置セット
		_px = (float)image.getWidth() / 2;
		_py = (float)image.getHeight() / 2;
		this.changeMatrix();

		return;
	}
	
	public void loadImage(String filepath) {
		// ロード
		String path = context.getFilesDir().getPath() + "/" + filepath;
		File fr = new File(path);
		try {
			FileInputStream in = new FileInputStream(fr);			
			image = BitmapFactory.decodeStream(in);
			in.close();
			
			drawable = new BitmapDrawable(image);
			drawable.setBounds(0, 0, drawable.getBitmap().getWidth(), drawable.getBitmap().getHeight());
			
			_fitScale = 1 ;
			nowScaleX = _fitScale;
			nowScaleY = _fitScale;
			width = image.getWidth() ;
			height = image.getHeight() ;
			
			
		} catch (IOException e) {
			e.printStackTrace();
			// No image: draw() skips the sprite.
			image = null;
			drawable = null;
			return;
		}
		

		// 中心位置セット
		_px = (float)image.getWidth() / 2;
		_py = (float)image.getHeight() / 2;
		this.changeMatrix();

		return;
	}
	
	/**
	 * Creates a mutable ARGB bitmap filled with rgb and keeps rgb as originColor, the colour a
	 * blink returns to.
	 */
	public void makeImage(int _width, int _height ,int rgb){

		originColor = rgb;
		image = Bitmap.createBitmap(_width,_height,Bitmap.Config.ARGB_8888);
		Canvas cv=new Canvas(image);
		cv.drawColor(rgb);
		drawable = new BitmapDrawable(image);
		drawable.setBounds(0, 0, drawable.getBitmap().getWidth(), drawable.getBitmap().getHeight());
		_fitScale = 1 ;
		nowScaleX = _fitScale;
		nowScaleY = _fitScale;
		width = image.getWidth() ;
		height = image.getHeight() ;
		// 中心位置セット
		_px = (float)image.getWidth() / 2;
		_py = (float)image.getHeight() / 2;
		this.changeMatrix();
		return;
	}
	
	/** 色変更 */
	public void changeColor(int rgb) {
		// Paints rgb over the whole bitmap in place. image must be non-null and mutable, as
		// makeImage and makeText bitmaps are, because a Canvas cannot wrap an immutable bitmap
		// such as one from BitmapFactory.
		Canvas cv=new Canvas(image);
		cv.drawColor(rgb);
	}

	/** テキストをつくる */
	public void makeText(String text, float fontSize, int textColor) {
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(fontSize);
		textPaint.setColor(textColor);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		float fw = textPaint.measureText(text) + 0.5f;
		float fh = Math.abs(fm.ascent) + Math.abs(fm.descent) + 0.5f;
		// The baseline fy centres the glyph box vertically: with ascent -20 and descent 5, fh is
		// 25.5 and fy is 12.75 + 7.5 = 20.25.
		float fy = fh / 2 - (fm.ascent + fm.descent) / 2;
		image = Bitmap.createBitmap((int)fw, (int)fh, Bitmap.Config.ARGB_8888);
		Canvas cv = new Canvas(image);
		cv.drawText(text, 0, fy, textPaint);
		drawable = new BitmapDrawable(image);
		drawable.setBounds(0, 0, drawable.getBitmap().getWidth(), drawable.getBitmap().getHeight());

		// 画像サイズの調整処理
		_fitScale = 1 ;
		nowScaleX = _fitScale;
		nowScaleY = _fitScale;
		width = image.getWidth() ;
		height = image.getHeight() ;

		// 中心位置セット
		_px = (float)image.getWidth() / 2;
		_py = (float)image.getHeight() / 2;
		this.changeMatrix();

		return;
	}
	


	/** スプライトの中心点を指定する */
	public void center(float px, float py) {
		// The pivot is in bitmap pixels. It is the point placed at (nowX, nowY) and the centre
		// used for scaling and rotation.
		_px = px;
		_py = py;
		this.changeMatrix();
	}

	/** fps（frames per second）値を変更する */
	public void fps(float fps) {
		_fps = fps;
		// An fps of 0 makes _spf infinite, so every timed animation started afterwards lasts one
		// frame.
		_spf = 1000 / _fps;
	}

	/** Public Get-Methods */
	public float getX() {
		return nowX;
	}
	public float getY() {
		return nowY;
	}
	public float getWidth() {
		return width;
	}
	public float getHeight() {
		return height;
	}
	public float getAngle() {
		return nowAngle;
	}
	public float getAlpha() {
		return nowAlpha;
	}
	
	public void pauseMove() {
		// Freezes only the move counter. animationLoop still reapplies the move position each
		// frame, so the sprite holds its place while other animations continue.
		isPauseMove = true;
	}
	public void playMove() {
		isPauseMove = false;
	}
	
	public void pause() {
		// Freezes every counter and skips all updates, including the matrix rebuild.
		isPause = true;
	}
	
	public void play() {
		isPause = false;
	}

	/** アニメーションを停止する */
	public void stop() {
		// Cancels move, scale, rotate and alpha where they stand, without setting endAction bits
		// or calling the listener. Blink and shake keep running.
		moveCnt = -1;
		scaleCnt = -1;
		rotateCnt = -1;
		alphaCnt = -1;
	}

	/** 衝突判定 */
	public Boolean hitTest(float x, float y) {
		// Tests an axis-aligned box built from pivot, position and scale, ignoring rotation. A 100
		// px wide image with _px 50, scale 0.5 and nowX 200 spans 175 to 225, and image must be
		// non-null.
		int wp = image.getWidth();
		int hp = image.getHeight();
		int left = (int)(nowX - _px * nowScaleX);
		int right = left + (int)(wp * nowScaleX);
		int top = (int)(nowY - _py * nowScaleY);
		int bottom = top + (int)(hp * nowScaleY);
		Boolean ret = false;
		if((left <= x && x <= right) && (top <= y && y <= bottom)) {
			ret = true;
		}
		return ret;
	}

	/**　画像とリスナーのメモリを削除 */
	public void removeSprite(){
		if(image != null) {
			image.recycle();
		}
		image =null;
		drawable = null;
		this.removeAnimationCompleteListener();
	}

	/** 描画 */
	public void draw(Canvas canvas) {
		// Animations advance only while the sprite has an image and is visible, so hiding a sprite
		// freezes its animations.
		if(image != null && visible){
			this.animationLoop();
			
			if(isFast){
				this.drawFast(canvas);
			}else{
				canvas.save();
				canvas.concat(matrix);
				drawable.draw(canvas);
				canvas.restore();
			}
		}
	}

	/**  FAST描画 */
	public void drawFast(Canvas canvas) {		
		// Draws through paint, which the alpha code updates in fast mode, while the normal path
		// uses the drawable's own alpha.
		canvas.drawBitmap(image, matrix, paint);
	}


	/** ゆらす shake ACTION_SHAKE*/
	public void shake() {
		// 9フレーム目でフラグを立てる
		shakeTimes = 9;
		// Offsets are taken from the position at call time: frames 1 to 8 move the sprite by 3 px,
		// and frame 9 puts it back.
		originShakeX = nowX;
		originShakeY = nowY;
		endAction = endAction & (~ACTION_SHAKE);
		shakeCnt = 0;
	}

	/** blinkBgColorをする blinkBgColor  ACTION_BLINK */
	public void blinkBgColor(int newColor){
		// 8フレーム目でフラグを立てる
		blinkTimes = 8;
		blinkColor = newColor;
		endAction = endAction & (~ACTION_BLINK);
		blinkCnt = 0;
	}

	/** 移動する move ACTION_MOVE */
	public void move(float x, float y, float duration) {
		if(duration == 0) {
			// 一瞬で変化
			nowX = x;
			nowY = y;
			this.changeMatrix();
		}else{
			// duration is in seconds: 0.5 s at 20 ms per frame gives 25 frames, each moving 1/25
			// of the distance, and less than a frame gives one. The target is reached on the last
			// frame.
			moveTimes = Math.max(1, (int)(1000 * duration / _spf));
			moveX = (x - nowX) / moveTimes;
			moveY = (y - nowY) / moveTimes;
			originX = nowX;
			originY = nowY;
			endAction = endAction & (~ACTION_MOVE);
			moveCnt = 0;
		}
	}

	/** 拡大縮小する  scale ACTION_SCALE*/
	public void scale(float x, float y, float duration) {
		if(duration == 0) {
			// An instant scale of 0 becomes 0.01 instead of _fitScale * 0, while timed scales have
			// no such floor.
			nowScaleX = (x == 0) ? 0.01f:(_fitScale * x);
			nowScaleY = (y == 0) ? 0.01f:(_fitScale * y);
			this.changeMatrix();
		}else{
			// Counters are incremented before the end check, so a frame count of 0 would never
			// match and the animation would never finish. At least one frame avoids that.
			scaleTimes = Math.max(1, (int)(1000 * duration / _spf));
			scaleX = (_fitScale * x - nowScaleX) / scaleTimes;
			scaleY = (_fitScale * y - nowScaleY) / scaleTimes;
			originScaleX = nowScaleX;
			originScaleY = nowScaleY;
			endAction = endAction & (~ACTION_SCALE);
			scaleCnt = 0;
		}
	}

	/** 回転する rotate ACTION_ROTATE*/
	public void rotate(float angle, float duration) {
		if(duration == 0) {
			nowAngle = angle;
			this.changeMatrix();
		}else{
			rotateTimes = Math.max(1, (int)(1000 * duration / _spf));
			angleZ = (angle - nowAngle) / rotateTimes;
			originRotate = nowAngle;
			endAction = endAction & (~ACTION_ROTATE);
			rotateCnt = 0;
		}
	}

	/** 透過する alpha ACTION_ALPHA*/
	public void alpha(float alpha, float duration) {
		if(duration == 0) {
			// An alpha of 0.5 becomes 127. Fast mode writes to paint and normal mode to the
			// drawable, so toggling isFast afterwards leaves the other path at its old alpha.
			int alp = (int)(alpha * 255);
			if(isFast){

				paint.setAlpha(alp);
			}else{
				drawable.setAlpha(alp);
			}
			nowAlpha = alpha;
		}else{
			alphaTimes = Math.max(1, (int)(1000 * duration / _spf));
			alphaVal = (alpha - nowAlpha) / alphaTimes;
			originAlpha = nowAlpha;
			endAction = endAction & (~ACTION_ALPHA);
			alphaCnt = 0;
		}
	}

	/** アニメーションループ; */
	public void animationLoop() {
		
		// Counters step first and values are computed from the new count. On frame N of an N-frame
		// move, nowX is therefore exactly originX + N * moveX, the target.
		if(! isPause){
			// 各アニメーションの処理開始
			if(blinkCnt >= 0) {
				blinkCnt += 1;
			}
			if(shakeCnt >= 0) {
				shakeCnt += 1;
			}
			if(moveCnt >= 0 && ! isPauseMove) {
				moveCnt += 1;
			}
			if(scaleCnt >= 0) {
				scaleCnt += 1;
			}
			if(rotateCnt >= 0) {
				rotateCnt += 1;
			}
			if(alphaCnt >= 0) {
				alphaCnt += 1;
			}
	
			// それぞれの変数がオンのときはアニメーションを続け、
			// アニメーションが完了したときリスナーメソッドを呼ぶ
			if(blinkCnt >= 0) {
				// The colour alternates at frames 1, 3, 5 and 7, and the blink ends on frame 8
				// with originColor back in place.
				if(blinkCnt == 1) {
					this.changeColor(blinkColor);
				}
				if(blinkCnt == 3) {
					this.changeColor(originColor);
				}
				if(blinkCnt == 5) {
					this.changeColor(blinkColor);
				}
				if(blinkCnt == 7) {
					this.changeColor(originColor);
				}
			}
			if(shakeCnt >= 0) {
				if(shakeCnt == 1 || shakeCnt == 7) {
					nowX = originShakeX + 3;
					nowY = originShakeY + 3;
				}else if(shakeCnt == 2 || shakeCnt == 6) {
					nowX = originShakeX - 3;
					nowY = originShakeY - 3;
				}else if(shakeCnt == 3 || shakeCnt == 5) {
					nowX = originShakeX + 3;
					nowY = originShakeY - 3;
				}else if(shakeCnt == 4 || shakeCnt == 8) {
					nowX = originShakeX - 3;
					nowY = originShakeY + 3;
				}else{
					nowX = originShakeX;
					nowY = originShakeY;
				}
			}
			// Applied after shake, so a running move overrides the shake offsets on the same
			// frame.
			if(moveCnt >= 0) {
				nowX = originX + moveX * moveCnt;
				nowY = originY + moveY * moveCnt;
			}
			if(scaleCnt >= 0) {
				nowScaleX = originScaleX + scaleX * scaleCnt;
				nowScaleY = originScaleY + scaleY * scaleCnt;
			}
			if(rotateCnt >= 0) {
				nowAngle = originRotate + angleZ * rotateCnt;
			}
			if(alphaCnt >= 0) {
				float alpha = originAlpha + alphaVal * alphaCnt;
				int val = (int)(255 * alpha);
				
				if(isFast){
					paint.setAlpha(val); // alpha
				}else{
					drawable.setAlpha(val); // alpha
				}
				nowAlpha = alpha;
			}
			this.changeMatrix();
	
			// 終了したかチェック
			if(blinkCnt == blinkTimes) {
				// 点滅しおわった
				blinkCnt = -1;
				endAction = endAction | ACTION_BLINK;
				if(listener != null) {
					listener.onAnimationComplete(this,"blink");
				}
			}
			if(shakeCnt == shakeTimes) {
				// 震え終わった
				shakeCnt = -1;
				endAction = endAction | ACTION_SHAKE;
				if(listener != null) {
					listener.onAnimationComplete(this,"shake");
				}
			}
			if(moveCnt == moveTimes) {
				// 移動し終わった
				moveCnt = -1;
				endAction = endAction | ACTION_MOVE;
				if(listener != null) {
					listener.onAnimationComplete(this,"move");
				}
			}
			if(scaleCnt == scaleTimes) {
				// 拡大縮小し終わった
				scaleCnt = -1;
				endAction = endAction | ACTION_SCALE;
				if(listener != null) {
					listener.onAnimationComplete(this,"scale");
				}
			}
			if(rotateCnt == rotateTimes) {
				// 回転し終わった
				rotateCnt = -1;
				endAction = endAction | ACTION_ROTATE;
				if(listener != null) {
					listener.onAnimationComplete(this,"rotate");
				}
			}
			if(alphaCnt == alphaTimes) {
				// 透過し終わった
				alphaCnt = -1;
				endAction = endAction | ACTION_ALPHA;
				if(listener != null) {
					listener.onAnimationComplete(this,"alpha");
				}
			}
		}
		
	}

	/** 画像のあらゆるアニメーションに関わるメソッド。Matrixと呼ばれる行列を使う。*/
	private void changeMatrix() {
		// Scale and rotation both pivot at (_px, _py), and the final translate moves that point to
		// (nowX, nowY).
		matrix.setScale(nowScaleX, nowScaleY, _px, _py);// スケール修正
		matrix.postRotate(nowAngle, _px, _py);// 角度修正
		matrix.postTranslate(nowX - _px, nowY - _py);// 座標修正
	}

	/** アニメーション終了を捕捉するためのリスナーインタフェース */
	public interface OnAnimationComplete extends EventListener {
		/**
		 * action is one of "blink", "shake", "move", "scale", "rotate" or "alpha". The call comes
		 * from within draw, on whichever thread runs it.
		 */
		void onAnimationComplete(AXMSprite sp,String action);
	}

}
