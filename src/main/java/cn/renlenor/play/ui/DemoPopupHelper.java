/*
 * Shows the demo popup under the header view, only for a demo session. State 2 and state 4 each
 * show it once per process, and any other state except 1 and 3 never shows it. Returns whether the
 * popup was shown.
 */
package cn.renlenor.play.ui;

import cn.renlenor.play.R;
import cn.renlenor.play.model.AppState;
import org.kp.proid.dialog.BaseDialogActivity;

public class DemoPopupHelper {
    /**
     * These flags are static, so they survive across activities until the process ends.
     */
    private static boolean popupShownAt2 = false;
    private static boolean popupShownAt4 = false;

    public static boolean showDemoPopup(BaseDialogActivity activity, int state) {
        if (!AppState.session.demo) {
            return false;
        }

        if (state == 2) {
            if (popupShownAt2) {
                return false;
            }
            popupShownAt2 = true;
        } else if (state == 4) {
            if (popupShownAt4) {
                return false;
            }
            popupShownAt4 = true;
        } else if (state != 1 && state != 3) {
            // states 1 and 3 show the popup every time
            return false;
        }

        new DemoPopup(activity.findViewById(R.id.header)).show();
        return true;
    }
}
