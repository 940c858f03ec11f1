/*
 * Exercises the game core on 9x9 positions loaded from SGF: move legality (occupied points, ko,
 * suicide and captures), stepping through and extending the move tree, colour to play, area
 * scoring with dead stones, SGF reading and writing, and setup stones. Each test loads a fresh
 * ThreadedGame through load and plays with play or addMove. It then reads the stones array, the
 * capture counts and moveNumber directly, with stones indexed as [col][row].
 */
package cn.renlenor.core;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

    // Ko shape: the white stone at bb is taken by B[cb], and W[bb] would retake at once.
    static final String KO = "(;SZ[9]AB[ba][ab][bc]AW[ca][db][cc][bb])";

    static GameBase load(String sgf) {
        GameBase g = new ThreadedGame(9);
        g.loadSgf(sgf);
        return g;
    }

    static boolean play(GameBase g, String p, int color) {
        // SGF letters become 0-based indices, column first: "cb" gives col 2, row 1. The fourth
        // argument is always 0 here, while groupAndTrialMove passes 2 in its XHD case.
        return g.addMove(p.charAt(0) - 'a', p.charAt(1) - 'a', color, 0);
    }

    @Test
    public void captureKoAndUndo() {
        GameBase g = load(KO);
        assertFalse("occupied", play(g, "bb", 1));
        // After B[cb], all four neighbours of bb (ba, ab, bc and cb) are black, so the white stone
        // is removed and black's capture count becomes 1.
        assertTrue(play(g, "cb", 1));
        assertEquals(0, g.stones[1][1]);
        assertEquals(1, g.blackCaptures);
        // W[bb] would capture cb at once, because cb's other neighbours ca, db and cc are white;
        // the move is refused and cb stays black.
        assertFalse("ko retaken at once", play(g, "bb", 2));
        assertEquals(1, g.stones[2][1]);
        // A threat and its answer elsewhere make the retake legal.
        assertTrue(play(g, "gg", 2));
        assertTrue(play(g, "hg", 1));
        assertTrue(play(g, "bb", 2));
        assertEquals(0, g.stones[2][1]);
        assertEquals(1, g.whiteCaptures);
        // Four moves have been played: B[cb], W[gg], B[hg] and W[bb].
        assertEquals(4, g.moveNumber);

        // Back two moves, to the start, one forward and to the end: each replays the tree.
        g.dispatchEvent(8708, 2, -1, null, null);
        // Two moves back from 4 is move 2, W[gg] at (6,6). The retake and its capture are undone,
        // and cb is black again.
        assertEquals(2, g.moveNumber);
        assertEquals(1, g.stones[2][1]);
        assertEquals(2, g.stones[6][6]);
        assertEquals(0, g.whiteCaptures);
        g.fireEvent(8706);
        assertEquals(2, g.stones[1][1]);
        assertEquals(0, g.stones[2][1]);
        assertEquals(0, g.blackCaptures);
        g.fireEvent(8709);
        assertEquals(0, g.stones[1][1]);
        assertEquals(1, g.blackCaptures);
        g.fireEvent(8711);
        assertEquals(2, g.stones[1][1]);
        // The undone line stays in the tree, and a new move starts a variation.
        g.dispatchEvent(8708, 1, -1, null, null);
        assertTrue(play(g, "ee", 2));
        assertEquals(2, g.currentNode.parent.collectChildren(new GameNode[2]));
    }

    @Test
    public void suicideRefusedButCaptureAllowed() {
        // White at aa touches only ba and ab, both black, and captures nothing.
        GameBase g = load("(;SZ[9]AB[ba][ab])");
        assertFalse("single stone", play(g, "aa", 2));
        // White at aa would join ba, and the pair touches only the black stones ab, ca and bb.
        assertFalse("group", load("(;SZ[9]AB[ca][bb][ab]AW[ba])").addMove(0, 0, 2, 0));
        // Black at aa has no liberty of its own but takes both white groups, so it stands.
        g = load("(;SZ[9]AB[ca][bb][bc][ad]AW[ba][ab][ac])");
        assertTrue(play(g, "aa", 1));
        // ba, ab and ac lose their last liberties when black plays at aa, so black counts 3
        // captures.
        assertEquals(0, g.stones[1][0] + g.stones[0][1] + g.stones[0][2]);
        assertEquals(1, g.stones[0][0]);
        assertEquals(3, g.blackCaptures);
    }

    @Test
    public void colourToPlay() {
        GameBase g = load("(;SZ[9];B[aa];C[note])");
        g.fireEvent(8709);
        assertEquals(1, g.stones[0][0]);
        // The next node has no move, so white still plays after B[aa].
        assertEquals(2, g.getNextColor());
        // At the root, with whiteFirst set, white plays first, so the answer is again 2.
        g.whiteFirst = true;
        g.fireEvent(8706);
        assertEquals(2, g.getNextColor());
    }

    @Test
    public void scoringWithDeadStone() {
        // Black fills column d and white fills column f, plus the lone white stone at bb on
        // black's side.
        StringBuilder sgf = new StringBuilder("(;SZ[9]AB");
        for (char r = 'a'; r <= 'i'; r++)
            sgf.append("[d").append(r).append(']');
        sgf.append("AW[bb]");
        for (char r = 'a'; r <= 'i'; r++)
            sgf.append("[f").append(r).append(']');
        GameBase g = load(sgf.append(")").toString());
        g.mode = 20;
        g.fireEvent(0x2221);
        Score s = g.getScore();
        // The white stone at bb makes black's side neutral until it is marked dead.
        assertEquals(9f, s.blackTerritory, 0f);
        assertEquals(37f, s.whiteTerritory, 0f);
        assertEquals(35f, s.dame, 0f);
        g.dispatchEvent(0x2222, 1, 1, null, null);
        s = g.getScore();
        // With bb dead, black has its 9 stones plus all 27 points of columns a to c, and white has
        // 9 stones plus 27; only column e is neutral.
        assertEquals(36f, s.blackTerritory, 0f);
        assertEquals(36f, s.whiteTerritory, 0f);
        assertEquals(9f, s.dame, 0f);
        // Splitting the 9 dame gives each side 40.5. The text shows black at 36.75 and white at
        // 44.25, and the margin, 3.75, is white's amount above half of the board's 81 points.
        assertEquals(3.75f, s.getMargin(), 0.001f);
        assertEquals("黑36.75子，白44.25子，白胜3.75子", s.toString());
        // Marking it again brings it back to life.
        g.dispatchEvent(0x2222, 1, 1, null, null);
        assertEquals(9f, g.getScore().blackTerritory, 0f);
        g.fireEvent(0x2223);
        assertEquals(0f, g.getScore().dame, 0f);
    }

    @Test
    public void sgfReadAndWriteWithVariations() {
        String text = "(;SZ[9]PB[Kuro]DT[2024];B[cc]C[start \\] here];W[gg]"
                + "(;B[cg]C[main]LB[cc:A]CR[gg]MN[5];W[gc])(;B[gc]AW[ee]TR[cg];W[cg]))";
        GameBase g = load(text);
        assertEquals("Kuro", g.context.getProperty("PB"));
        GameNode first = g.getRoot().firstChild;
        // The escaped bracket is dropped from the comment, but the spaces on both sides of it are
        // kept.
        assertEquals("start  here", first.comment);
        GameNode fork = first.firstChild;
        assertEquals(2, fork.collectChildren(new GameNode[2]));
        assertEquals("B[gc]", fork.firstChild.nextSibling.move.toSgf(true));

        g.fireEvent(8711);
        assertEquals("W[gc]", g.currentNode.move.toSgf(true));
        // MN restarts the numbering at 5, so W[gc] is move 6.
        assertEquals(6, g.moveNumbers[6][2]);
        g.fireEvent(8708);
        assertEquals("main", g.currentNode.comment);
        // At B[cg], the LB label and the CR circle are read into markTypes and labels at (2,2) and
        // (6,6).
        assertEquals(4, g.markTypes[2][2]);
        assertEquals("A", g.labels[2][2]);
        assertEquals(2, g.markTypes[6][6]);

        // Clicking the second branch's point at the fork goes there.
        g.dispatchEvent(8705, -1, -1, fork, null);
        // The point gc, at (6,2), is the second branch's move, and entering that branch puts its
        // AW[ee] stone on (4,4).
        assertEquals(2, g.handleClick(6, 2, false));
        assertEquals(2, g.stones[4][4]);

        String out = g.context.toSgf();
        assertTrue(out, out.contains("C[main]") && out.contains("LB[cc:A]") && out.contains("AW[ee]"));
        // Reading the written text back and writing it again gives the same string. The fork also
        // survives: the main line still ends at W[gc], and its parent B[cg] keeps B[gc] as a
        // sibling.
        GameBase again = load(out);
        assertEquals(out, again.context.toSgf());
        again.fireEvent(8711);
        assertEquals("W[gc]", again.currentNode.move.toSgf(true));
        assertNotNull(again.currentNode.parent.nextSibling);

        // A new size clears the tree but keeps the game information.
        g.setSize(13);
        assertEquals(13, g.getSize());
        assertNull(g.getRoot().firstChild);
        assertEquals("2024", g.context.getProperty("DT"));
        assertTrue(g.context.toSgf().startsWith("(;SZ[13]"));
    }

    @Test
    public void groupAndTrialMove() {
        // A group with liberties is returned whole, not as far as the first liberty found.
        int[][] b = new int[25][25];
        // The array is 25 by 25, while the analyzer is given size 9. The three black stones on row
        // 0 keep liberties on row 1, and the group set must hold all three.
        b[0][0] = b[1][0] = b[2][0] = 1;
        PointSet group = new PointSet();
        assertTrue(new BoardAnalyzer(9, b).playIfLegal(group, 1, 0, 1));
        assertEquals(3, group.size());

        // A trial move beside the recorded one can be moved again and again.
        GameBase g = load("(;SZ[9];B[aa])");
        // Each trial move replaces the one before it, so only (4,4) holds a stone at the end and
        // (3,3) is empty again.
        assertEquals(1, g.handleClick(2, 2, true));
        assertEquals(1, g.handleClick(3, 3, true));
        assertEquals(1, g.handleClick(4, 4, true));
        assertEquals(1, g.stones[4][4]);
        assertEquals(0, g.stones[3][3]);

        // Taking a stone whose node has XHD 2 sets it to 1.
        g = load("(;SZ[9]AB[ab][bc][cb])");
        // White plays at bb (1,1) with 2 as the fourth argument; black's ba then fills its last
        // liberty, beside ab, cb and bc.
        assertTrue(g.addMove(1, 1, 2, 2));
        GameNode taken = g.currentNode;
        assertTrue(play(g, "ba", 1));
        assertEquals("1", taken.getProperty("XHD"));
    }

    @Test
    public void setupStonesAndNodeText() {
        // A stone already held as XAB does not take the AB name from the stone after it.
        GameNode n = new GameNode(null);
        n.addProperty(0, 0, "XAB", "1");
        n.addStone(1, 1, 1);
        // The set-up stone is written under AB, ahead of the XAB property.
        assertEquals(";AB[bb]XAB[1]", n.toSgf(true).trim());

        // Node text read alone keeps its first property, however the text begins.
        n = SgfParser.parse("AB[aa]AW[bb]");
        // Text without a leading "(;" still parses as a node. It has no move, so color is 0, and
        // both set-up stones are kept.
        assertEquals(0, n.move.color);
        assertEquals(2, n.stones.size());
        n = SgfParser.parse("(;B[pd]C[star \\] point])");
        assertEquals("B[pd]", n.move.toSgf(true));
        assertEquals("star  point", n.comment);
    }
}
