/*
 * Holds one puzzle collection's ids, download settings, localised name and description, and its
 * list of puzzle headers. parse fills the name and description from string resources and appends
 * headers read from XML. For the own collection "000" that XML comes from an app file, and for any
 * other id from an XML resource. Other code reads the list through getJigsaws and getHdrById and
 * edits it with addNewPuzzle and removePuzzle.
 */
package com.cyrolia.puzzlesjigsaws.model;

import android.content.res.XmlResourceParser;

import com.cyrolia.puzzlesjigsaws.MyApplication;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class Collection {

	public Collection(){
	}
	public String idCollection;
	public String productId;
	public String downloadUrl;
	public String downloadContent;
	public String name;	// From string resources
	public String description;	// From string resources

	private final ArrayList<PuzzleHdr> puzzles;

	{
		puzzles = new ArrayList<PuzzleHdr>();
	}
	public ArrayList<PuzzleHdr> getJigsaws(){
		return puzzles;
	}
	public PuzzleHdr getHdrById(String idpuzzle) {
        // Linear search that returns the first header whose id equals the argument, or null when
        // none does.
        for (PuzzleHdr puz : puzzles){
            if (puz.idPuzzle.equals(idpuzzle)){
                return puz;
            }
        }
        return null;
    }
    public void addNewPuzzle(PuzzleHdr hdr){
    	puzzles.add(hdr);
    }
    public void removePuzzle(PuzzleHdr hdr){
    	puzzles.remove(hdr);
    }
    /**
     * return true if this collection has to be downloaded
     */
    public boolean isDownloadContent() {
        // Only the exact string "1" means downloadable; null or any other value gives false.
        return "1".equals(downloadContent);
    }
    /**
	 * Parse xml puzzles.
	 */
	public void parse() {
		// Translated name and description
		String auxMiddleStr = "name_" + idCollection;
		// Resource names are built from the id, e.g. "003" reads name_003 and description_003; a
		// missing name makes getIdentifier return 0, and getString then throws.
		int resID = MyApplication.getAppContext().getResources().getIdentifier(
                auxMiddleStr, "string", MyApplication.getAppContext().getPackageName());
		name = MyApplication.getAppContext().getResources().getString(resID);
		auxMiddleStr = "description_" + idCollection;
		resID = MyApplication.getAppContext().getResources().getIdentifier(
                auxMiddleStr, "string", MyApplication.getAppContext().getPackageName());
		description = MyApplication.getAppContext().getResources().getString(resID);

        // Xml parsing
        XmlPullParser xpp = null;
        InputStream fis = null;
        // parse xml
	    if (!"000".equals(idCollection)) {
			resID = MyApplication.getAppContext().getResources().getIdentifier(
                    "puzzles_" + idCollection, "xml", MyApplication.getAppContext().getPackageName());
			xpp = MyApplication.getAppContext().getResources().getXml(resID);
		}
        else{
            try {
                fis = MyApplication.getAppContext().openFileInput("puzzles_own.xml");
                if (fis != null) {
                    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                    factory.setNamespaceAware(true);
                    xpp = factory.newPullParser();
                    xpp.setInput(fis, "UTF-8");
                }
            } catch (Exception e) {
            }
        }
        if (xpp != null) {
		try {
			int eventType = xpp.getEventType();
			boolean done = false;
			String tag;
			// Any parse error is swallowed and ends the loop, keeping the headers read so far;
			// parse appends without clearing, so a second call adds duplicates.
			while (eventType != XmlPullParser.END_DOCUMENT && !done) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					tag = xpp.getName();
					if (tag.equalsIgnoreCase("puzzles")) {
						// Nothing to be done, but not an error
					} else if (tag.equalsIgnoreCase("puzzle")) {
						// Each puzzle tag appends a new header, and the field tags that follow
						// fill the most recently added one, so those tags must come after a puzzle
						// tag.
						PuzzleHdr myPuzzle = new PuzzleHdr();
						puzzles.add(myPuzzle);
					} else if (tag.equalsIgnoreCase("idPuzzle")) {
						puzzles.get(puzzles.size() - 1).idPuzzle = xpp.nextText(); 
					} else if (tag.equalsIgnoreCase("imgFile")) {
						puzzles.get(puzzles.size() - 1).imgFile = xpp.nextText(); 
					} else if (tag.equalsIgnoreCase("name")) {
						puzzles.get(puzzles.size() - 1).name = xpp.nextText(); 
					} else if (tag.equalsIgnoreCase("author")) {
						puzzles.get(puzzles.size() - 1).author = xpp.nextText(); 
					} 
					break;
				case XmlPullParser.END_TAG:
					xpp.getName();
					break;
				}
				eventType = xpp.next();
			}
		} catch (Exception e) {
		}
		}
        // close the resource parser or the file, whichever was opened
        if (xpp instanceof XmlResourceParser)
            ((XmlResourceParser) xpp).close();
        if (fis != null){
            try{
                fis.close();
            }
            catch(Exception e){}
        }
	}
	@Override
	public boolean equals(Object obj){
		if (obj != null && obj.getClass().equals(this.getClass())){
			Collection col = (Collection)obj;
			// A null or empty id on this side, or a null id on the other side, gives false, so
			// such a collection is not equal even to itself.
			if (idCollection != null && col.idCollection != null && !"".equals(idCollection))
				return idCollection.equals(col.idCollection);
		}
		return false;
	}
	/**
	 * is the user's own puzzles collection
	 */
	public boolean isOwn(){
		return "000".equals(idCollection);
	}
}
