/*
 * Runs one game request off the UI thread, with doInBackground choosing a GameApi call by request
 * code. The callback learns that loading started in onPreExecute and gets the result in
 * onPostExecute; on cancel it is told loading ended.
 */
package cn.renlenor.play.gamepan;

import android.os.AsyncTask;

import cn.renlenor.play.entry.SeatInfo;
import cn.renlenor.play.model.GameApi;
import org.kp.proid.settings.TextParams;
import org.kp.proid.util.StringUtils;

public class RequestTask extends AsyncTask
{
	private int gameId;
	private int requestCode;
	private RequestCallback callback;
	private TextParams request;

	protected SeatInfo fetch(String[] params)
	{
		SeatInfo result = null;
		if (this.requestCode == 10091) {
			result = GameApi.fetchGame(this.gameId);
		} else if (this.requestCode == 10092) {
			// With no params, the move number passed is 0.
			int movenum = params.length > 0 ? StringUtils.parseInt(params[0]) : 0;
			result = GameApi.fetchMoves(this.gameId, movenum);
		} else {
			// Every other code, such as 100, 120, 150 and 160 from the online presenter, sends
			// params[0] as the action, so params must not be empty. params[1] is optional.
			this.request = new TextParams("req_data");
			this.request.putString("action", params[0]);
			this.request.putInt("gameid", this.gameId);
			if (params.length > 1)
				this.request.putString("param", params[1]);
			result = GameApi.sendGamePlay(this.request);
		}
		return result;
	}

	protected void notifyCallback(SeatInfo result)
	{
		if (this.callback != null)
			this.callback.onRequestResult(this.requestCode, this.gameId, result);
		super.onPostExecute(result);
	}

	public RequestTask(int gameid, int reqcode, RequestCallback cb)
	{
		this.gameId = gameid;
		this.requestCode = reqcode;
		this.callback = cb;
	}

	@Override
	protected Object doInBackground(Object[] params)
	{
		return fetch((String[])params);
	}

	@Override
	protected void onCancelled()
	{
		if (this.callback != null)
			this.callback.onLoadingChanged(false);
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Object result)
	{
		notifyCallback((SeatInfo)result);
	}

	@Override
	protected void onPreExecute()
	{
		if (this.callback != null)
			this.callback.onLoadingChanged(true);
		super.onPreExecute();
	}
}
