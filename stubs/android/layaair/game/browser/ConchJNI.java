// Stand-in for the LayaAir engine's bridge into the game's script: it logs each call under the tag ConchJNI.
package layaair.game.browser;

import android.util.Log;

public class ConchJNI {
    public static void callConchJSFunction(String function, String arg1, String arg2) {
        Log.i("ConchJNI", function + "(" + arg1 + ", " + arg2 + ")");
    }
}
