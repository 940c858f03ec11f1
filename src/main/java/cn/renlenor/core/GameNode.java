/*
 * Represents one node of an SGF game tree stored as first-child/next-sibling links, holding a
 * move, setup stones, markups, key/value properties and a comment. Tree edits (addChild,
 * addSibling, removeChild, setParent) rewire those links, and the add methods reject duplicates at
 * the same point. appendTo writes one node as SGF text, while toSgf walks the main line and
 * recursively nests sibling branches in parentheses. Setup properties XAB and XAW also add a stone
 * of color 1 or 2, which appendTo then skips when properties are written, so each appears once.
 */
package cn.renlenor.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.kp.proid.util.StringUtils;

public class GameNode {

    public int moveNumber;

    public int nodeId;

    public String nodeName;

    public String comment;

    public Stone move;

    /**
     * Raw lists: stones hold Stone, markups hold Markup and properties hold Property, and the
     * casts below rely on this.
     */
    public List stones;

    public List markups;

    public List properties;

    public GameNode parent;

    public GameNode firstChild;

    public GameNode nextSibling;

    public GameNode(GameNode parent) {
        this.moveNumber = 0;
        this.nodeId = 0;
        this.nodeName = "";
        this.comment = "";
        // The move starts off the board at -1,-1 with color 0, which Stone.toSgf writes as an
        // empty string.
        this.move = new Stone(-1, -1, 0);
        this.stones = new ArrayList();
        this.markups = new ArrayList();
        this.properties = new ArrayList();
        this.parent = parent;
        this.firstChild = null;
        this.nextSibling = null;
    }

    /**
     * Maps color 1 to XAB and 2 to XAW; any other color uses XXX, which matches only a property
     * keyed exactly XXX.
     */
    private boolean containsSetupStone(Stone stone) {
        String id = "XXX";
        if (stone.color == 1) {
            id = "XAB";
        } else if (stone.color == 2) {
            id = "XAW";
        }
        for (Object temp : this.properties) {
            Property property = (Property) temp;

            if (property.key.equals(id) && property.col == stone.col && property.row == stone.row) {
                return true;
            }

        }
        return false;
    }


    /**
     * The caller must pass an array at least as long as the child chain; the return value is how
     * many children were written from index 0.
     */
    public int collectChildren(GameNode[] nodes) {
        int count;
        count = 0;
        for (GameNode temp = this.firstChild; temp != null; temp = temp.nextSibling) {
            nodes[count] = temp;
            count++;
        }
        return count;
    }

    /**
     * The first child goes into firstChild; later ones are appended at the end of the sibling
     * chain and get this node as parent.
     */
    public GameNode addChild() {
        GameNode child = null;
        if (this.firstChild == null) {
            child = new GameNode(this);
            this.firstChild = child;
        } else {
            child = this.firstChild.addSibling();
        }
        return child;
    }

    /**
     * Returns the first child whose move is at col,row whatever its color, or null.
     */
    public GameNode findChild(int col, int row) {
        GameNode temp = this.firstChild;
        while (temp != null) {
            if ((temp.move.col == col) && (temp.move.row == row)) {
                return temp;
            }
            temp = temp.nextSibling;
        }
        return null;
    }

    /**
     * Returns the first matching value, or an empty string when the key is absent.
     */
    public String getProperty(String key) {
        for (Object temp : this.properties) {
            Property property = (Property) temp;
            if (property.key.equals(key)) {
                return property.value;
            }
        }
        return "";
    }

    /**
     * Writes this node, then follows firstChild links while each node has no siblings; at the
     * first node with siblings it recurses, which nests every variation.
     */
    public String toSgf(boolean withProperties) {
        StringBuilder sb = new StringBuilder();
        appendTo(sb, withProperties);
        // Only a node without a parent gets a newline after its own text.
        if (this.parent == null) {
            sb.append("\n");
        }
        for (GameNode tmp = this.firstChild; tmp != null; tmp = tmp.firstChild) {
            if (tmp.nextSibling != null) {
                sb.append(tmp.toSgf(withProperties));
                break;
            }
            tmp.appendTo(sb, withProperties);
        }
        // The last sibling is wrapped in parentheses here, while a middle sibling's text comes
        // back already wrapped by its own call.
        if (this.nextSibling != null) {
            sb.insert(0, "\n(").append(")");
            String branch = this.nextSibling.toSgf(withProperties);
            if (this.nextSibling.nextSibling == null) {
                sb.append("\n(").append(branch).append(")");
            } else {
                sb.append(branch);
            }
        }
        return sb.toString();
    }

    /**
     * A null builder is replaced with a new one, so callers must use the returned builder.
     */
    public StringBuilder appendTo(StringBuilder sb, boolean withProperties) {
        if (sb == null) {
            sb = new StringBuilder();
        }
        sb.append(";").append(this.move.toSgf(true));
        if (this.nodeName.length() > 0) {
            sb.append("N[").append(this.nodeName).append("]");
        }
        // Sorting by color groups the stones so an A-prefixed name starts each color run, e.g.
        // colors 1,1,2 give AB[..][..]AW[..]; the sort reorders the list itself.
        Collections.sort(this.stones);
        int written = 0;
        for (int i = 0; i < this.stones.size(); i++) {
            // With withProperties, stones already recorded as XAB/XAW properties are skipped, since
            // those properties are written below.
            if (!withProperties || !containsSetupStone((Stone) this.stones.get(i))) {
                Stone stone = (Stone) this.stones.get(i);
                if (written != stone.color) {
                    sb.append("A").append(stone.toSgf(true));
                } else {
                    sb.append(stone.toSgf(false));
                }
                written = stone.color;
            }
        }
        // Markups are sorted by type so the name is written only when the type differs from the
        // previous markup.
        Collections.sort(this.markups);
        for (int i = 0; i < this.markups.size(); i++) {
            Markup markup = (Markup) this.markups.get(i);
            if (i <= 0 || ((Markup) this.markups.get(i - 1)).type != markup.type) {
                sb.append(markup.toSgf(true));
            } else {
                sb.append(markup.toSgf(false));
            }
        }
        // Properties are written only when withProperties is set.
        if (withProperties) {
            for (Object temp : this.properties) {
                Property property = (Property) temp;
                sb.append(property.toSgf());
            }
        }
        if (this.comment.length() > 0) {
            sb.append("C[").append(this.comment).append("]");
        }
        return sb;
    }


    /**
     * Changes the move in place without touching children, stones or properties.
     */
    public void setMove(int col, int row, int color) {
        this.move.col = col;
        this.move.row = row;
        this.move.color = color;
    }

    /**
     * Walks to the end of the chain that starts at this node and links the sibling there; the
     * sibling's own parent is not changed.
     */
    public void appendSibling(GameNode sibling) {
        GameNode last = this;
        while (last.nextSibling != null) {
            last = last.nextSibling;
        }
        last.nextSibling = sibling;
    }

    /**
     * Replaces the value of the first property with this key, otherwise adds an off-board property
     * at -1,-1.
     */
    public void setProperty(String key, String value) {
        for (Object obj : this.properties) {
            Property property = (Property) obj;
            if (property.key.equals(key)) {
                property.value = value;
                return;
            }
        }
        addProperty(-1, -1, key, value);
    }


    /**
     * Refuses a second markup at the same point, whatever its type.
     */
    public boolean addMarkup(int col, int row, int type, String label) {
        for (Object obj : this.markups) {
            Markup markup = (Markup) obj;
            if (markup.col == col && markup.row == row) {
                return false;
            }
        }
        this.markups.add(new Markup(col, row, type, label));
        return true;
    }


    /**
     * Returns false for an exact duplicate, and an XPA/XPS pair with the same point and value
     * switches to the new key instead of being added. XAB and XAW also record a setup stone.
     */
    public boolean addProperty(int col, int row, String key, String value) {
        for (Object obj : this.properties) {
            Property property = (Property) obj;
            if (property.key.equals(key) && property.value.equals(value) && property.col == col && property.row == row) {
                return false;
            }
            if (property.value.equals(value) && property.col == col && property.row == row && (("XPA".equals(key) && "XPS".equals(property.key)) || ("XPS".equals(key) && "XPA".equals(property.key)))) {
                property.key = key;
                return true;
            }
        }
        if ("XAB".equals(key)) {
            addStone(col, row, 1);
        } else if ("XAW".equals(key)) {
            addStone(col, row, 2);
        }
        this.properties.add(new Property(col, row, key, value));
        return true;
    }


    /**
     * A missing key reaches the parser as an empty string.
     */
    public int getIntProperty(String key) {
        return StringUtils.parseInt(getProperty(key));
    }

    /**
     * The new node takes this node's parent, not the last sibling's.
     */
    public GameNode addSibling() {
        GameNode last = this;
        while (last.nextSibling != null) {
            last = last.nextSibling;
        }
        last.nextSibling = new GameNode(this.parent);
        return last.nextSibling;
    }

    /**
     * Links an existing node as the last child without setting its parent; setParent can do that.
     */
    public void addChild(GameNode child) {
        if (this.firstChild == null) {
            this.firstChild = child;
        } else {
            this.firstChild.appendSibling(child);
        }
    }

    /**
     * Allows one stone per point, so a second one at the same point is refused even with another
     * color.
     */
    public boolean addStone(int col, int row, int color) {
        for (Object obj : this.stones) {
            Stone stone = (Stone) obj;
            if (stone.col == col && stone.row == row) {
                return false;
            }
        }
        this.stones.add(new Stone(col, row, color));
        return true;
    }

    /**
     * Drops the whole subtree at once by unlinking firstChild.
     */
    public void clearChildren() {
        this.firstChild = null;
    }

    /**
     * Scans from the parent's first child, or from this node when it has no parent, and unlinks
     * child from the chain; nothing happens if it is not found.
     */
    public void removeSibling(GameNode child) {
        GameNode cur = this;
        if (this.parent != null) {
            cur = this.parent.firstChild;
        }
        while (cur != null) {
            if (cur.nextSibling == child) {
                cur.nextSibling = child.nextSibling;
                child.nextSibling = null;
                return;
            }
            cur = cur.nextSibling;
        }
    }

    /**
     * Cuts the sibling links along the main line below this node, which drops every variation off
     * that line.
     */
    public void detachChildren() {
        for (GameNode node = this.firstChild; node != null; node = node.firstChild) {
            node.nextSibling = null;
        }
    }


    /**
     * Removing the first child promotes its next sibling; other children are unlinked through
     * removeSibling.
     */
    public void removeChild(GameNode child) {
        if (this.firstChild != null) {
            if (this.firstChild == child) {
                this.firstChild = this.firstChild.nextSibling;
            } else {
                this.firstChild.removeSibling(child);
            }
        }
    }


    /**
     * Walks up from this node and returns the first non-zero move color, or 0 when no ancestor has
     * one.
     */
    public int findInheritedColor() {
        int color = 0;
        GameNode node = this;
        do {
            if (color != 0 || node == null) {
                break;
            }
            color = node.move.color;
            node = node.parent;
        } while (true);
        return color;
    }


    /**
     * Sets the parent on this node and every later sibling, as needed after addChild(GameNode)
     * links a chain.
     */
    public void setParent(GameNode parent) {
        for (GameNode node = this; node != null; node = node.nextSibling) {
            node.parent = parent;
        }
    }


}
