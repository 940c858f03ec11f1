/*
 * Backs a message list with the shared message list from AppState. Each message's HTML form is
 * rendered into a recycled row, and a holder stored on the row caches its text view.
 */
package cn.renlenor.play.activity;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.renlenor.play.R;
import cn.renlenor.play.entry.MsgInfo;
import cn.renlenor.play.model.AppState;

import java.util.List;

class MsgListAdapter extends BaseAdapter {
  final UserMsgActivity msgActivity;
  /**
   * The list is fetched once at construction, so new messages appear only if AppState adds them to
   * this same list object.
   */
  private List msgs = AppState.getMessages();

  public MsgListAdapter(UserMsgActivity activity) {
    msgActivity = activity;
  }

  public MsgInfo getMsg(int position) {
    return (MsgInfo) msgs.get(position);
  }

  @Override
  public int getCount() {
    return msgs.size();
  }

  @Override
  public Object getItem(int position) {
    return getMsg(position);
  }

  @Override
  public long getItemId(int position) {
    // The message time serves as the row id, so two messages with the same time share an id.
    MsgInfo msg = (MsgInfo) msgs.get(position);
    return msg.time;
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {
    MsgViewHolder holder;
    // A null view means there is no row to recycle, so a new one is inflated and tagged with its
    // holder; recycled rows reuse that tag.
    if (view == null) {
      view = msgActivity.inflater.inflate(R.layout.msg_list_item, parent, false);
      holder = new MsgViewHolder(msgActivity);
      holder.text = (TextView) view.findViewById(R.id.msg_item_text);
      view.setTag(holder);
    } else {
      holder = (MsgViewHolder) view.getTag();
    }
    holder.text.setText(Html.fromHtml(getMsg(position).toHtml()));
    return view;
  }
}
