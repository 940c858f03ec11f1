/*
 * Runnable that rebuilds RecordViewActivity's views through initViews when it is run.
 */
package cn.renlenor.play.activity;

class RecordViewRefreshRunnable implements Runnable {


    final RecordViewActivity activity;

    RecordViewRefreshRunnable(RecordViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.initViews();
    }
}
