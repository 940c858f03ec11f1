/*
 * Worker-thread Handler callback that passes each message to ThreadedGame.handleMessage and
 * returns its result.
 */
package cn.renlenor.core;

import android.os.Handler;
import android.os.Message;

class ThreadedGameCallback implements Handler.Callback
{
	final ThreadedGame game;
	
	ThreadedGameCallback(ThreadedGame game)
	{
		this.game=game;
	}

	@Override
	public boolean handleMessage(Message m)
	{
		return game.handleMessage(m);
	}

}
