package cn.renlenor.core;

import java.util.List;
import org.kp.proid.util.WeakTargetRunnable;

/**
 * The event is also held here, so a collection before this runs cannot drop the notification.
 */
class NotifyTask extends WeakTargetRunnable
{
    final ThreadedGame owner;
    final GoGameEvent event;

    public NotifyTask(ThreadedGame game, GoGameEvent event)
    {
        super(event);
        this.owner = game;
        this.event = event;
    }

    @Override
    public void run()
    {
        GoGameEvent event = (GoGameEvent) getTarget();
        if (event != null)
        {
            for (GameListener listener : (List<GameListener>) owner.listeners)
            {
                listener.onEvent(event);
            }
        }
    }
}
