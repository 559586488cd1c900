/*
 * Keeps the puzzle catalogue, the selected puzzle and difficulty, a recent-play list and a counter
 * for ids of user-added puzzles. loadAll must run before the other methods. It reads LAST_OWN_ID,
 * parses and unlocks collections, applies statistics.txt to the headers, then rebuilds the recent
 * list from preferences. saveAll writes the own-puzzle XML, only when the own collection changed,
 * and then the statistics file. Recent entries are keys of the form idPuzzle_difficulty.
 * getLastJigsawsPlayedStr joins them into the comma string that preferences hold.
 */
package com.cyrolia.puzzlesjigsaws;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cyrolia.puzzlesjigsaws.model.Collection;
import com.cyrolia.puzzlesjigsaws.model.Collections;
import com.cyrolia.puzzlesjigsaws.model.PuzzleHdr;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class LlistaPuzzles {
	private Collections collections;
	public PuzzleHdr selectedPuzzle;
	public boolean playFromRecent;
	public int selectedDificulty; // 0=easy, 1=mitja, 2=dificil
	/**
	 * Most recent first, with each key stored at most once after saveLastOne.
	 */
	private ArrayList<String> lastPlayed;
	/**
	 * The next id to hand out for an own puzzle. It is persisted as LAST_OWN_ID.
	 */
	private int lastOwnId;
	/**
	 * Set when the own collection changes. It gates the XML rewrite in saveOwnPuzzles.
	 */
	private boolean ownPuzzleAdded = false;

	public LlistaPuzzles() {

	}

	/**
	 * Only valid after loadAll has created collections.
	 */
	public ArrayList<PuzzleHdr> getLlistaPuzzles() {
		return collections.selectedCollection.getJigsaws();
	}

	public ArrayList<String> getLlistaRecentPlayed() {
		return lastPlayed;
	}

	public PuzzleHdr getHdrById(String idpuzzle) {
		return collections.getHdrById(idpuzzle);
	}

	public Collection getCollectionByIdPuzzle(String idpuzzle) {
		return collections.getCollectionByIdPuzzle(idpuzzle);
	}

	public Collection getCollectionByIdCollection(String idCollection) {
		return collections.getCollectionByIdCollection(idCollection);
	}

	public void selectPuzzle() {
		collections.selectCollectionByPuzzle(selectedPuzzle);

	}

	/**
	 * Setting the flag makes the next saveOwnPuzzles rewrite the XML with this header.
	 */
	public void addNewPuzzle(PuzzleHdr hdr) {
		Collection ownjigsaws = collections.getOwnCollection();
		ownjigsaws.addNewPuzzle(hdr);
		ownPuzzleAdded = true;
	}

	/**
	 * Writes one CRLF-terminated line for each puzzle and difficulty that holds non-default
	 * values, and only for collections that preferences mark as downloaded. The fields are id,
	 * difficulty, current completion, current time, best time and best completion, for example
	 * "abc,1,40,125,-1,0". Exceptions are swallowed.
	 */
	public void saveStatistics() {

		FileOutputStream fos = null;
		StringBuffer str = null ;
		try {

			fos = MyApplication.getAppContext().openFileOutput("statistics.txt", Context.MODE_PRIVATE);
			str = new StringBuffer();
			for (int i = 0; i < collections.getAllCollections().size(); i++) {
				Collection myCollection = collections.getAllCollections().get(i);
				if (GameClass.getInstance().preferences.isDownloaded(myCollection.idCollection)) {

					ArrayList<PuzzleHdr> myJigsaws = myCollection.getJigsaws();
					for (PuzzleHdr myPuzzleHdr : myJigsaws) {
						for (int k = 0; k < 3; k++) {
							if (!myPuzzleHdr.isDefaultValues(k)) {
								str.append(myPuzzleHdr.idPuzzle + "," + k + "," + myPuzzleHdr.getCompletatActual(k)
										+ "," + myPuzzleHdr.getTempsActual(k) + ","
										+ myPuzzleHdr.getMillorTemps(k) + "," + myPuzzleHdr.getMillorCompletat(k) + "\r\n");
							}

						}
					}

				}
			}

			fos.write(str.toString().getBytes());

		} catch (Exception ex) {
			


		} finally {
			try {
				if (fos != null) {
					fos.close();
					if(str!=null){
						str.delete(0, str.length());
					}
				}
			} catch (Exception exx) {
				
			}
		}

	}

	/**
	 * Reads the format saveStatistics writes. Field 1 is the difficulty index, passed as the
	 * second argument to each setter. Lines without exactly six fields are skipped. A missing file
	 * or a parse error stops reading quietly, and lines already applied stay applied.
	 */
	void loadStatistics() {

		InputStream in = null;
		BufferedReader buffreader = null;
		try {
			in = MyApplication.getAppContext().openFileInput("statistics.txt");
			InputStreamReader input = new InputStreamReader(in);
			buffreader = new BufferedReader(input);
			String strLine;
			while ((strLine = buffreader.readLine()) != null) {

				if (!"".equals(strLine)) {

					String[] chunks = strLine.split(",");
					if (chunks.length == 6) {
						PuzzleHdr puzzle = getHdrById(chunks[0]);
						puzzle.setCompletatActual(Integer.parseInt(chunks[2]),Integer.parseInt(chunks[1]));
						puzzle.setTempsActual(Integer.parseInt(chunks[3]), Integer.parseInt(chunks[1]));
						puzzle.setMillorTemps(Integer.parseInt(chunks[4]),Integer.parseInt(chunks[1]));
						puzzle.setMillorCompletat(Integer.parseInt(chunks[5]),Integer.parseInt(chunks[1]));
					}

				}

			}
		} catch (Exception ex) {
			
		} finally {
			try {
				if (in != null) {
					in.close();
					buffreader.close();

				}

			} catch (Exception exx) {
				
			}
		}

	}

	/**
	 * Every copy of the key is removed before it is inserted at index 0. For example, [b_0, a_1]
	 * with a_1 saved becomes [a_1, b_0]. Iterating backwards keeps removals from shifting the
	 * indexes still to visit.
	 */
	public void saveLastOne() {
		String key = selectedPuzzle.idPuzzle + "_" + selectedDificulty;
		for (int i = lastPlayed.size() - 1; i >= 0; i--) {
			if (key.equals(lastPlayed.get(i))) {
				lastPlayed.remove(i);
			}
		}
		lastPlayed.add(0, key);
	}

	/**
	 * Joins without a trailing comma, so an empty list gives "".
	 */
	public String getLastJigsawsPlayedStr() {
		String str = "";
		for (int i = 0; i < lastPlayed.size(); i++) {
			str += lastPlayed.get(i);
			if (i < lastPlayed.size() - 1) {
				str += ",";
			}
		}
		return str;

	}

	/**
	 * A null or empty preference string leaves lastPlayed empty. loadAll creates the list just
	 * before calling this.
	 */
	void setLastPlayedList() {
		String str = GameClass.getInstance().preferences.lastJigsawsPlayed;
		if (str != null && !str.equals("")) {
			String[] chunks = str.split(",");
			java.util.Collections.addAll(lastPlayed, chunks);
		}

	}

	/**
	 * Only name and author are HTML-encoded, so they cannot break the XML. lastOwnId is stored in
	 * the same "PREFERENCES" file that loadAll reads.
	 */
	public void saveOwnPuzzles() {
		if (ownPuzzleAdded) {
			StringBuffer str = new StringBuffer();
			str.append("<puzzles>\n");
			Collection ownjigsaws = collections.getOwnCollection();
			ArrayList<PuzzleHdr> jigsaws = ownjigsaws.getJigsaws();
			for (PuzzleHdr myHdr : jigsaws) {
				str.append("\t<puzzle>\n");
				str.append("\t\t<idPuzzle>").append(myHdr.idPuzzle).append("</idPuzzle>\n");
				str.append("\t\t<imgFile>").append(myHdr.imgFile).append("</imgFile>\n");
				str.append("\t\t<name>").append(TextUtils.htmlEncode(myHdr.name)).append("</name>\n");
				str.append("\t\t<author>").append(TextUtils.htmlEncode(myHdr.author)).append("</author>\n");
				str.append("\t</puzzle>\n");
			}
			str.append("</puzzles>\n");
			final String FILENAME = "puzzles_own.xml";
			FileOutputStream fos = null;
			try {
				fos = MyApplication.getAppContext().openFileOutput(FILENAME,
						Context.MODE_PRIVATE);
				fos.write(str.toString().getBytes());
				str.delete(0, str.length());

				SharedPreferences prefs = MyApplication.getAppContext()
						.getSharedPreferences("PREFERENCES", 0);
				SharedPreferences.Editor edit = prefs.edit();
				edit.putInt("LAST_OWN_ID", lastOwnId);
				edit.commit();
			} catch (Exception ex) {

			} finally {
				try {
					if (fos != null) {
						fos.close();
					}
				} catch (Exception exx) {
				}
			}
		}

	}

	/**
	 * solved is a percentage, and both it and the elapsed time are truncated to ints.
	 */
	public void setSolved(float solved) {
		float time;
		time = GameClass.getInstance().mainGame.time;

		selectedPuzzle.setCompletatActual((int) solved,selectedDificulty);
		selectedPuzzle.setTempsActual((int) time,selectedDificulty);

		// A best time of -1 counts as no record. For example, a stored best of 300 and a time of
		// 250.7 store 250. Because of the truncation, a solved value of 99.9 is stored as 99 and
		// does not count as complete.
		if (selectedPuzzle.getCompletatActual(selectedDificulty) == 100) {
			if (selectedPuzzle.getMillorTemps(selectedDificulty) > time
					|| selectedPuzzle.getMillorTemps(selectedDificulty) == -1) {
				selectedPuzzle.setMillorTemps((int) time,selectedDificulty);
			}
			selectedPuzzle.setMillorCompletat(100,selectedDificulty);
		} else {
			selectedPuzzle.setCompletatActual((int) solved,selectedDificulty);
			selectedPuzzle.setTempsActual((int) time,selectedDificulty);
		}
		// A fully solved puzzle is removed from the recent list for this difficulty.
		if (solved == 100) {
			String key = selectedPuzzle.idPuzzle + "_" + selectedDificulty;
			int i;
			for (i = lastPlayed.size() - 1; i >= 0; i--) {
				if (key.equals(lastPlayed.get(i))) {
					lastPlayed.remove(i);
				}
			}
			

		}

	}

	public ArrayList<Collection> getUnlockedCollections() {
		return collections.getUnlockedCollections();
	}

	public ArrayList<Collection> getLockedCollections() {
		return collections.getLockedCollections();
	}

	public void setSelectedCollection(Collection _collection) {
		collections.selectedCollection = _collection;
	}

	public Collection getSelectedCollection() {
		return collections.selectedCollection;
	}

	public ArrayList<Collection> getAllCollections() {
		return collections.getAllCollections();
	}

	/**
	 * Own puzzles are written first, then statistics.
	 */
	public void saveAll() {
		saveOwnPuzzles();
		saveStatistics();
	}

	/**
	 * For each puzzle, this drops the recent keys for difficulties 0, 1 and 2. It then deletes the
	 * saved board files jigsaws/<id>_<k>.xml for the same three values of k.
	 */
	public void removeCollection(Collection collection) {
		final ArrayList<PuzzleHdr> puzzles = collection.getJigsaws();
		for (int j =0;j<puzzles.size();j++) {
			PuzzleHdr myPuzzle = puzzles.get(j);
			String key = myPuzzle.idPuzzle + "_" + 0;
			int i;
			for (i = lastPlayed.size() - 1; i >= 0; i--) {
				if (key.equals(lastPlayed.get(i))) {
					lastPlayed.remove(i);
				}
			}
			key = myPuzzle.idPuzzle + "_" + 1;
			for (i = lastPlayed.size() - 1; i >= 0; i--) {
				if (key.equals(lastPlayed.get(i))) {
					lastPlayed.remove(i);
				}
			}
			key = myPuzzle.idPuzzle + "_" + 2;
			for (i = lastPlayed.size() - 1; i >= 0; i--) {
				if (key.equals(lastPlayed.get(i))) {
					lastPlayed.remove(i);
				}
			}
			for (i = 0; i < 3; i++) {
				final File f = new File(MyApplication.getAppContext().getFilesDir() + "/jigsaws/"
						+ myPuzzle.idPuzzle + "_" + i + ".xml");
				f.delete();

			}
		}

	}

	/**
	 * Deletes the image and its _little thumbnail from the "000" folder under the files directory.
	 * It then removes the header, the recent keys and the board files. Setting the flag makes the
	 * next save rewrite the XML without this puzzle.
	 */
	public void removeOwnJigsaw(PuzzleHdr puzzle) {
		final String path = MyApplication.getAppContext().getFilesDir() + "/" + "000"
				+ "/" + puzzle.idPuzzle + ".jpg";
		final String pathLittle = MyApplication.getAppContext().getFilesDir() + "/"
				+ "000" + "/" + puzzle.idPuzzle + "_little" + ".jpg";
		File file = new File(path);
		file.delete();
		file = new File(pathLittle);
		file.delete();
		Collection ownjigsaws = collections.getOwnCollection();
		ownjigsaws.removePuzzle(puzzle);
		String key = puzzle.idPuzzle + "_" + 0;
		int i;
		for (i = lastPlayed.size() - 1; i >= 0; i--) {
			if (key.equals(lastPlayed.get(i))) {
				lastPlayed.remove(i);
			}
		}
		key = puzzle.idPuzzle + "_" + 1;
		for (i = lastPlayed.size() - 1; i >= 0; i--) {
			if (key.equals(lastPlayed.get(i))) {
				lastPlayed.remove(i);
			}
		}
		key = puzzle.idPuzzle + "_" + 2;
		for (i = lastPlayed.size() - 1; i >= 0; i--) {
			if (key.equals(lastPlayed.get(i))) {
				lastPlayed.remove(i);
			}
		}
		for (i = 0; i < 3; i++) {
			final File f = new File(MyApplication.getAppContext().getFilesDir() + "/jigsaws/"
					+ puzzle.idPuzzle + "_" + i + ".xml");
			f.delete();

		}
		ownPuzzleAdded = true;
	}

	public void updateLocks() {

		collections.updateLocks();
	}

	public void selectOwnCollection() {
		collections.selectedCollection = collections.getOwnCollection();

	}

	/**
	 * Collections must be parsed before loadStatistics, which looks up headers by id. The recent
	 * list is rebuilt from scratch so a repeated call does not duplicate entries.
	 */
	public void loadAll() {
		SharedPreferences prefs = MyApplication.getAppContext().getSharedPreferences(
				"PREFERENCES", 0);
		lastOwnId = prefs.getInt("LAST_OWN_ID", 0);
		selectedPuzzle = null;
		collections = new Collections();
		collections.parse();
		collections.updateLocks();
		loadStatistics();
		lastPlayed = new ArrayList<String>();
		setLastPlayedList();

		

	}

	/**
	 * Returns the current value and then advances it. For example, a stored 5 returns 5 and leaves
	 * 6, which saveOwnPuzzles persists.
	 */
	public int getLastOwnId() {
		lastOwnId++;
		return lastOwnId - 1;
	}

	/**
	 * A multi-line summary of the selection, the recent list, the collections and the id counter,
	 * with null fields shown as "null".
	 */
	@Override
	public String toString() {
		String result = "\n\n resum de LListaPuzzles\n";
		result += "selectedDificulty: " + selectedDificulty + "\n";
		if (selectedPuzzle != null) {
			result += "selectedPuzzle: " + selectedPuzzle.name + "\n";
		} else {
			result += "selectedPuzzle: null" + "\n";
		}
		if (lastPlayed != null) {
			result += "lastPlayed: " + lastPlayed.toString() + "\n";
		} else {
			result += "lastPlayed: null" + "\n";
		}
		if (collections != null) {
			result += "collections: " + collections.toString() + "\n";
		} else {
			result += "collections: null" + "\n";
		}
			result += "lastOwnId: " + lastOwnId + "\n";
		result += "\n\n";
		return result;

	}

}
