/*
 * Contract for objects told when something starts and when it stops.
 */
package app.callback;

public interface LifecycleCallback {
    void onStart();
    void onStop();
}
