/*
 * Drives a Go engine with GTP text commands through LibRenlenorCN.playGtp. Each command's trimmed
 * reply counts as success when it starts with "=". Moves are converted between GTP vertices (a
 * letter column that skips I, rows counted from the bottom) and 0-based col/row with row 0 at the
 * top. setupBoard sets the level and size, clears the board, then replays given stones or places
 * handicap. boardSize stays 19 until setupBoard succeeds, and the conversions in genMove and
 * playStone depend on it.
 */
package cn.renlenor.play.ui;

import cn.renlenor.core.Stone;
import cn.renlenor.jni.LibRenlenorCN;
import cn.renlenor.play.entry.BoardSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class GoEngine {
    private int boardSize = 19;
    private static AtomicBoolean running = new AtomicBoolean(false);

    /**
     * Example on 19x19: "D4" gives col 3, row 15; "J10" gives 9, reduced to 8, and row 9. A string
     * shorter than two characters leaves outStone unchanged, and a non-numeric row sets both to
     * -1.
     */
    private Stone parseMove(String move, Stone outStone) {
        if(outStone == null) outStone = new Stone(-1, -1, 0);
        if (move.length() > 1) {
            // A-Z, no column I
            outStone.col = move.charAt(0) - 'A';
            if (outStone.col > 7) outStone.col--;
            try {
                outStone.row = boardSize - Integer.parseInt(move.substring(1));
            } catch (Exception e) {
                outStone.row = -1;
                outStone.col = -1;
            }
        }
        return outStone;
    }

    /**
     * Inverse of parseMove: col 8 becomes 9, the letter J, so (8, 9) on 19x19 gives "J10".
     */
    private String toGtpCoord(int col, int row) {
        if (col > 7) col++;
        return "" + (char) ('A' + col) + "" + (boardSize - row);
    }

    private String sendCommand(String cmd) {
        String res = LibRenlenorCN.playGtp(cmd);
        return res.trim();
    }

    /**
     * Colors other than 1 (black) and 2 (white) send nothing. The result is -11/-11 for resign,
     * -12/-12 for pass, and stays -1/-1 on an error reply.
     */
    public Stone genMove(int color) {
        Stone stone = new Stone(-1, -1, 0);
        String res = "";
        if (color == 1) {
            res = sendCommand("genmove black");
        } else if (color == 2) {
            res = sendCommand("genmove white");
        }
        if (res.startsWith("=")) {
            res = res.substring(1).trim();
            if (res.equalsIgnoreCase("resign")) {
                //resign
                stone.row = -11;
                stone.col = -11;
            } else if (res.equalsIgnoreCase("pass")) {
                //pass
                stone.row = -12;
                stone.col = -12;
            } else {
                parseMove(res, stone);
            }

        }
        return stone;
    }
    /**
     * Each step runs only if the previous reply starts with "=", so a failure returns an empty
     * list with the board partly set up.
     */
    public List setupBoard(BoardSettings settings, int[][] boardData) {
        if(!running.get()) running.set(true);
        List handicapStones = new ArrayList();
        String res = sendCommand("level "+settings.botLevel);
        if (res.startsWith("=")) {
            res = sendCommand("boardsize " + settings.boardSize);
            if (res.startsWith("=")) {
                sendCommand("clear_board");
                // Set before replaying so toGtpCoord numbers rows for the new size.
                boardSize = settings.boardSize;
                // boardData is indexed [col][row]; given board data wins over handicap, and the
                // returned list is then empty.
                if(boardData != null) {
                    for (int col = 0; col < boardSize; col++) {
                        for (int row = 0; row < boardSize; row++) {
                            if(boardData[col][row] != 0) {
                                playStone(col, row, boardData[col][row]);
                            }
                        }
                    }
                } else if (settings.handicap > 1) {
                    res = sendCommand("fixed_handicap " + settings.handicap);
                    if (res.startsWith("=")) {
                        // Example: "= D4 Q16" splits into "D4" and "Q16", each parsed into a new
                        // Stone.
                        String moves[] = res.substring(1).trim().split("\\s+");
                        for (String move:moves) {
                            handicapStones.add(parseMove(move, null));
                        }
                    }
                }
            }
        }
        return handicapStones;
    }

    public boolean undo() {
        // Asks the engine to undo two moves; true only on a success reply.
        return sendCommand("gg-undo 2").startsWith("=");
    }

    /**
     * Returns false without sending anything for colors other than 1 and 2.
     */
    public boolean playStone(int col, int row, int color) {
        if(color == 1) {
            return sendCommand("play black " + toGtpCoord(col, row)).startsWith("=");
        } else if(color == 2) {
            return sendCommand("play white " + toGtpCoord(col, row)).startsWith("=");
        } else {
            return false;
        }
    }
}
