/*
 * Main-thread Handler callback that declines every message, returning false so Handler's own
 * handling runs.
 */
package cn.renlenor.core;

import android.os.Handler;
import android.os.Message;

class MainThreadCallback implements Handler.Callback
{
	final ThreadedGame game;
	
	MainThreadCallback(ThreadedGame game)
	{
		this.game=game;
	}
	
	@Override
	public boolean handleMessage(Message m)
	{
		return false;
	}

}
