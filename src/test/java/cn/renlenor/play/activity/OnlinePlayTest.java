/*
 * Runs the online screens against a PortalServer on loopback, reached by pointing the JVM's HTTP
 * proxy at it. startPortal wraps the AsyncTask executor so a shared counter tracks running tasks.
 * waitFor checks its condition only once no task runs and the main looper is idle, so replies and
 * their posted callbacks have landed. Helpers sign in, create games and act on them directly
 * through GameApi, switching users by logging in again, while tests drive screens by clicks, menu
 * picks and touch events. At most one game screen is open at a time in gameScreen, torn down when
 * another opens, when the account changes and after each test.
 */
package cn.renlenor.play.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import cn.renlenor.core.view.GoPanSurfaceView;
import cn.renlenor.play.R;
import cn.renlenor.play.entry.PlayerInfo;
import cn.renlenor.play.entry.RoomInfo;
import cn.renlenor.play.fragment.MyGamesFragment;
import cn.renlenor.play.fragment.NonInstantGamesFragment;
import cn.renlenor.play.gamepan.ToolbarManager;
import cn.renlenor.play.model.AppState;
import cn.renlenor.play.model.GameApi;
import cn.renlenor.play.model.MsgStrings;
import cn.renlenor.play.model.WorkerThread;
import cn.renlenor.play.ui.GameItemViewHolder;
import cn.renlenor.play.ui.TabSelector;
import cn.renlenor.stub.PortalServer;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.kp.proid.AppConfig;
import org.kp.proid.settings.TextParams;
import org.kp.proid.util.StringUtils;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** The online screens against the stand-in portal on loopback. */
@RunWith(RobolectricTestRunner.class)
public class OnlinePlayTest {
    /**
     * One server per test, started in startPortal and stopped in stopPortal.
     */
    private PortalServer server;
    private Application app;
    /** The app's background tasks still running, counted so that waitFor reads app state only once they are done. */
    private static final AtomicInteger tasks = new AtomicInteger();

    @Before
    public void startPortal() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(r -> {
            // Counts up before queueing, so waitFor never sees zero between submission and start;
            // tasks still run one at a time on SERIAL_EXECUTOR.
            tasks.incrementAndGet();
            AsyncTask.SERIAL_EXECUTOR.execute(() -> {
                try {
                    r.run();
                } finally {
                    // Decremented in finally, so a task that throws does not keep waitFor waiting
                    // until the deadline.
                    tasks.decrementAndGet();
                }
            });
        });
        server = new PortalServer();
        System.setProperty("http.proxyHost", "127.0.0.1");
        // start(0) returns the port it bound, and with the proxy set, plain HTTP requests go to
        // that port whatever host they name.
        System.setProperty("http.proxyPort", String.valueOf(server.start(0)));
        app = RuntimeEnvironment.getApplication();
        // the online part of AppState.initialize
        AppConfig.init(app, false);
        MsgStrings.init(app);
        // AppState is shared across tests, so its state is reset here along with the profile
        // below.
        AppState.getInstance().reset();
        GameApi.init(app);
        // A blank profile, so each test starts with no user signed in until account is called.
        AppState.getProfile().copyFrom(new PlayerInfo());
    }

    @After
    public void stopPortal() {
        // Runs the lifecycle down in order for a game screen left open, so its callbacks run
        // before the server goes away.
        if (gameScreen != null) gameScreen.pause().stop().destroy();
        gameScreen = null;
        server.stop();
        // Clears the proxy so later test classes in the same JVM are not sent to a stopped port.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * Checks done once no task runs and the main looper has run what they posted (their replies'
     * broadcasts, results), then runs what done's own requests posted; a slow machine gets a minute.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        boolean ok = false;
        // Real-time deadline of 60 s; the loop also ends as soon as ok is set.
        for (long end = System.currentTimeMillis() + 60000; !ok && System.currentTimeMillis() < end; ) {
            Thread.sleep(5);
            // While tasks run, idle only drains work already posted, without moving the clock.
            if (tasks.get() > 0) {
                shadowOf(Looper.getMainLooper()).idle();
            } else {
                // With no task running, the clock moves 50 ms so delayed posts fire. done is then
                // checked only if that started no new task and left nothing queued. Example: a
                // click starts a request (count 1), later rounds idle, the task ends and posts its
                // result (count 0), idleFor runs the result, then done is called.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                ok = tasks.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle() && done.call();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ok);
    }

    /**
     * Returns once the activity is resumed and visible; network work it started may still be
     * pending, so callers follow with waitFor.
     */
    static <T extends Activity> T open(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /**
     * Static, because openGame and account are static and both replace it; null when no game
     * screen is open.
     */
    private static ActivityController<PlayGameActivity> gameScreen;

    /** Opens a game screen, leaving the one opened before, as the user goes back first. */
    static PlayGameActivity openGame(int gameId) throws Exception {
        if (gameScreen != null) gameScreen.pause().stop().destroy();
        gameScreen = Robolectric.buildActivity(PlayGameActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PlayGameActivity.class).putExtra("game_id", gameId)).setup();
        PlayGameActivity a = gameScreen.get();
        // controls being set is the sign that the screen finished loading the game.
        waitFor(() -> a.controls != null);
        return a;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    static TreeSet<Integer> listed() {
        TreeSet<Integer> ids = new TreeSet<>();
        for (Object o : AppState.getRoomList().getRooms()) {
            // Only positive gameIds count; a TreeSet makes the comparison ignore order and
            // duplicates.
            if (((RoomInfo) o).gameId > 0) ids.add(((RoomInfo) o).gameId);
        }
        return ids;
    }

    static void expectListed(Integer... ids) throws Exception {
        // Exact set equality, so an extra listed game fails too; with no ids it waits for an empty
        // list.
        waitFor(() -> listed().equals(new TreeSet<>(Arrays.asList(ids))));
    }

    static void menu(PlayMainActivity a, int title) {
        ListView menu = a.findViewById(R.id.layout_side_menu_list);
        for (int i = 0; i < menu.getCount(); i++) {
            // Side menu items are matched by an item id equal to the title's string resource.
            if (menu.getItemIdAtPosition(i) == title) menu.performItemClick(null, i, title);
        }
    }

    /** Signs in through the portal, after leaving any game screen. */
    static int account(String name, String pwd) {
        // Leaves any game screen before the user changes under it.
        if (gameScreen != null) gameScreen.pause().stop().destroy();
        gameScreen = null;
        // A failed login, with a nonzero errorCode, falls back to registering with the same name
        // and hashed password.
        if (GameApi.login(name, StringUtils.md5(pwd)).errorCode != 0)
            GameApi.registerUser(name, StringUtils.md5(pwd), "", 1);
        // Returns whatever user id the profile holds after login or registration.
        return AppState.getProfile().userId;
    }

    /** Creates a game as the signed-in user, who takes black when asked. */
    static int create(int type, boolean black) {
        RoomInfo need = new RoomInfo();
        need.type = type;
        need.boardSize = 9;
        // Zero when black is not asked for; board size is always 9.
        need.blackUserId = black ? AppState.getProfile().userId : 0;
        return GameApi.createGame(need).data.getInt("gameid");
    }

    /** The game as the portal holds it now, read into the list cache. */
    static RoomInfo fetched(int gameId) {
        // The reply is ignored; the result is read from the room list entry the fetch updated.
        GameApi.fetchGame(gameId);
        return AppState.getRoomList().getOrCreate(gameId);
    }

    /** Gives the app back a session saved earlier, as if the other side had acted elsewhere. */
    static void resume(List<HttpCookie> session, PlayerInfo who) throws Exception {
        // Assumes the default CookieHandler is a CookieManager; all current cookies are dropped
        // before the saved ones go back in.
        CookieStore store = ((CookieManager) CookieHandler.getDefault()).getCookieStore();
        store.removeAll();
        for (HttpCookie c : session) store.add(new URI("http://portal.example"), c);
        // Restoring the profile too lets the app act as that user again without a login request.
        AppState.getProfile().copyFrom(who);
    }

    static void act(int gameId, String action, String param) {
        // Sends the action, game id and param as fields under req_data.
        TextParams body = new TextParams("req_data");
        body.add("action", action).add("gameid", gameId).add("param", param);
        // A rejected action fails the test at once instead of at a later wait.
        assertEquals(0, GameApi.sendGamePlay(body).errorCode);
    }

    /** Clicks a tool in the toolbar grid, or in its "more" menu when it overflowed there. */
    static void tool(PlayGameActivity a, int toolId) {
        GridView grid = a.findViewById(R.id.gamepan_toolbar);
        for (int i = 0; i < grid.getCount(); i++) {
            if (grid.getItemIdAtPosition(i) == toolId) {
                // A fresh view from the adapter is passed as the clicked item; idling runs the
                // tool's handler.
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, toolId);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Not in the grid, so it must be in the overflow: opening the more tool first creates the
        // menu looked up below.
        tool(a, R.id.gamepan_tool_more);
        // Menu items are matched by title. The title comes from the string resource named like the
        // tool's id resource, so gamepan_tool_count is looked up as the string gamepan_tool_count.
        String title = a.getString(a.getResources().getIdentifier(a.getResources().getResourceEntryName(toolId), "string", a.getPackageName()));
        PopupMenu more = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < more.getMenu().size(); i++) {
            if (title.equals(more.getMenu().getItem(i).getTitle().toString()))
                more.getMenu().performIdentifierAction(more.getMenu().getItem(i).getItemId(), 0);
        }
        // Runs what the chosen menu item posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Draws the view for a while, which runs its drawer's slide to the end. */
    static void settle(View v) {
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        // Twenty rounds of 50 ms give the drawer one second of looper time, with a draw each round
        // so its slide advances.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            v.draw(new Canvas(bitmap));
        }
    }

    static void tapCentre(View board) {
        long t = SystemClock.uptimeMillis();
        float x = board.getWidth() / 2f, y = board.getHeight() / 2f;
        // DOWN and UP at the same point 50 ms apart make a tap at the board's centre.
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // 200 ms of looper time for the work the tap posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void registerLoginGuestAndAutoLogin() throws Exception {
        // Validation is checked in order, with one fault fixed per submit: name length, then
        // matching passwords, then email format, each shown as an alert message. Only when all
        // pass does the screen finish and the profile get the name.
        UserProfileActivity reg = open(UserProfileActivity.class, null);
        type(reg, R.id.user_info_name, "abc");
        click(reg, R.id.user_reg_btn_commit);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("用户名不能少于『4』个字符", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        type(reg, R.id.user_info_name, "alice");
        type(reg, R.id.user_info_password, "secret1");
        type(reg, R.id.user_info_password2, "secret2");
        click(reg, R.id.user_reg_btn_commit);
        waitFor(() -> "两次密码必须一致".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        type(reg, R.id.user_info_password2, "secret1");
        type(reg, R.id.user_info_email, "alice@");
        click(reg, R.id.user_reg_btn_commit);
        waitFor(() -> "EMail格式错误".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        type(reg, R.id.user_info_email, "alice@example.org");
        click(reg, R.id.user_reg_btn_commit);
        waitFor(() -> reg.isFinishing() && "alice".equals(AppState.getProfile().name));
        int alice = AppState.getProfile().userId;
        assertTrue(alice > 0);

        UserLoginActivity login = open(UserLoginActivity.class, null);
        // Guest entry clears the user id at once, without any wait.
        click(login, R.id.user_login_btn_guest);
        assertEquals(0, AppState.getProfile().userId);
        login = open(UserLoginActivity.class, null);
        type(login, R.id.user_info_name, "alice");
        type(login, R.id.user_info_password, "wrong12");
        click(login, R.id.user_login_btn_login);
        // A wrong password shows a toast and leaves the screen open for another try.
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.user_info_password, "secret1");
        // Ticking remember makes the account available to the lobby's automatic login checked
        // below.
        login.rememberCheck.setChecked(true);
        click(login, R.id.user_login_btn_login);
        // An effectively final copy for the lambda, since login was reassigned.
        UserLoginActivity l = login;
        waitFor(() -> l.isFinishing() && AppState.getProfile().userId == alice);

        // a saved account logs the lobby in by itself
        AppState.getProfile().copyFrom(new PlayerInfo());
        // The profile was just cleared, so only the saved account can have signed the lobby in
        // again.
        PlayMainActivity main = open(PlayMainActivity.class, null);
        waitFor(() -> main.drawer != null);
        assertEquals(alice, AppState.getProfile().userId);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sideMenuPagesTabsAndSearch() throws Exception {
        // Bob makes one waiting game without taking black. Alice makes one instant game (type 1)
        // and three type-2 games as black. Bob then joins and resigns "over" and joins "playing",
        // leaving "waiting" untouched.
        account("bob", "secret2");
        int waitingOfBob = create(2, false);
        int alice = account("alice", "secret1");
        int instant = create(1, true), waiting = create(2, true), over = create(2, true), playing = create(2, true);
        account("bob", "secret2");
        act(over, "join", "");
        act(over, "resign", "");
        act(playing, "join", "");
        account("alice", "secret1");

        PlayMainActivity a = open(PlayMainActivity.class, null);
        // The default page shows alice's four games and not bob's waiting one.
        expectListed(instant, waiting, over, playing);
        // The header option opens the right-hand drawer; settle runs the slide to the end before
        // its state is read.
        click(a, R.id.header_option);
        assertTrue(text(a.findViewById(R.id.layout_side_menu), R.id.games_myinfo_txt).startsWith("alice"));
        settle(a.getWindow().getDecorView());
        assertTrue(a.drawer.isDrawerOpen(Gravity.RIGHT));
        click(a, R.id.header_option);
        settle(a.getWindow().getDecorView());
        assertFalse(a.drawer.isDrawerVisible(Gravity.RIGHT));

        // The instant page shows only the type-1 game.
        menu(a, R.string.side_menu_item_instant);
        expectListed(instant);
        menu(a, R.string.side_menu_item_noninstant);
        // The non-instant page shows waiting games of both users.
        expectListed(waiting, waitingOfBob);
        // The move tab narrows the list to the game in progress.
        click(a.currentFragment().getView(), R.id.games_tab_move);
        expectListed(playing);
        menu(a, R.string.side_menu_item_over);
        expectListed(over);
        View page = a.currentFragment().getView();
        click(page, R.id.games_tab_all);
        ((EditText) page.findViewById(R.id.search_bar_input)).setText("bo");
        // Searching "bo" on the all tab still lists only the over game, the one bob played in.
        click(page, R.id.search_bar_commit);
        expectListed(over);
        // Moving between lobby pages leaves the signed-in user as it was.
        assertEquals(alice, AppState.getProfile().userId);
    }

    @Test
    public void pullRefreshLoadMoreAndRefreshButton() throws Exception {
        account("alice", "secret1");
        List<Integer> games = new ArrayList<>();
        // Twenty-two games: more than the first page of 20 holds.
        for (int i = 0; i < 22; i++) games.add(create(2, true));
        PlayMainActivity a = open(PlayMainActivity.class, null);
        waitFor(() -> listed().size() == 20);
        menu(a, R.string.side_menu_item_noninstant);
        waitFor(() -> a.currentFragment() instanceof NonInstantGamesFragment && listed().size() == 20);
        // One of the first-made games is beyond the first page.
        assertFalse(listed().contains(games.get(1)));

        ListView list = a.currentFragment().getView().findViewById(R.id.game_list);
        // a tall list shows every row, so the last one is in view
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 10000);
        // With the last row in view, reporting an idle scroll makes the list load more, bringing
        // all 22.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        expectListed(games.toArray(new Integer[0]));

        int newer = create(2, true);
        // the create reply already put it in the list: only the pull may bring it back
        AppState.getRoomList().remove(newer);
        // DOWN, a short move, a long move to y = 2000, then UP: a pull down from the top of the
        // list, which reloads it.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 20, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 2000, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, 2000, 0));
        // After the reload, all 23 games are listed, including the removed one.
        waitFor(() -> listed().size() == 23 && listed().contains(newer));

        menu(a, R.string.side_menu_item_mygames);
        waitFor(() -> a.currentFragment() instanceof MyGamesFragment && listed().contains(newer));
        int newest = create(2, true);
        click(a.currentFragment().getView(), R.id.games_refresh_btn);
        // The refresh button reloads from the first page: 20 games, the newest among them.
        waitFor(() -> listed().contains(newest) && listed().size() == 20);
    }

    @Test
    public void createListOpenAndDeleteOwnGame() throws Exception {
        account("alice", "secret1");
        PlayMainActivity a = open(PlayMainActivity.class, null);
        waitFor(() -> a.currentFragment() != null);
        // The create button starts PlayCreateActivity for a result; the test opens that screen
        // itself with the same intent.
        click(a, R.id.game_create_btn);
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        PlayCreateActivity c = open(PlayCreateActivity.class, started);
        ((Spinner) c.findViewById(R.id.game_create_size)).setSelection(0);
        ((Spinner) c.findViewById(R.id.game_create_color)).setSelection(1);
        // Size index 0 and colour index 1 are the choices under test; the assertions below expect
        // a 9 board with alice as black.
        click(c, R.id.game_create_btn_commit);
        waitFor(c::isFinishing);
        int gameId = shadowOf(c).getResultIntent().getIntExtra("game_id", 0);
        assertTrue(gameId > 0);
        // Feeding the create screen's result back to the lobby makes it start the game screen.
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, shadowOf(c).getResultIntent());
        Intent next;
        // Skips other started intents until the one for PlayGameActivity.
        do next = shadowOf(a).getNextStartedActivity();
        while (!PlayGameActivity.class.getName().equals(next.getComponent().getClassName()));
        assertEquals(gameId, next.getIntExtra("game_id", 0));
        RoomInfo game = AppState.getRoomList().getOrCreate(gameId);
        assertEquals(9, game.boardSize);
        assertEquals(AppState.getProfile().userId, game.blackUserId);
        expectListed(gameId);

        ListView list = a.findViewById(R.id.game_list);
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemIdAtPosition(i) == gameId) {
                GameItemViewHolder row = (GameItemViewHolder) list.getAdapter().getView(i, null, list).getTag();
                // An own game's row offers the label checked here, and clicking it deletes the
                // game.
                assertEquals("删除", row.opButton.getText().toString());
                row.opButton.performClick();
            }
        }
        expectListed();
        // The portal now answers a fetch of the game with errorCode 1.
        assertEquals(1, GameApi.fetchGame(gameId).errorCode);
    }

    @Test
    public void joinPlayCountAndResign() throws Exception {
        // Both accounts exist before alice makes the two games as black.
        account("bob", "secret2");
        account("alice", "secret1");
        int gameId = create(2, true);
        int second = create(2, true);
        account("bob", "secret2");
        PlayGameActivity b = openGame(gameId);
        // Bob joins the first game through the toolbar; state 1 is read back from the portal.
        tool(b, R.id.gamepan_tool_join);
        waitFor(() -> fetched(gameId).state == 1);
        // Bob joins the second game through the API only.
        act(second, "join", "");

        account("alice", "secret1");
        PlayGameActivity a = openGame(gameId);
        View players = a.findViewById(R.id.gamepan_player_infos);
        assertEquals("alice", text(players.findViewById(R.id.gamepan_player_black), R.id.player_info_username));
        assertEquals("bob", text(players.findViewById(R.id.gamepan_player_white), R.id.player_info_username));
        // Black's state indicator is selected, so alice's side is shown as the one to move.
        assertTrue(players.findViewById(R.id.gamepan_player_black).findViewById(R.id.player_info_state).isSelected());
        // A tap at the centre of the 9x9 board places the stone, and commit sends it. The centre
        // is column and row e, hence ";B[ee]".
        tapCentre(a.findViewById(R.id.gamepan_gopan));
        tool(a, R.id.gamepan_tool_commit);
        waitFor(() -> fetched(gameId).moveSteps == 1);
        assertEquals(";B[ee]", AppState.getRoomList().getOrCreate(gameId).moveStones);

        account("bob", "secret2");
        PlayGameActivity b2 = openGame(gameId);
        // Bob's freshly opened screen shows the board after that one move.
        assertEquals(1, ((GoPanSurfaceView) b2.findViewById(R.id.gamepan_gopan)).getBoardState().moveNumber);
        // Count and then commit by each player moves the game from 1 to 2, then to 3.
        tool(b2, R.id.gamepan_tool_count);
        tool(b2, R.id.gamepan_tool_commit);
        waitFor(() -> fetched(gameId).state == 2);

        account("alice", "secret1");
        PlayGameActivity a2 = openGame(gameId);
        tool(a2, R.id.gamepan_tool_count);
        tool(a2, R.id.gamepan_tool_commit);
        waitFor(() -> fetched(gameId).state == 3);
        // Reopening the finished game still shows the board at move 1.
        GoPanSurfaceView over = openGame(gameId).findViewById(R.id.gamepan_gopan);
        assertEquals(1, over.getBoardState().moveNumber);

        PlayGameActivity a3 = openGame(second);
        tool(a3, R.id.gamepan_tool_resign);
        waitFor(() -> fetched(second).state == 3);
        // Alice held black and resigned, so white wins by resignation.
        assertEquals("W+R", AppState.getRoomList().getOrCreate(second).result);
        PlayMainActivity main = open(PlayMainActivity.class, null);
        menu(main, R.string.side_menu_item_over);
        // The over page lists both finished games.
        expectListed(gameId, second);
    }

    @Test
    public void gameInfoPopupOffersJoinAndCancel() throws Exception {
        account("alice", "secret1");
        int gameId = create(2, true);
        account("bob", "secret2");
        PlayGameActivity b = openGame(gameId);
        click(b, R.id.header_option);
        // The header option opens a popup with its own toolbar grid.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView grid = popup.getContentView().findViewById(R.id.gamepan_toolbar);
        assertEquals(2, grid.getCount());
        assertEquals("加入", ((TextView) grid.getAdapter().getView(0, null, grid)).getText().toString());
        assertEquals("取消", ((TextView) grid.getAdapter().getView(1, null, grid)).getText().toString());
        // Clicking the first tool closes the popup and joins.
        grid.performItemClick(null, 0, R.id.gamepan_tool_join);
        assertFalse(popup.isShowing());
        waitFor(() -> fetched(gameId).state == 1);
    }

    @Test
    public void toolbarSetAgainFillsOneRowAndItsOwnMoreMenu() throws Exception {
        account("alice", "secret1");
        PlayGameActivity a = openGame(create(2, true));
        GridView grid = a.findViewById(R.id.gamepan_toolbar);
        // A second ToolbarManager over the screen's grid, started with 1; its getColumns gives n.
        ToolbarManager bar = new ToolbarManager();
        bar.init(grid, 1);
        int n = bar.getColumns();
        int[] tools = {R.id.gamepan_tool_commit, R.id.gamepan_tool_nav_back, R.id.gamepan_tool_count,
                R.id.gamepan_tool_resign, R.id.gamepan_tool_number, R.id.gamepan_tool_refresh};
        int[] reversed = {R.id.gamepan_tool_refresh, R.id.gamepan_tool_number, R.id.gamepan_tool_resign,
                R.id.gamepan_tool_count, R.id.gamepan_tool_nav_back, R.id.gamepan_tool_commit};
        // one tool, then more than fit: n columns, the last of them the more tool
        bar.setTools(R.id.gamepan_tool_join);
        // Setting one tool, then six, must leave n grid columns with the more tool last, not
        // columns left from the earlier set.
        bar.setTools(tools);
        grid.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(n, grid.getNumColumns());
        // the more menu, opened once before other tools are set, lists the new overflow
        grid.performItemClick(grid.getAdapter().getView(n - 1, null, grid), n - 1, R.id.gamepan_tool_more);
        // The more menu was opened once, before these tools were set, to check it shows the new
        // overflow rather than the earlier one.
        bar.setTools(reversed);
        grid.performItemClick(grid.getAdapter().getView(n - 1, null, grid), n - 1, R.id.gamepan_tool_more);
        PopupMenu more = ShadowPopupMenu.getLatestPopupMenu();
        // The grid holds n-1 tools plus more, so the menu holds the rest. With n = 4, refresh,
        // number and resign stay in the grid, and count, nav_back and commit make 6 - 4 + 1 = 3
        // items, in that order.
        assertEquals(reversed.length - n + 1, more.getMenu().size());
        for (int i = 0; i < more.getMenu().size(); i++)
            assertEquals(a.getString(bar.getItem(reversed[n - 1 + i]).titleRes), more.getMenu().getItem(i).getTitle().toString());
    }

    @Test
    public void tabSelectedWithoutNotifyingLeavesTheListenerOut() {
        View page = LayoutInflater.from(app).inflate(R.layout.frag_over_games, null);
        List<Integer> told = new ArrayList<>();
        // The listener records each tab id it is told.
        TabSelector tabs = new TabSelector().init(page, told::add).bind(R.id.games_tab_mine, R.id.games_tab_all);
        // Passing false marks the tab selected without telling the listener.
        tabs.select(R.id.games_tab_all, false);
        assertTrue(page.findViewById(R.id.games_tab_all).isSelected());
        assertTrue(told.isEmpty());
        // A user click does tell the listener, once, with the clicked tab's id.
        page.findViewById(R.id.games_tab_mine).performClick();
        assertEquals(Arrays.asList(R.id.games_tab_mine), told);
    }

    @Test
    public void heartbeatMessagesReachGameAndMessageScreens() throws Exception {
        // Both accounts exist; alice's profile and cookies are saved so the test can return to her
        // session after acting as bob.
        account("bob", "secret2");
        account("alice", "secret1");
        PlayerInfo alice = new PlayerInfo();
        alice.copyFrom(AppState.getProfile());
        int gameId = create(2, true);
        PlayGameActivity a = openGame(gameId);
        List<HttpCookie> aliceSession = new ArrayList<>(((CookieManager) CookieHandler.getDefault()).getCookieStore().getCookies());

        // Logging in through the API swaps the cookies to bob's without touching alice's open game
        // screen.
        GameApi.login("bob", StringUtils.md5("secret2"));
        act(gameId, "join", "");
        shadowOf(Looper.getMainLooper()).idle();
        resume(aliceSession, alice);
        // The cached state is forced back to 0, so only an update driven by the message below can
        // bring the screen to 1.
        AppState.getRoomList().getOrCreate(gameId).state = 0;

        // Handing WorkerThread the message with what 257 directly is what triggers the update the
        // screen must reflect.
        new WorkerThread().handleMessage(Message.obtain(null, 257));
        waitFor(() -> a.game.state == 1);
        // The game screen is paused before the message screen opens over it.
        gameScreen.pause();

        GameApi.login("bob", StringUtils.md5("secret2"));
        act(gameId, "resign", "");
        resume(aliceSession, alice);
        // After bob resigns, the message screen has to pick up the event through the same
        // WorkerThread message.
        UserMsgActivity m = open(UserMsgActivity.class, null);
        new WorkerThread().handleMessage(Message.obtain(null, 257));
        waitFor(() -> m.msgAdapter.getCount() > 0);
        View row = m.msgAdapter.getView(0, null, m.findViewById(R.id.msg_list));
        // The first message row contains the expected word about the resignation.
        assertTrue(text(row, R.id.msg_item_text).contains("认输"));
    }

    @Test
    public void sideMenuSystemAndLogout() throws Exception {
        account("alice", "secret1");
        int gameId = create(2, true);
        PlayMainActivity a = open(PlayMainActivity.class, null);
        expectListed(gameId);
        // The system item starts SystemActivity.
        menu(a, R.string.side_menu_item_system);
        assertEquals(SystemActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Logout clears the profile's id and name.
        menu(a, R.string.side_menu_item_logout);
        assertEquals(0, AppState.getProfile().userId);
        assertEquals("", AppState.getProfile().name);
        assertNotNull(a.currentFragment());
        // The lobby keeps its page and still lists the game after logout.
        expectListed(gameId);
    }
}
