/*
 * Launcher activity that hosts the game engine and wires it to DGSDK and JSBridge. onCreate closes
 * duplicate instances, registers this activity with the DGSDK singleton and JSBridge, and switches
 * to fullscreen. It then creates the splash dialog and starts the engine, whose view becomes the
 * content. isLoad turns true only after initEngine finishes. It gates lifecycle forwarding to the
 * engine and the login callbacks that DGSDK makes into the script.
 */
package torvarix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;
import layaair.game.Market.GameEngine;
import layaair.game.browser.ConchJNI;

public class MainActivity extends Activity {
    //region 私有属性
    private IPlugin mPlugin = null;
    private IPluginRuntimeProxy mProxy = null;
    //endregion

    public boolean isLoad = false;
    public boolean isExit = false;
    public DGSDK mDGSDK = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // A second instance launched into an existing task closes at once, so only the task root
        // owns the engine and the singleton references.
        if (!this.isTaskRoot()) {
            finish();
            return;
        }

        mDGSDK = DGSDK.GetInstance();
        mDGSDK.mMainActivity = this;

        //全屏无标题
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Both window settings must come before the setContentView in initEngine, because
        // requestFeature fails once content has been added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        JSBridge.mMainActivity = this;

        mSplashDialog = new SplashDialog(this);

        initEngine();
    }

    //登录成功
    public boolean callJSLoginSuccessed(String userName, String loginTime, String realNameType, String sign) {
        if (userName == null || userName.trim().length() <= 0 || loginTime == null || loginTime.trim().length() <= 0 || realNameType == null || realNameType.trim().length() <= 0 || sign == null || sign.trim().length() <= 0)
            return false;
        if (!isLoad)
            return false;
        // The script receives two arguments: the trimmed username, and the trimmed loginTime,
        // realNameType and sign joined by '&', for example "1700&1&abc".
        ConchJNI.callConchJSFunction("_TO_CALL_SEED3_", userName.trim(), loginTime.trim() + "&" + realNameType.trim() + "&" + sign.trim());
        return true;
    }

    //登录失败
    public boolean callJSLoginFailed(String code, String msg) {
        if (code == null || code.trim().length() <= 0 || msg == null || msg.trim().length() <= 0)
            return false;
        if (!isLoad)
            return false;
        ConchJNI.callConchJSFunction("_TO_CALL_SEED4_", code.trim(), msg.trim());
        return true;
    }

    public boolean callJS1(String type, String order) {
        return false;
    }

    public void callJS2(String desc) {
    }

    //region 引擎初始化
    public void initEngine() {
        mProxy = new RuntimeProxy(this);
        mPlugin = new GameEngine(this);


        mPlugin.game_plugin_set_runtime_proxy(mProxy);
        mPlugin.game_plugin_set_option("localize", "false");

        mPlugin.game_plugin_set_option("gameUrl", "https://203.0.113.23/game/publish/6/index.js");

        mPlugin.game_plugin_init(4);
        setContentView(mPlugin.game_plugin_get_view());
        // Set after the engine view is attached; before this, onPause, onResume and onDestroy skip
        // the engine and the callJS methods return false.
        isLoad = true;

    }
    //endregion

    public static SplashDialog mSplashDialog;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mDGSDK == null)
            return;
        mDGSDK.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!isLoad)
            return;
        mPlugin.game_plugin_onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isLoad)
            return;
        mPlugin.game_plugin_onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If the engine never loaded (including a closed non-root instance), DGSDK cleanup is
        // skipped as well.
        if (!isLoad)
            return;
        mPlugin.game_plugin_onDestory();
        mDGSDK.onDestory();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
