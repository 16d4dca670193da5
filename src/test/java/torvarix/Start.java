/*
 * Brings up MainActivity, a local SdkServer and the script's first call, then prints the engine
 * view and the login dialog's two widgets. It asserts nothing.
 */
package torvarix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.valnonor.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;

import valnonorserver.SdkServer;

// The start (README): the server stand-in, the app under Robolectric, then the script's first call, JSBridge's init.
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SdkServer.start(URI.create(activity.getString(R.string.valnonor_server)).getPort());
        JSBridge.init();
        // Runs the init call that JSBridge posted, which should open the login dialog read below.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        ViewGroup login = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("Engine view: " + content.getChildAt(0));
        System.out.println("SDK login dialog: " + login.getChildAt(0) + ", " + login.getChildAt(1));
    }
}
