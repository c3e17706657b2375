/*
 * Shows a fading slideshow of cards while a background thread downloads the files listed in a
 * server manifest into the app's files directory. onCreate lays out the cards and starts
 * LoadingStart, which starts the card timer, fetches the manifest, extracts its zip entries and
 * then fetches any other file that is newer than its local copy. Progress goes to the bar and text
 * view through handler posts. loadComplete stops the slideshow and either opens nextUrl in the
 * main activity's WebView or shows an error dialog. isLoading, loadError, isHomeButton and the
 * static download buffers are shared between the UI thread and the download thread.
 */
package com.calvotor.cielark;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvotor.cielark.lib.AXMDevice;
import com.calvotor.cielark.lib.AXMZipDownload;
import com.calvotor.cielark.lib.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import jp.noahapps.sdk.Noah;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full-screen activity shown while content downloads; it depends on MainActivity.activity being
 * set and on that activity's WebView providing the list and file URLs.
 */
public class ShowDownloadPage extends FragmentActivity {
	/**
	 * Shared MainActivity instance whose webView, rootView and loading dialog this page uses and
	 * tears down.
	 */
	private MainActivity activity;
	private int displayHeight;
	private GestureDetector gestureDetector;
    private HorizontalScrollView horizontalScrollView;
    private static final int SCROLL_NONE = 0;
    private static final int SCROLL_RIGHT = 1;
    private static final int SCROLL_LEFT = 2;
    private int imageHeight;
    private int page = 0;
    /**
     * Number of card views, taken from the child count of the card layout.
     */
    private int pageCount = 0;
    private boolean scrollFlg = false;
    private int slideLimitFlg = SCROLL_NONE;
	/**
	 * Item count of the sorted manifest, reassigned before each of the two download loops.
	 */
	private int maxCnt;
	/**
	 * Target page from the "nexturl" intent extra, loaded into the main WebView after a successful
	 * download.
	 */
	private String nextUrl;
	private int dispAreaWidth;
	private int dispAreaHeight;
	TimerTask endCheckTimerTask;
    /**
     * Indexes into cardTbl; nextCard is always the index after nowCard, wrapping to 0 after the
     * last card.
     */
    int nowCard, nextCard;
    /**
     * True while a fade is running; touch-triggered changes are ignored until it clears.
     */
    boolean nowAnim;
    /**
     * Created during construction on the UI thread, so runnables posted here from the Timer thread
     * run on the UI thread.
     */
    Handler cardHand = new Handler();
    private Timer cardTimer;
    TimerTask cardTimerTask;
    /**
     * Written on the UI thread by allClear and read by the download thread before each item, so
     * clearing it stops the loops at the next item boundary.
     */
    volatile Boolean isLoading = true;
    ProgressBar bar;
    /**
     * View IDs of the card children in layout order, so a card index can be turned into
     * findViewById.
     */
    int[] cardTbl;
    public static Boolean loadError = false;
    AXMZipDownload zipDownload;
    Handler handler = new Handler();
    /**
     * Download scratch buffer, allocated at the start of each run and released after the file
     * loop; each file is read into it completely before being written to disk.
     */
    public static byte[] fileBuffer;
    public static List<byte[]> buffers;	// AXMFileDownload: one buffer per 1-based slot
    /**
     * Bytes counted so far, including existing files that are skipped as current, so the progress
     * bar can reach the manifest total.
     */
    public static int downloadSize;
    TextView tView;
    Button leftBtn, rightBtn;
    private long startTime;
    /**
     * Stays true until a deliberate exit path clears it; onStop uses it to tell a home-button exit
     * from this page's own finish.
     */
    Boolean isHomeButton = true;
    /**
     * 1024 * 1024 * 30 = 31,457,280 bytes.
     */
    static int FILE_BUFFER_SIZE = 1024 * 1024 * 30; // 30M bytes
    Boolean keepScreenFlg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// タイトルを非表示にする
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        Bundle extras = getIntent().getExtras();
        nextUrl = extras.getString("nexturl");
		activity = MainActivity.activity;

		// 新アカウントフラグチェック
		if(activity.isNewAccount) {
		    setContentView(R.layout.download_story);
		} else {
		    setContentView(R.layout.download_page);
		}
		
		dispAreaWidth = AXMDevice.getDispAreaWidth();
		dispAreaHeight = AXMDevice.getDispAreaHeight();
		
		// Cards keep a 2:3 aspect ratio from the display width, e.g. width 720 gives imageHeight
		// 1080.
		imageHeight = (int)(dispAreaWidth * 1.50f);
        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(
                dispAreaWidth, imageHeight);
        
		
		ViewGroup layout;
        if(activity.isNewAccount) {
            layout = findViewById(R.id.layoutStory);            
        } else {
            layout = findViewById(R.id.layoutS);
        }
        // Every child of the card layout counts as one card.
        pageCount = layout.getChildCount();
        cardTbl = new int[pageCount];
        
        Random rnd = new Random();
		int idx;
        // The story always opens on its first scene; otherwise a random start card in [0,
        // pageCount) is chosen, so nextInt needs the layout to have at least one child.
        if(activity.isNewAccount) {
            // ストーリー画像時はシーン１を必ず表示する様に
            idx = 0;
        } else {
            idx = rnd.nextInt(pageCount);
        }
		
        // All cards are stacked at the same size and every card except the start card is made
        // transparent, so only one is visible.
        for(int i=0; i < pageCount; i++) {
            cardTbl[i] = layout.getChildAt(i).getId();
            layout.getChildAt(i).setLayoutParams(layoutParam);
            if(i != idx) layout.getChildAt(i).setAlpha(0.0f);
        }
        // Centers the card band vertically, e.g. area height 1280 and imageHeight 1080 give backY
        // 100.
        int backY = ((dispAreaHeight - imageHeight) / 2);
        layout.setY(backY);
        layout.setX(AXMDevice.getDispAreaWidthAdjust());

        nowCard = idx;
        // Example: with 4 cards and idx 3, nextCard wraps to 0.
        nextCard = ( (idx == (pageCount-1))? 0 : (idx+1) );
        nowAnim = false;

		if(activity.isNewAccount) {
		    bar = findViewById(R.id.progressBarStory);
		} else {
		    bar = findViewById(R.id.progressBar1);
		}
		// Placeholder scale; LoadingStart replaces the max with the manifest's byte total once the
		// list is read.
		bar.setMax(100);
		bar.setProgress(0);

		// This height adjustment runs after backY has already been computed from the unadjusted
		// height.
		if(Build.DEVICE.equals("N-08D")) {
		    dispAreaHeight -= 33;
		}
		
        // The bar and text sit as top padding inside their views, positioned near the bottom of
        // the card; e.g. width 720 gives marginX 28 and a bar offset of 1039 plus backY.
        int marginX = (int)(dispAreaWidth * 0.04f);
        int marginY = (int)(dispAreaWidth * 1.44375f) + backY;
        
		bar.setPadding(marginX, marginY, marginX, 0);
        // The text goes just below the bar: width 720 gives 1057 plus backY.
        marginY = (int)(dispAreaWidth * 1.46875f) + backY;
        
		if(activity.isNewAccount) {
		    tView = findViewById(R.id.textViewAlertStory);
		} else {
		    tView = findViewById(R.id.textViewAlert);
		}
        tView.setPadding(marginX, marginY, marginX, 0);
        
		if(activity.isNewAccount) {
		    leftBtn = findViewById(R.id.leftButtonStory);
	        rightBtn = findViewById(R.id.rightButtonStory);
		} else {
		    leftBtn = findViewById(R.id.leftButton);
	        rightBtn = findViewById(R.id.rightButton);
		}
		// The left button is the right button's image turned around; both buttons start hidden.
		leftBtn.setRotation(180);
		leftBtn.setVisibility(View.INVISIBLE);
		rightBtn.setVisibility(View.INVISIBLE);

		// Ensures the files directory exists before downloads write into it; mkdir returning false
		// because the directory exists is ignored.
		String filePath = activity.getFilesDir().getPath()+"/";
		Log.d("ShowDownloadPage", "FilePathhhhh:"+filePath);
		File filesDir = new File(filePath);
		filesDir.mkdir();
		
		// スクリーンロックをかけさせない
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Network work runs off the UI thread; LoadingStart reaches the UI only through handler
		// posts.
		Thread thread = new Thread(new LoadingStart());
		thread.start();

	} // end of onCreate

	
	/**
	 * A tap (ACTION_UP) while no fade is running cancels the current timer and schedules a fresh
	 * one, so the next automatic change comes a full interval after the manual change that follows
	 * immediately.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    if(!nowAnim) {
    	    if(event.getAction() == MotionEvent.ACTION_UP) {
    		    Log.d("ShowDownloadPage", "onUp!!!!");
    	        if (cardTimer != null) {
    	        	cardTimer.cancel();
    	        }
    	        cardTimeSet();
    			cardChange();
    	    }
	    }
		return true;
	}
	
    /**
     * Creates a new non-daemon Timer whose first run comes one interval after scheduling,
     * repeating every 15 s for the story and every 5 s otherwise. Callers cancel the previous
     * timer first, because overwriting cardTimer alone would leave the old one firing.
     */
    public void cardTimeSet()  {
        cardTimer = new Timer(false);
    	cardTimerTask = new CardTimerTask();
        if(activity.isNewAccount) {
            cardTimer.schedule(cardTimerTask, 15000,15000);
        } else {
            cardTimer.schedule(cardTimerTask, 5000,5000);
        }

    }

    /**
     * Can be called from the Timer thread, so the work is posted to cardHand and runs on the UI
     * thread. The next card is raised to the top of its parent and faded in over the current card;
     * when the fade ends, the old card is made transparent and both indexes advance.
     */
    public void cardChange() {
    	cardHand.post(new Runnable(){
    	    public void run() {
    	        nowAnim = true;
    			ImageView img = findViewById(cardTbl[nextCard]);
    			ViewGroup p= (ViewGroup)img.getParent();
    			// Removing and re-adding the view moves it to the end of the child list, which
    			// draws it above the other cards.
    			p.removeView(img);
    			p.addView(img);
    			img.setVisibility(View.INVISIBLE);
    			img.setAlpha(1.0f);
    			img.setVisibility(View.VISIBLE);
    			// The animation begins at alpha 0, so setting the view's alpha to 1 does not show
    			// it early, and fill-after keeps it opaque once the 800 ms fade ends.
    			AlphaAnimation animation = new AlphaAnimation(0, 1);
    			animation.setDuration(800);
    			animation.setFillAfter(true);
    			animation.setFillEnabled(true);
    			img.startAnimation(animation);
    			// The listener is attached after startAnimation; it still receives the end
    			// callback because the animation only begins on the next drawn frame.
    			animation.setAnimationListener(new Animation.AnimationListener() {
    			    @Override
    			    public void onAnimationEnd(Animation animation) {
    			        // The card that was showing is hidden under the new one, so only the top
    			        // card stays opaque for the next change.
    			        ImageView nowImg = findViewById(cardTbl[nowCard]);
    		            nowImg.setVisibility(View.INVISIBLE);
    		            nowImg.setAlpha(0.0f);
    		            nowImg.setVisibility(View.VISIBLE);
    	                nowCard = nextCard;
    	                nextCard = ( (nowCard == (pageCount-1))? 0 : (nowCard+1) );
    	                nowAnim = false;
    			    }
    			    @Override
    			    public void onAnimationRepeat(Animation animation) {
    			    }
    			    @Override
    			    public void onAnimationStart(Animation animation) {
    			    }
    			});
    	    }
    	});
    }

	/**
	 * Back asks for confirmation; Yes runs allClear, which finishes both this page and the main
	 * activity, and No only closes the dialog.
	 */
	@Override
	public void onBackPressed() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this)
				.setMessage( getString(R.string.quit_message) )
				.setPositiveButton( getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						allClear();
					}
				})
				.setNegativeButton( getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// NO
					}
				});
				
		String title = getString(R.string.quit_title);
		// The title is set only when the string resource is non-empty, so an empty title leaves a
		// message-only dialog.
		if( title!=null && !title.equals("") ) {
			dialog.setTitle(title);
		}
		
		dialog.show();
		
	}

    /**
     * Tears down the download page and the main activity. Clearing isLoading stops the download
     * loops at the next item boundary, but a file that is in progress finishes first.
     */
    private void allClear() {
    	Log.d("", "ALL CLEARRRRRRRRRRRRRRRRRRRRRRRR");
    	// ImageDownloaderを停止
        isLoading = false;
       
    	// CardChanger停止
        if (cardTimer != null) {
    	    cardTimer.cancel();
        }
    	cardTimer = null;
    	cardTimerTask = null;

        if (activity.rootView != null) {
            activity.rootView.removeAllViews();
        }
        
        // WebView破棄
        if(activity.webView != null) {
            activity.webView.stopLoading();
            // A script call is sent to the page before the WebView is destroyed.
            activity.webView.loadUrl("javascript:wsc.close()");
            activity.webView.clearCache(false);
            activity.webView.clearHistory();
            activity.webView.setWebChromeClient(null);
            activity.webView.setWebViewClient(null);
            activity.webView.destroy();
        }
        // The references are cleared even when no WebView existed, so later null checks such as
        // the one in loadComplete skip it.
        activity.webViewClient = null;
        activity.webView = null;
        
        // Cleared before finish so that the onStop following finish does not run allClear a second
        // time.
        isHomeButton = false;
        finish();
        activity.finish();    	
    }
    
  	@Override
  	public void onStart() {
  	    super.onStart();
  	}


   	@Override
   	public void onPause() {
   	    super.onPause();
   	}
   	
  	@Override
  	public void onResume() {
  		super.onResume();
  	}

   	/**
   	 * Reached with isHomeButton still true only when the page is hidden without one of its own
   	 * exit paths, such as the home button; the whole app is then torn down.
   	 */
   	@Override
   	public void onStop() {
   	    super.onStop();
        if(isHomeButton) {
            allClear();
        }
   	}
   	
   	@Override
   	public void onRestart() {
   		super.onRestart();
   	}

   	@Override
   	public void onDestroy() {
   		super.onDestroy();
   	}
   	
   	/**
   	 * Runs on the Timer's own thread; cardChange moves the actual view work to the UI thread.
   	 */
   	class CardTimerTask extends TimerTask{
   		@Override
   		public void run(){
			cardChange();
   		}
    }


    ///////////////////////////////////////////
    // オリジナルクラス
    ///////////////////////////////////////////
    class FileNameDescendingComparator implements Comparator<JSONObject> {
        /**
         * Orders items by descending file_name, e.g. "b.png" before "a.zip"; if either item lacks
         * a name, the pair compares as equal.
         */
        public int compare(JSONObject o1, JSONObject o2) {
            //降順
            int result = 0;
            try {
                result = o2.getString("file_name").compareTo(o1.getString("file_name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }
    };

    
    ///////////////////////////////////////////
    // LoadingClass
    ///////////////////////////////////////////
    class LoadingStart implements Runnable {

        /**
         * Field initializers run when LoadingStart is constructed in onCreate on the UI thread, so
         * the base URL is read before the thread starts.
         */
        final String fileBaseUrl = activity.webView.getDownloadFileUrl();
        final Context ctx = activity;

        /**
         * Runs on the background thread: it fetches the manifest, extracts zips in ascending name
         * order, downloads other files in descending name order, and then calls loadComplete. Any
         * failure stops the loops and reports through loadError.
         */
        public void run() {
            // A fresh 30 MB buffer for each run; it is released again after the file loop.
            fileBuffer = new byte[FILE_BUFFER_SIZE];
            loadError = false;

            // The slideshow starts only once the download thread is running and is stopped in
            // loadComplete.
            cardTimeSet();
            handler.post(new Runnable(){
                @Override
                public void run() {
                    activity.loading.show();
                }
            });

            HttpClient objHttp = new DefaultHttpClient();
            HttpParams objParams = objHttp.getParams();
            // 30-second connect and read timeouts; expiry surfaces as an IOException and leads to
            // the timeout dialog below.
            HttpConnectionParams.setConnectionTimeout(objParams, 30 * 1000);
            HttpConnectionParams.setSoTimeout(objParams, 30 * 1000);

            // POST with an empty form body to the manifest URL supplied by the main WebView.
            HttpPost objPost = new HttpPost(activity.webView.getDownloadListUrl());
            List<NameValuePair> objValue = new ArrayList<NameValuePair>(1);
            try {
                objPost.setEntity(new UrlEncodedFormEntity(objValue, "UTF-8"));
                HttpResponse response = objHttp.execute(objPost);

                final String jsondata;
                final int sizeTotal;
                final int sizeTotalKB;

                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // The whole body is buffered before the status is checked, so the loading dialog
                // and banner are dismissed whatever the status.
                response.getEntity().writeTo(out);
                
                handler.post(new Runnable(){
                    @Override
                    public void run() {
                        Noah.closeBanner();
                        activity.loading.dismiss();
                    }
                });

                int status = response.getStatusLine().getStatusCode();

                try {
                    if (status == HttpStatus.SC_OK) {
                    	jsondata = out.toString();
                        JSONObject base = new JSONObject(jsondata);
                        // A missing "success" reads as false and takes the error branch; a missing
                        // "size" reads as 0.
                        boolean success = base.optBoolean("success");
                        String update = base.optString("update");
                        sizeTotal = base.optInt("size");
                        // Integer division, e.g. 5,000,000 bytes gives 4882 KB for the display.
                        sizeTotalKB =  sizeTotal / 1024;
                        Log.d("manifest", "sizeTotal:" + sizeTotal);
                        // Reset because the field is static and would otherwise carry a count over
                        // from an earlier run.
                        downloadSize = 0;
                        if (success) {
                            JSONArray itemList = base.getJSONArray("items");
                            Log.d("JSON", "sort before, itemList:" + itemList);

                            // 逆順ソート
                            ArrayList<JSONObject> jobj = new ArrayList<JSONObject>();
                            for (int i = 0; i < itemList.length(); i++) {
                                jobj.add(itemList.getJSONObject(i));
                            }
                            Collections.sort(jobj, new FileNameDescendingComparator());
                            final JSONArray items = new JSONArray(jobj);
                            Log.d("JSON", "itemCount:" + items.length());
                            Log.d("JSON", "sort after, items:" + items);

                            handler.post(new Runnable(){
                                @Override
                                public void run() {
                                    bar.setVisibility(View.INVISIBLE);
                                    // The bar's max is the manifest's byte total, so downloadSize
                                    // can be passed to setProgress directly.
                                    bar.setMax(sizeTotal);
                                    bar.setVisibility(View.VISIBLE);
                                    tView.setText("0 / " +sizeTotalKB);
                                }
                            });

                            // Set again before the loops; allClear may clear it from the UI thread
                            // at any point after this.
                            isLoading = true;

                            // ＺＩＰファイルタウンロードのループ処理
                            maxCnt = items.length();
                            // Walking the descending list backwards handles zips in ascending name
                            // order, e.g. sorted ["c.zip","b.zip","a.png"] processes b.zip and
                            // then c.zip.
                            for (int i = (maxCnt-1); i >= 0; i--) {
                                if( !isLoading ) break;
                                
                                String fileName = items.getJSONObject(i).getString("file_name");
                                if(fileName.endsWith(".zip")) {
                                    // "date" must be a decimal integer string; for plain files it
                                    // is compared against the local file's modification time in
                                    // seconds.
                                    int fileTime = Integer.parseInt(items.getJSONObject(i).getString("date"));

                                // zip解凍（上書き）
                                    zipDownload = new AXMZipDownload(getApplicationContext(), fileBaseUrl+"/"+fileName, update, fileTime, handler, bar, tView, sizeTotalKB);

                                    // A false result from start marks the run failed and skips any
                                    // remaining zips.
                                    if(zipDownload.start() == false) {
                                        // ＥＲＲＯＲ
                                        loadError = true;
                                        break;
                                    }
                                }
                            }
                            // A zip failure ends the run before any other file is downloaded.
                            if(loadError) {
                                Log.d("ShowDownloadPage", "ZipFile load(unzip) error");
                                loadComplete();
                                return;
                            }


                            // 画像ファイルタウンロードのループ処理
                            maxCnt = items.length();
                            Log.d("ShowDownloadPage", "maxCnt:" + maxCnt);
                            // Non-zip files are handled in descending name order.
                            for (int i = 0; i < maxCnt; i++) {
                                if( !isLoading ) {
                                    break;
                                }
                                String fileName = items.getJSONObject(i).getString("file_name");
                                if(!fileName.endsWith(".zip")) {
                                    Boolean needsDownload = true;
                                    // The name is resolved against the files directory; a name
                                    // that leaves it, such as one with "../", fails the whole run.
                                    File file = new File(ctx.getFilesDir().getPath()+"/"+fileName);
                                    if (!isInsideDir(ctx.getFilesDir(), file)) {
                                        Log.d("ShowDownloadPage", "invalid file name:" + fileName);
                                        loadError = true;
                                        break;
                                    }
                                    // 画像
                                    int fileTime = Integer.parseInt(items.getJSONObject(i).getString("date"));
                                    // A local file is kept when its modification time in seconds
                                    // is at least the manifest date, e.g. date 500 with a local
                                    // time of 600 skips the download, and its length still counts
                                    // toward progress.
                                    if (file.exists()) {
                                        int localFileTime = (int)(file.lastModified()/1000);
                                        if (fileTime <= localFileTime) {
                                            needsDownload = false;
                                            downloadSize += file.length();
                                            handler.post(new Runnable(){
                                                @Override
                                                public void run() {
                                                    tView.setText( (downloadSize / 1024) +" / " +sizeTotalKB );
                                                    bar.setProgress(downloadSize);
                                                    bar.invalidate();
                                                }
                                            });
                                        }
                                    }
                                    if (needsDownload) {
                                        Boolean result = true;
                                        String url = fileBaseUrl + "/" + fileName;
                                        String filePath = ctx.getFilesDir().getPath()+"/"+fileName;
                                        try {
                                            // The manifest's "update" value is added as the "qr"
                                            // query parameter on every file request.
                                            URI uri = new URI(url + "?qr=" + update);
                                            // Each file gets its own client with the same
                                            // 30-second timeouts.
                                            HttpClient httpClient = new DefaultHttpClient();
                                            HttpGet request = new HttpGet();
                                            HttpParams httpParams = httpClient.getParams();
                                            HttpConnectionParams.setConnectionTimeout(httpParams, 30 * 1000);
                                            HttpConnectionParams.setSoTimeout(httpParams, 30 * 1000);
                                            //uriの設定
                                            request.setURI(uri);

                                            //ここからリクエストを実行
                                            HttpResponse hRes = httpClient.execute(request);
                                            int statusCode = hRes.getStatusLine().getStatusCode();

                                            if (statusCode == HttpStatus.SC_OK) {
                                                InputStream is = hRes.getEntity().getContent();
                                                // Opening the stream creates or truncates the target
                                                // before any data arrives.
                                                OutputStream fileOut = new FileOutputStream(file);
                                                int bufSize = 1024 * 1024 * 1;
                                                // Bytes collect in the shared buffer at posSrc and
                                                // go to disk in one write after end of stream; each
                                                // read asks for up to 1 MB.
                                                byte buf[] = fileBuffer;
                                                int posSrc = 0;

                                                while (true) {
                                                    int len = is.read(buf, posSrc, bufSize);
                                                    if (len == -1) {
                                                        break;
                                                    }
                                                    posSrc += len;
                                                    downloadSize += len;
                                                    // One progress post per chunk; the runnable reads
                                                    // downloadSize when it runs on the UI thread, so it
                                                    // can show a later total than this chunk's.
                                                    handler.post(new Runnable(){
                                                        @Override
                                                        public void run() {
                                                            tView.setText( (downloadSize / 1024) +" / " +sizeTotalKB );
                                                            bar.setProgress(downloadSize);
                                                            bar.invalidate();
                                                        }
                                                    });
                                                }
                                                fileOut.write(buf, 0, posSrc);
                                                fileOut.close();
                                                is.close();
                                            } else if (statusCode == HttpStatus.SC_NOT_FOUND) {
                                                Log.d("log", "LoadErr:file not found");
                                                fileDelete(filePath);
                                                result = false;
                                            } else if (statusCode == HttpStatus.SC_REQUEST_TIMEOUT) {
                                                Log.d("log", "LoadErr:timeout");
                                                fileDelete(filePath);
                                                result = false;
                                            } else {
                                                Log.d("log", "LoadErr:status " + statusCode);
                                                fileDelete(filePath);
                                                result = false;
                                            }
                                        } catch (URISyntaxException e) {
                                            Log.d("log", "URISyntaxException:" + e);
                                            fileDelete(filePath);
                                            result = false;
                                            e.printStackTrace();
                                        } catch (ClientProtocolException e) {
                                            Log.d("log", "ClientProtocolException:" + e);
                                            fileDelete(filePath);
                                            result = false;
                                            e.printStackTrace();
                                        } catch (IOException e) {
                                            Log.d("log", "IOException:" + e);
                                            fileDelete(filePath);
                                            result = false;
                                            e.printStackTrace();
                                        }
                                        // The first failed file stops the loop; loadComplete then
                                        // shows the download error dialog.
                                        if (result == false) {
                                            loadError = true;
                                            break;
                                        }
                                    }
                                }
                            }

                            // Drops the 30 MB buffer so it can be collected; System.gc is only a
                            // request.
                            fileBuffer = null;
                            System.gc();
                            // Also reached when allClear stopped the loop; by then the main
                            // WebView is null, so the success path loads nothing.
                            loadComplete();

                        } else {
                            Log.d("DataDownload", "onError:" + success);
                            loadError = true;
                            loadComplete();
                        }
                    } else {
                        Log.d("DataDownload", "onError:status " + status);
                        loadError = true;
                        loadComplete();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadError = true;
                    loadComplete();
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                handler.post(new Runnable() {
                    public void run() {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
                                .setMessage( getString(R.string.timeout_error_message) )
                                .setPositiveButton( getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        activity.reauthorize();
                                        ShowDownloadPage.this.finish();
                                    }
                                });
                        dialog.setTitle( getString(R.string.timeout_error_title) );
                        dialog.setCancelable(false);
                        dialog.show();
                        // Cleared before finish so onStop does not tear down the main activity.
                        isHomeButton = false;
                        finish();
                    }
                } );
            }

        } // end of run


        /**
         * Canonical paths resolve ".." segments and links; requiring the separator after the base
         * rejects the base directory itself and siblings whose names merely start with the same
         * text. Resolution failure counts as outside.
         */
        private boolean isInsideDir(File baseDir, File target) {
            try {
                String basePath = baseDir.getCanonicalPath();
                String targetPath = target.getCanonicalPath();
                return targetPath.startsWith(basePath + File.separator);
            } catch (IOException e) {
                return false;
            }
        }


        // ＦＩＬＥ削除（エラー時）
        public void fileDelete(String delFile) {
            if( !delFile.equals("")) {
                try {
                    Thread.sleep(250);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }  finally {
                    File file = new File(delFile);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        }


        /**
         * Returns a copy of j without the element at pos; an out-of-range pos gives a full copy
         * and an empty input gives a new empty array, while a read error returns j itself.
         */
        public JSONArray removeJSONArray(JSONArray j, int pos) {
            JSONArray res = new JSONArray();
            int len = j.length();
            if (len != 0) {
                for (int i=0; i < len; i++){
                    if (i != pos)
                        try {
                            res.put(j.get(i));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return j;
                        }
                }
            }
            return res;
          }

        /**
         * Called on the download thread at the end of every run except the encoding and network
         * exceptions. It stops the card timer and marks loading done, then either shows the error
         * dialog or opens nextUrl and finishes.
         */
        public void loadComplete(){
            if (cardTimer != null) {
                cardTimer.cancel();
            }
            cardTimer = null;
            cardTimerTask = null;
            isLoading = false;
            // On error, a non-cancelable dialog offers reauthorization, and this page finishes at
            // once behind it.
            if(loadError) {
                // ＥＲＲＯＲ
                Log.d("ERR", "LOAD ERROR FIND!!!!");
                handler.post(new Runnable() {
                    public void run() {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
                            .setMessage( getString(R.string.download_error_message) )
                            .setPositiveButton( getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    activity.reauthorize();
                                    ShowDownloadPage.this.finish();
                                }
                            });
                        dialog.setTitle( getString(R.string.download_error_title) );
                        dialog.setCancelable(false);
                        dialog.show();
                        isHomeButton = false;
                        finish();
                    }
                } );
            } else {
                // Cleared before finish so the resulting onStop does not call allClear.
                isHomeButton = false;
                handler.post(new Runnable(){
                    public void run() {
                        // The screen may sleep again once downloading is over; nextUrl is loaded
                        // only when both it and the main WebView still exist.
                        ShowDownloadPage.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        if(nextUrl != null && activity.webView != null) {
                            activity.webView.loadUrl(nextUrl);
                        }
                    }
                });
                finish();
            }
        }

    }    // end of class
    
}
