/*
 * Reports list loading progress for a games page. It does nothing once the fragment is detached.
 * Otherwise it toggles the header spinner, toasts any message, and shows or hides the host
 * activity's wait dialog.
 */
package cn.renlenor.play.fragment;

import android.widget.Toast;

import cn.renlenor.play.R;
import cn.renlenor.play.ui.LicenseCallback;

import org.kp.proid.dialog.BaseDialogActivity;
import org.kp.proid.util.StringUtils;

class GamesLoginListener implements LicenseCallback{
	final GamesListFragment fragment;
	GamesLoginListener(GamesListFragment fm){
		fragment = fm;
	}
	@Override
	public void onResult(boolean running, String message) {
		// 页面已被替换时，其加载结果不再显示
		if(!fragment.isAdded())
			return;
		fragment.host.setProgressVisible(running);
		if(!StringUtils.isEmpty(message))
			Toast.makeText(fragment.getActivity(), message, Toast.LENGTH_LONG).show();
		((BaseDialogActivity)fragment.getActivity()).showProgress(running, fragment.getString(R.string.wait_while));
	}
}//end
