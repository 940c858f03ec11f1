/*
 * Jumps to the page picked in a dialog. The result is a one-based page number; it is turned into a
 * zero-based index and loaded with RecordLoadTask for the current query.
 */
package cn.renlenor.play.activity;

import org.kp.proid.widget2.KPopupCallback;
import org.kp.proid.widget2.KPopupDialogFragment;
import org.kp.proid.util.StringUtils;

class RecordPediaPageSelectCallback implements KPopupCallback {


    final RecordPediaActivity activity;

    RecordPediaPageSelectCallback(RecordPediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(KPopupDialogFragment dialog, int requestCode, Object result, Object tag) {
        // Example: page 3 becomes index 2. pageCount is left unchanged, so no recount happens.
        activity.pageIndex = StringUtils.parseInt(result.toString()) - 1;
        new RecordLoadTask(activity, 0).execute(activity.query);
    }

    @Override
    public void onCancel(int requestCode, Object tag) {

    }
}
