/*
 * Lets the user choose the settings for a new game room with five spinners, then runs a
 * CreateGameTask to create it. onCreate fills a fresh RoomInfo with the requested type and pushes
 * it into the spinners through syncGame(false). The commit button pulls the spinner values back
 * through syncGame(true) before the task runs. The result goes to the starting activity through
 * onBackPressed: RESULT_OK with a "game_id" extra once gameId is positive, otherwise
 * RESULT_CANCELED.
 */
package cn.renlenor.play.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Spinner;

import cn.renlenor.play.R;
import cn.renlenor.play.entry.RoomInfo;
import cn.renlenor.play.model.AppState;
import cn.renlenor.play.ui.HeaderBar;
import org.kp.proid.dialog.BaseDialogActivity;

public class PlayCreateActivity extends BaseDialogActivity implements View.OnClickListener {
    RoomInfo game;
    private HeaderBar header;
    private Spinner gameTypeSpinner;
    private Spinner gameModeSpinner;
    private Spinner boardSizeSpinner;
    private Spinner handicapSpinner;
    private Spinner colorSpinner;

    /**
     * Starts the form for a result with request code 257, so the caller's onActivityResult can
     * match it; ranked picks type 1 and unranked picks type 2.
     */
    public static void start(Activity context, boolean ranked) {
        Intent intent = new Intent(context, PlayCreateActivity.class);
        intent.putExtra("game_type", ranked ? 1 : 2);
        context.startActivityForResult(intent, 257);
    }

    /**
     * Copies between the RoomInfo and the spinners: true reads the spinners into game, false
     * writes game into the spinners. The two directions use inverse mappings, so a round trip
     * keeps the values.
     */
    private boolean syncGame(boolean ui) {
        if (ui) {
            // Spinner positions are 0-based and types start at 1, so type 1 is position 0. This
            // matches the "- 1" on the reverse path.
            game.type = gameTypeSpinner.getSelectedItemPosition() + 1;
            game.mode = gameModeSpinner.getSelectedItemPosition();
            // Board sizes step by two from 9: position 0 gives 9, 1 gives 11, 2 gives 13. The
            // reverse path gives (13 - 9) / 2 = 2.
            game.boardSize = 9 + boardSizeSpinner.getSelectedItemPosition() * 2;
            game.handicap = handicapSpinner.getSelectedItemPosition();
            // Both seats are cleared first, so only the chosen color keeps the current user's id
            // and position 0 leaves both seats open.
            game.blackUserId = 0;
            game.whiteUserId = 0;
            switch (colorSpinner.getSelectedItemPosition()) {
                case 1:
                    game.blackUserId = AppState.getProfile().userId;
                    break;
                case 2:
                    game.whiteUserId = AppState.getProfile().userId;
                    break;
                default:
                    break;
            }
        } else {
            gameTypeSpinner.setSelection(game.type - 1);
            gameModeSpinner.setSelection(game.mode);
            boardSizeSpinner.setSelection((game.boardSize - 9) / 2);
            handicapSpinner.setSelection(game.handicap);
            // The black seat is checked before the white one, so a room with the user in both
            // seats shows position 1.
            if (game.blackUserId == AppState.getProfile().userId) {
                colorSpinner.setSelection(1);
            } else if (game.whiteUserId == AppState.getProfile().userId) {
                colorSpinner.setSelection(2);
            } else {
                colorSpinner.setSelection(0);
            }
        }

        // Both branches return true, so the commit check in onClick always lets the task start.
        return true;
    }

    @Override
    public void onBackPressed() {
        // A positive gameId means a room exists to report back; the cancel button clears it to 0
        // so that path always reports a cancel.
        if (game.gameId > 0) {
            Intent data = new Intent();
            data.putExtra("game_id", game.gameId);
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.game_create_btn_commit) {
            if (syncGame(true)) {
                CreateGameTask task = new CreateGameTask(this);
                task.execute();
            }
        } else if (view.getId() == R.id.game_create_btn_cancel) {
            // Clears the id before leaving, so a room created earlier in this screen is not
            // reported as the result.
            game.gameId = 0;
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_create);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        header = new HeaderBar();
        header.bind(findViewById(R.id.header), new PlayCreateBackListener(this));
        header.setOptionVisible(false);
        header.setTitle(getString(R.string.title_create_game));

        gameTypeSpinner = (Spinner) findViewById(R.id.game_create_type);
        gameModeSpinner = (Spinner) findViewById(R.id.game_create_mode);
        boardSizeSpinner = (Spinner) findViewById(R.id.game_create_size);
        colorSpinner = (Spinner) findViewById(R.id.game_create_color);
        handicapSpinner = (Spinner) findViewById(R.id.game_create_handicap);

        game = new RoomInfo();
        // A missing extra falls back to type 1, the same value start uses for ranked games.
        game.type = getIntent().getIntExtra("game_type", 1);

        syncGame(false);

        findViewById(R.id.game_create_btn_commit).setOnClickListener(this);
        findViewById(R.id.game_create_btn_cancel).setOnClickListener(this);
        // Makes a cancel the default result if the activity finishes any way other than through
        // onBackPressed.
        setResult(RESULT_CANCELED);
    }
}
