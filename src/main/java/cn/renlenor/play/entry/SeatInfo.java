package cn.renlenor.play.entry;

import org.kp.proid.settings.KeyValueStore;

public class SeatInfo {
    /**
     * Starts at -1, below any valid index.
     */
    public int seatIndex = -1;
    public String playerName = "";
    public KeyValueStore profile = new KeyValueStore();

    public SeatInfo() {
    }
}
