/*
 * Wraps the main activity's initMainPage call so that it can be posted as a Runnable.
 */
package cn.renlenor.play.activity;

class MainStartRunnable implements Runnable {
  final MainActivity mainActivity;

  MainStartRunnable(MainActivity activity) {
    mainActivity = activity;
  }

  @Override
  public void run() {
    mainActivity.initMainPage();
  }

}
