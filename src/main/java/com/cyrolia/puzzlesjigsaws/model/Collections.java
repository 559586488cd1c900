/*
 * Loads the catalogue of puzzle collections from the app's "collections" XML resource, asks each
 * collection to parse its own content, and then serves lookups by puzzle id or collection id
 * across that catalogue. parse() must run before any other method, because it creates the three
 * lists that the other methods read. updateLocks() splits the catalogue into purchased and
 * unpurchased lists using the game preferences, and reorders the unpurchased list.
 * selectedCollection is public state: parse() resets it to null and selectCollectionByPuzzle()
 * sets it.
 */
package com.cyrolia.puzzlesjigsaws.model;

import android.content.res.XmlResourceParser;

import com.cyrolia.puzzlesjigsaws.GameClass;
import com.cyrolia.puzzlesjigsaws.MyApplication;

import java.util.ArrayList;
import java.util.Random;

import org.xmlpull.v1.XmlPullParser;

public class Collections {

	/**
	 * Master list in the order the <collection> tags appear in the XML; the locked and unlocked
	 * lists are rebuilt from it by updateLocks().
	 */
	private ArrayList<Collection> allCollections;
	private ArrayList<Collection> lockedCollections;
	private ArrayList<Collection> unlockedCollections;
	
	public Collection selectedCollection;
	
	public void parse() {
		allCollections = new ArrayList<Collection>();
		lockedCollections = new ArrayList<Collection>();
		unlockedCollections = new ArrayList<Collection>();
		XmlResourceParser parser;
		Collection myCollection;
		
		// The XML resource is found by name at run time rather than through a compiled resource
		// constant.
		int resID = MyApplication.getAppContext().getResources().getIdentifier("collections", "xml", MyApplication.getAppContext().getPackageName());
		parser =  MyApplication.getAppContext().getResources().getXml(resID);
		if (parser != null) {
			try {
				
				int eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						String name = parser.getName();
		                // Comprovem el valor del tag
						if (name.equalsIgnoreCase("collections")) {
							// root tag, nothing to read
						} else if (name.equalsIgnoreCase("collection")) {
							// Each child tag below is written to the most recently added
							// collection, so productId, idCollection, downloadContent and
							// downloadUrl count only after a <collection> tag has opened.
							myCollection = new Collection();
							allCollections.add(myCollection);
						} else if (name.equalsIgnoreCase("productId")) {
							// nextText() returns the element's text and leaves the parser on its
							// END_TAG, so the next() call that follows moves past the element.
							allCollections.get(allCollections.size() - 1).productId = parser.nextText();
						} else if (name.equalsIgnoreCase("idCollection")) {
							allCollections.get(allCollections.size() - 1).idCollection = parser.nextText();
						} else if (name.equalsIgnoreCase("downloadContent")) {
							allCollections.get(allCollections.size() - 1).downloadContent = parser.nextText();
						} else if (name.equalsIgnoreCase("downloadUrl")) {
							allCollections.get(allCollections.size() - 1).downloadUrl = parser.nextText();
						}
						break;
					case XmlPullParser.END_TAG:
						parser.getName();
		                break;
					}
					// Obtenim el seguent event
					eventType = parser.next();
				}
				
			} catch (Exception e) {
			}
			// Reached after a normal end of document or after a swallowed exception, so any
			// collections read before a failure are kept.
			parser.close();
		}
		
		selectedCollection = null;
	
		// Each collection parses its own data only after the whole catalogue is read, so its XML
		// fields are already set.
		for (Collection col : allCollections) {
			col.parse();
		}
		
		
	}
	
	/**
	 * Scans collections in catalogue order and returns the first header found, or null when no
	 * collection holds the id.
	 */
	public PuzzleHdr getHdrById(String idpuzzle) {
		PuzzleHdr puz;
		for (Collection collection : allCollections) {
			puz = collection.getHdrById(idpuzzle);
			if (puz != null) return puz;
		}
		return null;
	}
	
	/**
	 * Same scan as getHdrById, but it returns the owning collection instead of the header.
	 */
	public Collection getCollectionByIdPuzzle(String idpuzzle) {
		Collection col;
		for (Collection collection : allCollections) {
			col = collection; 
			PuzzleHdr puz = collection.getHdrById(idpuzzle);
			if (puz != null) return col;
		}
		return null;
	}

	public Collection getCollectionByIdCollection(String idCollection) {
		for (Collection collection : allCollections) {
			if (collection.idCollection.equals(idCollection)) return collection;
		}
		return null;
	}
	
	/**
	 * When no collection contains the puzzle, selectedCollection keeps its previous value.
	 */
	public void selectCollectionByPuzzle(PuzzleHdr puzzle) {
		for (Collection collection : allCollections) {
			PuzzleHdr puz = collection.getHdrById(puzzle.idPuzzle);
			if (puz != null) {
				this.selectedCollection = collection;
				return;
			}
		}
	}
	
	public ArrayList<Collection> getAllCollections() {
		return allCollections; 
	}
	
	/**
	 * Returns the collection whose id is "000", or null when the catalogue has none.
	 */
	public Collection getOwnCollection() {
		for (Collection collection : allCollections) {
			if (collection.idCollection.equals("000")) return collection;
		}
		return null;
	}
	
	/**
	 * Both lists are cleared first, so repeated calls rebuild them rather than adding duplicates.
	 */
	public void updateLocks() {
		unlockedCollections.clear();
		lockedCollections.clear();
		for (Collection col : allCollections) {
			if (GameClass.getInstance().preferences.isPurchased(col.idCollection)) {
				unlockedCollections.add(col);
			} else {
				lockedCollections.add(col);
			}
		}
		// A time-based seed gives a different order of locked collections on each call.
		long seed = System.nanoTime();
		java.util.Collections.shuffle(lockedCollections, new Random(seed));
		// move the own collection ("000") to the front of the locked list
		for (int i=lockedCollections.size()-1;i>0;i--) {
			// The loop stops before index 0, so nothing happens when "000" is already first.
			// Example: [A, 000, B] checks B and then 000 at i=1, swaps it with A, and gives [000,
			// A, B].
			if (lockedCollections.get(i).idCollection.equals("000")) {
				Collection own = lockedCollections.get(i);
				lockedCollections.set(i, lockedCollections.get(0)); 
				lockedCollections.set(0, own);
				break;
			}
		}
	}
	
	/**
	 * Returns the field itself, so its contents change the next time updateLocks() runs.
	 */
	public ArrayList<Collection> getUnlockedCollections() {
		return unlockedCollections;
	}
	
	public ArrayList<Collection> getLockedCollections() {
		return lockedCollections;
	}
	
	
	@Override
	public String toString() {
		String result = "\nResum de Collections:\n";
		result += "allCollections:" + allCollections.toString();
		result += "lockedCollections:" + lockedCollections.toString();
		result += "unlockedCollections:" + unlockedCollections.toString();
		if (selectedCollection != null) {
			result += "selectedCollection:" + selectedCollection.toString();
		} else {
			result += "selectedCollection: null";
		}
		return result;
	}
	
}
