/*
 * Runs game events on a worker thread with its own Looper and reports them back to the main
 * thread. Until run has created workerHandler, dispatchEvent handles each event at once on the
 * caller's thread. After that, events are queued as messages whose obj is the event. deliverEvent
 * posts a NotifyTask to the main thread only when the game was built on that thread; otherwise
 * nothing is forwarded.
 */
package cn.renlenor.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class ThreadedGame extends GameBase implements Runnable
{
	private Handler workerHandler;
	private Handler mainHandler;
	private Handler.Callback workerCallback;
	private Thread workerThread;
	
	public ThreadedGame(int size)
	{
		super(size);
		workerCallback=new ThreadedGameCallback(this);
		final Looper mainLooper=Looper.getMainLooper();
		// 仅在主线程上创建时才向主线程投递通知
		if(mainLooper.getThread().getId()==Thread.currentThread().getId())
			mainHandler=new Handler(new MainThreadCallback(this));
		else
			mainHandler=null;
		workerThread=new Thread(this);
		resetBoard(false);
	}
	
	@Override
	public void dispatchEvent(int evt,int x,int y,GameNode node,Object sender)
	{
		if(workerHandler==null)
			handleEvent(new GoGameEvent(evt,x,y,node,sender));
		else
			workerHandler.sendMessage(workerHandler.obtainMessage(evt,new GoGameEvent(evt,x,y,node,sender)));
	}
	
	@Override
	protected void deliverEvent(GoGameEvent event)
	{
		event.game=this;
		if(mainHandler!=null)
			mainHandler.post(new NotifyTask(this,event));
	}
	
	protected boolean handleMessage(Message m)
	{
		if((m!=null)&&(m.obj!=null))
			handleEvent((GoGameEvent)m.obj);
		// Returning false lets the worker Handler's own handling run as well.
		return false;
	}

	@Override
	public void run()
	{
		Looper.prepare();
		workerHandler=new Handler(workerCallback);
		Looper.loop();
	}
}
