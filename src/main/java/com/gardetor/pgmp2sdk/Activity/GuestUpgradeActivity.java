/*
 * Shows a dimmed, panel-styled dialog that lets a guest account upgrade to a full account through
 * a social provider. onCreate reads the SDK's init game data, turns each provider's JSON config
 * into a DataMap, and records in showLoginBtnMap every provider whose use_app_login is 1.
 * makeLayout then builds the view from that map and the current display size, so the map must be
 * filled before the first build. Rotating to portrait or landscape rebuilds the view the same way.
 * Tapping the Google button hands off to GooglePlusSignInActivity and closes this dialog.
 */
package com.gardetor.pgmp2sdk.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardetor.core.lib.DataMap;
import com.gardetor.core.lib.JSONObjectUtils;
import com.gardetor.pgmp2sdk.AppImageCodeObj;
import com.gardetor.pgmp2sdk.AppUtils;
import com.gardetor.pgmp2sdk.Pgmp2Sdk;
import com.gardetor.pgmp2sdk.SdkConst;
import com.gardetor.pgmp2sdk.model.InitGameVO;
import com.gardetor.pgmp2sdk.snsApi.GooglePlusSignInActivity;

public class GuestUpgradeActivity extends Activity {

	private Activity curAct = null;
	private Context curCtx = null;

	ImageButton faceBookUpgradeBtn;
	ImageButton googleUpgradeBtn;
	LinearLayout linear1;
	LinearLayout linear11;
	LinearLayout linear12;
	LinearLayout linear13;
	LinearLayout linear14;
	LinearLayout linear15;
	ImageButton naverUpgradeBtn;
	ImageButton pangUpgradeBtn;
	TextView text1;

	private Pgmp2Sdk pgmp2Sdk = null;
	private InitGameVO initGameVO = null;

	/**
	 * Supplies the button background image; onDestroy drops the reference.
	 */
	private AppImageCodeObj appImageCodeObj = new AppImageCodeObj();

	/**
	 * Title text colour, parsed again on every build.
	 */
	private String strColor = "#ffffff";
	/**
	 * Refreshed at the start of each makeLayout call so scaled sizes follow the current screen
	 * after rotation.
	 */
	private int displayWidth = 0;
	private int displayHeight = 0;
	Drawable bgDrawable = null;

	// Number of login buttons to show and which providers are enabled
	private int showLoginBtnCnt = 0;
	private DataMap showLoginBtnMap = null;
	private DataMap googleApiMap = null;
	private DataMap naverApiMap = null;
	private DataMap facebookApiMap = null;
	private DataMap kakaoApiMap = null;

	@Override
	@SuppressLint({ "NewApi", "ResourceAsColor" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.pgmp2Sdk = Pgmp2Sdk.getInstance();

		this.curAct = this;
		this.curCtx = this;

		this.initGameVO = this.pgmp2Sdk.getInitGameVO();

		// Orientation is taken from the SDK's game setting before any content is set.
		setRequestedOrientation(this.pgmp2Sdk.getGameOrientation());

		// Android requires window features to be requested before setContentView, so this must
		// stay ahead of the layout build.
		requestWindowFeature(Window.FEATURE_NO_TITLE);


		// Replaces the window attributes with a dim-behind flag at 0.9, so the content underneath
		// is almost hidden.
		WindowManager.LayoutParams param = new WindowManager.LayoutParams();
		param.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		param.dimAmount = 0.9f;
		getWindow().setAttributes(param);


		// A touch outside the panel closes the dialog without starting any upgrade.
		setFinishOnTouchOutside(true);

		if ( this.initGameVO != null ) {
			// The map exists only when init data exists, so makeLayout's null check also covers
			// missing init data. The count starts at 1 and rises once per enabled provider; with
			// Google and Kakao enabled it ends at 3.
			this.showLoginBtnMap = new DataMap();
			this.showLoginBtnCnt++;

			// A null or empty JSON object leaves the provider map null, and the provider is
			// skipped. The stored value is the use_app_login string, but makeLayout checks only
			// whether the key is present.
			this.googleApiMap = ( this.initGameVO.getGoogle_api_json() != null && this.initGameVO.getGoogle_api_json().size()>0  ) ? JSONObjectUtils.castJSONObjectToDataMap(this.initGameVO.getGoogle_api_json()) : null;
			if ( this.googleApiMap != null ) {
				if ( this.googleApiMap.getInt("use_app_login") == 1 ) {
					this.showLoginBtnCnt++;
					this.showLoginBtnMap.put("google", this.googleApiMap.getString("use_app_login"));
				}
			}
			this.naverApiMap = ( this.initGameVO.getNaver_api_json()!=null && this.initGameVO.getNaver_api_json().size()>0  ) ? JSONObjectUtils.castJSONObjectToDataMap(this.initGameVO.getNaver_api_json()) : null;
			if ( this.naverApiMap != null ) {
				if ( this.naverApiMap.getInt("use_app_login") == 1 ) {
					this.showLoginBtnCnt++;
					this.showLoginBtnMap.put("naver", this.naverApiMap.getString("use_app_login"));
				}
			}
			this.facebookApiMap = ( this.initGameVO.getFb_api_json() != null && this.initGameVO.getFb_api_json().size()>0 ) ? JSONObjectUtils.castJSONObjectToDataMap(this.initGameVO.getFb_api_json()) : null;
			if ( this.facebookApiMap != null ) {
				if ( this.facebookApiMap.getInt("use_app_login") == 1 ) {
					this.showLoginBtnCnt++;
					this.showLoginBtnMap.put("facebook", this.facebookApiMap.getString("use_app_login"));
				}
			}
			this.kakaoApiMap = ( this.initGameVO.getKakao_app_json()!=null && this.initGameVO.getKakao_app_json().size()>0 ) ? JSONObjectUtils.castJSONObjectToDataMap(this.initGameVO.getKakao_app_json()) : null;
			if ( this.kakaoApiMap != null ) {
				if ( this.kakaoApiMap.getInt("use_app_login") == 1 ) {
					this.showLoginBtnCnt++;
					this.showLoginBtnMap.put("kakao", this.kakaoApiMap.getString("use_app_login"));
				}
			}

		}
		// Built only after all provider maps are read, because makeLayout depends on
		// showLoginBtnMap.
		setContentView(makeLayout());
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// The layout is rebuilt for portrait and landscape; any other value keeps the current view.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
			setContentView(makeLayout());
		}else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			setContentView(makeLayout());
		}
	}

	/**
	 * 화면(뷰) 만들기: 제목과, 사용 설정된 제공자 중 전환 처리가 있는 버튼(구글)만 표시
	 */
	@SuppressLint("NewApi")
	private View makeLayout() {
		// Width and height feed AppUtils.getPixelByWorkDevice, which converts design sizes to
		// device pixels.
		displayWidth = AppUtils.getDisplayWidth(this);
		displayHeight = AppUtils.getDisplayHeight(this);

		linear1 = new LinearLayout(this);
		linear1.setOrientation(LinearLayout.VERTICAL);
		linear1.setGravity(Gravity.CENTER);
		// The same scaled 20-unit value is used for the container padding and for the gap below
		// the title.
		int padding = AppUtils.getPixelByWorkDevice (20, displayWidth, displayHeight);
		linear1.setPadding(padding, padding, padding, padding);

		text1 = new TextView(this);
		text1.setGravity(Gravity.CENTER_HORIZONTAL);
		text1.setText("정회원 전환");
		text1.setTextSize(15.0f);
		text1.setTextColor(Color.parseColor(strColor)); // 글자색
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params1.setMargins(0, 0, 0, padding);
		text1.setLayoutParams(params1);
		linear1.addView(text1);

		// 구글 정회원 전환 버튼
		if (showLoginBtnMap != null && showLoginBtnMap.containsKey("google")) {
			// The 240 by 80 design size is scaled once and used for both the drawable and the
			// button's layout size, so the image fits the button.
			int btnWidth = AppUtils.getPixelByWorkDevice (240, displayWidth, displayHeight);
			int btnHeight = AppUtils.getPixelByWorkDevice (80, displayWidth, displayHeight);
			bgDrawable = AppUtils.getDrawableImage(appImageCodeObj.googleUpgradeBtnImg, btnWidth, btnHeight);

			googleUpgradeBtn = new ImageButton(this);
			googleUpgradeBtn.setBackground(bgDrawable);
			googleUpgradeBtn.setLayoutParams(new LinearLayout.LayoutParams(btnWidth, btnHeight));
			googleUpgradeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The extras tell the sign-in activity to run the Google Plus sign-in flow for
					// the guest-to-Google upgrade. This dialog then finishes so it is not left
					// behind it.
					Intent intent = new Intent(curAct, GooglePlusSignInActivity.class);
					intent.putExtra("playGamesType", SdkConst.GOOGLE_PLUS_SIGN_IN);
					intent.putExtra("apiName", SdkConst.API_UPGRADE_GUEST_TO_GOOGLE);
					curAct.startActivity(intent);
					curAct.finish();
				}
			});
			linear1.addView(googleUpgradeBtn);
		}

		return linear1;
	}

	@Override
	protected void onDestroy() {

		// References to the image source and the drawable are cleared before System.gc is called.
		this.appImageCodeObj 	= null;
		this.bgDrawable 		= null;

		System.gc();

		super.onDestroy();
	}

	@Override
	protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
		super.onApplyThemeResource(theme, resid, first);
		// Passing true forces Theme_Panel's attributes over the activity's own theme, which gives
		// the window its floating panel look.
		theme.applyStyle(android.R.style.Theme_Panel, true);
	}
}
