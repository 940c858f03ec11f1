/*
 * Turns SGF text into GameNode trees under one hidden root node: load keeps calling parseNodes on
 * the node at the top of a NodeStack, and each ';' read directly under that root starts a new
 * SgfGame in gameTrees. Names in rootProperties go into the current game's property map, and all
 * other names go through setProperty, which maps them through propertyTypes to moves, setup
 * stones, markup and text on the node. The text, length, position, root and current game are
 * fields shared by these methods, and getGameTree returns null until a load has found a game. The
 * static parse reuses setProperty to fill a single node without any of that state.
 */
package cn.renlenor.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.kp.proid.util.StringUtils;

public class SgfParser {

    // Properties kept on the game tree rather than on a node.
    private static Set rootProperties = new HashSet();
    // Node property names mapped to their internal type codes.
    private static Map propertyTypes = new HashMap();

    /**
     * Trimmed input and its length; position is the scan index shared by load and parseNodes, and
     * within one load it only moves forward.
     */
    private String sgfText;
    private int length;
    private int position;
    /**
     * Hidden parent of every game's first node; a ';' read while parseNodes is at this node starts
     * a new SgfGame.
     */
    private GameNode rootNode;
    /**
     * Game that receives root-level properties; it is replaced by each new game and is null until
     * the first ';' under rootNode.
     */
    private SgfGame currentGame;
    private List gameTrees = new ArrayList();

    /**
     * Checked on each pass of the load loop; load sets it to true before parsing.
     */
    private AtomicBoolean running = new AtomicBoolean(true);

    /**
     * Returns the index of the first ch at or after pos, or length when there is none, which ends
     * the caller's scan loop.
     */
    private int findChar(char ch, int pos) {
        while (pos < this.length && this.sgfText.charAt(pos) != ch) {
            pos++;
        }
        return pos;
    }

    /**
     * Works like findChar but stops at any of tokens and takes the text and its length as
     * arguments, so the static parse can use it; returns len when nothing matches.
     */
    private static int findAnyOf(String sgf, int len, char[] tokens, int pos) {
        while (pos < len) {
            for (int m = 0; m < tokens.length; m++) {
                if (sgf.charAt(pos) == tokens[m]) {
                    return pos;
                }
            }

            pos++;
        }

        return pos;
    }

    /**
     * Applies one property value to node: unknown names are ignored, the value loses every
     * backslash and bracket and is trimmed, and its first two characters give x and y. B and W set
     * the move, AB and AW add setup stones, MN sets the move number, C and N set comment and name,
     * and AR, CR, DD, LB, LN, MA, SL, SQ and TR add markup kinds 1 to 9; the other mapped names
     * are accepted but change nothing.
     */
    private static void setProperty(GameNode node, String type, String value) {
        int x = -1;
        int y = -1;

        Integer code = (Integer) propertyTypes.get(type);
        if (code == null) {
            return;
        }

        value = value.replaceAll("[\\\\\\[\\]]", "").trim();
        // Example: "dp" gives x = 'd' - 'a' = 3 and y = 'p' - 'a' = 15 (97 is 'a'); a character
        // outside a to z leaves that axis at -1, and a value of one character or none leaves both
        // at -1.
        if (value.length() > 1) {
            // Coordinates are two letters, 'a' being the first line.
            String lower = value.toLowerCase(Locale.ENGLISH);
            x = lower.charAt(0) - 97;
            if (x < 0 || x > 25) {
                x = -1;
            }

            y = lower.charAt(1) - 97;
            if (y < 0 || y > 25) {
                y = -1;
            }
        }

        switch (code.intValue()) {
            case 513:
                node.setMove(x, y, 1);
                break;
            case 514:
                break;
            case 515:
                // The whole cleaned value is parsed as the number; the coordinates are not used.
                node.move.order = StringUtils.parseInt(value);
                break;
            case 516:
                node.setMove(x, y, 2);
                break;
            case 517:
                node.addStone(x, y, 1);
                break;
            case 518:
                break;
            case 519:
                node.addStone(x, y, 2);
                break;
            case 520:
                break;
            case 521:
                node.comment = value;
                break;
            case 522:
                break;
            case 523:
                break;
            case 524:
                break;
            case 525:
                break;
            case 526:
                node.nodeName = value;
                break;
            case 527:
                break;
            case 528:
                break;
            case 529:
                break;
            case 530:
                break;
            case 531:
                break;
            case 532:
                break;
            case 533:
                node.addMarkup(x, y, 1, "");
                break;
            case 534:
                node.addMarkup(x, y, 2, "");
                break;
            case 535:
                node.addMarkup(x, y, 3, "");
                break;
            case 536:
                // An LB value such as "dp:A" places the label at d,p and keeps the text after the
                // first three characters, here "A"; three or fewer characters give an empty label.
                node.addMarkup(x, y, 4, value.length() > 3 ? value.substring(3) : "");
                break;
            case 537:
                node.addMarkup(x, y, 5, "");
                break;
            case 538:
                node.addMarkup(x, y, 6, "");
                break;
            case 539:
                node.addMarkup(x, y, 7, "");
                break;
            case 540:
                node.addMarkup(x, y, 8, "");
                break;
            case 541:
                node.addMarkup(x, y, 9, "");
                break;
            // Reached only for a mapped code that has no case of its own above.
            default:
                node.addProperty(x, y, type, value);
        }

    }

    // Parses nodes from the current position until a variation starts or ends.
    private void parseNodes(GameNode node, NodeStack variationStarts) {
        int len = this.length;
        String sgf = this.sgfText;
        String type = "";

        // start marks where the next name or value text begins, one past the delimiter the scan
        // last stopped on.
        int start = this.position + 1;
        while (this.position < len) {
            char ch = sgf.charAt(this.position);
            char[] delimiters;
            if (ch == ';') {
                GameNode next;
                // A node hung directly on the hidden root is the first node of a new game, so it
                // gets its own SgfGame and becomes currentGame for the root properties that
                // follow.
                if (node == this.rootNode) {
                    next = node.addChild();
                    this.currentGame = new SgfGame();
                    this.currentGame.root = next;
                    this.gameTrees.add(this.currentGame);
                } else {
                    next = node.addChild();
                }

                node = next;
                type = "";
                // After ';' the text up to the next '[' is the first property name.
                delimiters = new char[]{'['};
            } else if (ch == '[') {
                String name;
                // The name is the text since the last delimiter, uppercased with all whitespace
                // removed; anything up to the first ']' (char 93) is cut off, and an empty result
                // reuses the previous name, so AB[aa][bb] stores both values under AB.
                if (this.position > start) {
                    name = sgf.substring(start, this.position).toUpperCase(Locale.ENGLISH).replaceAll("\\s", "");
                    int p = name.indexOf(93);
                    if (p != -1) {
                        name = name.substring(p + 1);
                    }

                    if (name.length() <= 0) {
                        name = type;
                    }
                } else {
                    name = type;
                }

                type = name;
                delimiters = new char[]{']'};
            } else if (ch == ']') {
                // A ']' preceded by a backslash belongs to the value, so the scan jumps to the
                // next ']' without storing anything.
                if (sgf.charAt(this.position - 1) == '\\') {
                    // start stays, so the text before the escape is kept.
                    this.position = findAnyOf(sgf, len, new char[]{']'}, this.position + 1);
                    continue;
                } else {
                    // The value is the raw text between '[' and ']'; after it the scan looks for
                    // another value, a new node or a variation bracket.
                    this.storeProperty(node, type, sgf.substring(start, this.position));
                    delimiters = new char[]{'[', ';', '(', ')'};
                }
            } else if (ch == '(') {
                // On '(' the scan skips to the next ';' and pushes the current node, so load's
                // next call starts from it and that ';' adds the variation's first node as its
                // child; push ignores a node already on top, so sibling variations of one node
                // share a single entry.
                this.position = this.findChar(';', this.position);
                variationStarts.push(node);
                return;
            } else if (ch == ')') {
                // The top entry is removed only when the current node is that top, which holds
                // only if this call read no ';': a ')' after a variation's own nodes leaves the
                // branch point for a following '(' sibling, and the next ')' then pops it.
                ++this.position;
                variationStarts.pop(node);
                return;
            } else {
                delimiters = null;
            }

            if (delimiters != null) {
                start = this.position + 1;
                this.position = findAnyOf(sgf, len, delimiters, start);
            } else {
                // Characters outside the cases above, such as whitespace between ')' and '(',
                // advance one at a time.
                ++this.position;
            }
        }

    }

    /**
     * Reads properties onto one detached node. ';', '(' and ')' only move where the next name
     * begins, and no children or games are made. An escaped ']' stays in its value, and names
     * missing from propertyTypes, such as SZ, are dropped.
     */
    public static GameNode parse(String sgf) {
        GameNode root = new GameNode(null);
        int len = sgf.length();
        String type = "";
        // delimiters stays null until the first '[', so leading text is walked one character at a
        // time while start stays 0.
        char[] delimiters = null;

        int pos = 0;
        int start = 0;
        while (pos < len) {
            char ch = sgf.charAt(pos);
            if (ch == '[') {
                String name;
                if (pos > start) {
                    // Unlike parseNodes, ';' and '(' are stripped here because the first name runs
                    // from index 0, so "(;B[dd]" gives the name B.
                    name = sgf.substring(start, pos).toUpperCase(Locale.ENGLISH).replaceAll("[\\s;(]", "");
                    if (name.length() <= 0) {
                        name = type;
                    }
                } else {
                    name = type;
                }

                type = name;
                delimiters = new char[]{']'};
            } else if (ch == ']' && pos > 0 && sgf.charAt(pos - 1) == '\\') {
                // An escaped ']' does not close the value; scanning goes on to the next ']'.
                pos = findAnyOf(sgf, len, new char[]{']'}, pos + 1);
                continue;
            } else if (ch == ']') {
                setProperty(root, type, sgf.substring(start, pos));
                delimiters = new char[]{'[', ';', '(', ')'};
            }

            // Once a value has closed, ';', '(' and ')' also land here, and each of them only
            // restarts the name text after itself.
            if (delimiters != null) {
                start = pos + 1;
                pos = findAnyOf(sgf, len, delimiters, start);
            } else {
                ++pos;
            }
        }

        return root;
    }

    /**
     * Sends names in rootProperties to the current game's property map, with backslashes and
     * brackets stripped and the value trimmed; every other name goes to setProperty on the node.
     * The game branch reads currentGame, which is set once a ';' has been read under rootNode.
     */
    private void storeProperty(GameNode node, String type, String value) {
        if (!rootProperties.contains(type)) {
            setProperty(node, type, value);
        } else {
            value = value.replaceAll("[\\\\\\[\\]]", "").trim();
            this.currentGame.properties.put(type, StringUtils.trimOrEmpty(value));
        }

    }

    /**
     * Returns the game at index, counted in the order its first node appeared, or null for an
     * index out of range.
     */
    public SgfGame getGameTree(int index) {
        return index >= 0 && index < this.gameTrees.size() ? (SgfGame) this.gameTrees.get(index) : null;
    }

    /**
     * Resets all parse state, then calls parseNodes from the stack top until the text is consumed,
     * the stack is empty or running is false; null or blank input is parsed as a single game whose
     * SZ is 19.
     */
    public void load(String sgfText) {
        if (sgfText == null || sgfText.trim().length() < 1) {
            sgfText = "(;SZ[19])";
        }

        this.sgfText = sgfText.trim();
        this.length = this.sgfText.length();
        this.position = 0;
        this.rootNode = new GameNode(null);
        this.gameTrees.clear();
        this.currentGame = null;
        this.running.set(true);
        NodeStack nodeStack = new NodeStack(this);
        // Seeding with rootNode lets the first call read the leading '(' and then the ';' that
        // creates the first game.
        nodeStack.push(this.rootNode);

        while (this.running.get() && this.position < this.length && !nodeStack.isEmpty()) {
            this.parseNodes(nodeStack.peek(), nodeStack);
        }

        // Each game's board size comes from its SZ entry and is applied once all root properties
        // have been read.
        Iterator i = this.gameTrees.iterator();

        while (i.hasNext()) {
            SgfGame game = (SgfGame) i.next();
            game.setBoardSize(StringUtils.parseInt((String) game.properties.get("SZ")));
        }

    }

    static {
        // Game-info names; storeProperty routes these to SgfGame.properties instead of the node.
        rootProperties.add("AP");
        rootProperties.add("CA");
        rootProperties.add("FF");
        rootProperties.add("GM");
        rootProperties.add("ST");
        rootProperties.add("SZ");
        rootProperties.add("AN");
        rootProperties.add("BR");
        rootProperties.add("BT");
        rootProperties.add("CP");
        rootProperties.add("DT");
        rootProperties.add("EV");
        rootProperties.add("GN");
        rootProperties.add("GC");
        rootProperties.add("ON");
        rootProperties.add("OT");
        rootProperties.add("PB");
        rootProperties.add("PC");
        rootProperties.add("PW");
        rootProperties.add("RE");
        rootProperties.add("RO");
        rootProperties.add("RU");
        rootProperties.add("SO");
        rootProperties.add("TM");
        rootProperties.add("US");
        rootProperties.add("WR");
        rootProperties.add("WT");
        rootProperties.add("KM");
        // Codes 513 to 541 select the cases of setProperty's switch.
        propertyTypes.put("N", Integer.valueOf(526));
        propertyTypes.put("C", Integer.valueOf(521));
        propertyTypes.put("B", Integer.valueOf(513));
        propertyTypes.put("KO", Integer.valueOf(514));
        propertyTypes.put("MN", Integer.valueOf(515));
        propertyTypes.put("W", Integer.valueOf(516));
        propertyTypes.put("AB", Integer.valueOf(517));
        propertyTypes.put("AE", Integer.valueOf(518));
        propertyTypes.put("AW", Integer.valueOf(519));
        propertyTypes.put("PL", Integer.valueOf(520));
        propertyTypes.put("C", Integer.valueOf(521));
        propertyTypes.put("DM", Integer.valueOf(522));
        propertyTypes.put("GB", Integer.valueOf(523));
        propertyTypes.put("GW", Integer.valueOf(524));
        propertyTypes.put("HO", Integer.valueOf(525));
        propertyTypes.put("N", Integer.valueOf(526));
        propertyTypes.put("UC", Integer.valueOf(527));
        propertyTypes.put("V", Integer.valueOf(528));
        propertyTypes.put("BM", Integer.valueOf(529));
        propertyTypes.put("DO", Integer.valueOf(530));
        propertyTypes.put("IT", Integer.valueOf(531));
        propertyTypes.put("TE", Integer.valueOf(532));
        propertyTypes.put("AR", Integer.valueOf(533));
        propertyTypes.put("CR", Integer.valueOf(534));
        propertyTypes.put("DD", Integer.valueOf(535));
        propertyTypes.put("LB", Integer.valueOf(536));
        propertyTypes.put("LN", Integer.valueOf(537));
        propertyTypes.put("MA", Integer.valueOf(538));
        propertyTypes.put("SL", Integer.valueOf(539));
        propertyTypes.put("SQ", Integer.valueOf(540));
        propertyTypes.put("TR", Integer.valueOf(541));
    }
}
