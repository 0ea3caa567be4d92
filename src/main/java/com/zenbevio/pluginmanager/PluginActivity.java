/*
 * Bridges a Unity game to Pgmp2Sdk for login, logout, purchases, community pages and Google Play
 * Games, and reports SDK results to the Unity object "PluginManager" through UnitySendMessage. The
 * static entry points act on the object returned by getInstance, which is built with new rather
 * than launched by Android. Some entry points post their work to the main looper, while others run
 * straight away on the caller's thread. s_pgp_init must run first, because it sets that object's
 * pgmp2Sdk field and registers the object as the SDK's listener.
 */
package com.zenbevio.pluginmanager;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.gardetor.pgmp2sdk.AppConst;
import com.gardetor.pgmp2sdk.Interface.Pgmp2EventListener;
import com.gardetor.pgmp2sdk.Interface.Pgmp2NaverCafeSDKCallBackListener;
import com.gardetor.pgmp2sdk.Pgmp2Sdk;
import com.gardetor.pgmp2sdk.model.LoginVO;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginActivity extends UnityPlayerActivity implements Pgmp2EventListener, Pgmp2NaverCafeSDKCallBackListener{

	/**
	 * Lazily created and never the activity Android launched, so it only carries SDK state and the
	 * listener callbacks registered in pgp_init.
	 */
	private static PluginActivity  _plugin = null;

	/**
	 * Null until pgp_init or onActivityResult sets it, so any SDK call made through it before that
	 * throws NullPointerException.
	 */
	private Pgmp2Sdk pgmp2Sdk = null;

	
	/**
	 * There is no locking here: the posted runnables reach it on the main thread, but pgp_purchase
	 * and pgp_useAsset reach it on the caller's thread.
	 */
	static public PluginActivity getInstance(){
		if(_plugin == null){
			_plugin = new PluginActivity();
		}
		return _plugin;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * The request code is tested first, so a game-check result ends the app whatever its result
	 * code. Otherwise the result code chooses between reporting a login and exiting.
	 */
	@SuppressLint("NewApi") 
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data){ 
		super.onActivityResult(requestCode, resultCode, data); 
		Log.d("MYTEST", "onActivityResult");
		if (requestCode == AppConst.ON_ACTIVITY_REQUEST_CODE_CHECK_GAME){
		      //Exit game
		    moveTaskToBack(true);
		    finish();
		    // The process is killed after finish, so nothing further runs and Unity gets no
		    // callback.
		    android.os.Process.killProcess(android.os.Process.myPid());
		}else if (resultCode == AppConst.ON_ACTIVITY_RESULT_CODE_LOGIN) {
	        	// pgp_init sets pgmp2Sdk on getInstance(), not on this launched activity.
	        	pgmp2Sdk = Pgmp2Sdk.getInstance();
	        	LoginVO vo = pgmp2Sdk.getLoginVO(); 
	              //Login Success!
	        if (vo != null) { 
	            JSONObject appJsonObj = new JSONObject();
				// A JSONException is only printed, and whatever keys were already put are still
				// sent to Unity.
				try {
					appJsonObj.put("result", "success");
					appJsonObj.put ("guid", String.valueOf(vo.getGuid()));
					appJsonObj.put ("tokenParam", pgmp2Sdk.getServerApiCheckTokenParam());
				} catch (JSONException e) {
					e.printStackTrace(); 
				} 
		         UnityPlayer.UnitySendMessage("PluginManager", "SetLoginResult", appJsonObj.toString() );
	            }
	      }else if (resultCode == AppConst.ON_ACTIVITY_RESULT_CODE_FIRST_ACTIVITY_CLOSE) {
	            //Exit game
	    	  moveTaskToBack(true);
	    	  finish();
	    	  android.os.Process.killProcess(android.os.Process.myPid());
	      } 
	}

	@Override 
	public void Pgmp2UnityCheckActivityCloseListener(){
		Log.d("PGMP2SDK", "Pgmp2UnityCheckActivityCloseListener");
	}

	@Override
	public void Pgmp2UnityLoginListener(String resultCode, String guid, String idsort, String is_guest, String email) {
		Log.d("PGMP2SDK", "Pgmp2UnityLoginListener resultCode : " + resultCode);
		Log.d("PGMP2SDK", "Pgmp2UnityLoginListener guid : " + guid);
		Log.d("PGMP2SDK", "Pgmp2UnityLoginListener idsort : " + idsort);
		Log.d("PGMP2SDK", "Pgmp2UnityLoginListener is_guest : " + is_guest);
		Log.d("PGMP2SDK", "Pgmp2UnityLoginListener email : " + email);
		
		
		// This uses this object's pgmp2Sdk, set because pgp_init registered this same object as
		// listener. Unlike onActivityResult, the result carries the callback's resultCode instead
		// of "success". Nothing is sent when the SDK has no login data.
		LoginVO vo = pgmp2Sdk.getLoginVO(); 
        if (vo != null) { 
	            JSONObject appJsonObj = new JSONObject();
				try {
					appJsonObj.put("result", resultCode);
					appJsonObj.put("guid", guid);
					appJsonObj.put("tokenParam", pgmp2Sdk.getServerApiCheckTokenParam());
				} catch (JSONException e) {
					e.printStackTrace(); 
				} 
		         UnityPlayer.UnitySendMessage("PluginManager", "SetLoginResult", appJsonObj.toString() );
            }

		
	}

	@Override
	public void Pgmp2UnityLogoutListener(String resultCode) {
		Log.d("PGMP2SDK", "Pgmp2UnityLogoutListener resultCode : " + resultCode);

		// The SDK's result code is passed to Unity unchanged.
		UnityPlayer.UnitySendMessage("PluginManager", "SetLogoutResult", resultCode);
		
	}

	@Override
	public void OnJoinedListener(String arg0, String arg1, String arg2,
			String arg3) {
		
	}

	@Override
	public void Pgmp2UnityNoLoginCloseListener(String resultCode) {
		Log.d("PGMP2SDK", "Pgmp2UnityNoLoginCloseListener resultCode : " + resultCode);
		// resultCode is only logged, and Unity always receives the fixed string "noLogin".
		UnityPlayer.UnitySendMessage("PluginManager", "OnCancelLogin", "noLogin" );

	}

	@Override
	public void Pgmp2UnityNoAgreeNoLoginCloseListener(String resultCode) {
		Log.d("PGMP2SDK", "Pgmp2UnityNoAgreeNoLoginCloseListener resultCode : " + resultCode);
		
	}
	
	
	/**
	 * Maps a Unity command string to an SDK action. compareTo returns 0 only for equal strings, so
	 * matching is exact and case-sensitive, and an unknown command does nothing. Each action is
	 * posted with zero delay to the main looper, so CallAndroid returns at once and the action
	 * runs later on the UI thread. A null msg throws at the first compareTo.
	 */
	static public void CallAndroid(final String msg){
		Log.d("MYTEST", "CallAndroid");
		Handler mHandler = new Handler(Looper.getMainLooper());
	    if(msg.compareTo("pgp_login") == 0){
	        mHandler.postDelayed(new Runnable() {
	            @Override
	            public void run() {
	            	PluginActivity.getInstance().pgp_login();
	            }
	        },0);
	    }else if(msg.compareTo("pgp_logout") == 0){
	        mHandler.postDelayed(new Runnable() {
	            @Override
	            public void run() {
			        PluginActivity.getInstance().pgmp2Sdk.openLogoutActivity();
	            }
	        },0);
	    }else if(msg.compareTo("pgp_cafe") == 0){
	        mHandler.postDelayed(new Runnable() {
	            @Override
	            public void run() {
			        PluginActivity.getInstance().pgmp2Sdk.openNaverCafeApp();
	            }
	        },0);
	    }else if(msg.compareTo("pgp_cscenter") == 0){
	        mHandler.postDelayed(new Runnable() {
	            @Override
	            public void run() {
			        PluginActivity.getInstance().pgmp2Sdk.openCSCenterAcitivity();
	            }
	        },0);
	    }else if(msg.compareTo("pgp_FirstAgree") == 0){
	        mHandler.postDelayed(new Runnable() {
	            @Override
	            public void run() {
	        		// The agreement screen opens only while the SDK reports no agreement yet, so
	        		// calling this after agreement does nothing.
	        		if(PluginActivity.getInstance().pgmp2Sdk.isBeforeFirstAgree()){
	        		PluginActivity.getInstance().pgmp2Sdk.openFirstAgreeActivity();
	        		}
	            }
	        },0);
	    }
	}
	
	/**
	 * This is not posted, so it runs on the caller's thread, and the SDK's int result is only
	 * logged, never returned to Unity.
	 */
	static public void pgp_purchase(String orderid, String order_price, int price_unit, String purchase_id, String receipt_json){
        int api_result = PluginActivity.getInstance().pgmp2Sdk.purchase(orderid, order_price, price_unit, purchase_id, receipt_json);
		Log.d("MYTEST", "pgp_purchase = " + api_result);
	}

	static public void pgp_useAsset(String orderid, String amount){
        int api_result = PluginActivity.getInstance().pgmp2Sdk.useAssets(orderid, amount);
		Log.d("MYTEST", "pgp_useAsset = " + api_result);
	}
	
	/**
	 * The init is only queued, so the log below runs before pgp_init does, and pgmp2Sdk stays null
	 * until the main looper executes the runnable.
	 */
	static public void s_pgp_init(final int appno,final String appkey,final int market,final String ver, final boolean isDev){
		Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
    			PluginActivity.getInstance().pgp_init(appno, appkey, market, ver, isDev);
            }
        },0);
        Log.d("MYTEST", "CallAndroid"+ ver);
	}
	
	public void pgp_init(int appno, String appkey, int market, String ver, boolean isDev){
        pgmp2Sdk = Pgmp2Sdk.getInstance();
        // UnityPlayer.currentActivity becomes the SDK's host activity, and this object is passed
        // for both listener parameters, so SDK callbacks land on the getInstance object.
        pgmp2Sdk.initGame(appno,appkey,market,ver,UnityPlayer.currentActivity, this, this,isDev);
	}
	
	public void pgp_login(){
		pgmp2Sdk.gameStart();
	}
	
	public void openGoogleAchievements(){
		pgmp2Sdk.openGoogleAchievements();
	}

	public boolean isUseGoogleAchievements(){
		return pgmp2Sdk.isUseGoogleAchievements();
	}

	public boolean isUseGoogleLeaderBoards(){
		return pgmp2Sdk.isUseGoogleLeaderBoards();
	}
	
	public void googleAchievementsIncrement(final String achievementsID, final String achievementsNumSteps){
		// Integer.parseInt throws NumberFormatException for text such as "3.0" or "".
		int numSteps = Integer.parseInt(achievementsNumSteps);
		pgmp2Sdk.googleAchievementsIncrement(achievementsID, numSteps);
	}
	
	public void googleAchievementsIncrements(final String achievementsIDs,final String achievementsNumSteps){
		// IDs and step counts are parallel '|'-separated lists. For example, "a|b" with "2|5"
		// gives ids [a,b] and nums [2,5]. The two lengths are not compared. split drops trailing
		// empty entries, but an empty middle entry such as "2||5" makes parseInt throw.
		String[] ids = achievementsIDs.split("\\|");
		
		String[] numStr = achievementsNumSteps.split("\\|");
		int[] nums = new int[numStr.length];
		for(int i = 0; i < numStr.length; i++){
			nums[i] = Integer.parseInt(numStr[i]);
		}			
		pgmp2Sdk.googleAchievementsIncrement(ids, nums);
	}
	
	public void googleAchievementsUnlock(String achievementsID){
		pgmp2Sdk.googleAchievementsUnlock(achievementsID);
	}
	
	public void googleAchievementsUnlocks(final String achievementsIDs){
		// This uses the same '|' separator as googleAchievementsIncrements, so "a|b|" yields two
		// IDs because split drops trailing empty strings.
		String[] ids = achievementsIDs.split("\\|");
		pgmp2Sdk.googleAchievementsUnlock(ids);
	}
	
	public void googleLeaderBoardsSubmitScore(String leaderBoardsID, long leaderBoardsScore){
		pgmp2Sdk.googleLeaderBoardsSubmitScore(leaderBoardsID,leaderBoardsScore);
	}

	@Override
	public void OnPostedCommentListener(final String articleid,final String articleorder, final String rstep, final String rorder, final int success) {
	}

	@Override
	public void OnPostedArticleListener(final String successtype,final String social_network,final String favorites_key,final String article_id, final int cmt_cnt, final int vote_cnt, final int art_cnt ) {
		
	}

	@Override
	public void OnVotedListener(final String arg0,final String arg1,final String arg2,final String arg3, final int arg4) {
	}    
}
