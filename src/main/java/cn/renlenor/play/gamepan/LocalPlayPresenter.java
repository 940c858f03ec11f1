package cn.renlenor.play.gamepan;

/**
 * Every hook is empty: setTools is never called, so the toolbar stays empty and clicks do nothing.
 */
public class LocalPlayPresenter extends BasePlayPresenter
{
	@Override
	protected void bindBoard()
	{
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
