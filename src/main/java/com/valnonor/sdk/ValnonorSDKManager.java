/*
 * Drives the SDK's user-facing flows through one process-wide manager. A login dialog posts the
 * typed account to the server through OrderService and turns the JSON answer into a LoginErrorMsg
 * or a LogincallBack for the listener. A logout button is added over the activity's content,
 * showPay starts PayActivity with the purchase details, and setRoleDate reports role data.
 * showLogin stores the activity that showFloatView later adds its button to, so the login dialog
 * must come first. The payment listener stays in the public onPaymentListener field, which is
 * where a payment result has to find it.
 */
package com.valnonor.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.valnonor.sdk.domain.LoginErrorMsg;
import com.valnonor.sdk.domain.LogincallBack;
import com.valnonor.sdk.domain.LogoutcallBack;
import com.valnonor.sdk.domain.OnInstanceLinstener;
import com.valnonor.sdk.domain.OnLoginListener;
import com.valnonor.sdk.domain.OnLogoutListener;
import com.valnonor.sdk.domain.OnPaymentListener;
import com.valnonor.sdk.ui.PayActivity;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.OrderService;
import com.valnonor.sdk.util.ResponseCallback;
import com.valnonor.sdk.util.StringUtil;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class ValnonorSDKManager {
    /**
     * Created on the first getInstance call and then shared by every caller.
     */
    private static ValnonorSDKManager _Ins = null;

    public OnPaymentListener onPaymentListener = null;
    /**
     * Set only by showLogin; showFloatView adds its button to this activity.
     */
    private Activity mActivity = null;
    /**
     * The logout button currently on mActivity's content, or null once recycle has run.
     */
    private View mFloatView = null;

    /**
     * The context is not used. When a listener is given, InstanceSuccess is called synchronously
     * on every call, including calls after the manager already exists.
     */
    public static ValnonorSDKManager getInstance(Context context, OnInstanceLinstener listener) {
        if (_Ins == null)
            _Ins = new ValnonorSDKManager();
        if (listener != null)
            listener.InstanceSuccess();
        return _Ins;
    }

    //登录框：账号和登录按钮
    public void showLogin(final Activity activity, final OnLoginListener listener) {
        mActivity = activity;
        final Dialog dialog = new Dialog(activity);
        final EditText account = new EditText(activity);
        account.setHint("账号");
        Button login = new Button(activity);
        login.setText("登录");
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(account);
        layout.addView(login);
        dialog.setContentView(layout);
        // The dialog cannot be cancelled, so it closes only once the server has answered, whether
        // that answer is a success or a failure.
        dialog.setCancelable(false);
        // Each click posts again, so a second click before the answer sends a second request.
        // OrderService delivers both callbacks on the main thread, which makes the dismiss and the
        // listener calls UI-thread work.
        login.setOnClickListener(v -> {
            Map<String, String> params = new LinkedHashMap<>();
            params.put("account", account.getText().toString().trim());
            OrderService.getInstance(activity).post("login", params, new ResponseCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    dialog.dismiss();
                    // Only code 1 is success; a missing code reads as 0 through optInt. For
                    // example, SdkServer answers an empty account with code 1001 and "account is
                    // empty".
                    if (response.optInt("code") != 1) {
                        loginError(listener, response.optInt("code"), response.optString("msg"));
                        return;
                    }
                    // Absent fields become an empty string or 0 through the opt getters instead of
                    // throwing.
                    LogincallBack logincallBack = new LogincallBack();
                    logincallBack.username = response.optString("username");
                    logincallBack.logintime = response.optLong("logintime");
                    logincallBack.RealNameType = response.optInt("RealNameType");
                    logincallBack.sign = response.optString("sign");
                    listener.loginSuccess(logincallBack);
                }

                @Override
                public void onFailure(Exception e) {
                    dialog.dismiss();
                    // Connection and parse failures are reported as code -1, with text from the
                    // string resource named net_error.
                    loginError(listener, -1, StringUtil.getString(activity, "net_error"));
                }
            });
        });
        dialog.show();
    }

    /**
     * Shared by server rejections and network failures so both reach the listener in one shape.
     */
    private void loginError(OnLoginListener listener, int code, String msg) {
        LoginErrorMsg errorMsg = new LoginErrorMsg();
        errorMsg.code = code;
        errorMsg.msg = msg;
        listener.loginError(errorMsg);
    }

    //浮窗：注销按钮
    public void showFloatView(final OnLogoutListener listener) {
        // Removes any earlier button first, so repeated calls leave exactly one.
        recycle();
        Button logout = new Button(mActivity);
        logout.setText("注销");
        // Clicking reports logoutSuccess with an empty payload and leaves the button in place;
        // this class never calls logoutError.
        logout.setOnClickListener(v -> listener.logoutSuccess(new LogoutcallBack()));
        // addContentView adds the button beside the existing content, so the game view stays at
        // index 0 and the button becomes child 1.
        mActivity.addContentView(logout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mFloatView = logout;
    }

    public void showPay(Activity activity, String roleID, String amt, String serverID, String goodID, String goodTitle,
                        String goodDesc, String ext, OnPaymentListener listener) {
        // An Intent carries only parcelable or serializable extras, so the listener is kept here
        // instead. A later showPay replaces it.
        onPaymentListener = listener;
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("productId", goodID);
        intent.putExtra("productname", goodTitle);
        intent.putExtra("roleid", roleID);
        intent.putExtra("serverid", serverID);
        // " 6 " gives 6.0. A non-numeric amount throws NumberFormatException here, before any
        // screen is started.
        intent.putExtra("money", Double.parseDouble(amt.trim()));
        intent.putExtra("productdesc", goodDesc);
        // The same server base string that OrderService posts to.
        intent.putExtra("fcallbackurl", activity.getString(R.string.valnonor_server));
        intent.putExtra("attach", ext);
        activity.startActivity(intent);
    }

    public void setRoleDate(Activity activity, String roleID, String roleName, String roleLevel, String serverID,
                            String serverName, JSONObject ext) {
        // A null ext leaves the ext key out of the request; otherwise its JSON text is sent.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roleid", roleID);
        params.put("rolename", roleName);
        params.put("rolelevel", roleLevel);
        params.put("serverid", serverID);
        params.put("servername", serverName);
        if (ext != null)
            params.put("ext", ext.toString());
        // The reply is only logged, and the caller hears nothing either way.
        OrderService.getInstance(activity).post("role", params, new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                Logger.msg("setRoleDate: " + response.optString("msg"));
            }

            @Override
            public void onFailure(Exception e) {
                Logger.msg("setRoleDate: " + e);
            }
        });
    }

    /**
     * mFloatView is cleared even when there is no button or it is already detached, so the next
     * showFloatView starts from a clean state.
     */
    public void recycle() {
        if (mFloatView != null && mFloatView.getParent() != null)
            ((ViewGroup) mFloatView.getParent()).removeView(mFloatView);
        mFloatView = null;
    }
}
