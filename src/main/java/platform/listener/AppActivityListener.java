/*
 * Callback contract with two no-argument hooks, one for activity resume and one for pause.
 */
package platform.listener;

public interface AppActivityListener {
    void onActivityResumed();
    void onActivityPaused();
}
