// Stand-in for the LayaAir game engine: it keeps what it is given, asks the proxy for its cache dir
// at init and shows a plain view. It runs no game script and fetches no game URL.
package layaair.game.Market;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;

public class GameEngine implements IPlugin {
    public final Map<String, String> options = new HashMap<>();
    public IPluginRuntimeProxy proxy;
    public String cacheDir;
    public String state = "created";
    private final View mView;

    public GameEngine(Context context) {
        mView = new FrameLayout(context);
    }

    @Override
    public void game_plugin_set_runtime_proxy(IPluginRuntimeProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void game_plugin_set_option(String key, String value) {
        options.put(key, value);
    }

    @Override
    public void game_plugin_init(int threadMode) {
        cacheDir = (String) proxy.laya_get_value("CacheDir");
        state = "running";
    }

    @Override
    public View game_plugin_get_view() {
        return mView;
    }

    @Override
    public void game_plugin_onPause() {
        state = "paused";
    }

    @Override
    public void game_plugin_onResume() {
        state = "running";
    }

    @Override
    public void game_plugin_onDestory() {
        state = "destroyed";
    }
}
