/*
 * Modal dialog that asks for a birth year and month and reports the choice through OnComplete.
 * onCreate stacks a header image, a caution text, a prompt and a DatePicker with its day spinner
 * hidden, then a footer. The buttons and the background image are added only once the picker has
 * been laid out and its height is known. The fields width, height, image and text are scratch
 * values reused by each step. topOffset carries the running vertical position from onCreate into
 * that later layout callback. The dialog must be opened with show(OnComplete), since both buttons
 * call the stored callback.
 */
package com.calvotor.cielark;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvotor.cielark.lib.AXMAbsoluteLayout;
import com.calvotor.cielark.lib.AXMButton;
import com.calvotor.cielark.lib.AXMDevice;
import com.calvotor.cielark.lib.Log;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class BirthDialog extends Dialog {

	/**
	 * Set by show(OnComplete) and called by the OK and Cancel handlers.
	 */
	OnComplete callback = null;
	AXMButton buttonOk;
	AXMButton buttonCancel;
	MainActivity mainActivity;
	String cautionText;
	int dispAreaWidth;
	float ratio;
	TextView text;
	int width;
	int height;
	int leftMargin;
	/**
	 * Running y position inside layout, in pixels; grows as each child is placed and is finished
	 * in onGlobalLayout.
	 */
	int topOffset;
	ImageView image;
	FrameLayout layout;
	FrameLayout layoutDummy;
	
	public BirthDialog(Context context, String cautionText) {
		super(context, R.style.birthDialog);
		mainActivity = (MainActivity)context;
		this.cautionText = cautionText;
	}

	public BirthDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.birth_dialog);

		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		getWindow().setAttributes(params);

		// 表示領域幅を取得
		dispAreaWidth = AXMDevice.getDispAreaWidth();
		
		// 比率
		ratio = (float)dispAreaWidth / 640.0f;
		
		// Font size scales from a 1080-pixel base instead, so at 1080 wide the text is 38 px.
		float fSize = (float)(38 * dispAreaWidth) / 1080;
		Log.d("", "###fSize:" + fSize);
		
		LinearLayout linearLayout = (LinearLayout)findViewById(R.id.birthLL);

		image = new ImageView(mainActivity);
		image.setImageResource(R.drawable.age_header);
		width = (int)(592.0 * ratio);
		height = (int)(80.0 * ratio);
		// Centres the 592-unit-wide column: at 1080 wide, width is 999 and leftMargin is (1080 -
		// 999) / 2 = 40.
		leftMargin = (dispAreaWidth - width) / 2;
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		image.setLayoutParams(new AXMAbsoluteLayout.LayoutParams(0, 0, width, height));
		image.setX(leftMargin);
		linearLayout.addView(image);
		
		layout = new FrameLayout(mainActivity);
		linearLayout.addView(layout);

		layoutDummy = new FrameLayout(mainActivity);
		// Added first so its background image draws behind the text, picker and buttons added
		// later.
		layout.addView(layoutDummy);
		
		text = new TextView(mainActivity);
		text.setText(cautionText);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, fSize);
		text.setGravity(Gravity.CENTER_VERTICAL);
		text.setBackgroundColor(Color.rgb(56, 56, 56));
		width = (int)(526.0 * ratio);
		height = (int)(180.0 * ratio);
		topOffset = 0;
		text.setLayoutParams(new AXMAbsoluteLayout.LayoutParams(0, 0, width, height));
		text.setX(leftMargin + (int)(32.0 * ratio));
		text.setY(topOffset);
		topOffset += height;
		layout.addView(text);
		
		text = new TextView(mainActivity);
		text.setText("お客様の生年月を入力してください");
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, fSize + 2);
		text.setGravity(Gravity.CENTER_HORIZONTAL);
		width = (int)(526.0 * ratio);
		height = (int)(32.0 * ratio);
		text.setLayoutParams(new AXMAbsoluteLayout.LayoutParams(0, 0, width, height));
		text.setX(leftMargin + (int)(32.0 * ratio));
		topOffset += 10;
		text.setY(topOffset);
		// The picker is placed from the middle of the prompt line, not below it.
		int y = topOffset + height / 2;
		topOffset += height;
		layout.addView(text);
		
		DatePicker picker = new DatePicker(getContext());
		picker.setCalendarViewShown(false);
		final DatePicker datePicker = picker;  // onGlobalLayoutより参照するためにはfinalが必要

		// 最小値と最大値を設定
		Calendar currentCalendar = Calendar.getInstance();
		int currentYear = currentCalendar.get(Calendar.YEAR);
		int currentMonth = currentCalendar.get(Calendar.MONTH);
		GregorianCalendar minDate = new GregorianCalendar();
		GregorianCalendar maxDate = new GregorianCalendar();
		minDate.set(1900, 0, 1);
		// Months are 0-based here; the latest choice is the first day of the current month.
		maxDate.set(currentYear, currentMonth, 1);
		picker.setMinDate(minDate.getTimeInMillis());
		picker.setMaxDate(maxDate.getTimeInMillis());
		// Preselects the same month 25 years back.
		picker.updateDate(currentYear - 25, currentMonth, 1);
		
		// Looks up the platform's own id for the day spinner so only year and month can be picked.
		int daySpinnerId = Resources.getSystem().getIdentifier("day", "id", "android");
		View daySpinner = picker.findViewById(daySpinnerId);
		// The calendar layout of newer platforms has no day spinner.
		if (daySpinner != null) {
			daySpinner.setVisibility(View.GONE);
		}

		picker.setY(y);
		layout.addView(picker);
		ViewTreeObserver vto = picker.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removed at once so the buttons are added only once; each further layout pass
				// would otherwise add duplicates and keep growing topOffset.
				datePicker.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				
				topOffset += datePicker.getHeight();
				
				// キャンセルボタン
				buttonCancel = new AXMButton(mainActivity);
				buttonCancel.setImages(R.drawable.cancel_button, false, R.drawable.cancel_button, true);
				width = (int)(184.0 * ratio);
				height = (int)(74.0 * ratio);
				buttonCancel.setLayoutParams(new AXMAbsoluteLayout.LayoutParams(0, 0, width, height));
				buttonCancel.setX(leftMargin + (int)(48.0 * ratio));
				buttonCancel.setY(topOffset);
				layout.addView(buttonCancel);

				// OKボタン
				buttonOk = new AXMButton(mainActivity);
				buttonOk.setImages(R.drawable.ok_button, false, R.drawable.ok_button, true);
				width = (int)(184.0 * ratio);
				height = (int)(74.0 * ratio);
				buttonOk.setLayoutParams(new AXMAbsoluteLayout.LayoutParams(0, 0, width, height));
				// Mirrors the Cancel inset from the right: at 1080 wide the buttons are 310 wide,
				// Cancel sits at 40 + 81 = 121 and OK at 1080 - 310 - 40 - 81 = 649.
				buttonOk.setX(dispAreaWidth - width - leftMargin - (int)(48.0 * ratio));
				buttonOk.setY(topOffset);
				layout.addView(buttonOk);
				
				image = new ImageView(mainActivity);
				image.setImageResource(R.drawable.age_loop);
				width = (int)(592.0 * ratio);
				// height still holds the button height here, so the background reaches the bottom
				// of the buttons plus an 8-unit margin.
				height = topOffset + height + (int)(8.0 * ratio);
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				image.setLayoutParams(new AXMAbsoluteLayout.LayoutParams(0, 0, width, height));
				image.setX(leftMargin);
				layoutDummy.addView(image);
				
				// OKボタン押下
				buttonOk.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						final int year = datePicker.getYear();
						// getMonth is 0-based; picking March gives 2, so the callback receives 3.
						final int month = datePicker.getMonth() + 1;
						callback.onOK(year, month);
						dismiss();
					}
				});

				// キャンセルボタン押下
				buttonCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						callback.onCancel();
						cancel();
					}
				});
			}
		});

		// Runs in onCreate, before the layout callback, and is appended after the frame, so it
		// sits below everything inside it.
		image = new ImageView(mainActivity);
		image.setImageResource(R.drawable.age_footer);
		width = (int)(592.0 * ratio);
		height = (int)(52.0 * ratio);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		image.setLayoutParams(new AXMAbsoluteLayout.LayoutParams(0, 0, width, height));
		image.setX(leftMargin);
		linearLayout.addView(image);
	}
	
	public void show(OnComplete callback) {
		this.callback = callback;
		super.show();
	}

	public interface OnComplete {
		void onOK(int year, int month);
		void onCancel();
	}
}
