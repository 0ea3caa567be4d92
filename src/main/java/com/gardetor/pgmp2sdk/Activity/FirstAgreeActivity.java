/*
 * Shows the terms of use and the privacy policy side by side and records consent once both are
 * accepted. onCreate clears the stored first-agree flag, locks landscape, blocks closing by an
 * outside touch and installs the view built by makeLayout. That view is rebuilt whenever the
 * configuration-change callback reports portrait or landscape. Each half holds a title, a WebView
 * loading a URL from InitGameVO and a check box; checking either box calls checkAgreeBoth, which
 * acts only when both are checked, then saves the flag and finishes. Pressing back before both are
 * checked sets a close result, notifies the SDK listener and finishes.
 */
package com.gardetor.pgmp2sdk.Activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardetor.core.lib.DataMap;
import com.gardetor.pgmp2sdk.AppConst;
import com.gardetor.pgmp2sdk.AppImageCodeObj;
import com.gardetor.pgmp2sdk.AppUtils;
import com.gardetor.pgmp2sdk.Interface.Pgmp2EventListener;
import com.gardetor.pgmp2sdk.Pgmp2Sdk;
import com.gardetor.pgmp2sdk.model.InitGameVO;

/**
 * 이용약관 및 개인정보 처리방침 동의 화면
 */
@SuppressLint("SetJavaScriptEnabled")
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
@SuppressWarnings("deprecation")
public class FirstAgreeActivity extends Activity {
	private Pgmp2Sdk pgmp2Sdk = null;
	private Activity curAct = null;
	private Context curCtx = null;
	private InitGameVO initGameVO = null;
	private AppImageCodeObj appImageCodeObj = new AppImageCodeObj();

	/**
	 * Refreshed on each makeLayout call, so a rebuilt layout uses the display size of the current
	 * orientation.
	 */
	private int displayWidth = 0, displayHeight = 0;
	LinearLayout linear1, linear111, linear112;
	TextView text1, text2;
	WebView webView1, webView2;
	CheckBox check1, check2;
	
	Drawable bgDrawable = null;

	/**
	 * 생성자(처리없음)
	 */
	public FirstAgreeActivity() {  }

	/**
	 * 화면 생성
	 */
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		pgmp2Sdk = Pgmp2Sdk.getInstance();
		curAct = this;
		curCtx = this;
		initGameVO = pgmp2Sdk.getInitGameVO();
		
		/** 동의 체크 플래그 삭제 */
		pgmp2Sdk.deleteSharedPreferencesFirstAgree();
		
		/** 전달받은 인자 (사용하지 않음) */
		Intent getIntent = getIntent();
		Bundle extras = getIntent.getExtras();
		if (extras != null && extras.size() > 0) {
			
		}

		// 가로모드 고정
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// Title 숨기기 
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		/** 사용자 종료 불가 처리 */
		setFinishOnTouchOutside (false);

		// 생성한 뷰를 표시함
		setContentView(makeLayout());
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // 변경된 스크린 방향에 따른 화면 크기 반영 처리
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			// makeLayout creates new views each time, so after this the check boxes start
			// unchecked and both pages load again.
			setContentView(makeLayout());
        }
        else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(makeLayout());
        }
    }

	@Override
	protected void onDestroy() {
		/** 이미지 관련 반환 처리 */		
		bgDrawable = null;
		appImageCodeObj = null;

		// Requests a garbage collection after the references are dropped; the runtime is free to
		// ignore the request.
		System.gc();
		super.onDestroy();
	}

	/**
	 * 폰의 키 이벤트 처리
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// With both boxes checked nothing extra happens here and the key falls through to
			// super.onKeyDown.
			if (check1.isChecked() && check2.isChecked()) {
				;
			}
			else {
				Intent myIntent = new Intent();
				// This result code lets the starting activity tell this exit apart from the
				// consent path in checkAgreeBoth, which sets no result.
				setResult(AppConst.ON_ACTIVITY_RESULT_CODE_FIRST_ACTIVITY_CLOSE, myIntent);
				
				// 이벤트 리스너 설정이 있다면 콜백
				Pgmp2EventListener  pgmp2EventListener  = pgmp2Sdk.getCurListener();
				if (pgmp2EventListener != null) {
					// The listener receives "1" only in this path, and the call is skipped when no
					// listener is registered.
					pgmp2EventListener.Pgmp2UnityNoAgreeNoLoginCloseListener ("1");
				}
				
				// 액티비티 종료
				curAct.finish();
			}
			break;
		default:
			break;
		}
		// Super still runs for every key, including back after finish() has already been called
		// above.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 화면(뷰) 만들기
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private View makeLayout() {
		displayWidth = AppUtils.getDisplayWidth(this);
		displayHeight = AppUtils.getDisplayHeight(this);

		linear1 = new LinearLayout(this);
		linear1.setOrientation(LinearLayout.HORIZONTAL);
		linear1.setPadding(0, 0, 0, 0);
		linear1.setBackgroundColor(Color.rgb 	(20, 35, 38));
		
		// The root is sized to the full display in pixels rather than MATCH_PARENT, and its two
		// vertical halves are weighted 0.5 each.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(displayWidth, displayHeight);
		params.gravity = Gravity.CENTER;
		linear1.setLayoutParams(params);

		linear111 = new LinearLayout(this);
		linear111.setOrientation(LinearLayout.VERTICAL);
		linear111.setPadding(0, 0, 0, 0);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.MATCH_PARENT, 0.5f);
		params1.setMargins(0, 0, 0, 0); 
        linear111.setLayoutParams(params1);
        
        text1 = new TextView(this);
        text1.setGravity(Gravity.CENTER_HORIZONTAL);
        text1.setText("이용약관");
        text1.setTextSize(15.0f);
        text1.setTextColor(Color.rgb(255, 255, 255)); // 글자색
        // Heights, paddings and margins are design values converted by
        // AppUtils.getPixelByWorkDevice against the current display size; each half stacks a 60
        // title, a 310 WebView and a 60 check box.
        text1.setPadding(0, AppUtils.getPixelByWorkDevice (20, displayWidth, displayHeight), 0, 0);
        text1.setBackgroundColor(Color.rgb(47, 49, 141)); 			// 배경색
        
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				AppUtils.getPixelByWorkDevice (60, displayWidth, displayHeight));

		params2.setMargins(0, 0, 0, AppUtils.getPixelByWorkDevice (10, displayWidth, displayHeight)); 
        text1.setLayoutParams(params2);
        linear111.addView(text1);
        
        webView1 = new WebView(this);
        webView1.setPadding(0, 0, 0, 0);
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				AppUtils.getPixelByWorkDevice (310, displayWidth, displayHeight));
					
		// Margins mirror between the halves: this WebView has 10 on the outer side and 5 toward
		// the centre, the right one 5 and 10, leaving a 5 + 5 gap between them.
		params3.setMargins(AppUtils.getPixelByWorkDevice (10, displayWidth, displayHeight),
				0, 
				AppUtils.getPixelByWorkDevice (5, displayWidth, displayHeight), 
				AppUtils.getPixelByWorkDevice (10, displayWidth, displayHeight)); 
        webView1.setLayoutParams(params3);
        linear111.addView(webView1);
        
        check1 = new CheckBox(this);
        check1.setText("동의하기");
        check1.setTextSize(15.0f);
        check1.setBackgroundColor(Color.rgb(107, 184, 69)); 	// 배경색
        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				AppUtils.getPixelByWorkDevice (60, displayWidth, displayHeight));

        check1.setLayoutParams(params4);
        linear111.addView(check1);
		
		linear112 = new LinearLayout(this);
		linear112.setOrientation(LinearLayout.VERTICAL);
		linear112.setPadding(0, 0, 0, 0);
		LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.MATCH_PARENT, 0.5f);
        linear112.setLayoutParams(params5);
        
        text2 = new TextView(this);
        text2.setGravity(Gravity.CENTER_HORIZONTAL);
        text2.setText("개인정보 처리방침");
        text2.setTextSize(15.0f);
        text2.setTextColor(Color.rgb(255, 255, 255)); // 글자색
        text2.setPadding(0, AppUtils.getPixelByWorkDevice (20, displayWidth, displayHeight), 0, 0);
        text2.setBackgroundColor(Color.rgb(47, 49, 141)); 		// 배경색
        
        LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				AppUtils.getPixelByWorkDevice (60, displayWidth, displayHeight));
		
		params6.setMargins(0, 0, 0, AppUtils.getPixelByWorkDevice (10, displayWidth, displayHeight)); 
		text2.setLayoutParams(params6);
        linear112.addView(text2);
        
        webView2 = new WebView(this);
        webView2.setPadding(0, 0, 0, 0);
		LinearLayout.LayoutParams params7 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				AppUtils.getPixelByWorkDevice (310, displayWidth, displayHeight));
		
		params7.setMargins(AppUtils.getPixelByWorkDevice (5, displayWidth, displayHeight),
				0, 
				AppUtils.getPixelByWorkDevice (10, displayWidth, displayHeight), 
				AppUtils.getPixelByWorkDevice (10, displayWidth, displayHeight));
        webView2.setLayoutParams(params7);
        linear112.addView(webView2);
        
        check2 = new CheckBox(this);
        check2.setText("동의하기");
        check2.setTextSize(15.0f);
        check2.setBackgroundColor(Color.rgb(107, 184, 69)); 	// 배경색
        LinearLayout.LayoutParams params8 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				AppUtils.getPixelByWorkDevice (60, displayWidth, displayHeight));
        check2.setLayoutParams(params8);
        linear112.addView(check2);
		
        linear1.addView(linear111);
        linear1.addView(linear112);
        
		// Without InitGameVO both WebViews stay empty while the check boxes still work, so consent
		// can be given without either text shown.
		if (initGameVO != null) {
	        if (webView1 != null) {
		        webView1.loadUrl(initGameVO.getTerms_rule_url());			// 이용약관
		        
		        WebSettings webSettings1 = webView1.getSettings();
		        webSettings1.setJavaScriptEnabled(true);
		        // A plain WebViewClient keeps link navigation inside the WebView instead of
		        // handing it to an external browser.
		        webView1.setWebViewClient(new WebViewClient());
	        }
	        
	        if (webView2 != null) {
		        webView2.loadUrl(initGameVO.getPrivacy_rule_url());			// 개인정보 처리방침
		        
		        WebSettings webSettings2 = webView2.getSettings();
		        webSettings2.setJavaScriptEnabled(true);
		        webView2.setWebViewClient(new WebViewClient());
	        }
		}
        
        check1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Unchecking does nothing; the completion check runs only when a box becomes
				// checked.
				if (isChecked == true) {
					checkAgreeBoth();
				}
			}
        });
        
        check2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked == true) {
					checkAgreeBoth();
				}
			}
        });
        
        return linear1;
	}
	
	
	private void checkAgreeBoth() {
		// Requires both boxes to exist and be checked, so whichever box is checked second triggers
		// the finish.
		if (check1 != null && check1.isChecked () == true &&
				check2 != null && check2.isChecked () == true	) {
			
			DataMap  gameOptionMap = pgmp2Sdk.getGameOptionMap();
			
			/** 알림메시지 표시 */
			if (gameOptionMap != null && gameOptionMap.size() > 0 && 
					gameOptionMap.getInt ("alarm_first_agree") == 1 && 
					!gameOptionMap.getString ("alarm_first_msg").isEmpty()) {
				int toast_time = Toast.LENGTH_SHORT;
				Toast toast = Toast.makeText (curCtx,  gameOptionMap.getString ("alarm_first_msg"), toast_time);
				toast.show ();
			}

			/** 동의 체크 플래그 저장 */
			pgmp2Sdk.setSharedPreferencesFirstAgree();

			// The flag is saved before finishing and no result code is set here, so the caller
			// receives the default activity result for this path.
			curAct.finish();
		}
	}
}
