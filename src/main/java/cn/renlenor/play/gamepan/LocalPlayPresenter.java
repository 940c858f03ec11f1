package cn.renlenor.play.gamepan;

/**
 * Only bindBoard acts, showing the game's stones: setTools is never called, so the toolbar stays
 * empty and clicks do nothing.
 */
public class LocalPlayPresenter extends BasePlayPresenter
{
	@Override
	protected void bindBoard()
	{
		sendBoardState();
	}

	@Override
	protected void refreshToolbar()
	{
	}

	@Override
	protected void setupToolbar()
	{
	}

	@Override
	public void onToolClick(ToolItem item)
	{
	}
}
