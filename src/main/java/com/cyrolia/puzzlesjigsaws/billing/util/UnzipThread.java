package com.cyrolia.puzzlesjigsaws.billing.util;

import com.cyrolia.puzzlesjigsaws.GameClass;
import com.cyrolia.puzzlesjigsaws.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unzips a downloaded collection into <filesDir>/<idCollection>/, then marks it downloaded, or not
 * downloaded when the file cannot be read, and refreshes the locks.
 */
public class UnzipThread extends Thread {

	private final InputStream in;
	private final String idCollection;

	public UnzipThread(InputStream in, String idCollection) {
		this.in = in;
		this.idCollection = idCollection;
	}

	@Override
	public void run() {
		boolean downloaded = false;
		try {
			File folder = new File(MyApplication.getAppContext().getFilesDir() + "/" + idCollection);
			folder.mkdirs();
			ZipInputStream zip = new ZipInputStream(in);
			byte[] buffer = new byte[8192];
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null) {
				if (!entry.isDirectory()) {
					// Only the file name is kept: the game reads <imgFile>.jpg from the folder itself.
					FileOutputStream out = new FileOutputStream(new File(folder, new File(entry.getName()).getName()));
					int read;
					while ((read = zip.read(buffer)) > 0) {
						out.write(buffer, 0, read);
					}
					out.close();
				}
			}
			zip.close();
			downloaded = true;
		} catch (Exception ex) {
		}
		GameClass.getInstance().preferences.setDownloaded(idCollection, downloaded);
		GameClass.getInstance().llistaPuzzles.updateLocks();
	}
}
