/*
 * Handles a pick from a record's action menu. In mine mode the tag is a record, and any pick opens
 * a request-code-0 confirmation whose callback deletes that record. Outside mine mode, the picked
 * text, stripped of HTML, becomes the search key. It is put into the search bar and submitted.
 */
package cn.renlenor.play.activity;

import cn.renlenor.play.entry.RecordItem;

import org.kp.proid.widget2.ItemClickListener;
import org.kp.proid.widget2.KPopupDialogFragment;
import org.kp.proid.util.StringUtils;

class RecordPediaItemActionCallback implements ItemClickListener {


    final RecordPediaActivity activity;

    RecordPediaItemActionCallback(RecordPediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int position, CharSequence text, Object tag) {
        if (activity.mineMode) {
            final RecordItem item = (RecordItem) tag;
            if (item != null && item.id > 0) {
                final KPopupDialogFragment fragment = KPopupDialogFragment.newInstance(activity, 0, new RecordPediaConfirmCallback(activity));
                fragment.setTag(item).setConfirmMessage("确认删除此棋谱？");
                fragment.setPositiveButton(android.R.string.yes).setNegativeButton(android.R.string.no).showDialog();
            }
        } else {
            // The item text may hold markup, so it is stripped to get a plain search key.
            final String key = StringUtils.stripHtml(text.toString());
            activity.searchBar.setText(key);
            activity.onSubmit(key);
        }
    }
}
