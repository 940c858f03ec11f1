/*
 * Handles download-complete broadcasts for PlayService. When the finished download is the one
 * recorded in AppState.lastDownloadId and it succeeded, it opens the local file with the package
 * installer.
 */
package cn.renlenor.play.model;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

public class DownloadReceiver extends BroadcastReceiver {
	final PlayService service;

	public DownloadReceiver(PlayService c) {
		super();
		this.service = c;
	}

	@Override
    public void onReceive(Context context, Intent intent) {  
        String action = intent.getAction();  
        // Ignored unless a download id is pending and the action is download complete.
        if (AppState.lastDownloadId.get() > 0 && DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {  
            DownloadManager dMgr = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);  
            DownloadManager.Query query = new DownloadManager.Query();  
            query.setFilterById(AppState.lastDownloadId.get());  
            Cursor c = dMgr.query(query);  
            // When no row is found, the id stays set. Once the row is found the id is cleared
            // whether or not the download succeeded.
            if(c.moveToFirst()){  
               int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);  
               if(DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)){  
                   String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)); 
                   Intent installIntent = new Intent(Intent.ACTION_VIEW);  
                   installIntent.setDataAndType(Uri.parse(uriString), "application/vnd.android.package-archive");  
                   // NEW_TASK is required because a receiver context, not an activity, starts the
                   // installer.
                   installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
                   context.startActivity(installIntent); 
               }

               AppState.lastDownloadId.set(0);
            } 
            
            c.close();
        }
    }
	
	
}
