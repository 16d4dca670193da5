/*
 * Runtime proxy handed to the game engine. Only laya_get_value answers, mapping key names to the
 * cache parent directory and two empty expansion paths; every other callback does nothing or
 * returns false or null.
 */
package torvarix;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.ValueCallback;

import layaair.game.IMarket.IPluginRuntimeProxy;

import org.json.JSONObject;

public class RuntimeProxy implements IPluginRuntimeProxy {
	private String TAG = "RuntimeProxy";
	private Activity mActivity = null;

	public RuntimeProxy(Activity mainActivity) {
		mActivity = mainActivity;
	}

	public String getCacheDir() {
		// Removes the last path component and keeps a trailing slash: "/data/user/0/app/cache"
		// splits into "", "data" … "cache" and becomes "/data/user/0/app/".
		String[] p1 = mActivity.getCacheDir().toString().split("/");
		String p2 = "";
		for (int i = 0; i < p1.length - 1; i++) {
			p2 += p1[i];
			p2 += "/";
		}
		return p2;
	}

	@Override
	public Object laya_get_value(java.lang.String key) {
		// Keys match case-insensitively, so "cachedir" works; unknown keys return null, and a null
		// key throws NullPointerException.
		if (key.equalsIgnoreCase("CacheDir")) {
			return getCacheDir();
		} else if (key.equalsIgnoreCase("ExpansionMainPath")) {
			return getExpansionMainPath();
		} else if (key.equalsIgnoreCase("ExpansionPatchPath")) {
			return getExpansionPatchPath();
		} else
			return null;
	}

	public String getExpansionMainPath() {
		return "";
	}


	public String getExpansionPatchPath() {
		return "";
	}

	@Override
	public boolean laya_set_value(java.lang.String key, java.lang.Object value) {
		// Every set request is reported as unhandled.
		return false;
	}

	@Override
	public Object laya_invoke_Method(java.lang.String key, android.os.Bundle bundle) {
		return null;
	}

	@Override
	public void laya_stop_game_engine() {
	}

	@Override
	public void Login(JSONObject jsonObj, ValueCallback<JSONObject> callback) {
	}

	@Override
	public void Logout(JSONObject jsonObj, ValueCallback<JSONObject> callback) {
	}

	@Override
	public void GetFriendsList(JSONObject jsonObj, ValueCallback<JSONObject> callback) {
	}

	@Override
	public void Pay(JSONObject jsonObj, ValueCallback<JSONObject> callback) {
	}

	@Override
	public void SendMessageToPlatform(JSONObject jsonObj, ValueCallback<JSONObject> callback) {
	}

	@Override
	public void Share(JSONObject jsonObj, ValueCallback<JSONObject> callback) {
	}

	@Override
	public void PushIcon(JSONObject jsonObj, ValueCallback<JSONObject> callback) {
	}

	@Override
	public void OpenBBS(JSONObject jsonObj, ValueCallback<JSONObject> callback) {
	}
}
