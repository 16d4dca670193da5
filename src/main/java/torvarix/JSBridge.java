/*
 * Static entry points that post each call to the main looper, where the DGSDK instance handles it.
 * The caller returns at once, and the calls run later in the order they were made.
 */
package torvarix;

import android.os.Handler;
import android.os.Looper;

//游戏脚本调用的接口，都在主线程执行
public class JSBridge {
    public static Handler m_Handler = new Handler(Looper.getMainLooper());
    /**
     * Null until set; ShellTest expects it to be the running MainActivity.
     */
    public static MainActivity mMainActivity = null;

    public static void init() {
        m_Handler.post(() -> DGSDK.GetInstance().onInit());
    }

    public static void login() {
        m_Handler.post(() -> DGSDK.GetInstance().onLogin());
    }

    public static void prePay(String roleID, String amt, String serverID, String goodID, String goodTitle, String goodDesc, String ext) {
        m_Handler.post(() -> DGSDK.GetInstance().onPrePay(roleID, amt, serverID, goodID, goodTitle, goodDesc, ext));
    }

    public static void reportEnterGameAndUpLevel(String roleID, String roleName, String roleLevel, String serverID, String serverName, String ext) {
        m_Handler.post(() -> DGSDK.GetInstance().onReportEnterGameAndUpLevel(roleID, roleName, roleLevel, serverID, serverName, ext));
    }
}
