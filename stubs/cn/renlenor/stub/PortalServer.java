/*
 * Stand-in for the servers the app talks to, which can't be had: the game portal
 * (portal.example/moplay/go.php, XML commands and "f=rest" forms), the update check
 * (updates.example/check.php), the usage report and crash log (app.example/appstat.php,
 * errordump.php) and the public records' update (go.php?m=record&f=update). It is not the
 * real service, only a small HTTP server on 127.0.0.1 that keeps accounts, sessions, games,
 * queued messages, records and the latest version in memory and answers each request from
 * that state. The app reaches it through the JVM's http.proxyHost/http.proxyPort, so request
 * lines carry absolute URIs and are routed on host and path.
 */
package cn.renlenor.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PortalServer {
    private static final int PAGE_SIZE = 20;
    private static final Pattern ATTR = Pattern.compile("([\\w-]+)=\"([^\"]*)\"");
    private static final Pattern NODE = Pattern.compile(";([BW])\\[([a-z]*)\\]");

    static class User {
        int uid, level, wins, losses, games;
        String name, password, devid;
        final List<String> messages = new ArrayList<>();
    }

    static class Game {
        int id, uid, lastUid, blackUid, whiteUid, state, type, mode, size, handicap;
        int timeStart, timeEnd, timeLast, timeoutCnt, timeoutSec, inviteUid, levelMin, levelMax, winUid, countUid;
        String komi, setStones, result = "";
        float countResult;
        final List<String> moves = new ArrayList<>();
    }

    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final TreeMap<Integer, Game> games = new TreeMap<>();
    private final TreeMap<Integer, String[]> records = new TreeMap<>();
    private final List<String> usageReports = new ArrayList<>();
    private final List<String> crashLogs = new ArrayList<>();
    private int versionCode = 0;
    private String versionName = "", updateUrl = "", changes = "";
    private HttpServer server;

    /** Sets the app version the update check offers; url may be relative to updates.example. */
    public synchronized void setLatestVersion(int code, String name, String url, String changeText) {
        versionCode = code;
        versionName = name;
        updateUrl = url;
        changes = changeText;
    }

    /**
     * Adds a public record for the records' update: dt as yyyymmdd or epoch seconds, props such
     * as "EV=...;PB=...;BR=...;PW=...;WR=...;RE=...", and the SGF text, sent in the app's stored
     * form (Base64 of its UTF-8 bytes).
     */
    public synchronized void addRecord(int rid, int dt, String props, String sgf) {
        records.put(rid, new String[] { String.valueOf(rid), String.valueOf(dt), props,
                Base64.getEncoder().encodeToString(sgf.getBytes(StandardCharsets.UTF_8)) });
    }

    /** The usage reports taken so far (appstat.php bodies), oldest first. */
    public synchronized List<String> usageReports() {
        return new ArrayList<>(usageReports);
    }

    /** The crash logs taken so far (errordump.php bodies), oldest first. */
    public synchronized List<String> crashLogs() {
        return new ArrayList<>(crashLogs);
    }

    /** Binds to 127.0.0.1 (port 0 picks a free one) and returns the bound port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String host = uri.getHost();
        if (host == null) {
            host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":.*", "");
        }
        String route = host + uri.getPath();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> query = form(uri.getRawQuery());
        if (route.equals("portal.example/moplay/go.php") && "record".equals(query.get("m"))) {
            // the public records' update: one line a record newer than rid, tab-separated
            StringBuilder out = new StringBuilder();
            for (String[] r : records.tailMap(number(query.get("rid")), false).values()) {
                out.append(String.join("\t", r)).append('\n');
            }
            send(ex, "text/plain", out.toString());
        } else if (route.equals("portal.example/moplay/go.php")) {
            send(ex, "text/xml", portal(ex, "rest".equals(query.get("f")), body));
        } else if (route.equals("updates.example/check.php")) {
            send(ex, "application/json", "{\"version_code\":" + versionCode + ",\"version_name\":\"" + json(versionName)
                    + "\",\"url\":\"" + json(updateUrl) + "\",\"changes\":\""
                    + Base64.getEncoder().encodeToString(changes.getBytes(StandardCharsets.UTF_8)) + "\"}");
        } else if (route.equals("app.example/appstat.php")) {
            usageReports.add(body);
            send(ex, "text/plain", "ok");
        } else if (route.equals("app.example/errordump.php")) {
            crashLogs.add(body);
            send(ex, "text/plain", "ok");
        } else {
            ex.sendResponseHeaders(404, -1);
            ex.close();
        }
    }

    private static void send(HttpExchange ex, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    // ---- game portal ----

    private String portal(HttpExchange ex, boolean rest, String body) {
        Map<String, String> p = new HashMap<>();
        Map<String, String> game = new HashMap<>();
        String cmd;
        if (rest) {
            p = form(body);
            cmd = "rest:" + p.get("q");
        } else {
            cmd = attrs(body, "request").get("cmd");
            p = attrs(body, "req_data");
            game = attrs(body, "game");
        }
        User me = users.get(sessions.get(sessionId(ex)));
        StringBuilder out = new StringBuilder();
        String rspAttrs = "";
        try {
            if ("play_login".equals(cmd) || "play_regist_user".equals(cmd)) {
                me = account(cmd, p);
                if (me != null) {
                    String sid = UUID.randomUUID().toString();
                    sessions.put(sid, me.uid);
                    ex.getResponseHeaders().add("Set-Cookie", "sid=" + sid + "; Path=/");
                    out.append("<user uid=\"").append(me.uid).append("\" username=\"").append(xml(me.name))
                            .append("\" level=\"").append(me.level).append("\" rank=\"").append(me.games)
                            .append("\" wins=\"").append(me.wins).append("\" losts=\"").append(me.losses).append("\"/>");
                }
            } else if ("play_query_game".equals(cmd)) {
                for (Game g : query(p)) {
                    out.append(gameXml(g));
                }
            } else if ("rest:game".equals(cmd) || "rest:moves".equals(cmd)) {
                Game g = games.get(number(p.get("id")));
                if (g == null) {
                    throw new IllegalStateException("对局不存在");
                }
                if ("rest:game".equals(cmd)) {
                    out.append(gameXml(g));
                } else {
                    int from = Math.min(Math.max(number(p.get("mov_steps")), 0), g.moves.size());
                    out.append("<moves gameid=\"").append(g.id).append("\" mov_stones=\"")
                            .append(xml(String.join("", g.moves.subList(from, g.moves.size())))).append("\"/>");
                }
            } else if ("rest:play_heartbeat".equals(cmd) || "play_game_play".equals(cmd)) {
                if (me == null) {
                    throw new IllegalStateException("请先登录");
                }
                if ("play_game_play".equals(cmd)) {
                    Game g = play(me, p.get("action"), number(p.get("gameid")), p.get("param"), game);
                    if (g != null) {
                        rspAttrs = " gameid=\"" + g.id + "\"";
                        out.append(gameXml(g));
                    }
                }
            } else {
                throw new IllegalStateException("未知请求: " + cmd);
            }
        } catch (IllegalStateException | IllegalArgumentException e) {
            return "<response error=\"1\" errmsg=\"" + xml(e.getMessage()) + "\"/>";
        }
        if (me != null) {
            for (String msg : me.messages) {
                out.append(msg);
            }
            me.messages.clear();
        }
        return "<response error=\"0\"><rsp_data" + rspAttrs + ">" + out + "</rsp_data></response>";
    }

    /** Login or registration; a login with no name finds the device's unnamed (guest) account. */
    private User account(String cmd, Map<String, String> p) {
        String name = p.getOrDefault("username", "");
        User found = null;
        for (User u : users.values()) {
            if (name.isEmpty() ? u.name.startsWith("guest") && u.devid.equals(p.get("devid")) : u.name.equals(name)) {
                found = u;
            }
        }
        if ("play_login".equals(cmd)) {
            if (!name.isEmpty() && (found == null || !found.password.equals(p.get("password")))) {
                throw new IllegalStateException("用户名或密码错误");
            }
            return found;
        }
        if (!name.isEmpty() && found != null) {
            throw new IllegalStateException("用户名已被使用");
        }
        User u = new User();
        u.uid = users.size() + 1;
        u.name = name.isEmpty() ? "guest" + u.uid : name;
        u.password = p.getOrDefault("password", "");
        u.level = number(p.get("level"));
        u.devid = p.getOrDefault("devid", "");
        users.put(u.uid, u);
        return u;
    }

    private List<Game> query(Map<String, String> p) {
        int uid = number(p.get("uid")), type = number(p.get("type")), where = number(p.get("where"));
        String state = p.get("state"), name = p.get("username");
        boolean byTime = "time".equals(p.get("order_by")), newer = "1".equals(p.get("direct"));
        List<Game> rows = new ArrayList<>();
        for (Game g : games.values()) {
            int key = byTime ? g.timeLast : g.id;
            if ((uid == 0 || involves(g, uid)) && (type == 0 || g.type == type)
                    && (state == null || g.state == number(state))
                    && (name == null || userName(g.blackUid).contains(name) || userName(g.whiteUid).contains(name))
                    && (where == 0 || (newer ? key > where : key < where))) {
                rows.add(g);
            }
        }
        rows.sort((a, b) -> byTime ? Integer.compare(a.timeLast, b.timeLast) : Integer.compare(a.id, b.id));
        if (!"asc".equals(p.get("order_sort"))) {
            Collections.reverse(rows);
        }
        return rows.subList(0, Math.min(PAGE_SIZE, rows.size()));
    }

    private Game play(User me, String action, int gameId, String param, Map<String, String> spec) {
        int now = now();
        if ("create".equals(action)) {
            Game g = new Game();
            g.id = games.isEmpty() ? 1 : games.lastKey() + 1;
            g.uid = me.uid;
            g.type = number(spec.get("type"));
            g.mode = number(spec.get("mode"));
            g.size = spec.containsKey("size") ? number(spec.get("size")) : 19;
            g.handicap = number(spec.get("handicap"));
            g.blackUid = number(spec.get("black_uid")) == me.uid ? me.uid : 0;
            g.whiteUid = number(spec.get("white_uid")) == me.uid ? me.uid : 0;
            String[] time = spec.getOrDefault("limit_time", "0;0").split(";");
            String[] level = spec.getOrDefault("limit_level", "0;0").split(";");
            g.timeoutCnt = number(time[0]);
            g.timeoutSec = time.length > 1 ? number(time[1]) : 0;
            g.levelMin = number(level[0]);
            g.levelMax = level.length > 1 ? number(level[1]) : 0;
            g.setStones = handicapStones(g.size, g.handicap);
            g.komi = g.handicap > 1 ? "0" : "3.75";
            g.timeLast = now;
            for (User u : users.values()) {
                if (u.name.equals(spec.get("limit_user")) && u != me) {
                    g.inviteUid = u.uid;
                    queue(u, 110, me, g, "");
                }
            }
            games.put(g.id, g);
            return g;
        }
        Game g = games.get(gameId);
        if (g == null) {
            throw new IllegalStateException("对局不存在");
        }
        boolean player = me.uid == g.blackUid || me.uid == g.whiteUid;
        User other = users.get(me.uid == g.blackUid ? g.whiteUid : g.blackUid);
        if ("delete".equals(action)) {
            if (g.uid != me.uid || g.state != 0) {
                throw new IllegalStateException("只能删除自己等待中的对局");
            }
            games.remove(g.id);
            return null;
        } else if ("join".equals(action)) {
            if (g.state != 0 || g.uid == me.uid) {
                throw new IllegalStateException("不能加入此对局");
            }
            if ((g.inviteUid > 0 && g.inviteUid != me.uid) || (g.levelMax > 0 && (me.level < g.levelMin || me.level > g.levelMax))) {
                throw new IllegalStateException("不符合此对局的加入条件");
            }
            if (g.blackUid == 0 && g.whiteUid == 0) {
                g.blackUid = g.uid;
            }
            if (g.blackUid == 0) {
                g.blackUid = me.uid;
            } else {
                g.whiteUid = me.uid;
            }
            g.state = 1;
            g.timeStart = now;
            // last_uid is the side that does not move first: white, or black when handicap stones stand
            g.lastUid = g.setStones.isEmpty() ? g.whiteUid : g.blackUid;
            queue(users.get(g.uid), 130, me, g, "");
            queue(me, 130, me, g, "");
        } else if ("move".equals(action)) {
            if (!player || g.state < 1 || g.state > 2 || g.lastUid == me.uid) {
                throw new IllegalStateException("现在不是您行棋");
            }
            Matcher num = Pattern.compile("^\\d+").matcher(param == null ? "" : param);
            if (!num.find() || Integer.parseInt(num.group()) != g.moves.size() + 1) {
                throw new IllegalStateException("棋步序号不符，请刷新");
            }
            List<String> nodes = new ArrayList<>();
            Matcher m = NODE.matcher(param);
            String color = "";
            while (m.find()) {
                String at = m.group(2);
                if (!(at.isEmpty() || at.equals("tt") || at.length() == 2 && at.charAt(0) < 'a' + g.size && at.charAt(1) < 'a' + g.size)) {
                    throw new IllegalStateException("落子位置无效");
                }
                nodes.add(m.group());
                color = m.group(1);
            }
            if (nodes.isEmpty() || !nodes.get(0).startsWith(me.uid == g.blackUid ? ";B" : ";W")) {
                throw new IllegalStateException("落子颜色不符");
            }
            g.moves.addAll(nodes);
            g.lastUid = color.equals("B") ? g.blackUid : g.whiteUid;
            g.state = 1;
            g.countUid = 0;
            g.result = "";
            queue(other, 100, me, g, String.join("", nodes));
        } else if ("count".equals(action)) {
            if (!player || g.state < 1 || g.state > 2 || g.countUid == me.uid) {
                throw new IllegalStateException("现在不能点目");
            }
            float result = Float.NaN;
            for (String part : String.valueOf(param).split(";")) {
                if (part.startsWith("result=")) {
                    result = Float.parseFloat(part.substring(7));
                }
            }
            if (Float.isNaN(result)) {
                throw new IllegalStateException("点目结果无效");
            }
            if (g.state == 2 && Math.abs(g.countResult - result) < 0.01f) {
                // the other side's count agrees: the game ends with it
                finish(g, result > 0 ? g.blackUid : result < 0 ? g.whiteUid : 0, g.result);
                queue(other, 151, me, g, g.result);
            } else {
                if (g.state == 2) {
                    queue(other, 152, me, g, g.result);
                }
                g.state = 2;
                g.countUid = me.uid;
                g.lastUid = me.uid;
                g.countResult = result;
                float margin = Math.abs(result);
                g.result = result == 0 ? "0" : (result > 0 ? "B+" : "W+") + new BigDecimal(Float.toString(margin)).stripTrailingZeros().toPlainString();
                queue(other, 150, me, g, g.result);
            }
        } else if ("resign".equals(action)) {
            if (!player || g.state < 1 || g.state > 2) {
                throw new IllegalStateException("现在不能认输");
            }
            finish(g, other.uid, me.uid == g.blackUid ? "W+R" : "B+R");
            queue(other, 160, me, g, g.result);
        } else {
            throw new IllegalStateException("未知操作: " + action);
        }
        g.timeLast = now;
        return g;
    }

    private void finish(Game g, int winUid, String result) {
        g.state = 3;
        g.winUid = winUid;
        g.result = result;
        g.timeEnd = now();
        for (User u : new User[] { users.get(g.blackUid), users.get(g.whiteUid) }) {
            u.games++;
            if (winUid != 0) {
                if (u.uid == winUid) {
                    u.wins++;
                } else {
                    u.losses++;
                }
            }
        }
    }

    private void queue(User to, int action, User from, Game g, String text) {
        to.messages.add("<msg action=\"" + action + "\" src_uid=\"" + from.uid + "\" src_user=\"" + xml(from.name)
                + "\" time=\"" + now() + "\" gameid=\"" + g.id + "\" text=\"" + xml(text) + "\"/>");
    }

    private String gameXml(Game g) {
        int next = g.state == 1 || g.state == 2 ? (g.lastUid == g.blackUid ? g.whiteUid : g.blackUid) : 0;
        int left = g.timeoutSec > 0 && (g.state == 1 || g.state == 2) ? Math.max(0, g.timeoutSec - (now() - g.timeLast)) : 0;
        User black = users.get(g.blackUid), white = users.get(g.whiteUid);
        return "<game gameid=\"" + g.id + "\" uid=\"" + g.uid + "\" last_uid=\"" + g.lastUid
                + "\" black_uid=\"" + g.blackUid + "\" black_user=\"" + xml(userName(g.blackUid))
                + "\" black_level=\"" + (black == null ? "" : black.level)
                + "\" white_uid=\"" + g.whiteUid + "\" white_user=\"" + xml(userName(g.whiteUid))
                + "\" white_level=\"" + (white == null ? "" : white.level)
                + "\" state=\"" + g.state + "\" type=\"" + g.type + "\" mode=\"" + g.mode + "\" size=\"" + g.size
                + "\" handicap=\"" + g.handicap + "\" komi=\"" + g.komi + "\" set_stones=\"" + xml(g.setStones)
                + "\" mov_stones=\"" + xml(String.join("", g.moves)) + "\" mov_steps=\"" + g.moves.size()
                + "\" time_start=\"" + g.timeStart + "\" time_end=\"" + g.timeEnd + "\" time_last=\"" + g.timeLast
                + "\" time_left=\"" + left + "\" timeout_cnt=\"" + g.timeoutCnt + "\" timeout_sec=\"" + g.timeoutSec
                + "\" invite_uid=\"" + g.inviteUid + "\" invite_user=\"" + xml(userName(g.inviteUid))
                + "\" level_min=\"" + g.levelMin + "\" level_max=\"" + g.levelMax + "\" win_uid=\"" + g.winUid
                + "\" result=\"" + xml(g.result) + "\" count_uid=\"" + g.countUid + "\" next_uid=\"" + next + "\"/>";
    }

    /** Root properties for handicap stones on the star points, e.g. "HA[2]AB[pd][dp]" on 19 lines. */
    private static String handicapStones(int size, int n) {
        if (n < 2) {
            return "";
        }
        int d = size >= 13 ? 3 : 2, f = size - 1 - d, c = size / 2;
        int[][] points = { { f, d }, { d, f }, { f, f }, { d, d }, { c, c }, { d, c }, { f, c }, { c, d }, { c, f } };
        StringBuilder sb = new StringBuilder("HA[" + n + "]AB");
        for (int i = 0; i < points.length; i++) {
            if (i < 4 ? i < n : i == 4 ? n >= 5 && n % 2 == 1 : i < 7 ? n >= 6 : n >= 8) {
                sb.append('[').append((char) ('a' + points[i][0])).append((char) ('a' + points[i][1])).append(']');
            }
        }
        return sb.toString();
    }

    private static boolean involves(Game g, int uid) {
        return g.uid == uid || g.blackUid == uid || g.whiteUid == uid || g.inviteUid == uid;
    }

    private String userName(int uid) {
        User u = users.get(uid);
        return u == null ? "" : u.name;
    }

    private static String sessionId(HttpExchange ex) {
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        Matcher m = Pattern.compile("sid=([\\w-]+)").matcher(cookies == null ? "" : String.join(";", cookies));
        return m.find() ? m.group(1) : "";
    }

    private static Map<String, String> form(String text) {
        Map<String, String> map = new HashMap<>();
        for (String pair : String.valueOf(text).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    /** The attributes of the first element with this name in the request XML, unescaped. */
    private static Map<String, String> attrs(String body, String element) {
        Map<String, String> map = new HashMap<>();
        Matcher tag = Pattern.compile("<" + element + "\\b([^>]*)>").matcher(body);
        if (tag.find()) {
            Matcher m = ATTR.matcher(tag.group(1));
            while (m.find()) {
                map.put(m.group(1), m.group(2).replace("&quot;", "\"").replace("&apos;", "'")
                        .replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
            }
        }
        return map;
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String json(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    /** By hand: PortalServer [port [versionCode versionName url [changes]]]; prints the bound port. */
    public static void main(String[] args) throws IOException {
        PortalServer s = new PortalServer();
        if (args.length >= 4) {
            s.setLatestVersion(number(args[1]), args[2], args[3], args.length > 4 ? args[4] : "");
        }
        System.out.println("PortalServer on 127.0.0.1:" + s.start(args.length > 0 ? number(args[0]) : 8080));
    }
}
