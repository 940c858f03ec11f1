/*
 * Routes board taps and game events to FormalPediaActivity. When the activity has no tryNode, a
 * tap only follows a child move already stored at that point. Otherwise a tap plays a sound, drops
 * the current node's children and places a new move. Every game event shows the current node's
 * comment, and four event codes also refresh the tool state.
 */
package cn.renlenor.play.activity;

import android.text.Html;

import cn.renlenor.core.GameNode;
import cn.renlenor.core.GoGameEvent;
import cn.renlenor.core.view.BoardLayoutListener;
import cn.renlenor.play.R;

import org.kp.proid.media.SoundPlayer;

class FormalPediaTouchListener implements BoardLayoutListener {


    final FormalPediaActivity activity;

    FormalPediaTouchListener(FormalPediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBoardTap(int col, int row, int px, int py) {
        // A null tryNode means browse mode, so a tap on a point with no stored child move does
        // nothing.
        if (activity.tryNode == null) {
            final GameNode node = activity.goPanController.getBoard().currentNode.findChild(col, row);
            if (node != null) {
                activity.playNode(node);
            }
        } else {
            SoundPlayer.getInstance().play(activity, R.raw.move);
            activity.goPanController.getBoard().currentNode.clearChildren();
            activity.goPanController.tapAt(col, row);
        }
    }

    @Override
    public void onEvent(GoGameEvent e) {
        final GameNode node = e.game.currentNode;
        if (node != null) {
            activity.hintInfo.setText(Html.fromHtml(node.comment));
            if (e.event == 8705 || e.event == 8708 || e.event == 8706 || e.event == 8709) {
                activity.refreshToolState(node);
            }
        }
    }
}
