package cn.renlenor.core;

import java.util.List;
import org.kp.proid.util.WeakTargetRunnable;

/**
 * The event is held through the base class; if getTarget returns null when this runs, no listener
 * is called.
 */
class NotifyTask extends WeakTargetRunnable
{
    final ThreadedGame owner;

    public NotifyTask(ThreadedGame game, GoGameEvent event)
    {
        super(event);
        this.owner = game;
    }

    @Override
    public void run()
    {
        GoGameEvent event = (GoGameEvent) getTarget();
        // Notification is skipped when the target is gone, so listeners never receive a null
        // event.
        if (event != null)
        {
            for (GameListener listener : (List<GameListener>) owner.listeners)
            {
                listener.onEvent(event);
            }
        }
    }
}
