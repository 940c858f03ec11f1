/*
 * Wraps the dispatched arguments into a GoGameEvent and passes it to the inherited handleEvent.
 * Delivery calls each registered listener in list order on the calling thread.
 */
package cn.renlenor.core;

import java.util.List;

public class BoardEventDispatcher extends GameBase {

    @Override
    public void dispatchEvent(int eventType, int col, int row, GameNode node, Object data) {
        handleEvent(new GoGameEvent(eventType, col, row, node, data));
    }

    @Override
    protected void deliverEvent(GoGameEvent event) {
        for (GameListener listener : (List<GameListener>) this.listeners) {
            listener.onEvent(event);
        }
    }
}
