/*
 * Static facade over one shared BaseClient. Each method fills a TextParams named req_data and
 * sends it under a key that chooses how the client encodes it. init must run first, since client
 * is null until then; AppState.initialize and WorkerThread.run both call it, and each call
 * replaces client with XmlProtocol.getInstance. Every call blocks on the network and returns the
 * parsed SeatInfo.
 */
package cn.renlenor.play.model;

import android.content.Context;

import cn.renlenor.play.entry.RoomInfo;
import cn.renlenor.play.entry.RoomQuery;
import cn.renlenor.play.entry.SeatInfo;

import org.kp.proid.AppConfig;
import org.kp.proid.settings.TextParams;
import org.kp.proid.util.StringUtils;

public class GameApi {

    private static BaseClient client;

    public static SeatInfo fetchGame(int id) {
        TextParams body = new TextParams("req_data");
        body.add("q", "game");
        body.add("id", id);

        return client.request("rest", body);
    }

    /**
     * moveNo is sent as mov_steps.
     */
    public static SeatInfo fetchMoves(int id, int moveNo) {
        TextParams body = new TextParams("req_data");
        body.add("q", "moves");
        body.add("id", id);
        body.add("mov_steps", moveNo);

        return client.request("rest", body);
    }

    /**
     * Game settings travel as a nested "game" item. Paired limits are joined with a semicolon:
     * timeoutCount 3 and timeoutSeconds 30 give "3;30".
     */
    public static SeatInfo createGame(RoomInfo need) {
        TextParams body = new TextParams("req_data");
        body.add("action", "create");

        TextParams game = new TextParams("game");
        game.add("size", need.boardSize);
        game.add("type", need.type);
        game.add("mode", need.mode);
        game.add("handicap", need.handicap);
        game.add("black_uid", need.blackUserId);
        game.add("white_uid", need.whiteUserId);
        game.add("limit_time", need.timeoutCount + ";" + need.timeoutSeconds);
        game.add("limit_user", need.whiteUser);
        game.add("limit_level", need.levelMin + ";" + need.levelMax);

        body.items.add(game);
        return client.request("play_game_play", body);
    }

    public static SeatInfo queryGames(RoomQuery query) {
        TextParams body = new TextParams("req_data");
        body.add("gameid", query.start);
        body.add("where", query.state);
        body.add("uid", query.userId);
        body.add("type", query.type);

        body.add("roomid", query.mode);
        body.add("username", query.keyword);
        // A negative status is sent as an empty string rather than a number.
        if (query.status >= 0) {
            body.add("state", query.status);
        } else {
            body.add("state", "");
        }

        body.add("order_by", query.sortField);
        body.add("order_sort", query.sortOrder);
        body.add("direct", query.page);

        return client.request("play_query_game", body);
    }

    public static SeatInfo login(String username, String password) {
        TextParams body = new TextParams("req_data");
        // With an empty username no credentials are sent; device id, client and locale always are.
        if (!StringUtils.isEmpty(username)) {
            body.add("username", username);
            body.add("password", password);
        }

        body.add("devid", AppConfig.deviceId).add("client", "android");
        body.add("locale", AppConfig.locale.toString());

        return client.request("play_login", body);
    }

    public static SeatInfo registerUser(String username, String password,
                                        String email, int random) {
        TextParams body = new TextParams("req_data");
        body.add("username", username);
        body.add("password", password);
        body.add("email", email).add("level", random);

        body.add("devid", AppConfig.deviceId).add("client", "android");
        body.add("locale", AppConfig.locale.toString());

        return client.request("play_regist_user", body);
    }

    public static SeatInfo sendGamePlay(TextParams body) {
        return client.request("play_game_play", body);
    }

    public static BaseClient init(Context appContext) {
        client = XmlProtocol.getInstance(appContext);
        // The context is replaced only when one is given, so WorkerThread's init(null) keeps the
        // existing one.
        if (appContext != null) {
            client.setContext(appContext);
        }

        return client;
    }

    public static void sendHeartbeat() {
        // Sent only while logged in (userId above zero). The parsed reply is discarded.
        if (AppState.getProfile().userId > 0) {
            TextParams body = new TextParams("req_data");
            body.add("q", "play_heartbeat");
            client.request("rest", body);
        }
    }

    public static void release(Context c) {
    }
}
