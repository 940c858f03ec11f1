/*
 * Background service started by AppState.initialize. It owns the WorkerThread that sends
 * heartbeats and game plays, and the DownloadReceiver for finished downloads. onStartCommand
 * starts both; onDestroy stops the worker and unregisters the receiver.
 */
package cn.renlenor.play.model;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

public class PlayService extends Service
{
    private WorkerThread worker;
    private DownloadReceiver receiver;
    private IBinder binder = new LocalBinder(this);

    @Override
    public IBinder onBind(Intent arg0) {
        return binder;
    }

    @Override
    public void onCreate() {
        worker = new WorkerThread();
        receiver = new DownloadReceiver(this);

        super.onCreate();
    }

    @Override
    public void onDestroy() {
        worker.stopWorker();

        if (receiver != null) {
            try {
                // Unregistering a receiver that was never registered throws; the exception is
                // caught.
                unregisterReceiver(receiver);
            } catch (Exception ex) {
            }
            receiver = null;
        }

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onStartCommand can run many times. A second Thread.start throws inside startWorker and
        // is swallowed, so one worker runs per service.
        worker.startWorker();

        IntentFilter ifilter = new IntentFilter("weiqicn.msg");
        ifilter.setPriority(0);
        try {
            registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        } catch (Exception ex) {

        }

        return super.onStartCommand(intent, flags, startId);
    }
}
