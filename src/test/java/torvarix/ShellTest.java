/*
 * Robolectric tests of MainActivity as host of the LayaAir engine. They expect it to place the
 * engine's view full-screen in its content, set the engine's options and cache dir, and pass
 * pause, resume and destroy through to the engine. They also expect it to finish without loading
 * when it is not the task root, and to answer the engine's value queries. A last test checks that
 * RedeemManager reads its SKUs from a file.
 */
package torvarix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import layaair.game.Market.GameEngine;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {
    @Test
    public void startShowsEngineFullScreenAndLifecycleReachesIt() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // mPlugin is read by reflection; the GameEngine stub records options, state and cache dir
        // so they can be checked here.
        GameEngine engine = ReflectionHelpers.getField(activity, "mPlugin");
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(engine.game_plugin_get_view(), content.getChildAt(0));
        assertTrue(activity.isLoad);
        assertSame(activity, DGSDK.GetInstance().mMainActivity);
        assertSame(activity, JSBridge.mMainActivity);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals("false", engine.options.get("localize"));
        assertTrue(engine.options.get("gameUrl").matches("https://.+/index\\.js"));
        // Expected to be the parent of getCacheDir plus a trailing slash, which the engine asks
        // the proxy for during init.
        assertEquals(activity.getCacheDir().getParent() + "/", engine.cacheDir);

        controller.pause();
        assertEquals("paused", engine.state);
        controller.resume();
        assertEquals("running", engine.state);
        controller.pause().stop().destroy();
        assertEquals("destroyed", engine.state);
    }

    @Test
    public void activityThatIsNotTaskRootFinishes() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // Not being the task root is expected to finish the activity during create, before the
        // engine loads.
        shadowOf(controller.get()).setIsTaskRoot(false);
        MainActivity activity = controller.create().get();
        assertTrue(activity.isFinishing());
        assertFalse(activity.isLoad);
    }

    @Test
    public void runtimeProxyAnswersEngineValues() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GameEngine engine = ReflectionHelpers.getField(activity, "mPlugin");
        assertEquals(activity.getCacheDir().getParent() + "/", engine.proxy.laya_get_value("cachedir"));
        // An empty string is expected for ExpansionMainPath, and null for keys the proxy does not
        // know.
        assertEquals("", engine.proxy.laya_get_value("ExpansionMainPath"));
        assertNull(engine.proxy.laya_get_value("Unknown"));
    }

    @Test
    public void redeemManagerAnswersFromTheFile() {
        RedeemManager redeem = RedeemManager.GetInstance();
        assertTrue(redeem.Init());
        // Lookup is expected to trim its argument and to reject non-numeric and empty text; the
        // file is expected to hold 1001 to 1003.
        assertTrue(redeem.IsExistSKU(" 1002 "));
        assertFalse(redeem.IsExistSKU("9999"));
        assertFalse(redeem.IsExistSKU("SKU"));
        assertFalse(redeem.IsExistSKU(""));
        assertEquals(Arrays.asList(1001, 1002, 1003), redeem.GetSKUs().stream().sorted().toList());
    }
}
