/*
 * Binder returned by PlayService.onBind, holding the service instance.
 */
package cn.renlenor.play.model;

import android.os.Binder;

public class LocalBinder extends Binder {
    final PlayService service;

    public LocalBinder(PlayService c) {
        super();
        this.service = c;
    }
}
