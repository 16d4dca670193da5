/*
 * Singleton that links the game activity to ValnonorSDKManager. onInit obtains the manager, and
 * once the SDK reports ready it posts to JSBridge.m_Handler, which shows the login UI if the
 * engine has loaded. A successful login installs the float view and passes the credentials to the
 * activity's JS calls. A failed login passes the error code and message instead.
 * MainActivity.onCreate must set mMainActivity before onInit runs. Until the manager exists,
 * onLogin, onPrePay and role reporting return without doing anything.
 */
package torvarix;

import android.content.Intent;

import com.valnonor.sdk.ValnonorSDKManager;
import com.valnonor.sdk.domain.LoginErrorMsg;
import com.valnonor.sdk.domain.LogincallBack;
import com.valnonor.sdk.domain.LogoutErrorMsg;
import com.valnonor.sdk.domain.LogoutcallBack;
import com.valnonor.sdk.domain.OnInstanceLinstener;
import com.valnonor.sdk.domain.OnLoginListener;
import com.valnonor.sdk.domain.OnLogoutListener;
import com.valnonor.sdk.domain.OnPaymentListener;
import com.valnonor.sdk.domain.PaymentCallbackInfo;
import com.valnonor.sdk.domain.PaymentErrorMsg;

import org.json.JSONObject;

public class DGSDK {
    //region 单例
    private static final String TAG = "DGSDK";
    /**
     * Created on the first GetInstance call and shared with MainActivity, which stores itself in
     * mMainActivity.
     */
    private static DGSDK _Ins = null;

    public static DGSDK GetInstance() {
        if (_Ins != null)
            return _Ins;
        _Ins = new DGSDK();
        return _Ins;
    }
    //endregion

    //region 变量
    public MainActivity mMainActivity;
    /**
     * Stays null until onInit runs; every method that talks to the SDK returns early while it is
     * null.
     */
    private ValnonorSDKManager mManager = null;
    //endregion

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mMainActivity == null)
            return;
        if (mManager == null) {
        }
    }

    /**
     * Releases the SDK manager only when both the activity and the manager are set;
     * MainActivity.onDestroy calls it after destroying the engine.
     */
    public void onDestory() {
        if (mMainActivity != null) {
            if (mManager != null) {
                mManager.recycle();
            }
        }
    }

    //初始化
    public void onInit() {
        // Without an activity there is no context to pass to the SDK, so init is skipped and
        // mManager stays null.
        if (mMainActivity == null)
            return;
        //初始化ValnonorSDKManager
        mManager = ValnonorSDKManager.getInstance(mMainActivity, new OnInstanceLinstener() {
            @Override
            public void InstanceSuccess() {
                // sdk初始化完成

                JSBridge.m_Handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // 在主线程执行一些任务
                        if (mMainActivity != null) {
                            // isLoad becomes true only at the end of MainActivity.initEngine, so
                            // if the SDK finishes first, the automatic login is skipped here and
                            // not retried.
                            if (!mMainActivity.isLoad)
                                return;
                            // GetInstance returns this same singleton, so this is simply onLogin
                            // on the current object.
                            DGSDK.GetInstance().onLogin();
                        }
                    }

                });

            }
        });

    }

    public void onLogin() {
        if (mMainActivity == null || mManager == null)
            return;
        mManager.showLogin(mMainActivity, new OnLoginListener() {

            @Override
            public void loginSuccess(LogincallBack logincallBack) {
                // sdk登录成功回调函数
                /**
                 * 参数含义：
                 * 玩家账号：logincallBack.username
                 * 上次登录时间：logincallBack.logintime
                 * 实名标志：logincallBack.RealNameType
                 * 校验登录需要返回的：logincallBack.sign
                 */

                if (mMainActivity == null || mManager == null)
                    return;
                //初始化浮窗view
                mManager.showFloatView(new OnLogoutListener() {
                    @Override
                    public void logoutSuccess(LogoutcallBack logoutcallBack) {
                        // 注销
                        mManager.recycle();
                        // Logout shuts the app down: the manager is recycled, finish is requested,
                        // and System.exit(0) then ends the process.
                        mMainActivity.finish();
                        System.exit(0);
                    }

                    @Override
                    public void logoutError(LogoutErrorMsg logoutErrorMsg) {
                        // 注销失败
                    }
                });
                // The numeric login time and real-name flag become strings by concatenation
                // (logintime 1700 gives "1700"); callJSLoginSuccessed returns false for blank
                // values or before the engine loads.
                mMainActivity.callJSLoginSuccessed(logincallBack.username, logincallBack.logintime + "", logincallBack.RealNameType + "", logincallBack.sign);
            }

            @Override
            public void loginError(LoginErrorMsg loginErrorMsg) {
                // sdk登录失败回调函数
                if (mMainActivity == null)
                    return;
                // The code is turned into a string by concatenation; a null or blank msg makes
                // callJSLoginFailed return false, so nothing reaches the script.
                mMainActivity.callJSLoginFailed(loginErrorMsg.code + "", loginErrorMsg.msg);
            }
        });
    }

    /**
     * roleID, amt, serverID and goodID must be non-blank; goodTitle, goodDesc and ext go to
     * showPay unchecked and may be null.
     */
    public void onPrePay(String roleID, String amt, String serverID, String goodID, String goodTitle, String goodDesc, String ext) {
        //goodID: 商品ID ，goodTitle：商品名称，goodDesc：商品描述
        if (roleID == null || roleID.trim().length() <= 0
                || amt == null
                || amt.trim().length() <= 0
                || serverID == null
                || serverID.trim().length() <= 0
                || goodID == null
                || goodID.trim().length() <= 0)
            return;
        if (mMainActivity == null || mManager == null)
            return;

        mManager.showPay(mMainActivity, roleID, amt, serverID, goodID, goodTitle, goodDesc, ext, new OnPaymentListener() {
            @Override
            public void paymentSuccess(PaymentCallbackInfo paymentCallbackInfo) {
                // 支付回调函数
            }

            @Override
            public void paymentError(PaymentErrorMsg paymentErrorMsg) {
                // 支付失败回调函数
            }
        });
    }

    public void onReportEnterGameAndUpLevel(String roleID, String roleName, String roleLevel, String serverID, String serverName, String ext) {
        // All five role fields must be non-blank, or the report is dropped without any signal.
        if (roleID == null || roleID.trim().length() <= 0
                || roleName == null
                || roleName.trim().length() <= 0
                || roleLevel == null
                || roleLevel.trim().length() <= 0
                || serverID == null
                || serverID.trim().length() <= 0
                || serverName == null
                || serverName.trim().length() <= 0)
            return;
        if (mMainActivity == null || mManager == null)
            return;
        JSONObject json = null;
        // ext is parsed only when it is non-blank; malformed text such as "{abc" falls back to
        // null instead of aborting, so setRoleDate gets null whenever ext is absent or invalid.
        if (ext != null && ext.trim().length() > 0) {
            try {
                json = new JSONObject(ext);
            } catch (Exception e) {
                json = null;
            }
        }
        mManager.setRoleDate(mMainActivity, roleID, roleName, roleLevel, serverID, serverName, json);
    }
}
