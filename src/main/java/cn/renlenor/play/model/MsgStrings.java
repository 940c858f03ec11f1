/*
 * Caches localized display strings: error formats, stone colour names, four game-state names and a
 * table of message action names keyed by action code. init replaces the built-in defaults with
 * resource strings and must run once, as AppState.initialize does. Until then getStateName returns
 * empty strings and getActionName returns null.
 */
package cn.renlenor.play.model;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseArray;

import cn.renlenor.play.R;

public class MsgStrings {

    /**
     * Takes an int code and a message, in that order.
     */
    public static String innerErrorFormat = "网络或内部错误[%d]：%s";
    public static String serverErrorFormat = "服务端内部错误[%d]，请通知管理员！";

    /**
     * Index 0 is empty and 1 and 2 name the colours; init replaces this with a resource array.
     */
    public static String[] colorNames = { "", "黑棋", "白棋" };

    private static String[] stateNames = { "", "", "", "" };

    private static SparseArray actionNames = new SparseArray();

    private static Resources resources = null;

    public static Resources getResources() {
        return resources;
    }

    /**
     * Out-of-range states give an empty string: state 2 gives the count name, while 4 or -1 give
     * "".
     */
    public static String getStateName(int state) {
        if (state >= 0 && state < stateNames.length) {
            return stateNames[state];
        } else {
            return "";
        }
    }

    public static void init(Context appContext) {
        resources = appContext.getResources();

        innerErrorFormat = resources.getString(R.string.err_msg_inner);
        serverErrorFormat = resources.getString(R.string.err_msg_net);
        colorNames = resources.getStringArray(R.array.game_prop_color_array);

        stateNames[0] = resources.getString(R.string.game_state_wait);
        stateNames[1] = resources.getString(R.string.game_state_move);
        stateNames[2] = resources.getString(R.string.game_state_count);
        stateNames[3] = resources.getString(R.string.game_state_over);

        // Codes come in groups of ten, with the action at x0, its acceptance at x1 and its refusal
        // at x2; for example 110, 111 and 112 for invitations.
        actionNames.put(0, resources.getString(R.string.msg_action_chat));
        actionNames.put(100, resources.getString(R.string.msg_action_move));
        actionNames.put(110, resources.getString(R.string.msg_action_invite));
        actionNames.put(111, resources.getString(R.string.msg_action_invite_acc));
        actionNames.put(112, resources.getString(R.string.msg_action_invite_refu));
        actionNames.put(120, resources.getString(R.string.msg_action_join));
        actionNames.put(121, resources.getString(R.string.msg_action_join_acc));
        actionNames.put(122, resources.getString(R.string.msg_action_join_refu));
        actionNames.put(130, resources.getString(R.string.msg_action_game_start));
        actionNames.put(150, resources.getString(R.string.msg_action_count));
        actionNames.put(151, resources.getString(R.string.msg_action_count_acc));
        actionNames.put(152, resources.getString(R.string.msg_action_count_refu));
        actionNames.put(170, resources.getString(R.string.msg_action_game_over));
        actionNames.put(140, resources.getString(R.string.msg_action_retract));
        actionNames.put(141, resources.getString(R.string.msg_action_retract_acc));
        actionNames.put(142, resources.getString(R.string.msg_action_retract_refu));
        
        actionNames.put(160, resources.getString(R.string.msg_action_resign));
    }

    /**
     * An unregistered code returns null, because SparseArray.get returns null for a missing key.
     */
    public static String getActionName(int type) {
        return (String) actionNames.get(type);
    }

}
