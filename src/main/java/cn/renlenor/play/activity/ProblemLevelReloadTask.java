/*
 * Runnable wrapper that rebuilds the level screen's grid on whatever thread runs it.
 */
package cn.renlenor.play.activity;

class ProblemLevelReloadTask implements Runnable {
	final ProblemLevelActivity activity;
	ProblemLevelReloadTask(ProblemLevelActivity activ){
		activity = activ;
	}
	@Override
	public void run() {
		activity.setupGrid();
	}
}
