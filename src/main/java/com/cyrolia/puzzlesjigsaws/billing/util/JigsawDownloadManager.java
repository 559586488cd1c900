package com.cyrolia.puzzlesjigsaws.billing.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import com.cyrolia.puzzlesjigsaws.GameClass;
import com.cyrolia.puzzlesjigsaws.MyApplication;
import com.cyrolia.puzzlesjigsaws.model.Collection;

import java.io.File;
import java.io.FileInputStream;

/**
 * Downloads collection content through the system DownloadManager and, once a
 * download completes, unzips it on a separate thread.
 */
public class JigsawDownloadManager extends BroadcastReceiver {

	private final DownloadManager downloadManager;

	public JigsawDownloadManager(Context ctx){
		downloadManager = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
	}
	/**
	 * Registers for completion broadcasts, then checks each collection listed below that was
	 * started (clicked) but is not marked downloaded. Downloads that finished while no receiver
	 * was registered are then still unzipped or reset. Only the ids written here are checked.
	 */
	public void registerService(Context ctx) {
		ctx.registerReceiver(this, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		if (GameClass.getInstance().preferences.isClicked("002") &&
                !GameClass.getInstance().preferences.isDownloaded("002")) {
			finishDownload("002");
		}
		if (GameClass.getInstance().preferences.isClicked("003") &&
                !GameClass.getInstance().preferences.isDownloaded("003")) {
			finishDownload("003");
		}
		if (GameClass.getInstance().preferences.isClicked("004") &&
                !GameClass.getInstance().preferences.isDownloaded("004")) {
			finishDownload("004");
		}
		if (GameClass.getInstance().preferences.isClicked("005") &&
                !GameClass.getInstance().preferences.isDownloaded("005")) {
			finishDownload("005");
		}
		if (GameClass.getInstance().preferences.isClicked("006") &&
                !GameClass.getInstance().preferences.isDownloaded("006")) {
			finishDownload("006");
		}
		if (GameClass.getInstance().preferences.isClicked("007") &&
                !GameClass.getInstance().preferences.isDownloaded("007")) {
			finishDownload("007");
		}
		if (GameClass.getInstance().preferences.isClicked("009") &&
                !GameClass.getInstance().preferences.isDownloaded("009")) {
			finishDownload("009");
		}
		if (GameClass.getInstance().preferences.isClicked("010") &&
                !GameClass.getInstance().preferences.isDownloaded("010")) {
			finishDownload("010");
		}
		if (GameClass.getInstance().preferences.isClicked("011") &&
                !GameClass.getInstance().preferences.isDownloaded("011")) {
			finishDownload("011");
		}
		if (GameClass.getInstance().preferences.isClicked("012") &&
                !GameClass.getInstance().preferences.isDownloaded("012")) {
			finishDownload("012");
		}
		if (GameClass.getInstance().preferences.isClicked("013") &&
                !GameClass.getInstance().preferences.isDownloaded("013")) {
			finishDownload("013");
		}
		if (GameClass.getInstance().preferences.isClicked("014") &&
                !GameClass.getInstance().preferences.isDownloaded("014")) {
			finishDownload("014");
		}
		if (GameClass.getInstance().preferences.isClicked("015") &&
                !GameClass.getInstance().preferences.isDownloaded("015")) {
			finishDownload("015");
		}
		if (GameClass.getInstance().preferences.isClicked("016") &&
                !GameClass.getInstance().preferences.isDownloaded("016")) {
			finishDownload("016");
		}
		if (GameClass.getInstance().preferences.isClicked("017") &&
                !GameClass.getInstance().preferences.isDownloaded("017")) {
			finishDownload("017");
		}
		if (GameClass.getInstance().preferences.isClicked("018") &&
                !GameClass.getInstance().preferences.isDownloaded("018")) {
			finishDownload("018");
		}
		if (GameClass.getInstance().preferences.isClicked("019") &&
                !GameClass.getInstance().preferences.isDownloaded("019")) {
			finishDownload("019");
		}
	}
	public void unregisterService(Context ctx) {
		try {
			// unregisterReceiver throws if this receiver is not registered. Swallowing that lets
			// this run more than once, or before registerService.
			ctx.unregisterReceiver(this);
		} catch (Exception ex) {
		}
	}
	/** Returns the position of the first row whose column equals value, or -1 if none */
	public static int findPosition(Cursor cursor, int columnIndex, String value) {
		// Scans forward from the cursor's current position, so earlier rows are never checked. A
		// row whose value cannot be read, such as a null string, is skipped. The cursor is left on
		// the match or past the last row. A null cursor or a negative column gives -1.
		int position = -1;
		if (cursor != null && columnIndex >= 0) {
			while (cursor.moveToNext()) {
				try {
					if (cursor.getString(columnIndex).equals(value)) {
						position = cursor.getPosition();
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return position;
	}
	/**
	 * Reconciles one collection with the download entry whose URI equals its downloadUrl. A
	 * successful, complete entry is unzipped, and a failed or missing one is marked not
	 * downloaded. An entry still in progress is left alone.
	 */
	private void finishDownload(String idCollection) {
		Collection myCollection = GameClass.getInstance().llistaPuzzles.getCollectionByIdCollection(idCollection);
        Uri uri = Uri.parse(myCollection.downloadUrl);
        // using downloadUrl as the unique identifier for download (could be id, or anything really)
        Cursor cursor = downloadManager.query(new DownloadManager.Query());
        int position = findPosition(cursor, cursor.getColumnIndex(DownloadManager.COLUMN_URI), uri.toString());
        if (position != -1){
            // move the cursor to the item where downloadUrl=uri
            cursor.moveToPosition(position);
		
            // To check for download completionPercent (100%)
            int total_size = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            int so_far = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            // Only an exact 1.0 counts as complete, e.g. 5000 of 5000 bytes. An unknown total of
            // -1 gives a negative ratio and a total of 0 gives NaN, so neither passes; a failed
            // download is settled whatever it received.
            float completionPercent = (float)so_far / total_size;
            if (completionPercent == 1.0 || DownloadManager.STATUS_FAILED == cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
                // the completionPercent for download.idCollection is 100%, e.g., download has completed.
                // get the download id
                long id = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));

                // Check if the download completed successfully or not
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                // The entry is removed right after the unzip thread starts, whether or not opening
                // the file succeeded.
                if (DownloadManager.STATUS_SUCCESSFUL == status) {

                    try {
                        // open the file
                        ParcelFileDescriptor fileDescriptor = downloadManager.openDownloadedFile(id);
                        FileInputStream fis = new ParcelFileDescriptor.AutoCloseInputStream(fileDescriptor);
                        // unzip
                        new UnzipThread(fis, idCollection).start();
                    }
                    catch(Exception ex){
                        // error when reading file, mark as not downloaded
                        GameClass.getInstance().preferences.setDownloaded(
                                myCollection.idCollection, false);
                        GameClass.getInstance().llistaPuzzles.updateLocks();
                    }
                    // delete from downloads list
                    downloadManager.remove(id);
                } else if (DownloadManager.STATUS_FAILED == status) {
                    // failed, remove from downloads and mark as not downloaded
                    downloadManager.remove(id);
                    GameClass.getInstance().preferences.setDownloaded(
                            myCollection.idCollection, false);
                    GameClass.getInstance().llistaPuzzles.updateLocks();
                }
            }
            cursor.close();
        }
        else{
            // download not found, mark as not downloaded
            GameClass.getInstance().preferences.setDownloaded(myCollection.idCollection, false);
            // No entry has this URI, so the collection goes back to not downloaded and the locks
            // are refreshed.
            GameClass.getInstance().llistaPuzzles.updateLocks();
        }
        if (cursor != null){
            cursor.close();
        }
	}
	/**
	 * Returns the downloaded fraction of the collection, or -1 if unknown.
	 */
	public float getDownloadStatus(String idCollection){
		// Fraction in 0..1, e.g. 2500 of 10000 bytes gives 0.25. A negative size (total not yet
		// known), no matching entry, or any exception gives -1. A total of 0 with nothing received
		// gives NaN rather than -1.
		try{
			Collection myCollection = GameClass.getInstance().llistaPuzzles.getCollectionByIdCollection(idCollection);
	        Uri uri = Uri.parse(myCollection.downloadUrl);
	        // using downloadUrl as the unique identifier for download (could be id, or anything really)
	        Cursor cursor = downloadManager.query(new DownloadManager.Query());
	        int position = findPosition(cursor, cursor.getColumnIndex(DownloadManager.COLUMN_URI), uri.toString());
	        if (position != -1){
	            cursor.moveToPosition(position);
		
	            // To check for download completionPercent (100%)
	            float total_size = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
	            float so_far = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
	            cursor.close();
	            if (total_size < 0 || so_far < 0)
	            	return -1.0f;
	            return so_far / total_size;
	        }
	        else{
	        	if (cursor != null)
	        		cursor.close();
	        	return -1.0f;
	        }
	        
		}
		catch (Exception e) {
			return -1.0f;
		}
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		// Acts on the download that the broadcast names.
		if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
			DownloadManager.Query query = new DownloadManager.Query();
			query.setFilterById(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1));
	        Cursor cursor = downloadManager.query(query);
	        // it shouldn't be empty, but just in case
	        if (cursor.moveToFirst()) {
	            // get the idCollection
	            long id = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
	            // The description column holds the collection id because startDownload stores
	            // idCollection there.
	            String description = cursor.getString(
	                    cursor.getColumnIndex(DownloadManager.COLUMN_DESCRIPTION));
	            String idCollection = description;

	            // Check if the download completed successfully or not
	            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
	            if (DownloadManager.STATUS_SUCCESSFUL == status) {
                    try {
                        // open the file
                        ParcelFileDescriptor fileDescriptor = downloadManager.openDownloadedFile(id);
                        FileInputStream fis = new ParcelFileDescriptor.AutoCloseInputStream(fileDescriptor);
                        // unzip
                        new UnzipThread(fis, idCollection).start();
                    }
                    catch(Exception ex){
                        // error when reading file, mark as not downloaded
                        GameClass.getInstance().preferences.setDownloaded(
                                idCollection, false);
                        GameClass.getInstance().llistaPuzzles.updateLocks();
                    }
                    // delete from downloads list
                    downloadManager.remove(id);
	            } else if (DownloadManager.STATUS_FAILED == status) {
	                // failed, remove from downloads and mark as not downloaded
	                downloadManager.remove(id);
                    GameClass.getInstance().preferences.setDownloaded(
                            idCollection, false);
                    GameClass.getInstance().llistaPuzzles.updateLocks();
	            }
	        }
	        cursor.close();
		}
	}
	public void startDownload(String idCollection){
		// The clicked flag is set before enqueueing, so registerService can finish this download
		// on a later start if the completion broadcast is missed.
		GameClass.getInstance().preferences.setClicked(idCollection, true);
		Collection myCollection = GameClass.getInstance().llistaPuzzles.getCollectionByIdCollection(idCollection);
        Uri uri = Uri.parse(myCollection.downloadUrl);
        // Create request for android download manager
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle("collection" + idCollection);
        // onReceive reads this description back as the collection id, so it must stay exactly
        // idCollection.
        request.setDescription(idCollection);
        // setNotificationVisibility is only available from honeycomb onwards
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // No system notification is shown while downloading.
            request.setNotificationVisibility(
                    DownloadManager.Request.VISIBILITY_HIDDEN
            );
        }
        downloadManager.enqueue(request);
	}

    /**
     * Depth-first delete. It returns false at the first child that cannot be deleted, leaving the
     * rest in place. A plain file is deleted directly; a missing path returns false.
     */
    public static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i=0; i<children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // The directory is now empty so delete it
        return dir.delete();
    }
    /**
     * Deletes <filesDir>/<idCollection> and clears both flags so registerService will not try to
     * finish this collection again. Locks are not refreshed here.
     */
    public void removeCollection(Collection collection){
        // delete files
        File file = new File(MyApplication.getAppContext().getFilesDir() + "/" + collection.idCollection);
        deleteDir(file);
        // mark as not downloaded
        GameClass.getInstance().preferences.setDownloaded(collection.idCollection, false);
        GameClass.getInstance().preferences.setClicked(collection.idCollection, false);
    }
}
