/*
 * Runs one Go problem stage. A board tap reaches onMove, which asks the game to judge the move and
 * then either schedules the opponent's reply or calls checkAnswer at the end of a line. All timed
 * UI work (replies, answer playback, message hiding, countdown ticks, result display) goes through
 * the one Handler and is dispatched in handleMessage, so onPause can drop all of it at once. The
 * tool buttons are recomputed by updateToolbar from the board mode, answerGiven and answerRevealed
 * after each change. The stage tasks, hint thread and listeners built here are each given the
 * activity itself.
 */
package cn.renlenor.play.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import cn.renlenor.core.GameBase;
import cn.renlenor.core.GameNode;
import cn.renlenor.core.view.BoardController;
import cn.renlenor.core.view.GoPanSurfaceView;
import cn.renlenor.core.view.TaskLauncher;
import cn.renlenor.play.R;
import cn.renlenor.play.entry.ProblemLevel;
import cn.renlenor.play.entry.ProblemStage;
import cn.renlenor.play.gamepan.ToolClickListener;
import cn.renlenor.play.gamepan.ToolItem;
import cn.renlenor.play.gamepan.ToolbarManager;
import cn.renlenor.play.model.AppState;
import cn.renlenor.play.ui.HeaderBar;
import cn.renlenor.play.ui.LocationHintHelper;
import cn.renlenor.play.ui.ProblemTaskHelper;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.kp.proid.AppConfig;
import org.kp.proid.dialog.BaseDialogActivity;
import org.kp.proid.media.SoundPlayer;
import org.kp.proid.util.StringUtils;
import org.kp.proid.widget2.KPopupDialogFragment;

public class ProblemStageActivity extends BaseDialogActivity implements Handler.Callback, ToolClickListener {
    // Handler message ids
    static final int UI_MSG_REFRESH = 1383620570;
    private static final int ANSWER_MESSAGE = 1383620571;
    static final int UI_MSG_PLAY_ANSWER = 1383620572;
    private static final int UI_MSG_MESSAGE = 1383620573;
    private static final int UI_MSG_ANSWER = 1383620574;
    static final int UI_MSG_COUNT_LOAD = 1383620575;
    private static final int UI_MSG_COUNTDOWN_TICK = 1383620576;

    HeaderBar titleBar;
    /**
     * Both come from the intent in onCreate. Stage ids are treated as running from 1 to
     * problemLevel.stageCount, which bounds the prev/next stage buttons and marks the last stage
     * as complete.
     */
    ProblemLevel problemLevel;
    ProblemStage problemStage;
    private GoPanSurfaceView goPanView;
    BoardController gameBoard;
    /**
     * Queue of GameNode answer moves, taken from the front by UI_MSG_PLAY_ANSWER. It is a raw
     * List, so each element is cast on removal.
     */
    List pendingMoves;
    /**
     * True from an accepted move that has a reply until ANSWER_MESSAGE plays that reply.
     */
    AtomicBoolean answerPending;
    /**
     * True while the answer is shown. It disables the try and edit tools and stops checkAnswer
     * from saving progress.
     */
    AtomicBoolean answerRevealed;
    Handler handler;
    private TaskLauncher moveHandler;
    private LocationHintHelper locationBar;
    private ProblemResultPopup resultPanel;
    private ProblemCountdownPopup countdownPanel;
    ToolbarManager toolbar;
    ProblemTaskHelper panelHelper;
    /**
     * Set once checkAnswer has judged a leaf, which turns later checkAnswer calls into no-ops
     * until redo clears it.
     */
    boolean answerGiven;
    /**
     * Wrong moves since the last accepted move or redo; the third one fails the stage.
     */
    int wrongCount;
    int remainingSeconds;
    private TextView infoText;

    /**
     * Called by the board listener. col and row are passed to the game; px and py are used only to place
     * the location hint after a wrong move. Board option 4 follows the hint tool's selection. It
     * is switched off while the move is handled and restored on every path except a failed stage
     * and a pending reply. For a pending reply, ANSWER_MESSAGE restores it.
     */
    final void onMove(final GameBase game, final int col, final int row, final int px, final int py) {
        // Read before option 4 is cleared, so the value can be restored afterwards.
        final boolean helpOn = toolbar.getItem(R.id.gamepan_tool_hint).selected;
        gameBoard.setOption(4, false);
        // A return of 2 is taken as an accepted move; any other value counts as a wrong move.
        if (2 == game.handleClick(col, row, false)) {
            wrongCount = 0;
            SoundPlayer.getInstance().play(this, R.raw.move);
            // If the new node has children, the opponent's reply is sent as ANSWER_MESSAGE 800 ms
            // later. The progress indicator and answerPending mark the wait.
            if (game.hasChildren(null)) {
                titleBar.setProgressVisible(true);
                answerPending.set(true);
                handler.sendEmptyMessageDelayed(ANSWER_MESSAGE, 800);
            } else {
                gameBoard.setOption(4, helpOn);
                checkAnswer();
            }
        } else {
            // the third wrong move fails the stage
            wrongCount++;
            if (wrongCount >= 3) {
                showResult(false);
            } else {
                gameBoard.setOption(4, helpOn);
                SoundPlayer.getInstance().play(this, R.raw.problem_none);
                // The hint is placed at the pixel position of the rejected tap.
                locationBar.showAt(px, py);
            }
        }
    }

    /**
     * The text is set first. The view animates in only on a change from hidden to visible. Each
     * visible message restarts the 3-second hide timer, so the latest message gets the full 3 s.
     * An empty message clears the text but leaves the view's visibility as it is.
     */
    void showMessage(final String message) {
        infoText.setText(message);
        final int newVisibility = message.length() > 0 ? View.VISIBLE : View.GONE;
        if (newVisibility != infoText.getVisibility() && newVisibility == View.VISIBLE) {
            infoText.startAnimation(AnimationUtils.makeInAnimation(this, true));
            infoText.setVisibility(View.VISIBLE);
        }
        if (newVisibility == View.VISIBLE) {
            handler.removeMessages(UI_MSG_MESSAGE);
            handler.sendEmptyMessageDelayed(UI_MSG_MESSAGE, 3000);
        }
    }

    /**
     * The popup is created on first use, anchored on the header, and reused afterwards. A failure
     * only updates the popup. A pass also plays a sound, and on the last stage (for example stage
     * 10 of 10) it shows the completion dialog.
     */
    private void showResult(final boolean pass) {
        if (null == resultPanel) resultPanel = new ProblemResultPopup(this, findViewById(R.id.header));
        resultPanel.updateState(pass);
        if (pass) {
            SoundPlayer.getInstance().play(this, R.raw.problem_right);
            if (problemStage.id >= problemLevel.stageCount) {
                KPopupDialogFragment.showMessage(this, getString(R.string.problem_complete_title), getString(R.string.problem_complete_msg));
            }
        }
    }

    /**
     * changed is true while a stage task runs. It shows the progress indicator and disables the
     * tools until the task reports false.
     */
    final void refreshBoard(final boolean changed) {
        titleBar.setProgressVisible(changed);
        updateToolbar(changed);
    }

    /**
     * Example: in problem mode with nothing running, after a judged answer the answer, try and
     * hint tools are off, while prev, next and redo stay on unless the answer is revealed. In
     * trial mode only try can be on.
     */
    private void updateToolbar(final boolean running) {
        // board mode 3 is problem play, 1 is free trial
        final boolean isPlaying = gameBoard.getBoard().mode == 3;
        toolbar.setEnabled(R.id.gamepan_tool_answer, !running && isPlaying && !answerGiven);
        toolbar.setEnabled(R.id.gamepan_tool_try, !running && !answerRevealed.get() && !answerGiven);
        final boolean editEnabled = !running && isPlaying && !answerRevealed.get();
        toolbar.setEnabled(R.id.gamepan_tool_prev_stage, editEnabled && problemStage.id > 1);
        toolbar.setEnabled(R.id.gamepan_tool_next_stage, editEnabled && problemStage.id < problemLevel.stageCount);
        toolbar.setEnabled(R.id.gamepan_tool_redo, editEnabled);
        toolbar.setEnabled(R.id.gamepan_tool_hint, editEnabled && !answerGiven);
        // The hint button's selection is taken from board flag 4, not from the item's stored
        // state.
        toolbar.setSelected(R.id.gamepan_tool_hint, gameBoard.isFlagSet(4));
        toolbar.refresh();
    }

    final void checkAnswer() {
        if (!answerGiven) {
            // The current node's comment is trimmed and lowercased, so " Wrong " becomes "wrong"
            // and marks a failed line; any other text counts as correct.
            final String comment = StringUtils.trimOrEmpty(gameBoard.getBoard().currentNode.comment).toLowerCase(AppConfig.locale);
            gameBoard.requestDraw(2);
            if (comment.equals("wrong")) {
                showMessage(getString(R.string.problem_result_no));
                // arg1 carries the result (0 fails, 1 passes) to UI_MSG_ANSWER, which shows the
                // popup 200 ms later.
                handler.sendMessageDelayed(handler.obtainMessage(UI_MSG_ANSWER, 0, 0), 200);
            } else {
                // Progress is saved only when the solver reached the leaf without the answer being
                // revealed.
                if (!answerRevealed.get())
                    new ProblemStageSaveTask(this).execute(120);
                showMessage(getString(R.string.problem_result_yes));
                handler.sendMessageDelayed(handler.obtainMessage(UI_MSG_ANSWER, 1, 0), 200);
            }
            answerGiven = true;
            updateToolbar(false);
        }
    }

    /**
     * Does nothing unless the session has a positive countdown. Pending ticks are removed before
     * the first one is scheduled, so a restart never runs two tick chains at once.
     */
    private void startCountdown() {
        if (AppState.session.countdown > 0) {
            remainingSeconds = AppState.session.countdown;
            if (null == countdownPanel)
                countdownPanel = new ProblemCountdownPopup(this, findViewById(R.id.header));
            if (!countdownPanel.isShowing()) countdownPanel.show();
            countdownPanel.updateCountdown();
            handler.removeMessages(UI_MSG_COUNTDOWN_TICK);
            handler.sendEmptyMessageDelayed(UI_MSG_COUNTDOWN_TICK, 1000);
        }
    }

    @Override
    public void onToolClick(ToolItem item) {
        if (item.id == R.id.gamepan_tool_prev_stage) {
            // These buttons are enabled only while the neighbouring id stays within 1..stageCount.
            new ProblemStageTask(this).execute(problemStage.id - 1);
            return;
        }
        if (item.id == R.id.gamepan_tool_next_stage) {
            new ProblemStageTask(this).execute(problemStage.id + 1);
            return;
        }
        if (item.id == R.id.gamepan_tool_hint) {
            // toggleFlag returns the new flag state, which is stored on the item before the
            // toolbar is redrawn.
            item.selected = gameBoard.toggleFlag(4);
            toolbar.refresh();
            return;
        }
        if (item.id == R.id.gamepan_tool_try) {
            // Switching to trial mode only updates the tools. Switching back to problem mode
            // reloads the stage through a stage task.
            if (gameBoard.getBoard().mode == 3) {
                gameBoard.getBoard().mode = 1;
                updateToolbar(false);
            } else {
                gameBoard.getBoard().mode = 3;
                new ProblemStageTask(this).execute();
            }
            return;
        }
        if (item.id == R.id.gamepan_tool_redo) {
            // The counters are reset before command 8706, the same command the answer-hiding path
            // issues.
            wrongCount = 0;
            answerGiven = false;
            updateToolbar(false);
            moveHandler.launchCommand(8706);
            return;
        }
        if (item.id == R.id.gamepan_tool_answer) {
            // A second press hides the answer. The queue is emptied and the queued playback tick
            // removed first, so no further answer move is played after command 8706.
            if (answerRevealed.get()) {
                answerRevealed.set(false);
                pendingMoves.clear();
                handler.removeMessages(UI_MSG_PLAY_ANSWER);
                moveHandler.launchCommand(8706);
                gameBoard.setOptionAndRefresh(5, false);
                toolbar.setSelected(R.id.gamepan_tool_hint, false);
                handler.sendEmptyMessage(UI_MSG_REFRESH);
            } else {
                // The flag is set and the toolbar locked before the hint thread starts.
                answerRevealed.set(true);
                updateToolbar(false);
                new ProblemStageHintThread(this).start();
            }
        }
    }

    @Override
    public boolean handleMessage(final Message msg) {
        switch (msg.what) {
            case ANSWER_MESSAGE: {
                final boolean helpOn = toolbar.getItem(R.id.gamepan_tool_hint).selected;
                gameBoard.setOption(4, helpOn);
                // Command 8709 is issued only after the 800 ms delay, then the waiting state is
                // cleared.
                moveHandler.launchCommand(8709);
                answerPending.set(false);
                titleBar.setProgressVisible(false);
                break;
            }
            case UI_MSG_PLAY_ANSWER: {
                // plays the answer moves one per second
                if (pendingMoves.size() > 0) {
                    final GameNode node = (GameNode) pendingMoves.remove(0);
                    moveHandler.launchMove(8705, -1, -1, node);
                    // One more tick after the last move, so its leaf is judged while the answer
                    // still counts as revealed.
                    handler.sendEmptyMessageDelayed(UI_MSG_PLAY_ANSWER, 1000);
                } else {
                    // An empty queue ends playback: the revealed state is cleared, board option 5
                    // turned off, and the tools re-enabled.
                    answerRevealed.set(false);
                    gameBoard.setOptionAndRefresh(5, false);
                    updateToolbar(false);
                }
                break;
            }
            case UI_MSG_REFRESH: {
                updateToolbar(false);
                break;
            }
            case UI_MSG_ANSWER: {
                showResult(msg.arg1 > 0);
                break;
            }
            case UI_MSG_MESSAGE: {
                // Runs 3 s after the latest showMessage and hides the message line.
                infoText.startAnimation(AnimationUtils.makeOutAnimation(this, true));
                infoText.setVisibility(View.GONE);
                infoText.setText("");
                break;
            }
            case UI_MSG_COUNT_LOAD: {
                startCountdown();
                break;
            }
            case UI_MSG_COUNTDOWN_TICK: {
                // A tick that finds the popup closed sends no new tick, which ends the chain. With
                // a countdown of 3, ticks leave 2, 1 and then 0, at which point finishCountdown
                // runs.
                if (null != countdownPanel && countdownPanel.isShowing()) {
                    remainingSeconds--;
                    countdownPanel.updateCountdown();
                    if (remainingSeconds > 0) {
                        handler.sendEmptyMessageDelayed(UI_MSG_COUNTDOWN_TICK, 1000);
                    } else {
                        handler.removeMessages(UI_MSG_COUNTDOWN_TICK);
                        remainingSeconds = 0;
                        countdownPanel.finishCountdown();
                    }
                }
                break;
            }
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problem_stage);
        problemLevel = getIntent().getParcelableExtra("problem_level");
        problemStage = getIntent().getParcelableExtra("problem_stage");
        wrongCount = 0;
        answerGiven = false;
        resultPanel = null;
        countdownPanel = null;
        answerPending = new AtomicBoolean(false);
        answerRevealed = new AtomicBoolean(false);
        remainingSeconds = AppState.session.countdown;
        handler = new Handler(this);
        titleBar = new HeaderBar();
        titleBar.bind(findViewById(R.id.header), new ProblemStageBackListener(this));
        panelHelper = new ProblemTaskHelper();
        infoText = (TextView) findViewById(R.id.gamepan_info);
        locationBar = new LocationHintHelper();
        locationBar.attachView(findViewById(R.id.gamepan_location));
        goPanView = (GoPanSurfaceView) findViewById(R.id.gamepan_gopan);
        gameBoard = goPanView.getController();
        goPanView.setMoveListener(new ProblemStageBoardListener(this));
        // The board starts in problem mode (3), which updateToolbar and the try tool both test.
        gameBoard.getBoard().mode = 3;
        gameBoard.setOptionAndRefresh(8, true);
        moveHandler = new TaskLauncher(gameBoard.getBoard(), null);
        panelHelper.bindHeader(this, titleBar, false);
        toolbar = new ToolbarManager();
        toolbar.init(findViewById(R.id.gamepan_toolbar), 0);
        toolbar.setListener(this);
        // With more than three columns the next-stage tool comes last; otherwise it is third,
        // right after redo.
        if (toolbar.getColumns() > 3)
            toolbar.setTools(R.id.gamepan_tool_prev_stage, R.id.gamepan_tool_redo, R.id.gamepan_tool_hint, R.id.gamepan_tool_answer, R.id.gamepan_tool_try, R.id.gamepan_tool_next_stage);
        else
            toolbar.setTools(R.id.gamepan_tool_prev_stage, R.id.gamepan_tool_redo, R.id.gamepan_tool_next_stage, R.id.gamepan_tool_hint, R.id.gamepan_tool_answer, R.id.gamepan_tool_try);
    }

    @Override
    protected void onPause() {
        // Every pending reply, playback tick, countdown tick and message-hide is dropped here.
        handler.removeCallbacksAndMessages(null);
        goPanView.stopRendering();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        goPanView.startRendering();
        // The stage is loaded on every resume, including the first one after onCreate.
        new ProblemStageTask(this).execute();
    }
}
