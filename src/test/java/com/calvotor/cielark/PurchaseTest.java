/*
 * Robolectric tests for the in-app shop opened by the purchaseItem command. openShop() sends the
 * command and waits for the shop object; verifiedShop() also installs PaidBilling and marks user
 * 1000 as age-verified in the server stub. tagged(), showsText() and tagless() search the shop's
 * view tree depth-first for a button tag, an exact text or a view class. Tests then follow the
 * transaction id kept in the file "ttt" through payment, consumption, closing and the JavaScript
 * callbacks. The @After hook puts back the default billing service, which does not pay.
 */
package com.calvotor.cielark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.calvotor.cielark.lib.AXMFileController;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class PurchaseTest extends AppTest {
	/**
	 * The exact URL the web view must load after a successful purchase; the paid test compares it
	 * with equals, so every character matters.
	 */
	static final String CALLBACK_NULL = "javascript:if(window.axmapp.callback[0]!=undefined)\twindow.axmapp.callback[0].call(this, null);";

	/** A billing service that takes the payment: only tests put it in place. */
	static class PaidBilling extends InAppBillingService {
		/**
		 * Set by own(); tests poll sku until the shop has actually asked for a purchase.
		 */
		String sku, payload;

		/**
		 * Stores the purchase in the inherited owned map under "token-" + sku, e.g. own("coin350",
		 * "axelpurchase_400") stores it under "token-coin350", with JSON data and "signature-" +
		 * sku. The app can then read it back as an unconsumed purchase.
		 */
		void own(String sku, String payload) {
			this.sku = sku;
			this.payload = payload;
			try {
				String data = new JSONObject().put("productId", sku).put("developerPayload", payload).put("purchaseToken", "token-" + sku).toString();
				owned.put("token-" + sku, new String[] {data, "signature-" + sku});
			} catch (JSONException e) {
				// Turns the checked JSONException into a test failure.
				throw new AssertionError(e);
			}
		}

		@Override
		public Bundle purchase(String packageName, String sku, String developerPayload) {
			own(sku, developerPayload);
			Bundle answer = new Bundle();
			answer.putInt(RESPONSE_CODE, RESULT_OK);
			answer.putString(INAPP_PURCHASE_DATA, owned.get("token-" + sku)[0]);
			answer.putString(INAPP_DATA_SIGNATURE, owned.get("token-" + sku)[1]);
			return answer;
		}
	}

	@After
	public void unpaid() {
		// service is static, so without this reset a PaidBilling would carry over into later
		// tests.
		InAppBillingService.service = new InAppBillingService();
	}

	static View tagged(View view, String button) {
		// Matches only views whose tag is a Map with a "button" entry equal to the text; shop rows
		// carry "0" to "6", and the legal links carry "tokutei" and "service".
		if (view.getTag() instanceof Map && button.equals(((Map<?, ?>) view.getTag()).get("button"))) return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = tagged(((ViewGroup) view).getChildAt(i), button);
				if (found != null) return found;
			}
		}
		return null;
	}

	static boolean showsText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (showsText(((ViewGroup) view).getChildAt(i), text)) return true;
			}
		}
		return false;
	}

	MainActivity openShop() throws Exception {
		MainActivity activity = startMain();
		// Item 7, quantity 1; the first test checks that these reach create_transaction.php as
		// item_id and qty.
		navigate(activity, "axmapp:purchaseItem:7:1:a:b");
		idleUntil(() -> activity.axmPurchase);
		return activity;
	}

	MainActivity verifiedShop(PaidBilling billing) throws Exception {
		InAppBillingService.service = billing;
		// "1000" is the user id the stub's login gives, as StartTest asserts.
		server.ageVerified.add("1000");
		return openShop();
	}

	int coinImage(MainActivity activity, int row) {
		// The tagged button's parent is its row, and the row's child 1 is the coin image;
		// Robolectric's shadow reports the drawable's resource id.
		ViewGroup line = (ViewGroup) tagged(activity.purchaseView, "" + row).getParent();
		return shadowOf(((ImageView) line.getChildAt(1)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void purchaseItemKeepsTheTransactionAndOpensTheShop() throws Exception {
		// With a campaign running, row 6 must show the coin8200t image and the +35CC text.
		server.campaign = true;
		MainActivity activity = openShop();
		Map<String, String> sent = server.last("/api/create_transaction.php");
		assertEquals("7", sent.get("item_id"));
		assertEquals("1", sent.get("qty"));
		assertEquals(activity.sessionID, sent.get("sess_id"));
		// The transaction id the server created must be the text saved in file "ttt".
		assertTrue(server.transactions.contains(new AXMFileController(activity).readFileText("ttt")));
		assertEquals(View.VISIBLE, activity.purchaseView.getVisibility());
		assertEquals(View.INVISIBLE, activity.webView.getVisibility());
		assertNotNull(tagged(activity.purchaseView, "6"));
		assertEquals(R.drawable.coin85, coinImage(activity, 0));
		assertEquals(R.drawable.coin8200t, coinImage(activity, 6));
		assertTrue(showsText(activity.purchaseView, "+35CC"));
	}

	@Test
	public void refusedOrHtmlRepliesOpenNoShop() throws Exception {
		MainActivity activity = startMain();
		// Quantity 0 still reaches the server, but its answer must open no shop and must end with
		// the loading indicator hidden.
		navigate(activity, "axmapp:purchaseItem:7:0:a:b");
		idleUntil(() -> server.last("/api/create_transaction.php"));
		idleUntil(() -> activity.loading.getVisibility() == View.INVISIBLE);
		assertNull(activity.axmPurchase);

		// An unknown session makes the stub answer with an HTML page, which the app shows as data
		// in the web view instead of opening the shop.
		activity.sessionID = "expired";
		navigate(activity, "axmapp:purchaseItem:7:1:a:b");
		assertTrue(idleUntil(() -> shadowOf(activity.webView).getLastLoadData()).data.contains("DOCTYPE HTML"));
		assertNull(activity.axmPurchase);
	}

	@Test
	public void unverifiedAgeGoesThroughBirthDialogThenUnpaidPurchaseCallsBackItsError() throws Exception {
		MainActivity activity = openShop();
		// Without age verification, a row click opens BirthDialog instead of paying.
		tagged(activity.purchaseView, "0").performClick();
		BirthDialog birth = (BirthDialog) ShadowDialog.getLatestDialog();
		shadowOf(Looper.getMainLooper()).idle();
		DatePicker picker = (DatePicker) tagless(birth.getWindow().getDecorView(), DatePicker.class);
		// The day field of the picker is hidden, so only year and month are asked.
		assertEquals(View.GONE, picker.findViewById(android.content.res.Resources.getSystem().getIdentifier("day", "id", "android")).getVisibility());
		// DatePicker months start at 0, so month 4 is sent as birth_month "5".
		picker.updateDate(1990, 4, 1);
		birth.buttonOk.performClick();
		Map<String, String> age = idleUntil(() -> server.last("/api/age_regist.php"));
		assertEquals("1990", age.get("birth_year"));
		assertEquals("5", age.get("birth_month"));
		// the notice shows once the age registration has answered
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "認証完了".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));

		// The second click passes the age check; with the default billing service the purchase
		// fails and calls back PURCHASE_CANCEL without closing the transaction.
		tagged(activity.purchaseView, "0").performClick();
		assertEquals("coin85", idleUntil(() -> server.last("/api/pay_limit_check.php")).get("product_id"));
		idleUntil(() -> activity.axmPurchase == null);
		assertTrue(shadowOf(activity.webView).getLastLoadedUrl().contains("error.errorCode=" + PurchaseCommand.purchaseErrorCode.PURCHASE_CANCEL.ordinal()));
		assertNull(server.last("/api/close_transaction.php"));
	}

	/**
	 * Like tagged(), but finds the first view of the given class in depth-first order.
	 */
	static View tagless(View view, Class<?> type) {
		if (type.isInstance(view)) return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = tagless(((ViewGroup) view).getChildAt(i), type);
				if (found != null) return found;
			}
		}
		return null;
	}

	@Test
	public void paidPurchaseClosesTheTransactionConsumesAndCallsBackNull() throws Exception {
		PaidBilling billing = new PaidBilling();
		MainActivity activity = verifiedShop(billing);
		String transaction = new AXMFileController(activity).readFileText("ttt");
		// Row 2 is product coin700, with the developer payload axelpurchase_800.
		tagged(activity.purchaseView, "2").performClick();
		idleUntil(() -> billing.sku);
		assertEquals("coin700", billing.sku);
		assertEquals("axelpurchase_800", billing.payload);

		idleUntil(() -> CALLBACK_NULL.equals(shadowOf(activity.webView).getLastLoadedUrl()));
		// An empty purchase list means the payment was consumed; the server transaction and the
		// "ttt" text must be cleared too.
		assertTrue(billing.getPurchases("").getStringArrayList(InAppBillingService.INAPP_PURCHASE_DATA_LIST).isEmpty());
		assertTrue(!server.transactions.contains(transaction));
		assertEquals("", new AXMFileController(activity).readFileText("ttt"));
		assertNull(activity.axmPurchase);
	}

	@Test
	public void invalidCloseAnswerStillConsumes() throws Exception {
		PaidBilling billing = new PaidBilling();
		MainActivity activity = verifiedShop(billing);
		// The stub does not know this transaction id, so closing it gets an invalid answer.
		new AXMFileController(activity).writeFileText("ttt", "T-unknown");
		tagged(activity.purchaseView, "0").performClick();
		// The dialog is polled until one is actually showing, not merely recorded as the latest.
		AlertDialog error = idleUntil(() -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			return dialog != null && dialog.isShowing() ? dialog : null;
		});
		assertEquals(activity.getString(R.string.purchaseInvalidErrorMessage), shadowOf(error).getMessage().toString());
		// After the error is acknowledged, the purchase must still be consumed and errorCode 5
		// called back.
		error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil(() -> billing.getPurchases("").getStringArrayList(InAppBillingService.INAPP_PURCHASE_DATA_LIST).isEmpty());
		assertTrue(shadowOf(activity.webView).getLastLoadedUrl().contains("error.errorCode=5"));
	}

	@Test
	public void leftoverPurchaseIsClosedAndConsumedAfterBillingSetup() throws Exception {
		PaidBilling billing = new PaidBilling();
		InAppBillingService.service = billing;
		MainActivity first = openShop();
		String transaction = new AXMFileController(first).readFileText("ttt");
		// A paid but unconsumed purchase is left in billing while the shop's transaction stays in
		// "ttt".
		billing.own("coin350", "axelpurchase_400");
		// Ends the first activity completely, so the next start has to find the leftover purchase
		// on its own.
		controller.pause().stop().destroy();

		startMain();
		idleUntil(() -> billing.getPurchases("").getStringArrayList(InAppBillingService.INAPP_PURCHASE_DATA_LIST).isEmpty());
		assertTrue(!server.transactions.contains(transaction));
	}

	@Test
	public void shopLinksOpenAgreementAndPolicyPages() throws Exception {
		MainActivity activity = openShop();
		// Each link starts an activity whose data is the matching string resource.
		tagged(activity.purchaseView, "tokutei").performClick();
		assertEquals(activity.getString(R.string.agreementPath), shadowOf(activity).getNextStartedActivity().getDataString());
		tagged(activity.purchaseView, "service").performClick();
		assertEquals(activity.getString(R.string.policyPath), shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
