/*
 * Works out which Android runtime permissions a feature needs and which of them are still denied.
 * It also asks the user for them and builds a Korean hint telling the user to enable refused ones
 * in settings. A request code selects the permission set, checkDoNotAllowPermissions filters it
 * down to the denied ones, requestPermissions or checkAndRequestPermissions show the system
 * dialog, and verifyPermissions reads the grant results. Each public step after the first does
 * nothing unless both the device and the caller's target SDK are 23 or higher. A per-app
 * preference record of permissions already seen once lets the message builder tell a first refusal
 * apart from a lasting one.
 */
package com.gardetor.pgmp2sdk.MAppPermission;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.gardetor.pgmp2sdk.AppConst;
import com.gardetor.pgmp2sdk.Pgmp2Sdk;
import com.gardetor.pgmp2sdk.lib.AppDataUtils;
import com.gardetor.pgmp2sdk.lib.SharedPreferencesUtils;
import com.gardetor.pgmp2sdk.model.AppInfoVO;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONObject;

/**
 * Class: AppPermissionUtils
 */
public class AppPermissionUtils {

    /**
     * Constructor AppPermissionUtils
     */
    private AppPermissionUtils() {
    }

    /**
     * AppPermissionUtils Innerclass
     */
    private static class Singleton {
        /**
         * Created the first time getInstance touches the holder class; JVM class initialisation
         * makes this happen once.
         */
        private static final AppPermissionUtils instance = new AppPermissionUtils();
    }

    /**
     * getInstance
     *
     * @return AppPermissionUtils
     */
    public static AppPermissionUtils getInstance() {
        return AppPermissionUtils.Singleton.instance;
    }


    //여기서부턴 퍼미션 체크 부분을 한다.
    @TargetApi(Build.VERSION_CODES.M)
    public String[] getMAppPermissions(int onRequestPermissionCode) {
        // Unknown request codes leave this null, so callers get null rather than an empty array;
        // for example, ON_REQUEST_PERMISSION_RESULT_WEBVIEW_QNA gives just {CAMERA}.
        String[] permissions = null;

        if (onRequestPermissionCode == AppConst.ON_REQUEST_PERMISSION_RESULT_PGMP_INIT) {
            permissions = new String[]{
                    Manifest.permission.GET_ACCOUNTS,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        else if (onRequestPermissionCode == AppConst.ON_REQUEST_PERMISSION_RESULT_WEBVIEW_QNA) {
            permissions = new String[]{
                    Manifest.permission.CAMERA
            };
        }
        else if (onRequestPermissionCode == AppConst.ON_REQUEST_PERMISSION_RESULT_NAVER_CAFE_SDK) {
            permissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO};
        }

        return permissions;
    }


    //권한이 사용자에 의해서 허락되여있는지 확인한다.
    @TargetApi(Build.VERSION_CODES.M)
    public String[] checkDoNotAllowPermissions(int curTargetSdkVersion,
                                             Activity activity,
                                             Context context,
                                             int onRequestPermissionCode) {
        // Stays null, never becoming an empty array, in these cases: the device or target SDK is
        // below 23, activity or context is null, the code maps to no permissions, or every
        // permission is already granted.
        String[] doNotAllowPermissions = null;

        //안드로이드6.0이상 및 빌드버전 그리고 sdk버전이 6.0이상일경우
        if (Build.VERSION.SDK_INT >= 23 && curTargetSdkVersion >= 23) {
            if (activity != null && context != null) {
                String[] permissions = getMAppPermissions(onRequestPermissionCode);

                if (permissions != null && permissions.length > 0) {
                    List<String> tmpList = new ArrayList<>();

                    //런타임 퍼미션 체크한다.
                    for (String permission : permissions) {
                        int permissionCheck = ContextCompat.checkSelfPermission(context, permission);

                        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                            // Keeps the order of the request set, so denied permissions come back
                            // in the order getMAppPermissions lists them.
                            tmpList.add(permission);
                        }
                    }

                    //권한이 허락되여있지 않는 권한이 있으면...
                    if (tmpList != null && tmpList.size() > 0) {
                        // For example, with the PGMP init code and only GET_ACCOUNTS granted, this
                        // produces {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}.
                        doNotAllowPermissions = new String[tmpList.size()];

                        for (int i = 0; i < tmpList.size(); i++) {
                            doNotAllowPermissions[i] = tmpList.get(i);
                        }
                    }
                }
            }
        }

        return doNotAllowPermissions;
    }


    //권한을 허용치 않을경우 사용자에게 보여줘야 할 메세지를 생성한다.
    @TargetApi(Build.VERSION_CODES.M)
    public String getDoNotShowPermissionMessage(int curTargetSdkVersion,
                                                Activity activity,
                                                Context context,
                                                String[] doNotAllowPermissions) {
        // Null means the guard checks failed; an empty string means they passed but nothing needs
        // showing.
        String message = null;

        if (Build.VERSION.SDK_INT >= 23 && curTargetSdkVersion >= 23) {
            if (activity != null && context != null && doNotAllowPermissions != null && doNotAllowPermissions.length > 0) {
                message = "";

                for (String permission : doNotAllowPermissions) {
                    //NEVER ASK AGAIN 체크를 했는지 확인한다.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                        JSONObject firstOpenShowPermissionJSONObj = getSharedPreferencesFirstOpenShowPermission(context);

                        //저장되있는 최초보여줌 기록중 없는게 있으면...
                        if (firstOpenShowPermissionJSONObj == null
                                || firstOpenShowPermissionJSONObj.get(permission) == null) {
                            // The first time a permission reaches this branch it is only recorded
                            // and no line is added; the line appears on a later call, once the
                            // record exists.
                            setSharedPreferencesFirstOpenShowPermission(context, permission);
                        }
                        else {
                            // READ_EXTERNAL_STORAGE has no branch, so it never adds a line; for
                            // example, the init code with both storage permissions refused and
                            // recorded yields only the [저장공간] line.
                            if (permission.equals(Manifest.permission.GET_ACCOUNTS)) {
                                message += "[주소록] 회원 로그인에 사용하는 권한" + "\n";
                            }
                            else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                message += "[저장공간] 로그인,네이버카페SDK 이용을 위한 권한" + "\n";
                            }
                            else if (permission.equals(Manifest.permission.CAMERA)) {
                                message += "[카메라] 첨부파일을 등록하기 위한 권한" + "\n";
                            }
                            else if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
                                message += "[마이크] 네이버카페SDK 영상 녹화를 위한 권한" + "\n";
                            }
                        }
                    }
                }

                if (message != null && !message.isEmpty()) {
                    // Appended only when at least one line was added; for example, a recorded,
                    // refused CAMERA gives the camera line, a blank line, then this settings hint.
                    message += "\n" + "[설정]>[권한]에서 위의 권한을 활성화해주세요";
                }
            }
        }

        return message;
    }


    //권한을 팝업하여 사용자로부터 물어본다.
    @TargetApi(Build.VERSION_CODES.M)
    public boolean requestPermissions(int curTargetSdkVersion,
                                           Activity activity,
                                           String[] doNotAllowPermissions,
                                           int onRequestPermissionCode) {
        // True only means the system request was issued; the user's answer arrives later in the
        // activity's onRequestPermissionsResult with the same request code.
        boolean sw = false;

        if (Build.VERSION.SDK_INT >= 23 && curTargetSdkVersion >= 23) {
            if(activity != null && doNotAllowPermissions != null && doNotAllowPermissions.length > 0) {
                ActivityCompat.requestPermissions(activity, doNotAllowPermissions, onRequestPermissionCode);
                sw = true;
            }
        }

        return sw;
    }

    //권한 체크 한후 요청
    @TargetApi(Build.VERSION_CODES.M)
    public boolean checkAndRequestPermissions(int curTargetSdkVersion,
                                           Activity activity,
                                           String[] doNotAllowPermissions,
                                           int onRequestPermissionCode) {
        boolean sw = false;

        if (Build.VERSION.SDK_INT >= 23 && curTargetSdkVersion >= 23) {
            if(activity != null && doNotAllowPermissions != null && doNotAllowPermissions.length > 0) {
                // Repeats the guards that requestPermissions already applies, so the result equals
                // calling it directly with these arguments.
                sw = AppPermissionUtils.this.requestPermissions(curTargetSdkVersion, activity, doNotAllowPermissions, onRequestPermissionCode);
            }
        }

        return sw;
    }

    //권한을 팝업하여 사용자로부터 물어본다.
    @TargetApi(Build.VERSION_CODES.M)
    public boolean requestPermissions(int curTargetSdkVersion,
                                      Fragment fragment,
                                      String[] doNotAllowPermissions,
                                      int onRequestPermissionCode) {
        boolean sw = false;

        if (Build.VERSION.SDK_INT >= 23 && curTargetSdkVersion >= 23) {
            if(fragment != null && doNotAllowPermissions != null && doNotAllowPermissions.length > 0) {
                // In this variant the answer is delivered to the fragment's own permission-result
                // callback instead of the activity's.
                fragment.requestPermissions(doNotAllowPermissions, onRequestPermissionCode);
                sw = true;
            }
        }

        return sw;
    }

    //권한 체크 한후 요청
    @TargetApi(Build.VERSION_CODES.M)
    public boolean checkAndRequestPermissions(int curTargetSdkVersion,
                                              Activity activity,
                                              Fragment fragment,
                                              String[] doNotAllowPermissions,
                                              int onRequestPermissionCode) {
        boolean sw = false;

        if (Build.VERSION.SDK_INT >= 23 && curTargetSdkVersion >= 23) {
            if(fragment != null && activity != null && doNotAllowPermissions != null && doNotAllowPermissions.length > 0) {
                // Activity is only null-checked here; the request itself goes through the
                // fragment.
                sw = AppPermissionUtils.this.requestPermissions(curTargetSdkVersion, fragment, doNotAllowPermissions, onRequestPermissionCode);
            }
        }

        return sw;
    }

    //사용자로부터 해당 권한 사용여부를 확인한다.
    @TargetApi(Build.VERSION_CODES.M)
    public boolean verifyPermissions(int curTargetSdkVersion,
                                     int[] grantResults) {
        // Below API 23 or target 23 the result is true; at or above it, an empty grantResults
        // array gives false.
        boolean sw = false;

        if (Build.VERSION.SDK_INT >= 23 && curTargetSdkVersion >= 23) {
            // 결과가 있을 때 모든 권한이 PERMISSION_GRANTED인지 확인합니다.
            if (grantResults.length >= 1) {
                sw = true;
                // Stops at the first entry that is not granted; for example, {GRANTED, DENIED,
                // GRANTED} returns false.
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        sw = false;
                        break;
                    }
                }
            }
        }
        else {
            // 런타임 권한이 없는 환경에서는 허용된 것으로 본다.
            sw = true;
        }

        return sw;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    // 기저장함수 시작
    // 권한별 최초 안내 여부를 SharedPreferences에 암호화된 JSON으로 저장한다.
    private JSONObject getSharedPreferencesFirstOpenShowPermission(Context context) {
        // Any exception, such as a failed decryption, is swallowed and returns null, the same as
        // having no saved record.
        JSONObject firstOpenShowPermissionJSONObj = null;

        if(context != null) {
            try {
                AppInfoVO appInfoVO = Pgmp2Sdk.getInstance().getAppInfoVO();

                if (appInfoVO != null) {
                    SharedPreferencesUtils sharedPreferencesUtils = SharedPreferencesUtils.getInstance();
                    // The preference name is the app number plus "_MAppPermission", so each app
                    // number keeps its own record; nothing is read until Pgmp2Sdk holds an
                    // AppInfoVO.
                    String sharedPreferencesName = appInfoVO.getAppno() + "_" + "MAppPermission";
                    String saveJSONText = sharedPreferencesUtils.read(sharedPreferencesName, context);
                    if (saveJSONText != null && !saveJSONText.isEmpty()) {
                        firstOpenShowPermissionJSONObj = AppDataUtils.decryptJson(saveJSONText);
                    }
                }
            } catch (Exception e) {

            }
        }

        return firstOpenShowPermissionJSONObj;
    }


    private boolean setSharedPreferencesFirstOpenShowPermission(Context context, String permission) {
        boolean sw = false;

        // A null or empty permission name is ignored and returns false.
        if(context != null && permission != null && !permission.isEmpty()) {
            try {
                AppInfoVO appInfoVO = Pgmp2Sdk.getInstance().getAppInfoVO();

                if (appInfoVO != null) {
                    SharedPreferencesUtils sharedPreferencesUtils = SharedPreferencesUtils.getInstance();
                    String sharedPreferencesName = appInfoVO.getAppno() + "_" + "MAppPermission";
                    // Loads the existing record and extends it so earlier entries are kept; the
                    // map uses the permission name as key and 1 as value.
                    JSONObject tmpObj = getSharedPreferencesFirstOpenShowPermission(context);

                    if(tmpObj == null) {
                        tmpObj = new JSONObject();
                    }
                    tmpObj.put(permission, 1);
                    // Returns the result of SharedPreferencesUtils.write; an exception while
                    // encrypting or writing leaves this false.
                    sw = sharedPreferencesUtils.write(sharedPreferencesName, AppDataUtils.encryptJson(tmpObj), context);
                }
            } catch (Exception e) {

            }
        }

        return sw;
    }


    /**
     * Passes the keys to SharedPreferencesUtils.remove under the same preference name, but only
     * when a decodable record already exists; otherwise, or on any exception, it returns false.
     */
    private boolean deleteSharedPreferencesFirstOpenShowPermission(Context context, String[] keyArr) {
        boolean sw = false;

        if(context != null && keyArr != null && keyArr.length > 0) {
            try {
                AppInfoVO appInfoVO = Pgmp2Sdk.getInstance().getAppInfoVO();

                if (appInfoVO != null) {
                    SharedPreferencesUtils sharedPreferencesUtils = SharedPreferencesUtils.getInstance();
                    String sharedPreferencesName =  appInfoVO.getAppno() + "_" + "MAppPermission";
                    JSONObject tmpObj = getSharedPreferencesFirstOpenShowPermission(context);

                    if(tmpObj != null) {
                        sw = sharedPreferencesUtils.remove(sharedPreferencesName, keyArr, context);
                    }
                }
            } catch (Exception e) {

            }
        }

        return sw;
    }
    // 기저장함수 끝
    /////////////////////////////////////////////////////////////////////////////////////////////////////
}
