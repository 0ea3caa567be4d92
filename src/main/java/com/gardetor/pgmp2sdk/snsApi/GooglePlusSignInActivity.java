/*
 * Runs a dim, short-lived screen that connects a Google API client for one requested action and
 * then closes. onCreate reads the SDK's game config and the intent extras. From the config flags
 * it builds a Plus-only client, a Plus-and-Games client, or refuses the request, then connects.
 * Connection failures go through onConnectionFailed and resolveSignInError to a sign-in
 * resolution, and onActivityResult then reconnects or closes. When onConnected runs, it reads the
 * signed-in person and acts on playGamesType: logout, server login or guest upgrade through
 * updateProfile, achievement unlock or increment, a leaderboard score, or opening a Games viewer.
 */
package com.gardetor.pgmp2sdk.snsApi;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.gardetor.core.lib.DataMap;
import com.gardetor.core.lib.JSONObjectUtils;
import com.gardetor.core.lib.Utils;
import com.gardetor.pgmp2sdk.AppConst;
import com.gardetor.pgmp2sdk.AsyncTask.ClientApiAsyncTask;
import com.gardetor.pgmp2sdk.Interface.Pgmp2EventListener;
import com.gardetor.pgmp2sdk.Pgmp2Sdk;
import com.gardetor.pgmp2sdk.SdkConst;
import com.gardetor.pgmp2sdk.lib.AppDataUtils;
import com.gardetor.pgmp2sdk.lib.DialogBoxUtils;
import com.gardetor.pgmp2sdk.lib.NetDataUtils;
import com.gardetor.pgmp2sdk.lib.SharedPreferencesUtils;
import com.gardetor.pgmp2sdk.model.AppInfoVO;
import com.gardetor.pgmp2sdk.model.InitGameVO;

import java.io.InputStream;
import java.net.URL;

import org.json.simple.JSONObject;

/**
 * setAlpha in makeMainLayout needs API 11 (Honeycomb), and this annotation tells lint that the
 * class targets that level.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class GooglePlusSignInActivity extends Activity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	/**
	 * SDK singleton, fetched in onCreate. It supplies the config, listener, logging and server
	 * calls that the paths below use.
	 */
	private Pgmp2Sdk pgmp2Sdk = null;
	
	/**
	 * Both fields hold this activity. Inner callbacks and the async task use curAct to finish it.
	 */
	private Activity curAct = null;
	private Context curCtx = null;
	
	private AppInfoVO appInfoVO = null;
	private InitGameVO initGameVO = null;
	/**
	 * Google settings converted from the init-game JSON into a DataMap. It is null when there is
	 * no init data or no google_api_json, and onCreate then finishes at once. Its flags
	 * (use_app_login, use_play_games, check_games_app_id, use_achievements, use_leaderboards,
	 * achievements_max_unlock) drive the decisions below.
	 */
	private DataMap googleApiMap = null;
	
	/**
	 * Requested action from the "playGamesType" extra. onCreate, onActivityResult and onConnected
	 * compare it with SdkConst constants. It stays -1 when the extra is absent.
	 */
	private int playGamesType = -1;
	
	/**
	 * Server API name from the extras. The values "logout.jsp", "google_login.jsp" and
	 * "upgrade_guest_to_google.jsp" choose branches in onConnected, onConnectionFailed and
	 * updateProfile.
	 */
	private String apiName = null;
	/**
	 * The increment path pairs IDs with step counts by index, and the unlock path uses only the
	 * IDs. The number of IDs also picks the client variant in onCreate and the finish rule in the
	 * unlock callback.
	 */
	private String[] achievementsIDArr = null;
	private int[] achievementsNumStepsArr = null;
	/** The last achievement ID whose unlock was sent, null while none was. */
	private String lastUnlockID = null;
	
	/**
	 * Target leaderboard and score for the submit and view actions. A null or empty ID skips the
	 * Games call, but the activity still finishes.
	 */
	private String leaderBoardsID = null;
	private long leaderBoardsScore = 0;
	
	/* Request code used to invoke sign in user interactions. */
	private static final int RC_SIGN_IN = 9001;
	private static final int RC_RESOLVE = 5000;
	/**
	 * Request code for the Games viewer intents. onActivityResult handles only RC_SIGN_IN, so
	 * results under this code are ignored.
	 */
	private static final int RC_UNUSED = 5001;
	
	/* Client used to interact with Google APIs. */
    private GoogleApiClient mGoogleApiClient;
    
    /* A flag indicating that a PendingIntent is in progress and prevents
     * us from starting further intents.
     */
    private boolean mIntentInProgress;
    /**
     * True from the moment googlePlusLogin asks for sign-in until the next RESULT_OK or
     * onConnected. While it is true, onConnectionFailed resolves a resolvable failure straight
     * away.
     */
    private boolean signedInUser;
    /**
     * Last resolvable failure. onConnectionFailed stores it and resolveSignInError reads it.
     */
    private ConnectionResult mConnectionResult;
    
    /**
     * Set by getProfileInformation after connecting. It stays null when the People API returns no
     * person, and then the unlock path sends nothing and updateProfile builds no login payload.
     */
    private Person googleCurrentPerson = null;
    private String googleEmail;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		pgmp2Sdk = Pgmp2Sdk.getInstance();
		
		curAct = this;
		curCtx = this;
		
		this.initGameVO = pgmp2Sdk.getInitGameVO();
		this.appInfoVO = pgmp2Sdk.getAppInfoVO();
		this.googleApiMap = this.initGameVO != null && this.initGameVO.getGoogle_api_json() != null ? JSONObjectUtils.castJSONObjectToDataMap(this.initGameVO.getGoogle_api_json()) : null;
		
		// Extras are read only when the bundle is present and non-empty. Each key is optional, and
		// a missing key leaves its field at its default.
		Bundle getBundle = this.getIntent().getExtras();
		
		if (getBundle != null && getBundle.size() > 0) {
			if (getBundle.containsKey("playGamesType")) {
				playGamesType = getBundle.getInt("playGamesType");
			}
			
			if (getBundle.containsKey("apiName")) {
				apiName = getBundle.getString("apiName");
			}
			
			if (getBundle.containsKey("achievementsIDArr")) {
				achievementsIDArr = getBundle.getStringArray("achievementsIDArr");
			}
			
			if (getBundle.containsKey("achievementsNumStepsArr")) {
				achievementsNumStepsArr = getBundle.getIntArray("achievementsNumStepsArr");
			}
			
			if (getBundle.containsKey("leaderBoardsID")) {
				leaderBoardsID = getBundle.getString("leaderBoardsID");
			}
			
			if (getBundle.containsKey("leaderBoardsScore")) {
				leaderBoardsScore = getBundle.getLong("leaderBoardsScore");
			}
		}
		
		// The SDK supplies the orientation. requestWindowFeature must run before setContentView,
		// as Android requires. The content view must also exist before case 2 looks up
		// android.R.id.content for popups.
		this.setRequestedOrientation(this.pgmp2Sdk.getGameOrientation());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		//메인 레이아웃 만들기
		this.setContentView(makeMainLayout());
		
		if (googleApiMap != null && googleApiMap.size() > 0) {
			// The result code picks the outcome: 1 builds a Plus-only client, 2 builds a
			// Plus-and-Games client, 100 refuses a mismatched Games app ID, 200 refuses
			// achievement actions, 300 refuses leaderboard actions, and 999 closes when app login
			// is off. Example: use_app_login 1, use_play_games 0 and an achievements view request
			// give 200, so a toast shows and the activity finishes.
			int swCreateGoogleAPI = 0;
			if (googleApiMap.getInt("use_app_login") == 1) {
				// Games is used only when the config turns it on and the SDK's meta-data Games app
				// ID is non-empty. Otherwise the Plus-only branch refuses every achievement and
				// leaderboard type.
				if (googleApiMap.getInt("use_play_games") == 1 && pgmp2Sdk.getMeta_data_google_games_app_id() != null && !pgmp2Sdk.getMeta_data_google_games_app_id().isEmpty()) {
					swCreateGoogleAPI = 2;
					
					// With the check on, the meta-data ID must equal games_app_id, and even on a
					// match, achievement or leaderboard types whose feature flag is not 1 are
					// refused. With the check off, the code stays 2 whatever the feature flags
					// say.
					if (googleApiMap.getInt("check_games_app_id") == 1) {
						if (pgmp2Sdk.getMeta_data_google_games_app_id().equals(googleApiMap.getString("games_app_id"))) {
							if (playGamesType == SdkConst.GOOGLE_PLAY_GAMES_ACHIEVEMENTS_UNLOCK && googleApiMap.getInt("use_achievements") != 1) {
								swCreateGoogleAPI = 200;
							} else if (playGamesType == SdkConst.GOOGLE_PLAY_GAMES_ACHIEVEMENTS_INCREMENT && googleApiMap.getInt("use_achievements") != 1) {
								swCreateGoogleAPI = 200;
							} else if (playGamesType == SdkConst.GOOGLE_PLAY_GAMES_ACHIEVEMENTS_VIEW && googleApiMap.getInt("use_achievements") != 1) {
								swCreateGoogleAPI = 200;
							} else if (playGamesType == SdkConst.GOOGLE_PLAY_GAMES_LEADER_BOARDS_SUBMIT_SCORE && googleApiMap.getInt("use_leaderboards") != 1) {
								swCreateGoogleAPI = 300;
							} else if (playGamesType == SdkConst.GOOGLE_PLAY_GAMES_LEADER_BOARDS_VIEW && googleApiMap.getInt("use_leaderboards") != 1) {
								swCreateGoogleAPI = 300;
							}
						} else {
							swCreateGoogleAPI = 100;
						}
					}
				} else {
					swCreateGoogleAPI = 1;
					
					if (playGamesType == SdkConst.GOOGLE_PLAY_GAMES_ACHIEVEMENTS_UNLOCK) {
						swCreateGoogleAPI = 200;
					} else if (playGamesType == SdkConst.GOOGLE_PLAY_GAMES_ACHIEVEMENTS_INCREMENT) {
						swCreateGoogleAPI = 200;
					} else if (playGamesType == SdkConst.GOOGLE_PLAY_GAMES_ACHIEVEMENTS_VIEW) {
						swCreateGoogleAPI = 200;
					} else if (playGamesType == SdkConst.GOOGLE_PLAY_GAMES_LEADER_BOARDS_SUBMIT_SCORE) {
						swCreateGoogleAPI = 300;
					} else if (playGamesType == SdkConst.GOOGLE_PLAY_GAMES_LEADER_BOARDS_VIEW) {
						swCreateGoogleAPI = 300;
					}
				}
			} else {
				swCreateGoogleAPI = 999;
			}
			
			// No case handles 0, and every branch above replaces it with a nonzero code.
			switch(swCreateGoogleAPI) {
			case 1:
				mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this)
						                                            .addApi(Plus.API, Plus.PlusOptions.builder().build())
						                                            .addScope(Plus.SCOPE_PLUS_LOGIN).build();
				
				if (mGoogleApiClient != null) {
					mGoogleApiClient.connect();
				} else {
					curAct.finish();
				}
				break;
			case 2:
				// With more than one achievement ID, no popup view is set. With one ID or none,
				// the client shows Games popups over this activity's content root.
				if (achievementsIDArr != null && achievementsIDArr.length > 1) {
					mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this)
							                                            .addApi(Plus.API, Plus.PlusOptions.builder().build())
							                                            .addScope(Plus.SCOPE_PLUS_LOGIN)
							                                            .addApi(Games.API).addScope(Games.SCOPE_GAMES).build();
				} else {
					mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this)
							                                            .addApi(Plus.API, Plus.PlusOptions.builder().build())
							                                            .addScope(Plus.SCOPE_PLUS_LOGIN)
							                                            .addApi(Games.API).addScope(Games.SCOPE_GAMES)
							                                            .setViewForPopups(findViewById(android.R.id.content)).build();
				}

				if (mGoogleApiClient != null) {
					mGoogleApiClient.connect();
				} else {
					curAct.finish();
				}
				break;
			case 100:
				Toast.makeText(this, "Google Play Games APP_ID 값이 다릅니다.", Toast.LENGTH_SHORT).show();
				curAct.finish();
				break;
			case 200:
				Toast.makeText(this, "Google Play Games 업적을 사용하지 않습니다.", Toast.LENGTH_SHORT).show();
				curAct.finish();
				break;
			case 300:
				Toast.makeText(this, "Google Play Games 리더보드를 사용하지 않습니다.", Toast.LENGTH_SHORT).show();
				curAct.finish();
				break;
			case 999:
				curAct.finish();
				break;
			}
		} else {
			curAct.finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isConsumed = false;
        switch(keyCode) {
        // Back closes the activity without setting a result and consumes the key. Other keys go to
        // the default handling.
        case KeyEvent.KEYCODE_BACK:
        	curAct.finish();
        	isConsumed = true;
            break;
        default:
        	isConsumed = super.onKeyDown(keyCode, event);
        	break;
        }
        return isConsumed;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			
		} else {
			
		}
	}
	
	/**
	 * The only content is a full-screen black layer at 20% alpha. A tap anywhere on it finishes
	 * the activity, whatever is still pending here.
	 */
	private View makeMainLayout() {
		LinearLayout mainLayout = new LinearLayout(this);
		
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setBackgroundColor(Color.rgb(0x00, 0x00, 0x00));
		
		mainLayout.setAlpha(0.20f);
		
		LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mainLayout.setLayoutParams(mainLayoutParams);
		
		mainLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				curAct.finish();
			}
		});
		
		return mainLayout;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		// Only a connected client is disconnected; a client that is still connecting is left as it
		// is.
		if (mGoogleApiClient != null) {
			if (mGoogleApiClient.isConnected()) {
				mGoogleApiClient.disconnect();
			}
		}
	}
	
	/**
	 * Starts the resolution of the stored connection result, if it has one.
	 * If the resolution intent cannot be sent, the client reconnects.
	 */
	private void resolveSignInError() {
		if (mConnectionResult.hasResolution()) {
			try {
				// The flag is set before the resolution starts, so failures reported while it is
				// open are skipped in onConnectionFailed. If sending fails, the flag is cleared
				// and a plain reconnect is tried instead.
				mIntentInProgress = true;
				mConnectionResult.startResolutionForResult(this, RC_SIGN_IN);
			} catch (IntentSender.SendIntentException e) {
				e.printStackTrace();
				mIntentInProgress = false;
				mGoogleApiClient.connect();
			}
		}
	}
	
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		if (!result.hasResolution()) {
			// show the error dialog and finish.
			String googleApiClientIsNull = "Google 서비스에 알 수 없는 문제가 발생했습니다.";
			// In DEV builds, the Play services error string for the code is appended to the dialog
			// message.
			if (AppConst.isDEV()) {
				googleApiClientIsNull += "(" + GooglePlayServicesUtil.getErrorString(result.getErrorCode()) + ")";
			}
			DialogBoxUtils.getInstance().showAlertDialogBoxAndFinish(this.curAct, this.curCtx, googleApiClientIsNull);
			return;
		}
		
		// While a resolution is open, later failures are dropped, and onActivityResult reconnects
		// once it returns.
		if (!mIntentInProgress) {
			// store the ConnectionResult for later usage
			mConnectionResult = result;

			if (signedInUser) {
				// sign-in was already requested: start to resolve the connection error.
				resolveSignInError();
			} else {
				// Not signed in yet: a logout request has no session to end, so it just closes,
				// and any other request starts sign-in. A client that is still connecting closes
				// the activity instead.
				if (mGoogleApiClient != null && !mGoogleApiClient.isConnecting()) {
					if (this.apiName != null && !this.apiName.isEmpty() && this.apiName.equals("logout.jsp")) {
						this.curAct.finish();
					} else {
						googlePlusLogin();
					}
				} else {
					curAct.finish();
				}
			}
			
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
		switch (requestCode) {
		case RC_SIGN_IN:
			if (responseCode == Activity.RESULT_CANCELED) {
				//no login result
				if (this.playGamesType == SdkConst.GOOGLE_PLUS_SIGN_IN && this.apiName != null && this.apiName.equals("google_login.jsp")) {
					Intent myIntent = new Intent();
					this.setResult(AppConst.ON_ACTIVITY_RESULT_CODE_ACTIVITY_CLOSE, myIntent);
					
		            Pgmp2EventListener pgmp2EventListener =  this.pgmp2Sdk.getCurListener();
		            if (pgmp2EventListener != null) {
		            	pgmp2EventListener.Pgmp2UnityNoLoginCloseListener("1");
		            }
				}
				curAct.finish();
				break;
			} else if (responseCode == GamesActivityResultCodes.RESULT_SIGN_IN_FAILED) {
				// A Games sign-in failure shows a toast for the two viewers and for plain sign-in.
				// Other types close without a message.
				if (this.playGamesType == SdkConst.GOOGLE_PLAY_GAMES_ACHIEVEMENTS_VIEW) {
					Toast.makeText(this, "다른 구글 계정으로 업적 보기를 이용해 주세요.", Toast.LENGTH_SHORT).show();
				} else if (this.playGamesType == SdkConst.GOOGLE_PLAY_GAMES_LEADER_BOARDS_VIEW) {
					Toast.makeText(this, "다른 구글 계정으로 리더보드 보기를 이용해 주세요.", Toast.LENGTH_SHORT).show();
				} else if (this.playGamesType == SdkConst.GOOGLE_PLUS_SIGN_IN) {
					Toast.makeText(this, "다른 구글 계정으로 로그인 바랍니다.", Toast.LENGTH_SHORT).show();
				}
				curAct.finish();
				break;
			} else if (responseCode == Activity.RESULT_OK) {
				// login success
				signedInUser = false;
			}

			// Reached for RESULT_OK and for any response code not handled above. The flag is
			// cleared and the client reconnects unless it is already connecting or connected,
			// which leads to onConnected or to another onConnectionFailed.
			mIntentInProgress = false;

			if (!mGoogleApiClient.isConnecting() && !mGoogleApiClient.isConnected()) {
				mGoogleApiClient.connect();
			}
			break;
		}
	}
	
	//연결된 후에 자동으로 호출되는 함수 입니다.
	@Override
	public void onConnected(Bundle arg0) {
		signedInUser = false; // update the clicked flag.
		if (this.apiName != null && !this.apiName.isEmpty() && this.apiName.equals("logout.jsp")) {
			// Games is signed out too when the same Games condition as in onCreate holds. The
			// activity finishes right after the logout calls return.
			if (googleApiMap.getInt("use_play_games") == 1 && pgmp2Sdk.getMeta_data_google_games_app_id() != null && !pgmp2Sdk.getMeta_data_google_games_app_id().isEmpty()) {
				googlePlusAndPlayGameLogout();
			} else {
				googlePlusLogout();
			}
			this.curAct.finish();
		} else {
			// The person and email are read before the dispatch. Each action below logs the person
			// ID, or an empty string when there is none.
			getProfileInformation();
			if (this.playGamesType == SdkConst.GOOGLE_PLUS_SIGN_IN) {
				updateProfile(true);
			} else if (this.playGamesType == SdkConst.GOOGLE_PLAY_GAMES_ACHIEVEMENTS_UNLOCK) {
				//unlock 적용(즉시 실행, 업적 뜸!)
				
				if (this.achievementsIDArr != null && this.achievementsIDArr.length > 0 && this.appInfoVO != null && this.googleApiMap != null && curCtx != null && googleCurrentPerson != null) {
					SharedPreferencesUtils sharedPreferencesUtils = SharedPreferencesUtils.getInstance();
					
					JSONObject saveJSONObjData = null;
					JSONObject extra_json = null;
					   
					try {
						// The counter key is per app number and per Google person, so each account
						// keeps its own counts. The stored JSON is encrypted with AppDataUtils.
						String sharedPreferencesName = "gpg_achievements_unlock_" + this.appInfoVO.getAppno() + "_" + googleCurrentPerson.getId();
						String saveJSONText = sharedPreferencesUtils.read(sharedPreferencesName, this.curCtx);
						   
						if (saveJSONText != null && !saveJSONText.isEmpty()) {
							saveJSONObjData = AppDataUtils.decryptJson(saveJSONText);
						} else {
							saveJSONObjData = new JSONObject();
						}
						   
						for (int i=0; i<this.achievementsIDArr.length; i++) {
							String achievementsID = null;
							   
							if (Utils.isExistsKey(this.achievementsIDArr, i)) {
								achievementsID = this.achievementsIDArr[i].trim();
							}
							   
							if (achievementsID != null && !achievementsID.isEmpty()) {
								int achievementsIDUnlockCount = 0;
								// Example with achievements_max_unlock 3: an absent ID counts as 1
								// and stores 2, the next call stores 3, then 4, and each of these
								// sends an unlock. With 4 stored, the check fails, so three
								// unlocks go out in all.
								if (saveJSONObjData.get(achievementsID) == null) {
									achievementsIDUnlockCount = 1;
								} else {
									achievementsIDUnlockCount = Integer.parseInt(saveJSONObjData.get(achievementsID).toString());
								}
								   
								if (achievementsIDUnlockCount <= this.googleApiMap.getInt("achievements_max_unlock")) {
									achievementsIDUnlockCount++;
									   
									saveJSONObjData.put(achievementsID, achievementsIDUnlockCount);
									   
									// The unlock is logged and sent only after the raised count is
									// written. A failed write sends nothing for that ID.
									if (sharedPreferencesUtils.write(sharedPreferencesName, AppDataUtils.encryptJson(saveJSONObjData), this.curCtx)) {
										this.pgmp2Sdk.googlePlayGameAchievementsLog("unlock", achievementsID, 0, googleCurrentPerson != null ? googleCurrentPerson.getId() : "", googleEmail, extra_json);
										   
										// Set before sending. Result callbacks reach the main
										// thread only after onConnected returns, so by then
										// lastUnlockID names the last ID sent in this loop.
										lastUnlockID = achievementsID;
										PendingResult<Achievements.UpdateAchievementResult> pendingResult = Games.Achievements.unlockImmediate(mGoogleApiClient, achievementsID);
										pendingResult.setResultCallback(new ResultCallback<Achievements.UpdateAchievementResult>() {
											@Override
											public void onResult(Achievements.UpdateAchievementResult arg0) {
												if (arg0 != null) {
													// With several IDs, the activity finishes only when
													// the answer for the last ID sent arrives.
													// With one ID it finishes on its answer, 5000 ms
													// later if the status was not a success.
													if (achievementsIDArr.length > 1) {
														// finish once the last unlock sent has answered
														if (lastUnlockID.equals(arg0.getAchievementId())) {
															curAct.finish();
														}
													} else {
														if (!arg0.getStatus().isSuccess()) {
															// The main thread goes on while the finish waits.
															new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
																@Override
																public void run() {
																	curAct.finish();
																}
															}, 5000);
														} else {
															curAct.finish();
														}
													}
												}
											}
										});
									}
								}
							}
						}
					} catch(Exception e) {
						// Any exception, such as a stored count that is not an integer, stops the
						// loop. Unlocks already sent still get their callbacks.
						e.printStackTrace();
					}
				}
				// With no unlock sent (each ID at its limit, a failed counter write, an error or
				// no account), no answer comes to finish on.
				if (lastUnlockID == null) {
					curAct.finish();
				}
			} else if (this.playGamesType == SdkConst.GOOGLE_PLAY_GAMES_ACHIEVEMENTS_INCREMENT) {
				//increment 적용
				if (this.achievementsIDArr != null && this.achievementsIDArr.length > 0 && this.achievementsNumStepsArr != null && this.achievementsNumStepsArr.length > 0) {
					try {
						JSONObject extra_json = null;
						for (int i=0; i<this.achievementsIDArr.length; i++) {
							String achievementsID = null;
							int achievementsNumSteps = 0;
							
							if (Utils.isExistsKey(this.achievementsIDArr, i)) {
								achievementsID = this.achievementsIDArr[i].trim();
							}
							if (Utils.isExistsKey(this.achievementsNumStepsArr, i)) {
								achievementsNumSteps = this.achievementsNumStepsArr[i];
							}
							
							if (achievementsID != null && !achievementsID.isEmpty() && achievementsNumSteps > 0) {
								this.pgmp2Sdk.googlePlayGameAchievementsLog("increment", achievementsID, achievementsNumSteps, googleCurrentPerson != null ? googleCurrentPerson.getId() : "", googleEmail, extra_json);
								// The increment is sent without waiting for its result, and the
								// activity finishes right after the loop.
								Games.Achievements.increment(mGoogleApiClient, achievementsID, achievementsNumSteps);
							}
						}
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
				
				curAct.finish();
			} else if (this.playGamesType == SdkConst.GOOGLE_PLAY_GAMES_ACHIEVEMENTS_VIEW) {
				// The viewer starts and this activity finishes at once. The viewer stays up on its
				// own, and no result comes back here.
				startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), RC_UNUSED);
				curAct.finish();
			} else if (this.playGamesType == SdkConst.GOOGLE_PLAY_GAMES_LEADER_BOARDS_SUBMIT_SCORE) {
				//submitScore 적용
				
				if (this.leaderBoardsID != null && !this.leaderBoardsID.isEmpty()) {
					// The score is submitted without waiting for a result and then logged as
					// "submitscore".
					Games.Leaderboards.submitScore(mGoogleApiClient, this.leaderBoardsID, this.leaderBoardsScore);
					JSONObject extra_json = null;
					this.pgmp2Sdk.googlePlayGameLeaderBoardsLog("submitscore", this.leaderBoardsID, this.leaderBoardsScore, googleCurrentPerson != null ? googleCurrentPerson.getId() : "", googleEmail, extra_json);
				}
				
				curAct.finish();
			} else if (this.playGamesType == SdkConst.GOOGLE_PLAY_GAMES_LEADER_BOARDS_VIEW) {
				if (this.leaderBoardsID != null && !this.leaderBoardsID.isEmpty()) {
					startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, this.leaderBoardsID), RC_UNUSED);
				}
				curAct.finish();
			}
		}
	}
	
	/**
	 * Only the signed-in case does anything, so calls with false from logout and suspension have
	 * no effect. Nothing runs when there is no person JSON, when isClientApiExecute is false, or
	 * when apiName is null.
	 */
	private void updateProfile(boolean isSignedIn) {
        if (isSignedIn) {
        	JSONObject data_json = null;
        	
	    	if (this.googleCurrentPerson != null) {
	    		// The person is turned into a string and parsed back into JSON. That JSON is the
	    		// profile sent in the upgrade and login requests.
	    		data_json = JSONObjectUtils.parsingJSON(this.googleCurrentPerson.toString());
	    	}
	    	
	    	if (data_json != null && data_json.size() > 0) {
	    		if (this.pgmp2Sdk.isClientApiExecute() && this.apiName != null) {
					// 사용자 등록 또는 생성, 세션 초기화
	    			if (this.apiName.equals("upgrade_guest_to_google.jsp")) {
	    				// The guest upgrade calls the SDK synchronously. A result of 1 opens the
	    				// success screen. Any other result shows the server message (only when it
	    				// is non-empty) and signs the client out.
	    				int api_result = this.pgmp2Sdk.upgradeGuestToGoogle(data_json, this.googleEmail);
	    				if (api_result == 1) {
	    					this.pgmp2Sdk.openGuestUpgradeSuccessActivity(); 
	    				} else {
	    					try {
		    					if (this.pgmp2Sdk.getResponseMap() != null && !this.pgmp2Sdk.getResponseMap().getString("api_result_msg").isEmpty()) {
		    						DialogBoxUtils.getInstance().showAlertDialogBoxAndFinish(this.curAct, this.curCtx, "Google+ 정회원 전환", this.pgmp2Sdk.getResponseMap().getString("api_result_msg"));
		    					}
		    					
		        				//google client disconnect and session remove
		        				if (this.googleApiMap.getInt("use_play_games") == 1 && pgmp2Sdk.getMeta_data_google_games_app_id() != null && !pgmp2Sdk.getMeta_data_google_games_app_id().isEmpty()) {
		        					this.googlePlusAndPlayGameLogout(); 
		        				} else {
		        					this.googlePlusLogout(); 
		        				}
	    					} catch(Exception e) {
	    						e.printStackTrace();
	    					}
	    				}
	    			} else if (this.apiName.equals("google_login.jsp")) {
	    				// appdata carries the app identity, encrypted with AppDataUtils. netdata
	    				// carries the profile, account name and device fields, encrypted with the
	    				// game's netkey through NetDataUtils.
	    				JSONObject appJsonObj = null;
	    				try {
		    				appJsonObj = new JSONObject();
		    				appJsonObj.put("appno", this.appInfoVO.getAppno());
		    				appJsonObj.put("appkey", this.appInfoVO.getAppkey());
		    				appJsonObj.put("netkey", this.initGameVO.getNetkey());
		    				
		    				JSONObject netJsonObj = new JSONObject(); 
		    				netJsonObj.put("data_json", data_json);
		    				netJsonObj.put("google_email", this.googleEmail);
		    				netJsonObj.put("android_id", this.appInfoVO.getAndroid_id());
		    				netJsonObj.put("config_notify", this.appInfoVO.getConfig_notify());
		    				netJsonObj.put("pushid", this.appInfoVO.getPushid());
		    				netJsonObj.put("market_type", this.appInfoVO.getMarket_type());
		    				netJsonObj.put("game_ver", this.appInfoVO.getGame_ver());
		    				netJsonObj.put("device_model", this.appInfoVO.getDevice_model());

		    				String appdata = AppDataUtils.encryptJson(appJsonObj);
		    				String netdata = NetDataUtils.encryptJson(this.initGameVO.getNetkey(), netJsonObj);
		    				
		    				ClientApiAsyncTask clientApi = new ClientApiAsyncTask(this.apiName, appdata, netdata) {
		    					// Runs on the main thread once the server answers, so onConnected does
		    					// not wait for it.
		    					@Override
		    					protected void onPostExecute(String responseData) {
		    						try {
		    							JSONObject responseJSON = pgmp2Sdk.apiResponseToJSONObject(responseData);

		    							if (responseJSON != null && responseJSON.size() > 0) {
		    								String key = "api_result";
		    								int api_result = 0;
		    								// A missing or empty api_result stays 0 and is handled
		    								// as a failure.
		    								if (responseJSON.get(key) != null && !responseJSON.get(key).toString().isEmpty()) {
		    									api_result = Integer.parseInt(responseJSON.get(key).toString());
		    								}
		    								// A result of 1 completes the login in the SDK. Any
		    								// other value deletes the login data, reports the code
		    								// and message, and returns the close result with
		    								// listener "1", as a cancelled sign-in does. The
		    								// activity finishes in both cases.
		    								if (api_result == 1) {
		    									pgmp2Sdk.setLoginComplete(responseJSON);
		    								} else {
		    									pgmp2Sdk.deleteLoginVO();
		    									String apiErrorMessage = responseJSON.get("api_result_msg") == null ? "" : responseJSON.get("api_result_msg").toString();
		    									pgmp2Sdk.apiErrorResult(api_result, apiErrorMessage);
		    									
		    									Intent myIntent = new Intent();
		    									setResult(AppConst.ON_ACTIVITY_RESULT_CODE_ACTIVITY_CLOSE, myIntent);
		    									
		    									Pgmp2EventListener pgmp2EventListener =  pgmp2Sdk.getCurListener();
		    									if (pgmp2EventListener != null) {
		    										pgmp2EventListener.Pgmp2UnityNoLoginCloseListener("1");
		    									}
		    								}
		    							}
		    							
		    							curAct.finish();
		    						} catch(Exception e) {
		    							e.printStackTrace();
		    							noLoginClose();
		    						}
		    					}
		    				};
		    				// execute returns at once, so onConnected returns while the request
		    				// runs, and the activity stays open until onPostExecute.
		    				clientApi.execute();
	    				} catch(Exception e) {
	    					e.printStackTrace();
	    					noLoginClose();
	    				}
					} else {
						// Any other API name closes the activity without a server call.
						this.curAct.finish();
					}
				}
	    	}
        }
    }
	
	/** A Google login that fails on an error sets result 666, tells the listener "1" and finishes, as on cancel. */
	private void noLoginClose() {
		setResult(AppConst.ON_ACTIVITY_RESULT_CODE_ACTIVITY_CLOSE, new Intent());
		if (pgmp2Sdk.getCurListener() != null) {
			pgmp2Sdk.getCurListener().Pgmp2UnityNoLoginCloseListener("1");
		}
		curAct.finish();
	}
	
	private void getProfileInformation() {
        try {
            // The fields are set only when a current person exists. An exception is printed and
            // leaves them unchanged.
            if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {
                googleCurrentPerson = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
                googleEmail = Plus.AccountApi.getAccountName(mGoogleApiClient);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	@Override
	public void onClick(View v) {
	}
	
	@Override
	public void onConnectionSuspended(int cause) {
		// Reconnects the same client. The updateProfile(false) call does nothing.
		if (mGoogleApiClient != null) {
			mGoogleApiClient.connect();
			updateProfile(false);
		}
	}
	
	public void signIn(View v) {
		googlePlusLogin();
	}
	
	/**
	 * Runs only the Plus logout and does not sign out of Games.
	 */
	public void logout(View v) {
		googlePlusLogout();
	}
	
	private void googlePlusLogin() {
		// Ignored while the client is connecting. Otherwise it records that sign-in was requested
		// and starts the resolution stored by onConnectionFailed.
		if (!mGoogleApiClient.isConnecting()) {
			// set the flag to true for further processing
			signedInUser = true;
			// try launch of an intent
			resolveSignInError();
		}
	}
	
	/**
	 * clearDefaultAccount makes the next sign-in ask for an account again. The client is then
	 * disconnected and connected again; a failure on that reconnect goes to onConnectionFailed,
	 * which closes the activity for a logout request.
	 */
	private void googlePlusLogout() {
		if (mGoogleApiClient != null) {
			if (mGoogleApiClient.isConnected()) {
				Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
				mGoogleApiClient.disconnect();
				mGoogleApiClient.connect();
				updateProfile(false);
			}
		}
	}
	
	/**
	 * Works like googlePlusLogout, but also signs out of Games before disconnecting and skips the
	 * updateProfile call.
	 */
	private void googlePlusAndPlayGameLogout() {
		if (mGoogleApiClient != null) {
			if (mGoogleApiClient.isConnected()) {
				Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
				Games.signOut(mGoogleApiClient);
				mGoogleApiClient.disconnect();
				mGoogleApiClient.connect();
			}
		}
	}
	
	/**
     * Background Async task to load user profile picture from url
     * */
    private class LoadProfileImage extends AsyncTask<String, Void, Bitmap> {
    	ImageView downloadedImage;
 
        public LoadProfileImage(ImageView image) {
        	this.downloadedImage = image;
        }
 
        @Override
        protected Bitmap doInBackground(String... uri) {
            // Only the first URL is used. A failed open or decode leaves the bitmap null.
            String url = uri[0];
            Bitmap icon = null;
            try {
                InputStream in = new URL(url).openStream();
                icon = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                // Log exception
                e.printStackTrace();
            }
            return icon;
        }
 
        @Override
        protected void onPostExecute(Bitmap result) {
        	// Runs on the main thread once the download ends. A null bitmap clears the image view.
        	this.downloadedImage.setImageBitmap(result);
        }
    }
    
}
