/*
 * Wraps a call to the activity's initViews so that it can be posted as a Runnable.
 */
package cn.renlenor.play.activity;

class GnuGoUpdateRunnable implements Runnable {
  final GnuGoPlayActivity gnuGoActivity;

  GnuGoUpdateRunnable(GnuGoPlayActivity activity) {
    gnuGoActivity = activity;
  }

  @Override
  public void run() {
    gnuGoActivity.initViews();
  }
}
