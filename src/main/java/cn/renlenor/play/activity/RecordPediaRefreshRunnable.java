/*
 * Runnable that rebuilds RecordPediaActivity's views through initViews when it is run.
 */
package cn.renlenor.play.activity;

class RecordPediaRefreshRunnable implements Runnable {


    final RecordPediaActivity activity;

    RecordPediaRefreshRunnable(RecordPediaActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        activity.initViews();
    }
}
