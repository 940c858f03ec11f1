/*
 * Loads pedia nodes in the background and links them under a parent node. With no parent, it
 * fetches the default root, attaches the loaded children as its first child and installs that root
 * on the board. With a parent, it plays a move sound, loads that parent's children and hands the
 * parent to the game helper. onPreExecute turns the title mode on and, for a root load, shows
 * progress; onPostExecute undoes both.
 */
package cn.renlenor.play.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import cn.renlenor.core.GameNode;
import cn.renlenor.play.R;
import cn.renlenor.play.model.PediaDao;
import org.kp.proid.media.SoundPlayer;

import java.util.List;

class FormalPediaLoadTask extends AsyncTask<Integer, Void, GameNode> {
  final FormalPediaActivity pediaActivity;
  private int nodeCount;
  private GameNode node;

  public FormalPediaLoadTask(FormalPediaActivity activity, GameNode node) {
    pediaActivity = activity;
    this.node = node;
    nodeCount = 0;
  }

  /**
   * Fills pediaActivity.nodes from index 0 with the rows for pid, numbers each node by its index,
   * sets each parent to node and chains nextSibling; for example, three rows give nodes[0] to
   * nodes[1] to nodes[2]. The array must have at least as many slots as there are rows, and
   * nodeCount keeps the row count for onPostExecute.
   */
  private GameNode loadNodes(int pid) {
    List nodes = PediaDao.listByPid(pid);
    nodeCount = nodes.size();
    if (nodeCount > 0) {
      pediaActivity.nodes[0] = (GameNode) nodes.get(0);
      pediaActivity.nodes[0].parent = node;
      pediaActivity.nodes[0].nodeId = 0;
      for (int i = 1; i < nodeCount; i++) {
        pediaActivity.nodes[i] = (GameNode) nodes.get(i);
        pediaActivity.nodes[i].nodeId = i;
        pediaActivity.nodes[i].parent = node;
        pediaActivity.nodes[i - 1].nextSibling = pediaActivity.nodes[i];
      }
    }
    return nodes.size() > 0 ? (GameNode) nodes.get(0) : null;
  }

  @Override
  protected GameNode doInBackground(Integer... params) {
    GameNode ret = null;
    if (node != null) {
      SoundPlayer.getInstance().play(pediaActivity, R.raw.move);
      // The parent's moveNumber is used as the pid of its children.
      ret = loadNodes(node.moveNumber);
    } else {
      ret = PediaDao.getDefault(pediaActivity);
      // Here node is null, so loadNodes gives the children a null parent, and the first child is
      // then linked to ret through setParent.
      ret.firstChild = loadNodes(ret.moveNumber);
      if (ret.firstChild != null) {
        ret.firstChild.setParent(ret);
      }
    }
    return ret;
  }

  @Override
  protected void onPostExecute(GameNode first) {
    if (node == null) {
      // A root whose moveNumber is below 1 only raises an error toast; it is still installed on
      // the board.
      if (first.moveNumber < 1) {
        Toast.makeText(pediaActivity, R.string.err_msg, Toast.LENGTH_LONG).show();
      }
      pediaActivity.goPanController.getBoard().context.root = first;
      pediaActivity.goPanController.getBoard().currentNode = first;
      pediaActivity.gameHelper.launchCommand(8722);
      pediaActivity.goPanController.requestDraw(255);
      pediaActivity.refreshToolState(first);
      // nodeCount was set by loadNodes on the background thread and fixes how many letter cells
      // the grid shows.
      pediaActivity.toolAdapter.setItemCount(nodeCount);
      pediaActivity.showProgress(false, null);
    } else {
      node.firstChild = first;
      pediaActivity.gameHelper.launchMove(8705, -1, -1, node);
    }
    pediaActivity.setTitleMode(false);
    super.onPostExecute(first);
  }

  @Override
  protected void onPreExecute() {
    pediaActivity.setTitleMode(true);
    if (node == null) {
      pediaActivity.showProgress(true, pediaActivity.getString(R.string.wait_while));
    }
    super.onPreExecute();
  }
}
