/*
 * A Vector-based stack of GameNode branch points for SgfParser.load: push ignores the node already
 * on top, pop removes the top only when it is the given node, and peek gives null when empty.
 */
package cn.renlenor.core;

import java.util.Vector;

class NodeStack extends Vector {

    final SgfParser owner;

    NodeStack(SgfParser sgfParser) {
        super();
        this.owner = sgfParser;
    }

    final GameNode peek() {
        return this.elementCount > 0 ? (GameNode) this.elementData[this.elementCount - 1] : null;
    }

    final void push(GameNode node) {
        if (this.elementCount == 0 || this.elementData[this.elementCount - 1] != node) {
            this.addElement(node);
        }

    }

    final void pop(GameNode node) {
        if (this.elementCount > 0 && this.elementData[this.elementCount - 1] == node) {
            this.elementData[--this.elementCount] = null;
        }

    }
}
