/*
 * Wraps the main activity's checkReady call so that it can be posted as a Runnable.
 */
package cn.renlenor.play.activity;

class MainRefreshRunnable implements Runnable {
  final MainActivity mainActivity;

  MainRefreshRunnable(MainActivity activity) {
    mainActivity = activity;
  }

  @Override
  public void run() {
    mainActivity.checkReady();
  }
}
