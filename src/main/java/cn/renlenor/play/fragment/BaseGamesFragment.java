/*
 * Base for the game list pages shown in the main activity's fragment container. show() keeps the
 * tagged fragment when it already displays the requested page; otherwise it builds one via
 * createFragment and adds or replaces it with a slide animation. The page number travels in the
 * argument bundle and is read back in onCreate, while the header bar is set directly on the
 * instance. onCreateView inflates the subclass layout, titles the header, lets the subclass build
 * its views and passes isRefreshable() to setLoading.
 */
package cn.renlenor.play.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.renlenor.play.R;
import cn.renlenor.play.ui.HeaderBar;

import org.kp.proid.AppLog;

public abstract class BaseGamesFragment extends Fragment implements View.OnClickListener{
	protected int page;
	protected LayoutInflater inflater;
	protected View rootView;
	protected HeaderBar host;
	public BaseGamesFragment(){
		super();
		// page stays -1 until onCreate reads the argument; -1 means no page was given.
		page = -1;
		inflater = null;
		rootView = null;
		host = null;
	}

	/**
	 * 子类是否保活，默认false
	 */
	public boolean isKeepAlive(){
		return false;
	}

	/**
	 * 静态创建FM
	 * @param page 页面编号
	 */
	private static BaseGamesFragment createFragment(int page, HeaderBar host){
		BaseGamesFragment fm = null;
		switch(page){
		case 1: //即时通信
			fm = new InstantGamesFragment();
			break;
		case 2: //非即时通信
			fm = new NonInstantGamesFragment();
			break;
		case 3: //结束棋局
			fm = new OverGamesFragment();
			break;
		case 4: //我的
			fm = new MyGamesFragment();
			break;
		}//end switch
		if(fm != null){
			Bundle args = new Bundle();
			args.putInt("weiqicn.key.page", page);
			fm.setArguments(args);
			// host is a plain field, not part of the bundle, so a fragment re-created by the
			// system through the default constructor has a null host, which the null checks below
			// tolerate.
			fm.host = host;
		}
		return fm;
	}//end create
	/**
	 * 显示棋局列表
	 * @param activity 宿主
	 * @param page 页面
	 */
	public static BaseGamesFragment show(FragmentActivity activity, int page, HeaderBar host){
		BaseGamesFragment fm = null;
		//取当前框
		FragmentManager fmgr = activity.getSupportFragmentManager();
		//销对话框
		Fragment alertFM = fmgr.findFragmentByTag("kpopup.dialog");
		if(alertFM != null){
			fmgr.beginTransaction().remove(alertFM).commit();
		}
		Fragment moreFM = fmgr.findFragmentByTag("weiqicn.frag.tag");
		// Selecting the shown page again, e.g. page 2 while page 2 is displayed, returns the
		// existing fragment with no transaction.
		if(moreFM instanceof BaseGamesFragment
				&& ((BaseGamesFragment)moreFM).page == page){
			fm = (BaseGamesFragment)moreFM;
		}//end if more fragment
		else{
			FragmentTransaction transx = fmgr.beginTransaction();
			transx.setCustomAnimations(R.anim.kslide_in_right, R.anim.kslide_out_left);
			fm = createFragment(page, host);
			// add is used for the first page and replace afterwards, so only one tagged fragment
			// lives in the container.
			if(moreFM == null){
				transx.add(R.id.home_main_frag_box, fm, "weiqicn.frag.tag");
			}else{
				transx.replace(R.id.home_main_frag_box, fm, "weiqicn.frag.tag");
			}
			// A commit failure, such as one after the activity saved its state, is only logged,
			// and the new fragment is still returned.
			try{
				transx.commit();
			}
			catch(Exception err){
				AppLog.error(err);
			}
		}//end else
		return fm;
	}//end show

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		rootView = inflater.inflate(getLayoutId(), container, false);
		if(host != null)
			host.setTitle(getTitle());
		initViews(inflater, container, savedInstanceState);
		rootView.requestFocus();
		setLoading(isRefreshable());
		return rootView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		page = args != null ? args.getInt("weiqicn.key.page") : -1;
	}//end
	/**
	 * 将状态交给宿主标题栏
	 */
	protected void setLoading(boolean loading) {
		if(host != null)
			host.setBackVisible(loading);
	}
	/**
	 * 宿主恢复时刷新数据
	 */
	public abstract void refreshData();
	/**
	 * 获取页面的布局ID
	 */
	protected abstract int getLayoutId();
	/**
	 * 获取页面标题
	 */
	public CharSequence getTitle() {
		return "";
	}
	@Override
	public void onClick(View v) {

	}
	/**
	 * 创建视图时传给 setLoading 的值，默认true
	 */
	public boolean isRefreshable(){
		return true;
	}
	protected abstract void initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
}//end
