/*
 * Abstract Runnable base that holds its target weakly; subclasses read it through getTarget, which
 * returns null once the target is collected.
 */
package org.kp.proid.util;

import java.lang.ref.WeakReference;

/**
 * 使用弱引用持有目标对象的Runnable
 */
public abstract class WeakTargetRunnable implements Runnable {

    protected WeakReference targetRef = null;
    
    public WeakTargetRunnable(Object target) {
        targetRef = new WeakReference(target);
    }
    
    public Object getTarget() {
        return targetRef.get();
    }
}
