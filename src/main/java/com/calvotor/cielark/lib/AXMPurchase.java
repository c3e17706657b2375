/*
 * Builds and runs a coin purchase screen. The constructor fills the activity's purchase view with
 * a title bar, a fixed header showing coin balances, and a scrolling list with one row per JSON
 * item, followed by a notice image and link buttons; the web view is hidden while this screen is
 * up. Every size is designed for a 640-wide screen and multiplied by ratio. Taps go to onClick,
 * which reads each view's map tag: link tags open external pages, and item tags either start a
 * server limit check that leads into the billing flow or, when age is not yet confirmed, open a
 * birth date dialog whose answer registAge posts. closeWindow and closeWindowCallError tear the
 * screen down, show the web view again and call back into its JavaScript.
 */
package com.calvotor.cielark.lib;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Layout;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.calvotor.cielark.BirthDialog;
import com.calvotor.cielark.MainActivity;
import com.calvotor.cielark.R;
import com.calvotor.cielark.lib.AXMAbsoluteLayout.LayoutParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is the click listener for every tappable view it creates, and each of those views
 * carries a map tag with a "button" key that onClick depends on.
 */
@SuppressLint("Instantiatable")
public class AXMPurchase implements OnClickListener {

	MainActivity mainActivity;

	/**
	 * Absolute-position container taken from the activity; the title bar, scroll view and fixed
	 * header are placed in it by x, y, width and height.
	 */
	AXMAbsoluteLayout myView;
	ScrollView	scrollView;
	LinearLayout linearLayout;
	JSONArray items;

	int nowCoins;
	/**
	 * Running vertical position in pixels. It starts at the activity's header height and grows by
	 * the title bar and header heights as the constructor lays them out.
	 */
	int nowY;
	int screenTop;
	int dispAreaWidth;
	String payLimitText;
	/**
	 * Scale from the 640-pixel design width to the real width; for example, a 1080 width gives
	 * 1.6875, so the 72-unit title bar becomes 121 pixels tall.
	 */
	double ratio;

	/**
	 * 1 means age is already confirmed; any other value sends item taps to the birth date dialog.
	 * registAge sets it to 1 on success.
	 */
	int isAgeAuth;
	String cautionText;

	/**
	 * Both are replaced with new instances on each server request.
	 */
	private PersistentCookieStore cookieStore;
	private AsyncHttpClient client;

	// コイン画像のリソースID
	private int coinResId[][] = {
			{ R.drawable.coin85,   R.drawable.coin350,  R.drawable.coin700,  R.drawable.coin1000,  R.drawable.coin3000,  R.drawable.coin4800,  R.drawable.coin8200 },
			{ R.drawable.coin85t,  R.drawable.coin350t, R.drawable.coin700t, R.drawable.coin1000t, R.drawable.coin3000t, R.drawable.coin4800t, R.drawable.coin8200t }
	};
	/**
	 * Coin image width and height in design units: row 0 for normal items and row 1 for discounted
	 * ones, matching the rows of coinResId.
	 */
	private int coinSize[][] = { { 126, 126 }, { 196, 196 } };

	/**
	 * coin is the total shown in the header, and chargeC and freeC are its paid and free parts.
	 * isCampaign 1 adds bonus, name and remaining-count text to each row and switches the notice
	 * image. Each item must be an object with the keys read in the loop.
	 */
	public AXMPurchase(MainActivity activity, int coin, int chargeC, int freeC, int ageAuth, String ageCaution, String payLimit, int isCampaign, JSONArray item) {

		int localButtonWidth;
		int localButtonHeight;
		int localButtonX;
		int localButtonY;

		// Declared outside the loop so each item's strings can be used both for its row and for
		// its button tag.
		String productId = "";
		String cc = "";
		String price = "";
		String bonus = "";
		String name = "";
		String bonusName = "";
		String toku = "";
		String buyRest = "0";

		float fontSize;

		int localTextX;
		int localTextY;

		// 変数待避
		nowCoins = coin;
		isAgeAuth = ageAuth;
		cautionText = ageCaution;
		payLimitText = payLimit;
		items = item;
		mainActivity = activity;

		myView = mainActivity.purchaseView;
		nowY = mainActivity.headHeight;
		screenTop = nowY;

		// 画面の幅取得
		dispAreaWidth = AXMDevice.getDispAreaWidth();

		// 幅640を基準にサイズ拡大率計算
		ratio = (double)dispAreaWidth / 640.f;

		// WebView表示非表示
		myView.setVisibility(View.VISIBLE);
		// The purchase view replaces the web view until closeWindowAndMove swaps them back.
		mainActivity.webView.setVisibility(View.INVISIBLE);

		//　タイトルのバーを表示
		ImageView imageBar = new ImageView(mainActivity);
		imageBar.setImageResource(R.drawable.coin_kounyu_bar);
		localButtonWidth = (int)(640.0 * ratio);
		localButtonHeight = (int)(72.0 * ratio);
		localButtonX = 0;
		localButtonY = nowY;
		imageBar.setLayoutParams(new LayoutParams(localButtonX, localButtonY, localButtonWidth, localButtonHeight));
		myView.addView(imageBar);

		// The scroll area starts just below the title bar.
		nowY += localButtonHeight;

		scrollView = new ScrollView(mainActivity);
		linearLayout = new LinearLayout(mainActivity);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		// Fills what is left between the title bar and the footer; for a 1920 display area, a nowY
		// of 300 and a footer of 150, the list is 1470 pixels tall.
		int localScrollViewHeight = mainActivity.dispAreaHeight - nowY - mainActivity.footHeight;
		scrollView.setLayoutParams(new LayoutParams(0, nowY, dispAreaWidth, localScrollViewHeight));
		scrollView.addView(linearLayout);
		myView.addView(scrollView);

		FrameLayout shojiLayout = new FrameLayout(mainActivity);
		// Full-screen overlay added after the scroll view, so the balance header drawn in it stays
		// fixed above the scrolling rows.
		shojiLayout.setLayoutParams(new LayoutParams(0, 0, dispAreaWidth, AXMDevice.getDispAreaHeight()));
		myView.addView(shojiLayout);

		//　障子のバーを表示
		ImageView buyShoji = new ImageView(mainActivity);
		buyShoji.setImageResource(R.drawable.shoji_coin);

		final HashMap<String, String> dummyTag = new HashMap<String, String>();
		dummyTag.put("button", "dummy");
		buyShoji.setTag(dummyTag);
		// Tagged "dummy" and given this listener so taps on the header do nothing in onClick.
		// Because it is clickable, it takes those taps instead of the rows scrolling beneath it.
		buyShoji.setOnClickListener(this);

		localButtonWidth = (int)(562.0 * ratio);
		localButtonHeight = (int)(188.0 * ratio);
		// Centred horizontally: with ratio 1, (640 - 562) / 2 = 39.
		localButtonX = (dispAreaWidth - localButtonWidth) / 2;
		localButtonY = nowY;
		buyShoji.setLayoutParams(new LayoutParams(0, 0, localButtonWidth, localButtonHeight));
		buyShoji.setX(localButtonX);
		buyShoji.setY(localButtonY);
		shojiLayout.addView(buyShoji);

		// Font size falls as the width grows and is clamped to 20..27, with 20 forced at widths up
		// to 720. For example, 800 gives 21600 / 800 = 27, 900 gives 24 and 1080 gives 20.
		fontSize = (1440*15f) / dispAreaWidth;
		if (fontSize > 27) fontSize = 27;
		if (fontSize < 20) fontSize = 20;
		if (dispAreaWidth <= 720) fontSize = 20;

		TextView haveCoinTextView = new TextView(mainActivity);
		haveCoinTextView.setLayoutParams(new ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
		haveCoinTextView.setWidth(localButtonWidth);
		haveCoinTextView.setGravity(Gravity.CENTER);
		haveCoinTextView.setTextColor(Color.WHITE);
		haveCoinTextView.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD));

		haveCoinTextView.setText("所持シエルコイン：" + nowCoins + "CC");
		localTextX = (dispAreaWidth - localButtonWidth) / 2;
		localTextY = nowY + (int)(10*ratio);
		haveCoinTextView.setX(localTextX);
		haveCoinTextView.setY(localTextY);
		haveCoinTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
		shojiLayout.addView(haveCoinTextView);

		// サブテキスト出力
		fontSize = (int)(fontSize * 0.8f);
		TextView subTextView = new TextView(mainActivity);
		subTextView.setLayoutParams(new ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
		subTextView.setWidth(localButtonWidth);
		subTextView.setGravity(Gravity.CENTER);
		subTextView.setTextColor(Color.rgb(25, 255, 255));
		subTextView.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD));
		subTextView.setText("【購入分:" + chargeC + "CC　"
								+ "無料分:" + freeC + "CC】");
		subTextView.setX(localTextX);
		subTextView.setY(nowY + (int)(50*ratio) );
		// The earlier int cast makes this a whole size of 0.8 times the balance font, so 27
		// becomes 21 and 20 becomes 16.
		subTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
		shojiLayout.addView(subTextView);

		// スクロールエリアのダミーボタンを出力
		ImageView dummyButton = new ImageView(mainActivity);
		dummyButton.setImageResource(R.drawable.shoji_coin);
		dummyButton.setAlpha(0);
		// Invisible copy of the header image at the top of the list, so the first row starts below
		// the fixed header instead of under it.
		dummyButton.setLayoutParams(new LayoutParams(localButtonX, localButtonY, localButtonWidth, localButtonHeight));
		linearLayout.addView(dummyButton);

		nowY += localButtonHeight;

		// Every row is a 640 x 226 design box scaled by ratio.
		int coinButtonWidth = (int)(640.0 * ratio);
		int coinButtonHeight = (int)(226.0 * ratio);

		// One row per item, in order. The item index also picks the coin picture and later becomes
		// the purchase request code.
		for(int loop = 0; loop < items.length(); loop++) {
			try {
				// A missing key or a non-object entry is only logged; the strings then keep
				// whatever the previous item, or the initial defaults, left in them.
				JSONObject itemJson = (JSONObject) items.get(loop);
				productId = itemJson.getString("product_id");
				cc = itemJson.getString("coins");
				price = itemJson.getString("price");
				bonus = itemJson.getString("bonus_coins");
				name = itemJson.getString("name");
				bonusName = itemJson.getString("bonus_name");
				toku = itemJson.getString("discount_flag");
				buyRest = itemJson.getString("buyable_times");

			} catch (JSONException e) {
				Log.d("AXMPurchase", "JSON error");
				e.printStackTrace();
			}

			FrameLayout flayout = new FrameLayout(mainActivity);
			// Each row is its own FrameLayout in the vertical list, and the views below are placed
			// inside it with setX and setY.
			linearLayout.addView(flayout);

			//　内容のバーを表示
			ImageView imageView = new ImageView(mainActivity);
			imageView.setImageResource(R.drawable.kounyuu_waku);
			localButtonWidth = coinButtonWidth;
			localButtonHeight = coinButtonHeight;
			localButtonX = 0;
			localButtonY = 0;
			imageView.setLayoutParams(new LayoutParams(localButtonX, localButtonY, localButtonWidth, localButtonHeight));
			localButtonX = (dispAreaWidth - localButtonWidth) / 2;
			imageView.setX(localButtonX);
			flayout.addView(imageView);

			// コイン画像を表示
			ImageView coinView = new ImageView(mainActivity);
			// discount_flag selects row 0 or 1 of coinResId and coinSize, and the loop index
			// selects the column. So the flag must be 0 or 1, and at most seven items fit the
			// picture table.
			int newToku = Integer.parseInt(toku);
			coinView.setImageResource(coinResId[newToku][loop]);
			localButtonWidth = (int)((float)coinSize[newToku][0] * ratio);
			localButtonHeight = (int)((float)coinSize[newToku][1] * ratio);
			// Centred in a square as tall as the row: at ratio 1, (226 - 126) / 2 = 50 for a
			// normal coin and (226 - 196) / 2 = 15 for a discounted one.
			localButtonX = (coinButtonHeight - localButtonHeight) / 2;
			localButtonY = (coinButtonHeight - localButtonHeight) / 2;
			coinView.setLayoutParams(new LayoutParams(0, 0, localButtonWidth, localButtonHeight));
			coinView.setX(localButtonX);
			coinView.setY(localButtonY);
			flayout.addView(coinView);

			// 1.5 times the header size, clamped to 30..43, with 30 forced at widths up to 720; a
			// 900 width gives 32400 / 900 = 36.
			fontSize = (1440*15*1.5f) / dispAreaWidth;
			if (fontSize > 43) fontSize = 43;
			if (fontSize < 30) fontSize = 30;
			if (dispAreaWidth <= 720) fontSize = 30;

			// コイン数テキスト
			TextView itemTextView = new TextView(mainActivity);
			itemTextView.setLayoutParams(new ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
			// お得商品なら文字色を変える
			if (newToku == 1) {
				itemTextView.setTextColor(0xFFFDFE92);
			} else {
				itemTextView.setTextColor(Color.WHITE);
			}
			itemTextView.setWidth((int)((float)coinButtonWidth * 1.0));
			itemTextView.setHeight((int)((float)coinButtonHeight * 0.3));
			itemTextView.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD));

			itemTextView.setText(cc + "CC");
			// Positions use the normal coin size for every row, so the text starts at the same x
			// on normal and discounted rows: at ratio 1 the coin box spans 50..176 and the text
			// starts at 196.
			localButtonWidth = (int)((float)coinSize[0][0] * ratio);
			localButtonHeight = (int)((float)coinSize[0][1] * ratio);
			localButtonX = (coinButtonHeight - localButtonWidth) / 2;
			// coinLeftX positions the remaining-count label, and coinButtonX positions the price
			// text further down.
			int coinLeftX = localButtonX;
			localButtonX += localButtonWidth;
			int coinButtonX = localButtonX;
			localButtonX += (int)(20.0 * ratio);

			localButtonY = (int)(34.0 * ratio);
			itemTextView.setX(localButtonX);
			itemTextView.setY(localButtonY);
			itemTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
			flayout.addView(itemTextView);

			if (isCampaign == 1) {
				// Captured before itemTextView is reused, so the product name below lines up with
				// the coin count.
				float coinText_X = itemTextView.getX();

				if (Integer.parseInt(bonus) > 0) {
					float coinText_Y = itemTextView.getY();
					// Width of the count text at its current size and paint, so the bonus text is
					// drawn right after it.
					float coinText_W = Layout.getDesiredWidth(itemTextView.getText(), itemTextView.getPaint());

					itemTextView = new TextView(mainActivity);
					itemTextView.setLayoutParams(new ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
					itemTextView.setTextColor(0xFFFDFE92);

					itemTextView.setWidth((int)((float)coinButtonWidth * 1.0));
					itemTextView.setHeight((int)((float)coinButtonHeight * 0.3));
					itemTextView.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD));

					itemTextView.setText("+" + bonus + "CC");

					itemTextView.setX(coinText_X + coinText_W) ;
					itemTextView.setY(coinText_Y);
					itemTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
					flayout.addView(itemTextView);

					// プラステキスト
					TextView plusTextView = new TextView(mainActivity);
					plusTextView.setLayoutParams(new ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));

					plusTextView.setWidth((int)((float)coinButtonWidth * 1.0));
					plusTextView.setHeight((int)((float)coinButtonHeight * 0.3));
					plusTextView.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD));

					plusTextView.setText("+");

					plusTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
					// This "+" view is never added to the row; only its width is used, to shift
					// the bonus name past the plus sign of the bonus text.
					float plusW = (float)Layout.getDesiredWidth(plusTextView.getText(), plusTextView.getPaint());

					// ボーナステキスト
					TextView sonyuTextView = new TextView(mainActivity);
					sonyuTextView.setLayoutParams(new ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
					sonyuTextView.setTextColor(Color.WHITE);
					sonyuTextView.setWidth((int)((float)coinButtonWidth * 1.0));
					sonyuTextView.setHeight((int)((float)coinButtonHeight * 0.3));
					sonyuTextView.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD));

					sonyuTextView.setText(bonusName);
					sonyuTextView.setX(itemTextView.getX() + plusW);

					// The bonus name and the product name share the top line, 4 design units down,
					// at 0.6 of the count font.
					localButtonY = (int)(4.0 * ratio);

					sonyuTextView.setY(localButtonY);
					sonyuTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize*0.6f);
					flayout.addView(sonyuTextView);
				}

				// 商品名テキスト
				itemTextView = new TextView(mainActivity);
				itemTextView.setLayoutParams(new ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
				itemTextView.setTextColor(Color.WHITE);

				itemTextView.setWidth((int)((float)coinButtonWidth * 1.0));
				itemTextView.setHeight((int)((float)coinButtonHeight * 0.3));
				itemTextView.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD));

				itemTextView.setText(name);
				itemTextView.setX(coinText_X);
				itemTextView.setY((int)(4.0 * ratio));
				itemTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize*0.6f);
				flayout.addView(itemTextView);

				// A buyable_times above zero shows a red "あと N回" label under the coin.
				if (Integer.parseInt(buyRest) > 0) {
					TextView rastTextView = new TextView(mainActivity);
					rastTextView.setLayoutParams(new ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));

					rastTextView.setTextColor(Color.RED);

					rastTextView.setWidth((int)((float)coinButtonWidth * 1.0));
					rastTextView.setHeight((int)((float)coinButtonHeight * 0.3));
					rastTextView.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD));

					rastTextView.setText("あと" + buyRest + "回");

					rastTextView.setX(coinLeftX + (int)(4*ratio));
					rastTextView.setY((int)(coinButtonHeight / 2) + (int)(68.0 * ratio));
					rastTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize*0.6f);
					flayout.addView(rastTextView);

					// Reset so that a later item whose read stops before buyable_times does not
					// show this count again.
					buyRest = "0";
				}
			}

			itemTextView = new TextView(mainActivity);
			itemTextView.setLayoutParams(new ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
			itemTextView.setTextColor(Color.WHITE);
			itemTextView.setWidth((int)((float)coinButtonWidth * 1.0));
			itemTextView.setHeight((int)((float)coinButtonHeight * 0.3));
			itemTextView.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD));

			itemTextView.setText("¥" + price);
			itemTextView.setX(coinButtonX + (int)(20.0 * ratio));
			// At ratio 1 the price sits at x = 176 + 20 = 196 and y = 113 + 10 = 123, just below
			// the row's middle.
			itemTextView.setY((int)(coinButtonHeight / 2) + (int)(10.0 * ratio));

			itemTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
			flayout.addView(itemTextView);

			//　点線のバーを表示
			ImageView tensen = new ImageView(mainActivity);
			tensen.setImageResource(R.drawable.tensen);

			localButtonWidth = (int)(426.0 * ratio);
			localButtonHeight = (int)(6.0 * ratio);
			localButtonX = 0;
			localButtonY = 0;
			tensen.setLayoutParams(new LayoutParams(localButtonX, localButtonY, localButtonWidth, localButtonHeight));
			// Right-aligned with a 34-unit margin: at ratio 1, x = 640 - 426 - 34 = 180 and y =
			// (226 - 6) / 2 = 110, the row's middle.
			localButtonX = coinButtonWidth - localButtonWidth;
			localButtonX -= (int)(34.0 * ratio);
			tensen.setX(localButtonX);
			localButtonY = (int)((float)(coinButtonHeight - localButtonHeight) / 2.f);
			tensen.setY(localButtonY);
			flayout.addView(tensen);

			AXMButton purchaseButton = new AXMButton(mainActivity);
			purchaseButton.setImages(R.drawable.kounyu_bottan, false, R.drawable.kounyu_bottan, true);
			localButtonWidth = (int)(184.0 * ratio);
			localButtonHeight = (int)(74.0 * ratio);
			// Bottom-right corner of the row: at ratio 1, x = 640 - 184 - 40 = 416 and y = 226 -
			// 74 - 20 = 132.
			localButtonX = coinButtonWidth - localButtonWidth;
			localButtonX -= (int)(40.0 * ratio);
			localButtonY = coinButtonHeight - localButtonHeight;
			localButtonY -= (int)(20.0 * ratio);
			purchaseButton.setLayoutParams(new LayoutParams(0, 0, localButtonWidth, localButtonHeight));
			purchaseButton.setX(localButtonX);
			purchaseButton.setY(localButtonY);

			HashMap<String, String> itemTag = new HashMap<String, String>();
			// onClick parses the index string into the request code. cc, price and product_id go
			// with it for logging, the payload and the SKU.
			itemTag.put("button", Integer.toString(loop));
			itemTag.put("cc", cc);
			itemTag.put("price", price);
			itemTag.put("product_id", productId);
			purchaseButton.setTag(itemTag);

			flayout.addView(purchaseButton);

			purchaseButton.setOnClickListener(this);

		}

		// 注意イメージ
		ImageView attentionImage = new ImageView(mainActivity);
		// The notice image depends on the campaign flag, just like the extra row texts.
		if (isCampaign == 1) {
			attentionImage.setImageResource(R.drawable.attention_omake);
		} else {
			attentionImage.setImageResource(R.drawable.attention_normal);
		}
		localButtonWidth = (int)(640.0 * ratio);
		localButtonHeight = (int)(448.0 * ratio);
		localButtonX = 0;
		localButtonY = 0;
		attentionImage.setLayoutParams(new LayoutParams(localButtonX, localButtonY, localButtonWidth, localButtonHeight));
		linearLayout.addView(attentionImage);

		//ダミーボタン追加
		ImageView servDummyButton = new ImageView(mainActivity);
		servDummyButton.setImageResource(R.drawable.service);
		servDummyButton.setAlpha(0);
		// Invisible spacer, 10 pixels wide and half a button tall, that puts gaps around the link
		// buttons; at ratio 1 it is 27 pixels high.
		localButtonHeight = (int)((54.0 * ratio) * 0.5);
		servDummyButton.setLayoutParams(new LayoutParams(0, 0, 10, localButtonHeight));
		linearLayout.addView(servDummyButton);

		AXMButton transactionButton = new AXMButton(mainActivity);
		transactionButton.setImages(R.drawable.transaction, false, R.drawable.transaction, true);
		localButtonWidth = (int)(592.0 * ratio);
		localButtonHeight = (int)(54.0 * ratio);
		localButtonX = (dispAreaWidth - localButtonWidth) / 2;
		localButtonY = 0;
		transactionButton.setLayoutParams(new LayoutParams(0, 0, localButtonWidth, localButtonHeight));
		transactionButton.setX(localButtonX);

		HashMap<String, String> trasactionTag = new HashMap<String, String>();
		// In onClick, "tokutei" opens the agreement page and "service" opens the policy page.
		trasactionTag.put("button", "tokutei");
		transactionButton.setTag(trasactionTag);

		linearLayout.addView(transactionButton);
		transactionButton.setOnClickListener(this);

		//ダミーボタン追加
		ImageView dummy2Button = new ImageView(mainActivity);
		dummy2Button.setImageResource(R.drawable.service);
		dummy2Button.setAlpha(0);
		localButtonHeight = (int)((54.0 * ratio) * 0.5);
		dummy2Button.setLayoutParams(new LayoutParams(0, 0, 10, localButtonHeight));
		linearLayout.addView(dummy2Button);

		AXMButton serviceButton = new AXMButton(mainActivity);
		serviceButton.setImages(R.drawable.service, false, R.drawable.service, true);
		localButtonWidth = (int)(592.0 * ratio);
		localButtonHeight = (int)(54.0 * ratio);
		localButtonX = (dispAreaWidth - localButtonWidth) / 2;
		localButtonY = 0;
		serviceButton.setLayoutParams(new LayoutParams(0, 0, localButtonWidth, localButtonHeight));
		serviceButton.setX(localButtonX);

		HashMap<String, String> serviceTag = new HashMap<String, String>();
		serviceTag.put("button", "service");
		serviceButton.setTag(serviceTag);

		linearLayout.addView(serviceButton);
		serviceButton.setOnClickListener(this);

		//ダミーボタン追加
		ImageView servDummy3Button = new ImageView(mainActivity);
		servDummy3Button.setImageResource(R.drawable.service);
		servDummy3Button.setAlpha(0);
		localButtonHeight = (int)((54.0 * ratio) * 0.5);
		servDummy3Button.setLayoutParams(new LayoutParams(0, 0, 10, localButtonHeight));
		linearLayout.addView(servDummy3Button);

	}

	@Override
	public void onClick(View v) {
		// タッチされたボタンの情報を取得
		Map viewTag = (Map)v.getTag();
		String tagAction = (String)viewTag.get("button");
		Log.d("AXMPurchase", "TAG:" + (String)viewTag.get("button"));

		// Header taps end here with no action.
		if (tagAction.equals("dummy")) {
			// 障子部分のタップは何もしない
		} else if (tagAction.equals("tokutei")) {
			// 特定商取引
			String tokuteiUrl = mainActivity.webView.getAgreementUrl();
			// Opens the URL in whatever app handles ACTION_VIEW, outside this activity.
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(tokuteiUrl));
			mainActivity.startActivity(i);

		} else if (tagAction.equals("service")) {
			// サービスに関するページ
			String serviceUrl = mainActivity.webView.getPolicyUrl();
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(serviceUrl));
			mainActivity.startActivity(i);

		} else {
			// 年齢認証済みの場合のみ購入可能とする
			if (isAgeAuth == 1) {
				Log.d("AXMPurchase", "CC:" + (String)viewTag.get("cc"));
				Log.d("AXMPurchase", "PRICE:" + (String)viewTag.get("price"));
				Log.d("AXMPurchase", "PRODUCTID:" + (String)viewTag.get("product_id"));

				// 購入別にリクエストコード作成
				String nowSku = (String)viewTag.get("product_id");
				// Any other tag is an item index. For the third item, "2" becomes request code
				// 10002, and a price of 480 gives the payload axelpurchase_480.
				int nowCode = Integer.parseInt(tagAction) + 10000;
				String nowPayload = "axelpurchase_" + (String)viewTag.get("price");

				// The purchase flow itself starts only after the server approves the limit check.
				payLimitCheck(nowSku, nowCode, nowPayload);

			} else {
				// 出生年月を設定しない場合は購入できない事を警告し、設定画面へ
				BirthDialog dialog = new BirthDialog(mainActivity, cautionText);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show(new BirthDialog.OnComplete() {

					@Override
					public void onOK(int year, int month) {
						// 生年月日登録
						registAge(year, month);
					}

					@Override
					public void onCancel() {
						return;
					}
				});
			}

		}
	}

    /**
     * コイン購入限度額のチェック
     */
    public void payLimitCheck(final String nowSku, final int nowCode, final String nowPayload) {
		// Posts the product id with the session id. The server's answer decides between the
		// billing flow and the payLimitText alert.
		HashMap<String, String> infoMap = new HashMap<String, String>();
		infoMap.put("product_id", String.valueOf(nowSku));
		infoMap.put("sess_id", mainActivity.sessionID);

		//POSTパラメータ
		RequestParams httpParams = new RequestParams(infoMap);
		// セッションIDはログに出さない
		Log.v("AXMPurchase", "###Postbody:product_id=" + nowSku);

		// A new client and persistent cookie store are made on each call, so stored cookies go
		// with the request.
		client = new AsyncHttpClient();
		cookieStore = new PersistentCookieStore(mainActivity);
		client.setCookieStore(cookieStore);
		client.setTimeout(30000); //タイムアウトを30秒に設定

		// Shown before the request and dismissed first thing in onSuccess.
		mainActivity.loading.show();

		client.post(mainActivity.webView.getPayLimitCheckUrl(), httpParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String result) {
				Log.d("AXMPurchase", "response:" + result);

				mainActivity.loading.dismiss();

				try {
					// JSON取得
					JSONObject jObject = new JSONObject(result);

					// 限度額チェック結果
					String sucTxt = jObject.optString("success");
					// optString gives an empty string when the key is missing, so only "true" or
					// "TRUE" passes; anything else, including a missing key, shows the limit
					// message.
					if (sucTxt.equals("true") || sucTxt.equals("TRUE")) {
						// Hands the SKU, request code and payload to the activity's billing
						// helper; the result comes back through mPurchaseFinishedListener.
						mainActivity.mHelper.launchPurchaseFlow(mainActivity, nowSku, nowCode, mainActivity.mPurchaseFinishedListener, nowPayload);
					} else {
						AlertDialog.Builder dialog = new AlertDialog.Builder(mainActivity)
						.setMessage(payLimitText)
						.setPositiveButton(mainActivity.getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
						}});
						dialog.setTitle("購入エラー");
						dialog.setCancelable(false);
						dialog.show();
					}

				} catch (JSONException e) {
					// A body that is not JSON is only logged, and no dialog is shown.
					Log.d("AXMPurchase", "JSON error");
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.d("AXMPurchase", "registAge Failure.");

				// Network and HTTP failures are passed to the activity's network error display.
				mainActivity.showNetworkError(false);
			}

		});

    }

    /**
     * 年齢認証
     */
    public void registAge(final int year, final int month) {
		// Posts the birth year and month exactly as BirthDialog returns them, together with the
		// session id.
		HashMap<String, String> infoMap = new HashMap<String, String>();
		infoMap.put("birth_year", String.valueOf(year));
		infoMap.put("birth_month", String.valueOf(month));
		infoMap.put("sess_id", mainActivity.sessionID);

		//POSTパラメータ
		RequestParams httpParams = new RequestParams(infoMap);
		// セッションIDはログに出さない
		Log.v("AXMPurchase", "###Postbody:birth_year=" + year + "&birth_month=" + month);

		client = new AsyncHttpClient();
		cookieStore = new PersistentCookieStore(mainActivity);
		client.setCookieStore(cookieStore);
		client.setTimeout(30000); //タイムアウトを30秒に設定

		mainActivity.loading.show();

		client.post(mainActivity.webView.getAgeRegistUrl(), httpParams, new AsyncHttpResponseHandler() {

			// 通信完了時
			@Override
			public void onSuccess(String result) {
				Log.d("AXMPurchase", "response:" + result);

				mainActivity.loading.dismiss();

				try {
					// JSON取得
					JSONObject jObject = new JSONObject(result);

					// 生年月日登録結果
					String sucTxt = jObject.optString("success");

					// Success only changes the local flag and shows a notice; a non-true answer
					// shows nothing.
					if (sucTxt.equals("true") || sucTxt.equals("TRUE")) {
						isAgeAuth = 1;

						AlertDialog.Builder dialog = new AlertDialog.Builder(mainActivity)
	                	.setMessage("年齢認証が完了しました。\n引き続きゲームをお楽しみください。")
	                	.setPositiveButton(mainActivity.getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
	    					@Override
	    					public void onClick(DialogInterface dialog, int id) {
	                    }});
	    				dialog.setTitle("認証完了");
	    				dialog.setCancelable(false);
	    	            dialog.show();
					}

				} catch (JSONException e) {
					Log.d("AXMPurchase", "JSON error");
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.d("AXMPurchase", "registAge Failure.");
				mainActivity.showNetworkError(false);
			}

		});
    }

    /**
     * Android→JS ウインドウを閉じる（正常時）
     */
    public void closeWindow() {
    	// Tears the screen down first, then calls the page's first callback with null to report
    	// success, if that callback exists.
    	closeWindowAndMove();
    	String url = "javascript:if(window.axmapp.callback[0]!=undefined)\twindow.axmapp.callback[0].call(this, null);";
    	mainActivity.webView.loadUrl(url);
    }

    /**
     * Android→JS ウインドウを閉じる（エラー時）
     */
    public void closeWindowCallError(int errorCode) {
    	closeWindowAndMove();

    	// Builds an error object carrying errorCode and passes it to the same callback.
    	String url = "javascript:error={};error.errorCode=" + errorCode + ";"
    		    + "if(window.axmapp.callback[0]!=undefined)\twindow.axmapp.callback[0].call(this, error);";

    	mainActivity.webView.loadUrl(url);
    }

    /*
     * 画面クローズ＆WebViewに戻す
     */
    public void closeWindowAndMove() {
    	// 画面を消す
    	if (linearLayout != null) {
	    	// Children are cleared from the inside out (rows, then the scroll view, then the
	    	// purchase view), and the purchase view is then hidden.
	    	linearLayout.removeAllViews();
	    	scrollView.removeAllViews();
	    	myView.removeAllViews();
	    	myView.setVisibility(View.INVISIBLE);

	    	// WebView表示
	    	mainActivity.webView.setVisibility(View.VISIBLE);
    	}
    }

}
