/*
 * Callback told when a board task starts (true) or ends (false).
 */
package cn.renlenor.core.view;

public interface BusyListener {
    void onBusyChanged(boolean isBusy);
}
