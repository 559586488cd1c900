/*
 * Keeps the puzzle app's user settings and its per-collection flags in public fields, and copies
 * them to and from an Android SharedPreferences file named "PREFERENCES". load reads every key
 * with a fixed default and, until a save has happened, creates two folders under the app's files
 * directory. save writes every field back and sets the first-run flag to false. Between the two
 * calls, callers read and change the fields directly or through the set/is helpers, which map a
 * three-digit collection id such as "007" onto the matching Bought, Downloaded or Clicked field.
 * Changes live only in memory until save runs.
 */
package com.cyrolia.puzzlesjigsaws;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * A mutable holder with no validation on its public fields. Before load runs, every field holds
 * its Java default: booleans are false, lastJigsawsPlayed is null and imatgeFondo is 0, not the
 * stored default of 1. So load has to be called before the values mean anything.
 */
public class Preferences {
    // Arguments for PREFERENCES
    private static final String KEY_ROTATION_ENABLED = "RotationEnabled";
    /**
     * load reads this key with a default of true, and save always writes false. The value is
     * therefore true on a fresh install or after the stored preferences are cleared, and false
     * once any save has committed.
     */
    private static final String KEY_FIRST_TIME = "firstTime2";
    /**
     * Neither load nor save reads or writes selectedColor. It starts at 0 in every new instance,
     * and any change to it is lost when the instance is dropped.
     */
    public int selectedColor = 0;
    /**
     * When their keys are missing, load gives these five settings the defaults true, 1, false,
     * true and true, in the order they are declared here.
     */
    public boolean rotationEnabled;
    public int imatgeFondo;
    public boolean soundEnabled;
    public boolean threeStepsPreview;
    public boolean adsEnabled;

    /**
     * These key strings are the stored format. If one is renamed, existing installs fall back to
     * the default in load, because the old entry is no longer read, and save then writes under the
     * new name.
     */
    private static final String KEY_IMATGE_FONDO = "ImatgeFondo";
    private static final String KEY_SOUND_ENABLED = "SoundEnabled";
    private static final String KEY_THREE_STEPS_PREVIEW = "ThreeStepsPreview";
    private static final String KEY_ADS_ENABLED = "AdsEnabled";

    /**
     * No keys or fields exist for collections 1 and 8. The id helpers below return fixed answers
     * for "001", and "008" gets their fall-through result. Collection 0 has a Bought key but no
     * Clicked or Downloaded key.
     */
    private static final String KEY_COLLECTION_0_BOUGHT = "Collection0Bought";
    private static final String KEY_COLLECTION_2_BOUGHT = "Collection2Bought";
    private static final String KEY_COLLECTION_3_BOUGHT = "Collection3Bought";
    private static final String KEY_COLLECTION_4_BOUGHT = "Collection4Bought";
    private static final String KEY_COLLECTION_5_BOUGHT = "Collection5Bought";
    private static final String KEY_COLLECTION_6_BOUGHT = "Collection6Bought";
    private static final String KEY_COLLECTION_7_BOUGHT = "Collection7Bought";
    private static final String KEY_COLLECTION_9_BOUGHT = "Collection9Bought";
    private static final String KEY_COLLECTION_10_BOUGHT = "Collection10Bought";
    private static final String KEY_COLLECTION_11_BOUGHT = "Collection11Bought";
    private static final String KEY_COLLECTION_12_BOUGHT = "Collection12Bought";
    private static final String KEY_COLLECTION_13_BOUGHT = "Collection13Bought";
    private static final String KEY_COLLECTION_14_BOUGHT = "Collection14Bought";
    private static final String KEY_COLLECTION_15_BOUGHT = "Collection15Bought";
    private static final String KEY_COLLECTION_16_BOUGHT = "Collection16Bought";
    private static final String KEY_COLLECTION_17_BOUGHT = "Collection17Bought";
    private static final String KEY_COLLECTION_18_BOUGHT = "Collection18Bought";
    private static final String KEY_COLLECTION_19_BOUGHT = "Collection19Bought";

    /**
     * The Clicked keys cover the same ids as the Downloaded keys below: 2 to 19, leaving out 8.
     */
    private static final String KEY_COLLECTION_2_CLICKED = "Collection2Clicked";
    private static final String KEY_COLLECTION_3_CLICKED = "Collection3Clicked";
    private static final String KEY_COLLECTION_4_CLICKED = "Collection4Clicked";
    private static final String KEY_COLLECTION_5_CLICKED = "Collection5Clicked";
    private static final String KEY_COLLECTION_6_CLICKED = "Collection6Clicked";
    private static final String KEY_COLLECTION_7_CLICKED = "Collection7Clicked";
    private static final String KEY_COLLECTION_9_CLICKED = "Collection9Clicked";
    private static final String KEY_COLLECTION_10_CLICKED = "Collection10Clicked";
    private static final String KEY_COLLECTION_11_CLICKED = "Collection11Clicked";
    private static final String KEY_COLLECTION_12_CLICKED = "Collection12Clicked";
    private static final String KEY_COLLECTION_13_CLICKED = "Collection13Clicked";
    private static final String KEY_COLLECTION_14_CLICKED = "Collection14Clicked";
    private static final String KEY_COLLECTION_15_CLICKED = "Collection15Clicked";
    private static final String KEY_COLLECTION_16_CLICKED = "Collection16Clicked";
    private static final String KEY_COLLECTION_17_CLICKED = "Collection17Clicked";
    private static final String KEY_COLLECTION_18_CLICKED = "Collection18Clicked";
    private static final String KEY_COLLECTION_19_CLICKED = "Collection19Clicked";

    private static final String KEY_COLLECTION_2_DOWNLOADED = "Collection2Downloaded";
    private static final String KEY_COLLECTION_3_DOWNLOADED = "Collection3Downloaded";
    private static final String KEY_COLLECTION_4_DOWNLOADED = "Collection4Downloaded";
    private static final String KEY_COLLECTION_5_DOWNLOADED = "Collection5Downloaded";
    private static final String KEY_COLLECTION_6_DOWNLOADED = "Collection6Downloaded";
    private static final String KEY_COLLECTION_7_DOWNLOADED = "Collection7Downloaded";
    private static final String KEY_COLLECTION_9_DOWNLOADED = "Collection9Downloaded";
    private static final String KEY_COLLECTION_10_DOWNLOADED = "Collection10Downloaded";
    private static final String KEY_COLLECTION_11_DOWNLOADED = "Collection11Downloaded";
    private static final String KEY_COLLECTION_12_DOWNLOADED = "Collection12Downloaded";
    private static final String KEY_COLLECTION_13_DOWNLOADED = "Collection13Downloaded";
    private static final String KEY_COLLECTION_14_DOWNLOADED = "Collection14Downloaded";
    private static final String KEY_COLLECTION_15_DOWNLOADED = "Collection15Downloaded";
    private static final String KEY_COLLECTION_16_DOWNLOADED = "Collection16Downloaded";
    private static final String KEY_COLLECTION_17_DOWNLOADED = "Collection17Downloaded";
    private static final String KEY_COLLECTION_18_DOWNLOADED = "Collection18Downloaded";
    private static final String KEY_COLLECTION_19_DOWNLOADED = "Collection19Downloaded";

    /**
     * Holds the string that save obtains from getLastJigsawsPlayedStr. This class only stores it
     * and never parses it.
     */
    private static final String KEY_LAST_JIGSAWS_PLAYED = "LastJigsawsPlayed";

    /**
     * No id helper reaches this flag. It is read and written only through the public field and
     * through load and save.
     */
    private static final String KEY_COLLECTION0_TRIED = "Collection0Tried";

    /**
     * load defaults every Bought flag to false, except that collection11Bought is forced to true
     * at the end of each load. setPurchased and isPurchased reach these fields by id string.
     */
    public boolean collection0Bought;
    public boolean collection2Bought;
    public boolean collection3Bought;
    public boolean collection4Bought;
    public boolean collection5Bought;
    public boolean collection6Bought;
    public boolean collection7Bought;
    public boolean collection9Bought;
    public boolean collection10Bought;
    public boolean collection11Bought;
    public boolean collection12Bought;
    public boolean collection13Bought;
    public boolean collection14Bought;
    public boolean collection15Bought;
    public boolean collection16Bought;
    public boolean collection17Bought;
    public boolean collection18Bought;
    public boolean collection19Bought;

    /**
     * load defaults each Clicked flag to false. isClicked still answers true for "000" and "001",
     * which have no field here.
     */
    public boolean collection2Clicked;
    public boolean collection3Clicked;
    public boolean collection4Clicked;
    public boolean collection5Clicked;
    public boolean collection6Clicked;
    public boolean collection7Clicked;
    public boolean collection9Clicked;
    public boolean collection10Clicked;
    public boolean collection11Clicked;
    public boolean collection12Clicked;
    public boolean collection13Clicked;
    public boolean collection14Clicked;
    public boolean collection15Clicked;
    public boolean collection16Clicked;
    public boolean collection17Clicked;
    public boolean collection18Clicked;
    public boolean collection19Clicked;

    /**
     * load defaults each Downloaded flag to false. isDownloaded answers true for "000" and "001"
     * without a field.
     */
    public boolean collection2Downloaded;
    public boolean collection3Downloaded;
    public boolean collection4Downloaded;
    public boolean collection5Downloaded;
    public boolean collection6Downloaded;
    public boolean collection7Downloaded;
    public boolean collection9Downloaded;
    public boolean collection10Downloaded;
    public boolean collection11Downloaded;
    public boolean collection12Downloaded;
    public boolean collection13Downloaded;
    public boolean collection14Downloaded;
    public boolean collection15Downloaded;
    public boolean collection16Downloaded;
    public boolean collection17Downloaded;
    public boolean collection18Downloaded;
    public boolean collection19Downloaded;

    /**
     * Stored under its own key with a default of false. Only load and save touch it here.
     */
    public boolean collection0Tried;

    /**
     * Stays null after load until some save has stored a string. save then replaces the field with
     * a fresh value from the game state, so callers reading it must allow for null.
     */
    public String lastJigsawsPlayed;

    /**
     * Holds the stored first-run flag as load found it. save writes false to storage but does not
     * change this field, so after a first save it stays true in memory until the next load.
     */
    public boolean firstTime;

    // Constructor de zero
    public Preferences() {
    }

    /**
     * Reads the same "PREFERENCES" file that save writes, through MyApplication.getAppContext(),
     * which must be available when this runs. It is synchronized on the instance, so it cannot
     * interleave with save on the same object. Every persisted field is overwritten, which
     * discards in-memory changes that were not saved.
     */
    public synchronized void load(){

        // Obtenim accés a les preferencies
        SharedPreferences prefs = MyApplication.getAppContext().getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE);
        // A default applies only when its key is absent. If a key was stored with another type,
        // SharedPreferences throws ClassCastException instead of returning the default.
        this.rotationEnabled= prefs.getBoolean(KEY_ROTATION_ENABLED,true);
        this.imatgeFondo = prefs.getInt(KEY_IMATGE_FONDO,1);
        this.soundEnabled = prefs.getBoolean(KEY_SOUND_ENABLED,false);
        this.threeStepsPreview = prefs.getBoolean(KEY_THREE_STEPS_PREVIEW,true);
        this.adsEnabled = prefs.getBoolean(KEY_ADS_ENABLED,true);

        // Each Bought flag defaults to false, so on a fresh install every collection reads as not
        // bought except "001" (fixed true in isPurchased) and "011" (forced below).
        collection0Bought = prefs.getBoolean(KEY_COLLECTION_0_BOUGHT, false);
        collection2Bought = prefs.getBoolean(KEY_COLLECTION_2_BOUGHT,false);
        collection3Bought = prefs.getBoolean(KEY_COLLECTION_3_BOUGHT,false);
        collection4Bought = prefs.getBoolean(KEY_COLLECTION_4_BOUGHT,false);
        collection5Bought = prefs.getBoolean(KEY_COLLECTION_5_BOUGHT,false);
        collection6Bought = prefs.getBoolean(KEY_COLLECTION_6_BOUGHT,false);
        collection7Bought = prefs.getBoolean(KEY_COLLECTION_7_BOUGHT,false);
        collection9Bought = prefs.getBoolean(KEY_COLLECTION_9_BOUGHT,false);
        collection10Bought = prefs.getBoolean(KEY_COLLECTION_10_BOUGHT,false);
        collection11Bought = prefs.getBoolean(KEY_COLLECTION_11_BOUGHT,false);
        collection12Bought = prefs.getBoolean(KEY_COLLECTION_12_BOUGHT,false);
        collection13Bought = prefs.getBoolean(KEY_COLLECTION_13_BOUGHT,false);
        collection14Bought = prefs.getBoolean(KEY_COLLECTION_14_BOUGHT,false);
        collection15Bought = prefs.getBoolean(KEY_COLLECTION_15_BOUGHT,false);
        collection16Bought = prefs.getBoolean(KEY_COLLECTION_16_BOUGHT,false);
        collection17Bought = prefs.getBoolean(KEY_COLLECTION_17_BOUGHT,false);
        collection18Bought = prefs.getBoolean(KEY_COLLECTION_18_BOUGHT,false);
        collection19Bought = prefs.getBoolean(KEY_COLLECTION_19_BOUGHT,false);

        // A missing Clicked key reads as false.
        collection2Clicked = prefs.getBoolean(KEY_COLLECTION_2_CLICKED,false);
        collection3Clicked = prefs.getBoolean(KEY_COLLECTION_3_CLICKED,false);
        collection4Clicked = prefs.getBoolean(KEY_COLLECTION_4_CLICKED,false);
        collection5Clicked = prefs.getBoolean(KEY_COLLECTION_5_CLICKED,false);
        collection6Clicked = prefs.getBoolean(KEY_COLLECTION_6_CLICKED,false);
        collection7Clicked = prefs.getBoolean(KEY_COLLECTION_7_CLICKED,false);
        collection9Clicked = prefs.getBoolean(KEY_COLLECTION_9_CLICKED,false);
        collection10Clicked = prefs.getBoolean(KEY_COLLECTION_10_CLICKED,false);
        collection11Clicked = prefs.getBoolean(KEY_COLLECTION_11_CLICKED,false);
        collection12Clicked = prefs.getBoolean(KEY_COLLECTION_12_CLICKED,false);
        collection13Clicked = prefs.getBoolean(KEY_COLLECTION_13_CLICKED,false);
        collection14Clicked = prefs.getBoolean(KEY_COLLECTION_14_CLICKED,false);
        collection15Clicked = prefs.getBoolean(KEY_COLLECTION_15_CLICKED,false);
        collection16Clicked = prefs.getBoolean(KEY_COLLECTION_16_CLICKED,false);
        collection17Clicked = prefs.getBoolean(KEY_COLLECTION_17_CLICKED,false);
        collection18Clicked = prefs.getBoolean(KEY_COLLECTION_18_CLICKED,false);
        collection19Clicked = prefs.getBoolean(KEY_COLLECTION_19_CLICKED,false);

        // A missing Downloaded key reads as false, so isDownloaded("002") is false on a fresh
        // install until setDownloaded is called and saved.
        collection2Downloaded = prefs.getBoolean(KEY_COLLECTION_2_DOWNLOADED,false);
        collection3Downloaded = prefs.getBoolean(KEY_COLLECTION_3_DOWNLOADED,false);
        collection4Downloaded = prefs.getBoolean(KEY_COLLECTION_4_DOWNLOADED,false);
        collection5Downloaded = prefs.getBoolean(KEY_COLLECTION_5_DOWNLOADED,false);
        collection6Downloaded = prefs.getBoolean(KEY_COLLECTION_6_DOWNLOADED,false);
        collection7Downloaded = prefs.getBoolean(KEY_COLLECTION_7_DOWNLOADED,false);
        collection9Downloaded = prefs.getBoolean(KEY_COLLECTION_9_DOWNLOADED,false);
        collection10Downloaded = prefs.getBoolean(KEY_COLLECTION_10_DOWNLOADED,false);
        collection11Downloaded = prefs.getBoolean(KEY_COLLECTION_11_DOWNLOADED,false);
        collection12Downloaded = prefs.getBoolean(KEY_COLLECTION_12_DOWNLOADED,false);
        collection13Downloaded = prefs.getBoolean(KEY_COLLECTION_13_DOWNLOADED,false);
        collection14Downloaded = prefs.getBoolean(KEY_COLLECTION_14_DOWNLOADED,false);
        collection15Downloaded = prefs.getBoolean(KEY_COLLECTION_15_DOWNLOADED,false);
        collection16Downloaded = prefs.getBoolean(KEY_COLLECTION_16_DOWNLOADED,false);
        collection17Downloaded = prefs.getBoolean(KEY_COLLECTION_17_DOWNLOADED,false);
        collection18Downloaded = prefs.getBoolean(KEY_COLLECTION_18_DOWNLOADED,false);
        collection19Downloaded = prefs.getBoolean(KEY_COLLECTION_19_DOWNLOADED,false);

        // A null default, not an empty string, so a missing entry shows up as null in the field.
        lastJigsawsPlayed = prefs.getString(KEY_LAST_JIGSAWS_PLAYED,null);

        // A missing key reads as false.
        collection0Tried = prefs.getBoolean(KEY_COLLECTION0_TRIED,false);

        // Obtenim si és la primera vegada que s'executa
        firstTime = prefs.getBoolean(KEY_FIRST_TIME, true);
        // Folders are created only while the stored flag is still true, which means on every load
        // before the first successful save. Once save has stored false, this block is skipped,
        // even if the folders are later removed.
        if (firstTime) {

            // Creem la carpeta collection 0
            File folderCollection0 = new File(MyApplication.getAppContext().getFilesDir() + "/000/");
            // The exists check keeps repeated first-run loads from retrying a folder that is
            // already there. mkdir creates a single level, which works here because the parent is
            // getFilesDir itself.
            if (!folderCollection0.exists()) {
                folderCollection0.mkdir();
            }

            // Creem la carpeta jigsaws
            File folderJigsaws = new File(MyApplication.getAppContext().getFilesDir() + "/jigsaws/");
            // Checked apart from the 000 folder, so finding one folder present does not skip
            // creating the other.
            if (!folderJigsaws.exists()) {
                folderJigsaws.mkdir();
            }
        }

        // This runs after the stored value was read, so collection11Bought is true after every
        // load whatever the file held, and the next save writes true back. A setPurchased("011",
        // false) lasts only until the next load.
        collection11Bought = true;
    }

    /**
     * Writes every persisted field in one editor batch. It is synchronized on the instance, like
     * load. It uses commit, so the data reaches storage before the method returns, and the calling
     * thread waits for that write.
     */
    public synchronized void save()
    {
        // Obtenim accés a les preferencies
        SharedPreferences prefs = MyApplication.getAppContext().getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE);

        // Desem l'estat
        SharedPreferences.Editor editor = prefs.edit();
        // Each put uses the same key and type as the matching get in load, and the round trip
        // depends on it. For example, imatgeFondo goes in as an int, and a getBoolean on that key
        // would throw.
        editor.putBoolean(KEY_ROTATION_ENABLED,this.rotationEnabled);
        editor.putInt(KEY_IMATGE_FONDO,this.imatgeFondo);
        editor.putBoolean(KEY_SOUND_ENABLED,this.soundEnabled);
        editor.putBoolean(KEY_THREE_STEPS_PREVIEW,this.threeStepsPreview);
        editor.putBoolean(KEY_ADS_ENABLED,this.adsEnabled);

        // Writes the Bought flags, including the forced true for collection 11 when load has run.
        editor.putBoolean(KEY_COLLECTION_0_BOUGHT,collection0Bought);
        editor.putBoolean(KEY_COLLECTION_2_BOUGHT,collection2Bought);
        editor.putBoolean(KEY_COLLECTION_3_BOUGHT,collection3Bought);
        editor.putBoolean(KEY_COLLECTION_4_BOUGHT,collection4Bought);
        editor.putBoolean(KEY_COLLECTION_5_BOUGHT,collection5Bought);
        editor.putBoolean(KEY_COLLECTION_6_BOUGHT,collection6Bought);
        editor.putBoolean(KEY_COLLECTION_7_BOUGHT,collection7Bought);
        editor.putBoolean(KEY_COLLECTION_9_BOUGHT,collection9Bought);
        editor.putBoolean(KEY_COLLECTION_10_BOUGHT,collection10Bought);
        editor.putBoolean(KEY_COLLECTION_11_BOUGHT,collection11Bought);
        editor.putBoolean(KEY_COLLECTION_12_BOUGHT,collection12Bought);
        editor.putBoolean(KEY_COLLECTION_13_BOUGHT,collection13Bought);
        editor.putBoolean(KEY_COLLECTION_14_BOUGHT,collection14Bought);
        editor.putBoolean(KEY_COLLECTION_15_BOUGHT,collection15Bought);
        editor.putBoolean(KEY_COLLECTION_16_BOUGHT,collection16Bought);
        editor.putBoolean(KEY_COLLECTION_17_BOUGHT,collection17Bought);
        editor.putBoolean(KEY_COLLECTION_18_BOUGHT,collection18Bought);
        editor.putBoolean(KEY_COLLECTION_19_BOUGHT,collection19Bought);

        // Clicked flags are written only for the ids that have keys. The fixed answers for "000"
        // and "001" are never stored.
        editor.putBoolean(KEY_COLLECTION_2_CLICKED,collection2Clicked);
        editor.putBoolean(KEY_COLLECTION_3_CLICKED,collection3Clicked);
        editor.putBoolean(KEY_COLLECTION_4_CLICKED,collection4Clicked);
        editor.putBoolean(KEY_COLLECTION_5_CLICKED,collection5Clicked);
        editor.putBoolean(KEY_COLLECTION_6_CLICKED,collection6Clicked);
        editor.putBoolean(KEY_COLLECTION_7_CLICKED,collection7Clicked);
        editor.putBoolean(KEY_COLLECTION_9_CLICKED,collection9Clicked);
        editor.putBoolean(KEY_COLLECTION_10_CLICKED,collection10Clicked);
        editor.putBoolean(KEY_COLLECTION_11_CLICKED,collection11Clicked);
        editor.putBoolean(KEY_COLLECTION_12_CLICKED,collection12Clicked);
        editor.putBoolean(KEY_COLLECTION_13_CLICKED,collection13Clicked);
        editor.putBoolean(KEY_COLLECTION_14_CLICKED,collection14Clicked);
        editor.putBoolean(KEY_COLLECTION_15_CLICKED,collection15Clicked);
        editor.putBoolean(KEY_COLLECTION_16_CLICKED,collection16Clicked);
        editor.putBoolean(KEY_COLLECTION_17_CLICKED,collection17Clicked);
        editor.putBoolean(KEY_COLLECTION_18_CLICKED,collection18Clicked);
        editor.putBoolean(KEY_COLLECTION_19_CLICKED,collection19Clicked);

        // Same id set as the Clicked block above.
        editor.putBoolean(KEY_COLLECTION_2_DOWNLOADED,collection2Downloaded);
        editor.putBoolean(KEY_COLLECTION_3_DOWNLOADED,collection3Downloaded);
        editor.putBoolean(KEY_COLLECTION_4_DOWNLOADED,collection4Downloaded);
        editor.putBoolean(KEY_COLLECTION_5_DOWNLOADED,collection5Downloaded);
        editor.putBoolean(KEY_COLLECTION_6_DOWNLOADED,collection6Downloaded);
        editor.putBoolean(KEY_COLLECTION_7_DOWNLOADED,collection7Downloaded);
        editor.putBoolean(KEY_COLLECTION_9_DOWNLOADED,collection9Downloaded);
        editor.putBoolean(KEY_COLLECTION_10_DOWNLOADED,collection10Downloaded);
        editor.putBoolean(KEY_COLLECTION_11_DOWNLOADED,collection11Downloaded);
        editor.putBoolean(KEY_COLLECTION_12_DOWNLOADED,collection12Downloaded);
        editor.putBoolean(KEY_COLLECTION_13_DOWNLOADED,collection13Downloaded);
        editor.putBoolean(KEY_COLLECTION_14_DOWNLOADED,collection14Downloaded);
        editor.putBoolean(KEY_COLLECTION_15_DOWNLOADED,collection15Downloaded);
        editor.putBoolean(KEY_COLLECTION_16_DOWNLOADED,collection16Downloaded);
        editor.putBoolean(KEY_COLLECTION_17_DOWNLOADED,collection17Downloaded);
        editor.putBoolean(KEY_COLLECTION_18_DOWNLOADED,collection18Downloaded);
        editor.putBoolean(KEY_COLLECTION_19_DOWNLOADED,collection19Downloaded);

        // Overwrites the field with the current value from GameClass's singleton before storing
        // it, so a value assigned directly to lastJigsawsPlayed is replaced.
        // GameClass.getInstance() and its llistaPuzzles must be ready whenever save is called.
        lastJigsawsPlayed = GameClass.getInstance().llistaPuzzles.getLastJigsawsPlayedStr();
        editor.putString(KEY_LAST_JIGSAWS_PLAYED,lastJigsawsPlayed);

        // Written after lastJigsawsPlayed but in the same batch, so the order of puts has no
        // effect on the stored result.
        editor.putBoolean(KEY_COLLECTION0_TRIED,collection0Tried);

        // Marquem que ja no és la primera vegada
        editor.putBoolean(KEY_FIRST_TIME,false);
        // commit applies all puts together and returns a success flag. The first-run flag travels
        // in this same batch, so the commit both saves the state and ends folder creation on later
        // loads.
        editor.commit();
    }

    /**
     * Matches the id by exact string comparison, so ids must be three digits with zero padding:
     * "7" or "07" match nothing and the call changes nothing. "001", "008", any unknown id and
     * null also change nothing, since "000".equals(null) is false. Changes stay in memory until
     * save.
     */
    public void setPurchased(String idCollection, boolean value) {
        if ("000".equals(idCollection))
            collection0Bought = value;
        else if ("002".equals(idCollection))
            collection2Bought = value;
        else if ("003".equals(idCollection))
            collection3Bought = value;
        else if ("004".equals(idCollection))
            collection4Bought = value;
        else if ("005".equals(idCollection))
            collection5Bought = value;
        else if ("006".equals(idCollection))
            collection6Bought = value;
        else if ("007".equals(idCollection))
            collection7Bought = value;
        else if ("009".equals(idCollection))
            collection9Bought = value;
        else if ("010".equals(idCollection))
            collection10Bought = value;
        else if ("011".equals(idCollection))
            collection11Bought = value;
        else if ("012".equals(idCollection))
            collection12Bought = value;
        else if ("013".equals(idCollection))
            collection13Bought = value;
        else if ("014".equals(idCollection))
            collection14Bought = value;
        else if ("015".equals(idCollection))
            collection15Bought = value;
        else if ("016".equals(idCollection))
            collection16Bought = value;
        else if ("017".equals(idCollection))
            collection17Bought = value;
        else if ("018".equals(idCollection))
            collection18Bought = value;
        else if ("019".equals(idCollection))
            collection19Bought = value;
    }

    /**
     * "001" answers true without any field, and ids with no field, such as "008", unknown strings
     * or null, answer false. For example, right after any load, isPurchased("011") is true and
     * isPurchased("002") is false unless a bought state was saved for it.
     */
    public boolean isPurchased(String idCollection) {
        if ("000".equals(idCollection))
            return collection0Bought;
        else if ("001".equals(idCollection))
            return true;
        else if ("002".equals(idCollection))
            return collection2Bought;
        else if ("003".equals(idCollection))
            return collection3Bought;
        else if ("004".equals(idCollection))
            return collection4Bought;
        else if ("005".equals(idCollection))
            return collection5Bought;
        else if ("006".equals(idCollection))
            return collection6Bought;
        else if ("007".equals(idCollection))
            return collection7Bought;
        else if ("009".equals(idCollection))
            return collection9Bought;
        else if ("010".equals(idCollection))
            return collection10Bought;
        else if ("011".equals(idCollection))
            return collection11Bought;
        else if ("012".equals(idCollection))
            return collection12Bought;
        else if ("013".equals(idCollection))
            return collection13Bought;
        else if ("014".equals(idCollection))
            return collection14Bought;
        else if ("015".equals(idCollection))
            return collection15Bought;
        else if ("016".equals(idCollection))
            return collection16Bought;
        else if ("017".equals(idCollection))
            return collection17Bought;
        else if ("018".equals(idCollection))
            return collection18Bought;
        else if ("019".equals(idCollection))
            return collection19Bought;
        else
            return false;
    }

    /**
     * "000" and "001" return straight away, and other ids with no field fall through every branch.
     * In both cases nothing changes, so isDownloaded keeps its fixed or false answer for them.
     */
    public void setDownloaded(String idCollection, boolean value) {
        if ("000".equals(idCollection) || "001".equals(idCollection))
            return;
        else if ("002".equals(idCollection))
            collection2Downloaded = value;
        else if ("003".equals(idCollection))
            collection3Downloaded = value;
        else if ("004".equals(idCollection))
            collection4Downloaded = value;
        else if ("005".equals(idCollection))
            collection5Downloaded = value;
        else if ("006".equals(idCollection))
            collection6Downloaded = value;
        else if ("007".equals(idCollection))
            collection7Downloaded = value;
        else if ("009".equals(idCollection))
            collection9Downloaded = value;
        else if ("010".equals(idCollection))
            collection10Downloaded = value;
        else if ("011".equals(idCollection))
            collection11Downloaded = value;
        else if ("012".equals(idCollection))
            collection12Downloaded = value;
        else if ("013".equals(idCollection))
            collection13Downloaded = value;
        else if ("014".equals(idCollection))
            collection14Downloaded = value;
        else if ("015".equals(idCollection))
            collection15Downloaded = value;
        else if ("016".equals(idCollection))
            collection16Downloaded = value;
        else if ("017".equals(idCollection))
            collection17Downloaded = value;
        else if ("018".equals(idCollection))
            collection18Downloaded = value;
        else if ("019".equals(idCollection))
            collection19Downloaded = value;
    }

    /**
     * "000" and "001" always answer true, which matches setDownloaded ignoring them. Unknown ids
     * and null answer false, and the rest read their field as last set or loaded.
     */
    public boolean isDownloaded(String idCollection) {
        if ("000".equals(idCollection) || "001".equals(idCollection))
            return true;
        else if ("002".equals(idCollection))
            return collection2Downloaded;
        else if ("003".equals(idCollection))
            return collection3Downloaded;
        else if ("004".equals(idCollection))
            return collection4Downloaded;
        else if ("005".equals(idCollection))
            return collection5Downloaded;
        else if ("006".equals(idCollection))
            return collection6Downloaded;
        else if ("007".equals(idCollection))
            return collection7Downloaded;
        else if ("009".equals(idCollection))
            return collection9Downloaded;
        else if ("010".equals(idCollection))
            return collection10Downloaded;
        else if ("011".equals(idCollection))
            return collection11Downloaded;
        else if ("012".equals(idCollection))
            return collection12Downloaded;
        else if ("013".equals(idCollection))
            return collection13Downloaded;
        else if ("014".equals(idCollection))
            return collection14Downloaded;
        else if ("015".equals(idCollection))
            return collection15Downloaded;
        else if ("016".equals(idCollection))
            return collection16Downloaded;
        else if ("017".equals(idCollection))
            return collection17Downloaded;
        else if ("018".equals(idCollection))
            return collection18Downloaded;
        else if ("019".equals(idCollection))
            return collection19Downloaded;
        else
            return false;
    }

    /**
     * "000" returns early. "001" is not listed, so it falls through without a change. Both ids
     * therefore keep the fixed true that isClicked gives them, whatever value is passed.
     */
    public void setClicked(String idCollection, boolean value) {
        if ("000".equals(idCollection))
            return;
        else if ("002".equals(idCollection)) {
            collection2Clicked = value;
        }
        else if ("003".equals(idCollection))
            collection3Clicked = value;
        else if ("004".equals(idCollection))
            collection4Clicked = value;
        else if ("005".equals(idCollection))
            collection5Clicked = value;
        else if ("006".equals(idCollection))
            collection6Clicked = value;
        else if ("007".equals(idCollection))
            collection7Clicked = value;
        else if ("009".equals(idCollection))
            collection9Clicked = value;
        else if ("010".equals(idCollection))
            collection10Clicked = value;
        else if ("011".equals(idCollection))
            collection11Clicked = value;
        else if ("012".equals(idCollection))
            collection12Clicked = value;
        else if ("013".equals(idCollection))
            collection13Clicked = value;
        else if ("014".equals(idCollection))
            collection14Clicked = value;
        else if ("015".equals(idCollection))
            collection15Clicked = value;
        else if ("016".equals(idCollection))
            collection16Clicked = value;
        else if ("017".equals(idCollection))
            collection17Clicked = value;
        else if ("018".equals(idCollection))
            collection18Clicked = value;
        else if ("019".equals(idCollection))
            collection19Clicked = value;
    }

    /**
     * "000" and "001" answer true, and unknown ids and null answer false. For example,
     * isClicked("005") returns collection5Clicked, which is false after a load on a fresh install
     * until setClicked("005", true) and a save have run.
     */
    public boolean isClicked(String idCollection) {
        if ("000".equals(idCollection) || "001".equals(idCollection))
            return true;
        else if ("002".equals(idCollection))
            return collection2Clicked;
        else if ("003".equals(idCollection))
            return collection3Clicked;
        else if ("004".equals(idCollection))
            return collection4Clicked;
        else if ("005".equals(idCollection))
            return collection5Clicked;
        else if ("006".equals(idCollection))
            return collection6Clicked;
        else if ("007".equals(idCollection))
            return collection7Clicked;
        else if ("009".equals(idCollection))
            return collection9Clicked;
        else if ("010".equals(idCollection))
            return collection10Clicked;
        else if ("011".equals(idCollection))
            return collection11Clicked;
        else if ("012".equals(idCollection))
            return collection12Clicked;
        else if ("013".equals(idCollection))
            return collection13Clicked;
        else if ("014".equals(idCollection))
            return collection14Clicked;
        else if ("015".equals(idCollection))
            return collection15Clicked;
        else if ("016".equals(idCollection))
            return collection16Clicked;
        else if ("017".equals(idCollection))
            return collection17Clicked;
        else if ("018".equals(idCollection))
            return collection18Clicked;
        else if ("019".equals(idCollection))
            return collection19Clicked;
        else
            return false;
    }

}
