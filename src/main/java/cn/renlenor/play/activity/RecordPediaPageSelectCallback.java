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
    public void onResult(KPopupDialogFragment dialog, int which, Object k, Object extra) {
        activity.pageIndex = StringUtils.parseInt(k.toString()) - 1;
        new RecordLoadTask(activity, 0).execute(activity.query);
    }

    @Override
    public void onCancel(int dismiss, Object k) {

    }
}
