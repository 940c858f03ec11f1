package cn.renlenor.play.entry;

import org.kp.proid.settings.KeyValueStore;

public class SeatInfo {
    /**
     * Starts at -1, a failure, until a reply sets it; 0 means success.
     */
    public int errorCode = -1;
    public String errorMessage = "";
    public KeyValueStore data = new KeyValueStore();

    public SeatInfo() {
    }
}
