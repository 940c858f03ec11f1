/*
 * Static helpers for SGF data: color inversion, coordinate letters, and two tree walks that mirror
 * or measure every node. Each walk recurses along sibling and child links up to depth 64, queues
 * deeper nodes in a list, then restarts from each queued node at depth 1, which bounds stack depth
 * on long games.
 */
package cn.renlenor.core;

import java.util.ArrayList;
import java.util.List;

public class SgfUtil {

    /**
     * Swaps 1 and 2; any other value returns 0.
     */
    public static int invertColor(int color) {
        if (1 == color) {
            return 2;
        }
        if (2 == color) {
            return 1;
        }
        return 0;
    }

    public static void mirrorTree(GameNode root, int boardSize, boolean mirrorX, boolean mirrorY) {
        List deferred = new ArrayList();
        mirrorNode(deferred, 1, root, boardSize, mirrorX, mirrorY);
        // Nodes queued while draining go into the same list, so the loop runs until no node is
        // left past the depth limit.
        while (!deferred.isEmpty()) {
            mirrorNode(deferred, 1, (GameNode) deferred.remove(0), boardSize, mirrorX, mirrorY);
        }
    }

    public static void computeStats(GameNode root, BoardStats stats) {
        List deferred = new ArrayList();
        accumulateNode(deferred, 1, root, stats);
        while (!deferred.isEmpty()) {
            accumulateNode(deferred, 1, (GameNode) deferred.remove(0), stats);
        }
    }

    /**
     * Siblings are visited before children and both count toward the depth limit, so wide trees
     * and deep trees alike spill into the queue.
     */
    private static void mirrorNode(List deferred, int level, GameNode node, int boardSize, boolean mirrorX, boolean mirrorY) {
        if (level > 64) {
            deferred.add(node);
            return;
        }
        node.move.mirror(boardSize, mirrorX, mirrorY);
        for (Object temp : node.stones) {
            Stone stone = (Stone) temp;
            stone.mirror(boardSize, mirrorX, mirrorY);
        }
        for (Object temp : node.markups) {
            Markup markup = (Markup) temp;
            markup.mirror(boardSize, mirrorX, mirrorY);
        }
        for (Object temp : node.properties) {
            Property property = (Property) temp;
            property.mirror(boardSize, mirrorX, mirrorY);
        }
        if (node.nextSibling != null) {
            mirrorNode(deferred, level + 1, node.nextSibling, boardSize, mirrorX, mirrorY);
        }
        if (node.firstChild != null) {
            mirrorNode(deferred, level + 1, node.firstChild, boardSize, mirrorX, mirrorY);
        }
    }


    /**
     * Unlike mirrorNode, property coordinates are not counted.
     */
    private static void accumulateNode(List deferred, int level, GameNode node, BoardStats stats) {
        if (level > 64) {
            deferred.add(node);
            return;
        }
        node.move.accumulateStats(stats);
        for (Object temp : node.stones) {
            Stone stone = (Stone) temp;
            stone.accumulateStats(stats);
        }
        for (Object temp : node.markups) {
            Markup markup = (Markup) temp;
            markup.accumulateStats(stats);
        }
        if (node.nextSibling != null) {
            accumulateNode(deferred, level + 1, node.nextSibling, stats);
        }
        if (node.firstChild != null) {
            accumulateNode(deferred, level + 1, node.firstChild, stats);
        }
    }

    /**
     * 0 gives a and 1 gives b; negative values give a dash.
     */
    public static char toSgfCoord(int x) {
        if (x < 0) {
            return '-';
        }
        return (char) (97 + x);
    }
}
