/*
 * Robolectric tests of the SDK flow from end to end. Each test starts MainActivity, starts a local
 * SdkServer on the port taken from the valnonor_server string, and calls JSBridge.init. Server
 * calls run on real threads while Robolectric's main looper waits, so idle runs posted work and
 * await polls a condition while idling. Results reach the assertions through the ConchJNI log,
 * SdkServer.CALLS, and the paid and failed fields filled by the payment listener.
 */
package torvarix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.valnonor.sdk.R;
import com.valnonor.sdk.ValnonorSDKManager;
import com.valnonor.sdk.domain.LogoutErrorMsg;
import com.valnonor.sdk.domain.LogoutcallBack;
import com.valnonor.sdk.domain.OnLogoutListener;
import com.valnonor.sdk.domain.OnPaymentListener;
import com.valnonor.sdk.domain.PaymentCallbackInfo;
import com.valnonor.sdk.domain.PaymentErrorMsg;
import com.valnonor.sdk.ui.PayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.URI;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import ir.cafebazaar.poolakey.Payment;
import valnonorserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class SdkTest {
    private HttpServer server;
    private MainActivity activity;
    private PaymentCallbackInfo paid;
    private PaymentErrorMsg failed;

    @Before
    public void startAppAndServer() throws Exception {
        // CALLS is static, so it is cleared to keep one test's requests out of the next.
        SdkServer.CALLS.clear();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        server = SdkServer.start(URI.create(activity.getString(R.string.valnonor_server)).getPort());
        JSBridge.init();
        // init only posts to the main looper, so nothing happens until the looper is idled.
        idle();
    }

    @After
    public void stopServer() {
        server.stop(0);
        // willPay is a static switch on the billing stub, so it is reset after every test.
        Payment.willPay = false;
    }

    @Test
    public void initShowsLoginAndAccountReachesScript() {
        // The init call alone must leave the login dialog on screen.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        login("");
        // The server's 1001 rejection is expected to reach the script's error call, and no logout
        // button should be added.
        await(() -> conchLog().contains("_TO_CALL_SEED4_(1001, account is empty)"));
        assertEquals(1, content().getChildCount());

        // A second login call must open a fresh dialog, because the first one was dismissed on the
        // server's answer.
        JSBridge.login();
        idle();
        login("alice");
        await(() -> conchLog().contains("_TO_CALL_SEED3_"));
        // The second argument is expected to be logintime, RealNameType and the hex sign, joined
        // by '&'.
        assertTrue(conchLog().matches("(?s).*_TO_CALL_SEED3_\\(alice, \\d+&1&[0-9a-f]+\\).*"));
        // A successful login is expected to add the logout button as the content's second child.
        assertEquals("注销", ((TextView) content().getChildAt(1)).getText().toString());
        boolean[] loggedOut = {false};
        // recycle removes the button added at login first, so the new button is again child 1.
        ValnonorSDKManager.getInstance(activity, null).showFloatView(new OnLogoutListener() {
            @Override
            public void logoutSuccess(LogoutcallBack logoutcallBack) {
                loggedOut[0] = true;
            }

            @Override
            public void logoutError(LogoutErrorMsg logoutErrorMsg) {
            }
        });
        content().getChildAt(1).performClick();
        assertTrue(loggedOut[0]);

        // onDestory is expected to remove the logout button, leaving only the game view.
        DGSDK.GetInstance().onDestory();
        assertEquals(1, content().getChildCount());
    }

    @Test
    public void roleReportReachesServerUnlessFieldsAreEmpty() {
        // A blank role name is expected to drop the report, and non-JSON ext to be sent without an
        // ext key, so only two calls reach the server.
        JSBridge.reportEnterGameAndUpLevel("r1", " ", "10", "s1", "S1", "{}");
        JSBridge.reportEnterGameAndUpLevel("r2", "Hero", "10", "s1", "S1", "not json");
        JSBridge.reportEnterGameAndUpLevel("r3", "Hero", "11", "s1", "S1", "{\"vip\":2}");
        idle();
        await(() -> SdkServer.CALLS.size() == 2);
        // SdkServer keeps parameters in a TreeMap, so keys appear sorted.
        assertTrue(SdkServer.CALLS.contains("/role {roleid=r2, rolelevel=10, rolename=Hero, serverid=s1, servername=S1}"));
        assertTrue(SdkServer.CALLS.contains("/role {ext={\"vip\":2}, roleid=r3, rolelevel=11, rolename=Hero, serverid=s1, servername=S1}"));
    }

    @Test
    public void prePayOpensPayScreenThatClosesAndAnswersUnpaid() {
        // An empty role id is expected to stop prePay before any screen is started.
        JSBridge.prePay("", "6", "s1", "1001", "Gems", "60 gems", "x");
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());

        PayActivity pay = openPay();
        assertEquals("Gems", ((TextView) pay.findViewById(R.id.tv_name)).getText().toString());
        // An amount of 6 is expected to be shown with two decimals.
        assertEquals("6.00", ((TextView) pay.findViewById(R.id.values)).getText().toString());

        // With willPay false the billing stub cancels, so the screen stays open and no order is
        // posted.
        pay.findViewById(R.id.btn_pay).performClick();
        idle();
        assertFalse(pay.isFinishing());
        assertTrue(SdkServer.CALLS.isEmpty());

        pay.findViewById(R.id.clear).performClick();
        assertTrue(pay.isFinishing());
    }

    @Test
    public void paidPurchaseIsOrderedOnServerOrFailsWithoutIt() {
        PayActivity pay = openPay();
        Payment.willPay = true;
        pay.findViewById(R.id.btn_pay).performClick();
        // A dialog is expected to show while the order request is in flight.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        await(() -> paid != null);
        // SdkServer echoes the order id and the money, which is sent as String.valueOf(6.0) and so
        // reads 6.0.
        assertTrue(paid.msg.matches("order \\S+ paid 6.0"));
        assertTrue(SdkServer.CALLS.get(0).matches("/order \\{attach=x, money=6.0, orderId=\\S+, productId=1001, "
                + "productdesc=60 gems, productname=Gems, purchaseToken=\\S+, roleid=r1, serverid=s1}"));
        assertEquals(6.0, paid.money, 0);
        assertTrue(pay.isFinishing());

        // With the server stopped, posting the order fails to connect, and the failure text is
        // expected to be 支付失败 followed by the exception message.
        server.stop(0);
        pay = openPay();
        pay.findViewById(R.id.btn_pay).performClick();
        await(() -> failed != null);
        assertTrue(failed.msg, failed.msg.startsWith("支付失败Connection refused"));
        assertTrue(pay.isFinishing());
    }

    private PayActivity openPay() {
        JSBridge.prePay("r1", "6", "s1", "1001", "Gems", "60 gems", "x");
        idle();
        // prePay has just set onPaymentListener, so the test's listener is put in after it in
        // order to receive the result.
        ValnonorSDKManager.getInstance(activity, null).onPaymentListener = new OnPaymentListener() {
            @Override
            public void paymentSuccess(PaymentCallbackInfo paymentCallbackInfo) {
                paid = paymentCallbackInfo;
            }

            @Override
            public void paymentError(PaymentErrorMsg paymentErrorMsg) {
                failed = paymentErrorMsg;
            }
        };
        // Builds the pay screen from the Intent that showPay started.
        return Robolectric.buildActivity(PayActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    private void login(String account) {
        // Child 0 of the layout built by showLogin is the account field, and child 1 is the login
        // button.
        ViewGroup form = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(account);
        form.getChildAt(1).performClick();
    }

    private ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    private static String conchLog() {
        // The ConchJNI stub logs every script call under this tag.
        return ShadowLog.getLogsForTag("ConchJNI").toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier done) {
        // Polls up to 500 times at 10 ms each, about five seconds, idling the main looper each
        // round so posted callbacks run, then asserts the condition.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            LockSupport.parkNanos(10_000_000);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
