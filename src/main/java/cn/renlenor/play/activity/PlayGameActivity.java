/*
 * Shows one game room: a Go board, the player panels, a turn highlight and a hint line about the
 * last move. onCreate takes the room from the app's room list and sends a request through
 * fetchGame. Each reply reaches handleUpdate, which builds the BasePlayPresenter the first time
 * and afterwards asks it to resend the board state, then redraws the panels. While the screen is
 * resumed, board rendering runs and a receiver for "weiqicn.msg" broadcasts is registered; onPause
 * stops and unregisters both, in that paired order. activeRequests counts pending work so that the
 * progress indicator stays up until the count falls to zero.
 */
package cn.renlenor.play.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import cn.renlenor.core.GameBase;
import cn.renlenor.core.GameNode;
import cn.renlenor.core.view.GoPanSurfaceView;
import cn.renlenor.play.R;
import cn.renlenor.play.entry.MsgInfo;
import cn.renlenor.play.entry.RoomInfo;
import cn.renlenor.play.entry.SeatInfo;
import cn.renlenor.play.gamepan.BasePlayPresenter;
import cn.renlenor.play.gamepan.PlayerInfoViews;
import cn.renlenor.play.gamepan.RequestTask;
import cn.renlenor.play.model.AppState;
import cn.renlenor.play.ui.HeaderBar;
import org.kp.proid.AppConfig;
import org.kp.proid.dialog.BaseDialogActivity;
import org.kp.proid.util.BroadcastUtils;
import org.kp.proid.util.DisplayUtils;
import org.kp.proid.widget2.KPopupDialogFragment;

import java.util.concurrent.atomic.AtomicInteger;

public class PlayGameActivity extends BaseDialogActivity {
    private HeaderBar header;
    private PlayerInfoViews playerInfo;
    private GoPanSurfaceView board;
    private TextView hintView;

    RoomInfo game;
    BasePlayPresenter controls;
    private PlayGameMsgReceiver receiver;
    private AtomicInteger activeRequests;
    Handler handler;

    public static void start(Context context, int gameId) {
        Intent intent = new Intent(context, PlayGameActivity.class);
        intent.putExtra("game_id", gameId);
        context.startActivity(intent);
    }

    /**
     * Handles pushed messages. A message of type 130 sets the room state to 1, which is the state
     * in which updateTurn highlights a player. Every other type is ignored.
     */
    void handleMsg(MsgInfo msg) {
        switch (msg.type) {
            case 130:
                game.state = 1;
                if (game.involvesUser(AppState.getProfile().userId)) {
                }
                break;
            default:
                break;
        }
    }

    /**
     * A nonzero errorCode only shows the errorMessage. Code 0 builds the presenter on
     * its first arrival and later resends the board state. Every path ends in setLoading(false),
     * lowering the request count once.
     */
    void handleUpdate(SeatInfo reply) {
        if (reply.errorCode != 0) {
            KPopupDialogFragment.showMessage(this, "", reply.errorMessage);
        } else if (controls == null) {
            // The presenter is created only once per activity and is bound to the toolbar, the
            // board and this activity's handler, so later replies reuse it.
            controls = BasePlayPresenter.create(game);
            controls.attach(findViewById(R.id.gamepan_toolbar), board, handler);
            controls.setListener(new PlayGameRefreshListener(this));
        } else {
            controls.sendBoardState();
        }
        refreshPanels();
        // Requests a full redraw after the panels change, because the board surface renders
        // separately from the views.
        board.getController().requestDraw(0xFF);
        setLoading(false);
    }

    private void refreshPanels() {
        playerInfo.bindPlayers(game);
        updateTurn();
        updateHint();
    }

    /**
     * Outside state 1 the highlight value is 0, so no player is highlighted. In state 1 it is the
     * next color to move on the board.
     */
    final void updateTurn() {
        int turn = 0;
        if (game.state == 1)
            turn = board.getBoardState().getNextColor();
        playerInfo.highlightTurn(turn);
    }

    /**
     * Builds the line under the board. In mode 20 it shows the score text. Otherwise it shows two
     * spaces, the color character of the current move, the move number and the capture counts,
     * each count preceded by a stone icon. When there is no current node, only the two spaces are
     * shown.
     */
    final void updateHint() {
        SpannableStringBuilder content = new SpannableStringBuilder();
        GameBase gameBase = board.getBoardState();

        if (gameBase.mode == 20) {
            content.append(gameBase.getScore().toString());
        } else {
            GameNode node = gameBase.currentNode;
            content.append("  ");
            if (node != null) {
                if (node.move.color == 1) {
                    content.append("黑");
                } else if (node.move.color == 2) {
                    content.append("白");
                }

                // The text ends in a "p" placeholder. The span right after it covers only that
                // last character, so the "p" is drawn as a 16dp black-stone icon.
                content.append("第").append(String.valueOf(gameBase.moveNumber)).append("手, 死子：p");

                int iconSize = DisplayUtils.dp(16);
                Drawable icon = getResources().getDrawable(R.drawable.ic_stone_black_big);
                icon.setBounds(0, 0, iconSize, iconSize);
                content.setSpan(new ImageSpan(icon), content.length() - 1, content.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // The black icon is followed by whiteCaptures and the white icon by blackCaptures.
                // Each icon again replaces a trailing "p".
                content.append(String.valueOf(gameBase.whiteCaptures)).append(", p");

                icon = getResources().getDrawable(R.drawable.ic_stone_white_big);
                icon.setBounds(0, 0, iconSize, iconSize);
                content.setSpan(new ImageSpan(icon), content.length() - 1, content.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                content.append(String.valueOf(gameBase.blackCaptures));
            }
        }
        hintView.setText(content);
    }

    final void fetchGame() {
        // Sends the room's id with request code 10091. The reply comes back through
        // PlayGameCallback.
        new RequestTask(game.gameId, 10091, new PlayGameCallback(this)).execute(new String[0]);
    }

    /**
     * Keeps a counter shared by the pending requests. With two running, one false leaves 1, so the
     * indicator stays visible. Each true must be matched by one false, or the indicator never
     * clears.
     */
    public void setLoading(boolean running) {
        boolean loading;
        if (running) {
            loading = activeRequests.incrementAndGet() > 0;
        } else {
            loading = activeRequests.decrementAndGet() > 0;
        }
        header.setProgressVisible(loading);
        showProgress(loading, getString(R.string.wait_while));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_game);
        // Created before fetchGame, because the reply path calls setLoading and needs the counter.
        activeRequests = new AtomicInteger(0);

        int gameId = getIntent().getIntExtra("game_id", 0);
        // The room comes from the room list by the intent's id, 0 when the extra is missing.
        game = AppState.getRoomList().getOrCreate(gameId);
        // handleUpdate relies on this null to recognise the first reply and build the presenter.
        controls = null;

        header = new HeaderBar();
        header.bind(findViewById(R.id.header), new PlayGameClickListener(this));
        header.setOptionIcon(R.drawable.ic_game_info);
        header.setTitle(String.format(AppConfig.locale, getString(R.string.game_item_title), game.gameId));

        playerInfo = new PlayerInfoViews();
        playerInfo.bindViews(findViewById(R.id.gamepan_player_infos));

        board = (GoPanSurfaceView) findViewById(R.id.gamepan_gopan);
        // The board mode is set before any reply arrives, so the presenter and updateHint see mode
        // 2 and not the score display that mode 20 selects.
        board.getBoardState().mode = 2;

        hintView = (TextView) findViewById(R.id.gamepan_hint_info);
        // Messages sent to this handler go to PlayGameHandlerCallback. The presenter also receives
        // it in handleUpdate.
        handler = new Handler(new PlayGameHandlerCallback(this));

        receiver = new PlayGameMsgReceiver(this);
        fetchGame();
    }

    @Override
    protected void onPause() {
        board.stopRendering();
        BroadcastUtils.unregister(this, receiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        board.startRendering();
        // Redraws the panels on every return so the display matches the room, which may have
        // changed while the activity was paused.
        refreshPanels();

        IntentFilter filter = new IntentFilter("weiqicn.msg");
        // Priority 99 orders this receiver among others that listen for the same action.
        filter.setPriority(99);
        BroadcastUtils.register(this, receiver, filter);
    }
}
