package cn.renlenor.core;

/**
 * Listeners are registered through GameBase.addListener, and the same instance is stored at most
 * once.
 */
public interface GameListener
{
	/** 监听事件的处理程序。
	  * @param event：事件的相关参数，见 GoGameEvent 定义
	  */
	void onEvent(GoGameEvent event);

}
