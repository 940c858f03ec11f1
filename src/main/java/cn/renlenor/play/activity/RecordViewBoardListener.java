/*
 * Mirrors the board's busy state into the activity's loading indicator. In edit mode it also
 * refreshes the tool bar selection once the board stops being busy.
 */
package cn.renlenor.play.activity;

import cn.renlenor.core.view.BusyListener;

class RecordViewBoardListener implements BusyListener {


    final RecordViewActivity activity;

    RecordViewBoardListener(RecordViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBusyChanged(boolean busy) {
        activity.setLoading(busy);
        if (activity.editMode && !busy) {
            activity.makeToolBar.updateSelection(false);
        }
    }
}
