/*
 * Base for the portal protocol clients. request posts a body to the portal synchronously and
 * passes the Response to the subclass's parseResponse; subclasses also supply buildBody for every
 * key except "rest". The protected save helpers write parsed results into AppState, and broadcast
 * sends a MsgInfo as a package broadcast. When the worker thread's handler is set, each request
 * pushes heartbeat message 257 back by 60 seconds, so heartbeats fire only after a quiet minute.
 */
package cn.renlenor.play.model;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import cn.renlenor.play.entry.MsgInfo;
import cn.renlenor.play.entry.PlayerInfo;
import cn.renlenor.play.entry.RoomInfo;
import cn.renlenor.play.entry.LobbyInfo;
import cn.renlenor.play.entry.SeatInfo;

import java.net.URLEncoder;
import java.util.Set;

import org.kp.proid.AppConfig;
import org.kp.proid.AppLog;
import org.kp.proid.http.RequestState;
import org.kp.proid.http.HttpClient;
import org.kp.proid.http.Response;
import org.kp.proid.settings.TextParams;
import org.kp.proid.util.BroadcastUtils;

public abstract class BaseClient {

    protected Context context;
    protected Handler handler;

    public BaseClient(Context appContext) {
        context = appContext;
        handler = null;
    }

    /**
     * Blocks the calling thread. The "rest" key form-encodes the params and adds f=rest; any other
     * key is encoded by the subclass.
     */
    public SeatInfo request(String key, TextParams body) {
        RequestState rs = new RequestState(true, false);
        StringBuilder url = new StringBuilder();

        url.append("http://portal.example/moplay/go.php?m=play");

        if ("rest".equals(key)) {
            rs.postBody = encodeParams(body);
            url.append("&f=rest");
        } else {
            rs.postBody = buildBody(key, body);
        }

        if (handler != null) {
            handler.removeMessages(257);
        }

        // 登录与注册请求带有密码，不写入日志
        if (!"play_login".equals(key) && !"play_regist_user".equals(key)) {
            AppLog.debug("portal req:\n" + rs.postBody);
        }
        HttpClient httpClient = new HttpClient();
        Response res = httpClient.request(1, url.toString(), rs);
        AppLog.debug(String.format(AppConfig.locale, "http_req return: code=%d, msg=%s", res.responseCode, res.errorMessage));

        if (res.responseCode == 200) {
            try {
                // The body is logged only on HTTP 200, as text or as UTF-8 decoded bytes depending
                // on readText; decoding failures are ignored.
                if (rs.readText) {
                    AppLog.debug(res.text);
                } else {
                    AppLog.debug(new String(res.bytes, "utf-8"));
                }
            } catch (Exception ex) {

            }
        }

        // 60 秒后由工作线程发送心跳
        if (handler != null) {
            handler.sendEmptyMessageDelayed(257, 60000);
        }

        return parseResponse(key, res);
    }

    protected abstract SeatInfo parseResponse(String key, Response res);

    protected abstract String buildBody(String key, TextParams body);

    /**
     * Writes key=value& per key, values trimmed and UTF-8 URL-encoded, keys unencoded. Example:
     * q=game, id=5 gives "q=game&id=5&", with a trailing ampersand, in the key set's order.
     */
    protected String encodeParams(TextParams body) {
        StringBuilder buff = new StringBuilder();
        Set<String> keys = body.keys();
        for (String key : keys) {
            buff.append(key).append("=");
            try {
                buff.append(URLEncoder.encode(body.getString(key).trim(), "UTF-8"));
            } catch (Exception ex) {

            }

            buff.append("&");
        }

        return buff.toString();
    }

    public void setContext(Context c) {
        this.context = c;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Nothing is sent while context is null. The key argument is not used.
     */
    protected void broadcast(String key, MsgInfo msg) {
        if (context != null) {
            Intent intent = new Intent("weiqicn.msg");
            intent.putExtra("_data", msg);
            BroadcastUtils.sendPackageBroadcast(context, intent);
        }
    }

    protected void saveGame(String key, RoomInfo game) {
        game.updateStatus(AppState.getProfile());
    }

    /**
     * Replaces any lobby with the same id, including the default lobby 0.
     */
    protected void saveLobby(String key, LobbyInfo lobby) {

        AppState.getLobbies().put(lobby.id, lobby);
    }

    /**
     * The shared profile is overwritten only for login and registration responses.
     */
    protected void saveProfile(String key, PlayerInfo profile) {
        if ("play_login".equals(key) || "play_regist_user".equals(key)) {
            AppState.getProfile().copyFrom(profile);
        }
    }

}
