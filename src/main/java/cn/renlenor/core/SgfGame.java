/*
 * Holds a whole SGF game: a map of game-info properties, the root GameNode, a board size clamped
 * to 9..25 and coordinate statistics. initialize fills empty default properties. toSgf adds writer
 * properties and emits the info plus the node tree. flipToCorner uses the statistics to mirror the
 * tree toward one corner and then recomputes them.
 */
package cn.renlenor.core;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import org.kp.proid.util.StringUtils;

public class SgfGame {

    public Map properties;

    public GameNode root;

    public int boardSize;

    public BoardStats stats;

    public SgfGame() {
        this(19);
    }

    public SgfGame(int size) {
        initialize(size);
    }

    public String getProperty(String key) {
        // Returns null for a key never put into the map.
        return (String) this.properties.get(key);
    }


    /**
     * Replaces stats with a fresh set sized to the board and scans every node from the root.
     */
    public void computeStats() {
        if (this.root != null) {
            this.stats = new BoardStats(this.boardSize);
            SgfUtil.computeStats(this.root, this.stats);
        }
    }

    /**
     * Clamps to 9..25, e.g. 30 becomes 25, and updates SZ only when the size changes.
     */
    public void setBoardSize(int size) {
        int newSize = Math.min(25, Math.max(9, size));
        if (this.boardSize != newSize) {
            this.boardSize = newSize;
            this.properties.put("SZ", String.valueOf(this.boardSize));
        }
    }

    /**
     * Writer properties are put into the map before output, so calling this changes the game's
     * properties.
     */
    public String toSgf() {
        this.properties.put("CA", "");
        this.properties.put("AP", "studio.example");
        this.properties.put("US", "Example Studio");

        String eventName = (String) this.properties.get("EV");
        if (eventName.length() > 0) {
            this.properties.put("GN", "");
        }

        if (this.properties.get("SZ") == null) {
            this.properties.put("SZ", String.valueOf(this.boardSize));
        }

        StringBuilder sb = new StringBuilder();
        sb.append("(");

        StringBuilder gameInfo = new StringBuilder();
        gameInfo.append("SZ[").append((String) this.properties.get("SZ")).append("]");

        // HashMap order decides the order of the info properties after SZ; empty values are
        // skipped.
        Set<String> keys = this.properties.keySet();
        for (String key : keys) {
            if (!"SZ".equals(key)) {
                String value = (String) this.properties.get(key);
                if (!StringUtils.isEmpty(value)) {
                    gameInfo.append(key).append("[");
                    gameInfo.append(value).append("]");
                }
            }
        }

        if (root != null) {
            GameNode parent = root.parent;
            GameNode sibling = root.nextSibling;
            // Clearing parent and sibling makes root.toSgf add the root newline and write no
            // trailing branch; both links are restored afterwards.
            root.parent = null;
            root.nextSibling = null;

            sb.append(root.toSgf(false));
            // Offset 2 places the info right after the opening parenthesis and the root's
            // semicolon.
            sb.insert(2, gameInfo);
            root.nextSibling = sibling;
            root.parent = parent;
        } else {
            sb.append(";").append(gameInfo);
        }
        sb.append(")");
        return sb.toString();

    }


    public void initialize(int boardSize) {
        this.stats = new BoardStats(boardSize);
        this.boardSize = Math.min(25, Math.max(9, boardSize));
        this.properties = new HashMap();
        this.root = new GameNode(null);

        this.properties.put("EV", "");
        this.properties.put("PB", "");
        this.properties.put("BR", "");
        this.properties.put("PW", "");
        this.properties.put("WR", "");
        this.properties.put("DT", "");
        this.properties.put("RE", "");
        this.properties.put("SZ", String.valueOf(this.boardSize));
    }


    public void flipToCorner() {
        if (this.root != null) {
            boolean flipX = false;
            boolean flipY = false;
            int center = this.boardSize / 2;

            if (this.stats == null) {
                computeStats();
            }

            // Flips columns when the integer mean column is past the middle, e.g. size 19 gives
            // center 9 and mean 14 flips; points spanning the whole width never flip.
            if (this.stats.hasSpanX() && (this.stats.countX > 0) && ((this.stats.sumX / this.stats.countX) > center)) {
                flipX = true;
            }
            // Rows flip in the opposite sense, when the mean row is below the middle.
            if (this.stats.hasSpanY() && (this.stats.countY > 0) && ((this.stats.sumY / this.stats.countY) < center)) {
                flipY = true;
            }

            if (flipX || flipY) {
                SgfUtil.mirrorTree(this.root, this.boardSize, flipX, flipY);
            }

            // Stats are recomputed even when nothing was flipped.
            computeStats();
        }
    }
}
