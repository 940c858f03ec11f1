/*
 * Drives auto-play for RecordViewActivity through its handler. Each message with the auto-play
 * code plays a sound, advances one move and posts itself again, until the current node has no
 * children.
 */
package cn.renlenor.play.activity;

import android.os.Handler;
import android.os.Message;

import cn.renlenor.play.R;

import org.kp.proid.media.SoundPlayer;

class RecordViewMessageHandler implements Handler.Callback {


    final RecordViewActivity activity;

    RecordViewMessageHandler(RecordViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1385464647) {
            // step forward once a second until the record ends
            if (activity.gamePanel.getBoard().hasChildren(null)) {
                SoundPlayer.getInstance().play(activity, R.raw.move);
                activity.panController.launchCommand(8709);
                activity.handler.sendEmptyMessageDelayed(1385464647, 1000L);
            } else {
                // At the end, pending auto-play messages are dropped, demo mode ends and the tool
                // state is refreshed for the last node.
                activity.handler.removeMessages(1385464647);
                activity.demoMode = false;
                activity.updateToolState(activity.gamePanel.getBoard().currentNode);
            }
        }
        // Returning false lets the Handler's own handleMessage see the message as well.
        return false;
    }
}
