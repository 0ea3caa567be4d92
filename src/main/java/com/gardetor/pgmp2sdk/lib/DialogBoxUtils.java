/*
 * Builds and shows modal Android alert dialogs and yes/no confirm dialogs. A dialog can finish the
 * host activity with a result code, and a button can open a system settings or phone screen. The
 * public show methods fill in defaults through chains of overloads and end in createAlertDialog or
 * createConfirmDialog, which build the dialog and attach the button listeners; the caller then
 * shows it with outside-touch cancel turned off. Buttons take the integer action codes exposed as
 * public fields, which getActionIntent turns into explicit component intents. The value -999 in
 * noneResultCode and noneActionCode means no result and no navigation.
 */
package com.gardetor.pgmp2sdk.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

public class DialogBoxUtils {
	/**
	 * Holder class: the single instance is created when getInstance first touches this class, not
	 * when DialogBoxUtils itself loads.
	 */
	private static class Singleton {
		private static final DialogBoxUtils instance = new DialogBoxUtils();
	}

	/**
	 * Sentinel -999. The button listeners call setResult only for result codes strictly greater
	 * than this, so passing it, as the shorter overloads do, finishes the activity without setting
	 * a result.
	 */
	private final int noneResultCode;
	/**
	 * Sentinel -999 for no navigation: getActionIntent has no case for it and returns null.
	 */
	private final int noneActionCode;
	
	/**
	 * Action codes for the button handlers, running from 29101 to 29130 in declaration order. Each
	 * value must match a case label in getActionIntent, which switches on the literal numbers
	 * rather than on these fields; any other number opens nothing.
	 */
	public final int yesActionCodeToSetting;
	public final int yesActionCodeToWirelessSettings; 
	public final int yesActionCodeToWifiSettings; 
	public final int yesActionCodeToAdvancedSettings; 
	public final int yesActionCodeToTetherSettings; 
	public final int yesActionCodeToWifiApSettings; 
	public final int yesActionCodeToVpnSettings; 
	public final int yesActionCodeToPhoneSettings; 
	public final int yesActionCodeToApnSettings; 
	public final int yesActionCodeToNetworkSetting; 
	public final int yesActionCodeToSoundSettings; 
	public final int yesActionCodeToDisplaySettings; 
	public final int yesActionCodeToSecuritySettings; 
	public final int yesActionCodeToIccLockSettings; 
	public final int yesActionCodeToDeviceAdminSettings; 
	public final int yesActionCodeToApplicationSettings; 
	public final int yesActionCodeToDevelopmentSettings; 
	public final int yesActionCodeToPrivacySettings; 
	public final int yesActionCodeToLanguageSettings; 
	public final int yesActionCodeToVoiceInputOutputSettings; 
	public final int yesActionCodeToTextToSpeechSettings; 
	public final int yesActionCodeToAccessibilitySettings; 
	public final int yesActionCodeToDockSettings; 
	public final int yesActionCodeToDateTimeSettings; 
	public final int yesActionCodeToDeviceInfoSettings; 
	public final int yesActionCodeToPhysicalKeyboardSettings; 
	public final int yesActionCodeToTestingSettings; 
	public final int yesActionCodeToQuickLaunchSettings; 
	public final int yesActionCodeToDeviceinfoStatus; 
	public final int yesActionCodeToBandMode; 
	
	/**
	 * Returns the one shared instance. Callers read the action-code fields through it, because
	 * they are instance fields, not static ones.
	 */
	public static DialogBoxUtils getInstance(){
		return Singleton.instance;
	}
	
	private DialogBoxUtils(){
		noneResultCode = -999;
		noneActionCode = -999;
		
		yesActionCodeToSetting = 29101;
		yesActionCodeToWirelessSettings = 29102; 
		yesActionCodeToWifiSettings = 29103; 
		yesActionCodeToAdvancedSettings = 29104; 
		yesActionCodeToTetherSettings = 29105; 
		yesActionCodeToWifiApSettings = 29106; 
		yesActionCodeToVpnSettings = 29107; 
		yesActionCodeToPhoneSettings = 29108; 
		yesActionCodeToApnSettings = 29109; 
		yesActionCodeToNetworkSetting = 29110; 
		yesActionCodeToSoundSettings = 29111; 
		yesActionCodeToDisplaySettings = 29112; 
		yesActionCodeToSecuritySettings = 29113; 
		yesActionCodeToIccLockSettings = 29114; 
		yesActionCodeToDeviceAdminSettings = 29115; 
		yesActionCodeToApplicationSettings = 29116; 
		yesActionCodeToDevelopmentSettings = 29117; 
		yesActionCodeToPrivacySettings = 29118; 
		yesActionCodeToLanguageSettings = 29119; 
		yesActionCodeToVoiceInputOutputSettings = 29120; 
		yesActionCodeToTextToSpeechSettings = 29121; 
		yesActionCodeToAccessibilitySettings = 29122; 
		yesActionCodeToDockSettings = 29123; 
		yesActionCodeToDateTimeSettings = 29124; 
		yesActionCodeToDeviceInfoSettings = 29125; 
		yesActionCodeToPhysicalKeyboardSettings = 29126; 
		yesActionCodeToTestingSettings = 29127; 
		yesActionCodeToQuickLaunchSettings = 29128; 
		yesActionCodeToDeviceinfoStatus = 29129; 
		yesActionCodeToBandMode = 29130; 
	}
	
	/**
	 * Builds a dialog with a single positive button but doesn't show it, and returns null when
	 * activity or context is null. The builder uses context, while the listener calls setResult
	 * and finish on activity. When isFinish is false, the button only dismisses the dialog.
	 */
	private AlertDialog createAlertDialog(final Activity activity, Context context, String title, String message, final boolean isFinish, final int resultCode){
		AlertDialog dialog = null;
		if(activity != null && context != null) {
	    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
	        // A null or empty title leaves the title unset on the builder; the message check below
	        // works the same way.
	        if(title != null && !title.isEmpty()) {
	        	// Set the Title
	        	builder.setTitle(title);
	        }
	        if(message != null && !message.isEmpty()) {
	        	// Setting Dialog Message
	        	builder.setMessage(message);
	        }
	        builder.setPositiveButton("닫기", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(isFinish){
						// setResult has to run before finish for the result to reach the caller.
						// For example, resultCode 0 passes the -999 check and is delivered, while
						// -999 itself skips setResult.
						if(resultCode > noneResultCode){  
							Intent myIntent = new Intent();
							activity.setResult(resultCode, myIntent);
						}
						// 닫기
						activity.finish();
					}
				}
	        });
	        dialog = builder.create();  
		}
		return dialog;
	}
	
	/**
	 * Shows a fixed communication-error title and message. When isFinish is true, closing it
	 * finishes activity without setting a result, because noneResultCode is passed.
	 */
	public void networkWarningDialogBox(final Activity activity, Context context, final boolean isFinish){
		try{
			try{
		    	String title = "통신장애";
		    	String message = "일시적인 통신 장애로 인해 서비스 연결이 되지 않습니다. 잠시 후 다시 시도해 주세요.";
		        
		        AlertDialog alertDialog = createAlertDialog(activity, context, title, message, isFinish, noneResultCode);
		        // The dialog is null only when activity or context was null, and then nothing is
		        // shown.
		        if(alertDialog != null){
		        	// Showing Alert Message
		        	alertDialog.setCanceledOnTouchOutside(false);
		        	// Outside taps can't dismiss the dialog, but the back key still cancels it
		        	// under the builder's default. Cancelling doesn't run the button listener, so
		        	// the activity is not finished that way.
		        	alertDialog.show();
		        }
			}catch(Exception ex){
				// Errors while building or showing are printed and swallowed, for example showing
				// over an activity whose window is gone. The caller gets no signal.
				ex.printStackTrace();
			}
		} finally{
			
		}
	}
	
	/**
	 * Title-less variant whose button only closes the dialog.
	 */
	public void showAlertDialogBox(final Activity activity, Context context, String message){
		showAlertDialogBox(activity, context, null, message);
	}
	
	/**
	 * The button only dismisses the dialog: isFinish is false, so the result code passed along is
	 * never used.
	 */
	public void showAlertDialogBox(final Activity activity, Context context, String title, String message){
		try{
			try{
		        AlertDialog alertDialog = createAlertDialog(activity, context, title, message, false, noneResultCode);
		        if(alertDialog != null){
		        	// Showing Alert Message
		        	alertDialog.setCanceledOnTouchOutside(false);
		        	alertDialog.show();
		        }
			}catch(Exception ex){
				ex.printStackTrace();
			}
		} finally{
			
		}
	}
	
	/**
	 * Finish variants. Each overload fills a missing title with null and a missing result code
	 * with -999, and all of them end at the five-argument form.
	 */
	public void showAlertDialogBoxAndFinish(final Activity activity, Context context, String message){
		showAlertDialogBoxAndFinish(activity, context, message, noneResultCode);
	}
	
	public void showAlertDialogBoxAndFinish(final Activity activity, Context context, String message, int resultCode){
		showAlertDialogBoxAndFinish(activity, context, null, message, resultCode);
	}
	
	public void showAlertDialogBoxAndFinish(final Activity activity, Context context, String title, String message){
		showAlertDialogBoxAndFinish(activity, context, title, message, noneResultCode);
	}
	
	/**
	 * Closing the dialog finishes activity, and resultCode is set first only when it is above
	 * -999.
	 */
	public void showAlertDialogBoxAndFinish(final Activity activity, Context context, String title, String message, int resultCode){
		try{
			try{
		        AlertDialog alertDialog = createAlertDialog(activity, context, title, message, true, resultCode);
		        if(alertDialog != null){
		        	// Showing Alert Message
		        	alertDialog.setCanceledOnTouchOutside(false);
		        	alertDialog.show();
		        }
			}catch(Exception ex){
				ex.printStackTrace();
			}
		} finally{
			
		}
	}
	
	/**
	 * Builds a two-button dialog without showing it, and returns null when activity or context is
	 * null. Each button first opens the screen for its action code, if one is mapped, then
	 * optionally sets its result code and finishes activity. Navigation starts before finish, so
	 * the new screen is launched while the activity is still alive.
	 */
	private AlertDialog createConfirmDialog(final Activity activity, Context context, String title, String message, final int yesActionCode, final boolean yesIsFinish, final int yesResultCode, final int noActionCode, final boolean noIsFinish, final int noResultCode){
		AlertDialog dialog = null;
		if(activity != null && context != null) {
	    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
	        if(title != null && !title.isEmpty()) {
	        	// Set the Title
	        	builder.setTitle(title);
	        }
	        if(message != null && !message.isEmpty()) {
	        	// Setting Dialog Message
	        	builder.setMessage(message);
	        }
	        builder.setPositiveButton("예", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 이동
					Intent intent = getActionIntent(yesActionCode);
					// The intent is null for -999 or any unmapped code; the button then skips
					// navigation and only handles finishing.
					if(intent != null)
						try{
							activity.startActivity(intent);
						}catch(ActivityNotFoundException | SecurityException ex){
							// A settings screen that the device lacks or doesn't export is skipped.
							ex.printStackTrace();
						}
					
					if(yesIsFinish){
						// Same -999 rule as in createAlertDialog: for example, yesResultCode -1 is
						// set, but -999 is not.
						if(yesResultCode > noneResultCode){  
							Intent myIntent = new Intent();
							activity.setResult(yesResultCode, myIntent);
						}
						// 닫기
						activity.finish();
					}
				}
	        }).setNegativeButton("아니오", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 이동
					Intent intent = getActionIntent(noActionCode);
					if(intent != null)
						try{
							activity.startActivity(intent);
						}catch(ActivityNotFoundException | SecurityException ex){
							// Handled the same way as the yes button: a missing or refused screen
							// is logged, and the finish step below still runs.
							ex.printStackTrace();
						}
					
					if(noIsFinish){
						if(noResultCode > noneResultCode){  
							Intent myIntent = new Intent();
							activity.setResult(noResultCode, myIntent);
						}
						// 닫기
						activity.finish();
					}
				}
	        });
	        dialog = builder.create();  
		}
		return dialog;
	}
	
	/**
	 * Maps an action code to an explicit intent that names a package and an activity class; codes
	 * outside 29101 to 29130 give null. Every target is in com.android.settings except 29108 and
	 * 29110, which name com.android.phone. startActivity throws ActivityNotFoundException when the
	 * named class isn't installed, and the button handlers catch it.
	 */
	private Intent getActionIntent(int actionCode){
		Intent intent = null;
		
		switch(actionCode){
			case 29101:
				intent = new Intent();
				intent.setClassName("com.android.settings", "com.android.settings.Settings");
				break;
			case 29102:
				intent = new Intent();
				intent.setClassName("com.android.settings", "com.android.settings.WirelessSettings");
				break;
			case 29103:
				intent = new Intent();
				intent.setClassName("com.android.settings", "com.android.settings.wifi.WifiSettings");
				break;
			case 29104:
				intent = new Intent();
				intent.setClassName("com.android.settings", "com.android.settings.wifi.AdvancedSettings"); 
				break;
			case 29105:
				intent = new Intent();
				intent.setClassName("com.android.settings", "com.android.settings.TetherSettings"); 
				break;
			case 29106:
				intent = new Intent();
				intent.setClassName("com.android.settings", "com.android.settings.wifi.WifiApSettings"); 
				break;
			case 29107:
				intent = new Intent();
				intent.setClassName("com.android.settings", "com.android.settings.vpn.VpnSettings"); 
				break;
			case 29108:
				intent = new Intent();
				intent.setClassName("com.android.phone", "com.android.phone.Settings"); 
				break;
			case 29109:
				intent = new Intent();
				intent.setClassName("com.android.settings", "com.android.settings.ApnSettings");
				break;
			case 29110:
				intent = new Intent();
				intent.setClassName("com.android.phone", "com.android.phone.NetworkSetting"); 
				break;
			case 29111:
				intent = new Intent();
				intent.setClassName("com.android.settings", "com.android.settings.SoundSettings"); 
				break;
			case 29112:
				intent = new Intent();
				intent.setClassName("com.android.settings", "com.android.settings.DisplaySettings"); 
				break;
			case 29113:
				intent = new Intent();
				intent.setClassName("com.android.settings", "com.android.settings.SecuritySettings"); 
				break;
			case 29114:
				intent = new Intent();
				intent.setClassName("com.android.settings", "com.android.settings.IccLockSettings"); 
				break;
			case 29115:
				intent = new Intent();
				intent.setClassName("com.android.settings", "com.android.settings.DeviceAdminSettings"); 
				break;
			case 29116:
				intent = new Intent();
				intent.setClassName("com.android.settings", "com.android.settings.ApplicationSettings"); 
				break;
			case 29117:
				intent = new Intent();
				intent.setClassName("com.android.settings", "com.android.settings.DevelopmentSettings"); 
				break;
			case 29118:
				intent = new Intent();
				intent.setClassName("com.android.settings", "com.android.settings.PrivacySettings"); 
				break;
			case 29119:
				intent = new Intent();
				intent.setClassName("com.android.settings", "com.android.settings.LanguageSettings"); 
				break;
			case 29120:
				intent = new Intent();
				intent.setClassName("com.android.settings", "com.android.settings.VoiceInputOutputSettings"); 
				break;
			case 29121:
				intent = new Intent();
				intent.setClassName("com.android.settings", "com.android.settings.TextToSpeechSettings"); 
				break;
			case 29122:
				intent = new Intent();
				intent.setClassName("com.android.settings", "com.android.settings.AccessibilitySettings");
				break;
			case 29123:
				intent = new Intent();
				intent.setClassName("com.android.settings", "com.android.settings.DockSettings");
				break;
			case 29124:
				intent = new Intent();
				intent.setClassName("com.android.settings", "com.android.settings.DateTimeSettings");
				break;
			case 29125:
				intent = new Intent();
				intent.setClassName("com.android.settings", "com.android.settings.DeviceInfoSettings");
				break;
			case 29126:
				intent = new Intent();
				intent.setClassName("com.android.settings", "com.android.settings.PhysicalKeyboardSettings");
				break;
			case 29127:
				intent = new Intent();
				intent.setClassName("com.android.settings", "com.android.settings.TestingSettings");
				break;
			case 29128:
				intent = new Intent();
				intent.setClassName("com.android.settings", "com.android.settings.quicklaunch.QuickLaunchSettings");
				break;
			case 29129:
				intent = new Intent();
				intent.setClassName("com.android.settings", "com.android.settings.deviceinfo.Status");
				break;
			case 29130:
				intent = new Intent();
				intent.setClassName("com.android.settings", "com.android.settings.BandMode"); 
				break;
		}
		return intent;
	}
	
	/**
	 * Confirm variants that never finish. The shorter overloads pass -999 for both action codes,
	 * so neither button navigates either.
	 */
	public void showConfirmDialogBox(final Activity activity, Context context, String message){
		showConfirmDialogBox(activity, context, null, message, noneActionCode, noneActionCode);
	}

	public void showConfirmDialogBox(final Activity activity, Context context, String message, int yesActionCode, int noActionCode){
		showConfirmDialogBox(activity, context, null, message, yesActionCode, noActionCode);
	}
	
	public void showConfirmDialogBox(final Activity activity, Context context, String title, String message){
		showConfirmDialogBox(activity, context, title, message, noneActionCode, noneActionCode);
	}
	
	/**
	 * Core of the non-finishing confirm family. Both result codes are fixed at -999 and both
	 * finish flags are false, so a button can only navigate.
	 */
	public void showConfirmDialogBox(final Activity activity, Context context, String title, String message, int yesActionCode, int noActionCode){
		try{
			try{
		        AlertDialog alertDialog = createConfirmDialog(activity, context, title, message, yesActionCode, false, noneResultCode, noActionCode, false, noneResultCode);
		        if(alertDialog != null){
		        	// Showing Alert Message
		        	alertDialog.setCanceledOnTouchOutside(false);
		        	alertDialog.show();
		        }
			}catch(Exception ex){
				ex.printStackTrace();
			}
		} finally{
			
		}
	}
	
	/**
	 * All FinishNo variants route to showConfirmDialogBoxAndFinishYesNo, which sets both finish
	 * flags, so either button finishes activity. Only the no button gets a result code; the yes
	 * result is -999.
	 */
	public void showConfirmDialogBoxAndFinishNo(final Activity activity, Context context, String message, int noResultCode){
		showConfirmDialogBoxAndFinishNo(activity, context, null, message, noResultCode);
	}
	
	public void showConfirmDialogBoxAndFinishNo(final Activity activity, Context context, String title, String message, int noResultCode){
		showConfirmDialogBoxAndFinishYesNo(activity, context, title, message, noneActionCode, noneResultCode, noneActionCode, noResultCode);
	}
	
	public void showConfirmDialogBoxAndFinishNo(final Activity activity, Context context, String message, int noActionCode, int noResultCode){
		showConfirmDialogBoxAndFinishNo(activity, context, null, message, noActionCode, noResultCode);
	}
	
	public void showConfirmDialogBoxAndFinishNo(final Activity activity, Context context, String title, String message, int noActionCode, int noResultCode){
		showConfirmDialogBoxAndFinishYesNo(activity, context, title, message, noneActionCode, noneResultCode, noActionCode, noResultCode);
	}
	
	/**
	 * With a yes action code, pressing yes opens that screen and then finishes without setting a
	 * result.
	 */
	public void showConfirmDialogBoxAndFinishNo(final Activity activity, Context context, String message, int yesActionCode, int noActionCode, int noResultCode){
		showConfirmDialogBoxAndFinishNo(activity, context, null, message, yesActionCode, noActionCode, noResultCode);
	}
	
	public void showConfirmDialogBoxAndFinishNo(final Activity activity, Context context, String title, String message, int yesActionCode, int noActionCode, int noResultCode){
		showConfirmDialogBoxAndFinishYesNo(activity, context, title, message, yesActionCode, noneResultCode, noActionCode, noResultCode);
	}
	
	/**
	 * FinishYes variants likewise finish on either button. Only yes carries a result code; no
	 * passes -999.
	 */
	public void showConfirmDialogBoxAndFinishYes(final Activity activity, Context context, String message, int yesResultCode){
		showConfirmDialogBoxAndFinishYes(activity, context, null, message, yesResultCode);
	}
	
	public void showConfirmDialogBoxAndFinishYes(final Activity activity, Context context, String title, String message, int yesResultCode){
		showConfirmDialogBoxAndFinishYesNo(activity, context, title, message, noneActionCode, yesResultCode, noneActionCode, noneResultCode);
	}
	
	public void showConfirmDialogBoxAndFinishYes(final Activity activity, Context context, String message, int yesActionCode, int yesResultCode){
		showConfirmDialogBoxAndFinishYes(activity, context, null, message, yesActionCode, yesResultCode);
	}
	
	public void showConfirmDialogBoxAndFinishYes(final Activity activity, Context context, String title, String message, int yesActionCode, int yesResultCode){
		showConfirmDialogBoxAndFinishYesNo(activity, context, title, message, yesActionCode, yesResultCode, noneActionCode, noneResultCode);
	}
	
	/**
	 * The no button can still open a screen through noActionCode before the activity finishes.
	 */
	public void showConfirmDialogBoxAndFinishYes(final Activity activity, Context context, String message, int yesActionCode, int yesResultCode, int noActionCode){
		showConfirmDialogBoxAndFinishYes(activity, context, null, message, yesActionCode, yesResultCode, noActionCode);
	}
	
	public void showConfirmDialogBoxAndFinishYes(final Activity activity, Context context, String title, String message, int yesActionCode, int yesResultCode, int noActionCode){
		showConfirmDialogBoxAndFinishYesNo(activity, context, title, message, yesActionCode, yesResultCode, noActionCode, noneResultCode);
	}
	
	public void showConfirmDialogBoxAndFinishYesNo(final Activity activity, Context context, String message, int yesActionCode, int yesResultCode, int noActionCode, int noResultCode){
		showConfirmDialogBoxAndFinishYesNo(activity, context, null, message, yesActionCode, yesResultCode, noActionCode, noResultCode);
	}
	
	/**
	 * Both buttons finish activity. Each one first opens the screen for its action code, if
	 * mapped, and sets its own result code when that code is above -999. For example,
	 * yesResultCode 1 and noResultCode -999 give result 1 on yes and no result set on no.
	 */
	public void showConfirmDialogBoxAndFinishYesNo(final Activity activity, Context context, String title, String message, int yesActionCode, int yesResultCode, int noActionCode, int noResultCode){
		try{
			try{
		        AlertDialog alertDialog = createConfirmDialog(activity, context, title, message, yesActionCode, true, yesResultCode, noActionCode, true, noResultCode);
		        if(alertDialog != null){
		        	// Showing Alert Message
		        	alertDialog.setCanceledOnTouchOutside(false);
		        	alertDialog.show();
		        }
			}catch(Exception ex){
				ex.printStackTrace();
			}
		} finally{
			
		}
	}
}
