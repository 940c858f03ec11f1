/*
 * When run in edit mode, updates the make tool bar's selection with true. Outside edit mode it
 * does nothing.
 */
package cn.renlenor.play.activity;

class RecordViewAutoPlayRunnable implements Runnable {


    final RecordViewActivity activity;

    RecordViewAutoPlayRunnable(RecordViewActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        if (activity.editMode) {
            activity.makeToolBar.updateSelection(true);
        }
    }
}
