/*
 * Lists user messages through MsgListAdapter. MsgReceiver is registered for the message broadcast
 * action with priority 10 in onResume and removed in onPause, so broadcasts reach it only while
 * the screen is in the foreground.
 */
package cn.renlenor.play.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ListView;

import cn.renlenor.play.R;
import cn.renlenor.play.ui.HeaderBar;

import org.kp.proid.dialog.BaseDialogActivity;
import org.kp.proid.util.BroadcastUtils;

public class UserMsgActivity extends BaseDialogActivity {
    private HeaderBar headerBar;
    private ListView msgList;
    LayoutInflater inflater;
    MsgListAdapter msgAdapter;
    private MsgReceiver msgReceiver;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_user_msg);
		
		inflater = LayoutInflater.from(this);
		headerBar = new HeaderBar();
		headerBar.bind(findViewById(R.id.header));
		headerBar.setOptionVisible(false);
		headerBar.setTitle(getString(R.string.side_menu_item_usermsg));
		
		msgList = (ListView) findViewById(R.id.msg_list);
		msgAdapter = new MsgListAdapter(this);
		msgList.setAdapter(msgAdapter);
		msgReceiver = new MsgReceiver(this);
	}
    
	@Override
	protected void onPause() {
		BroadcastUtils.unregister(this, msgReceiver);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		IntentFilter filter = new IntentFilter("weiqicn.msg");
		filter.setPriority(10);
		BroadcastUtils.register(this, msgReceiver, filter);
		super.onResume();
	}
}
