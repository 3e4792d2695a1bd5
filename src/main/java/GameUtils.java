/*
 * Shared static helpers for the canvas and game code: a debug text overlay, seeded random numbers,
 * image loading that falls back to a blank image, drawing part of an image, memory figures, and
 * saving and loading one record of bytes in the MIDP record store. Saving deletes the named store,
 * recreates it, adds the bytes as one record and closes it. Loading opens the existing store,
 * reads its first record into a stream and closes it. Length-prefixed array helpers write and read
 * big-endian ints and shorts through DataOutputStream and DataInputStream. Failures are logged and
 * turned into null or false instead of being thrown.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Date;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

public class GameUtils {
    private static Random random;
    private static Image blankImage;

    /**
     * Size of the circular message buffer that drawMessages walks.
     */
    public static int maxStrings = 100;
    public static String[] messages = new String[maxStrings];
    public static int messageIndex = 0;

    public static void logMessage(String msg) {
    }

    /**
     * Walks all 100 slots once, starting at messageIndex and wrapping to 0. Empty slots take no
     * space. Each string is drawn 15 px below the previous one, with a black copy 1 px down and
     * right behind the white text.
     */
    public static void drawMessages(Graphics g)
    {
  	    int y = 0;
	    int idx = messageIndex;
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        for (int i = 0; i < maxStrings; i++) {
            if (messages[idx] != null) {
                g.setColor(0, 0, 0);
                g.drawString(messages[idx], 1, y + 1,  Graphics.TOP | Graphics.LEFT);
                g.setColor(255, 255, 255);
                g.drawString(messages[idx], 0, y,  Graphics.TOP | Graphics.LEFT);
                y += 15;
            }
            idx++;
            if (idx >= maxStrings)
                idx = 0;
        }
    }

    /**
     * Seeded from the current time, so each run gives a different sequence.
     */
    static void seedRandom() {
        Date date = new Date();
        random = new Random(date.getTime());
    }

    /**
     * Created on first use and shared, so every failed load returns the same 2x2 image.
     */
    public static Image getBlankImage()
    {
        if (blankImage == null)
            blankImage = Image.createImage(2, 2);
        return blankImage;
    }

    /**
     * Never returns null: any exception from createImage gives the blank image. The condition
     * ++attempts < 1 is false after the first pass, so exactly one attempt is made.
     */
    public static Image loadImageOrBlank(String path)
    {
        Image img = null;
        boolean loaded = false;
		int attempts = 0;
        do
		{
            try
            {
                img = Image.createImage(path);
                loaded = true;
                break;
            }
            catch (Exception e) { }
            img = null;
        }
        while (++attempts < 1);
        if (!loaded) {
            img = getBlankImage();
        }
        return img;
    }

    public static int currentTimeMillis() {
        Date date = new Date();
       // The cast keeps only the low 32 bits of the millisecond clock, so the value wraps and can
       // be negative; only the difference between nearby calls is meaningful.
       return (int) date.getTime();
    }

    /**
     * Draws the clipWidth by clipHeight area of img that starts at (clipX, clipY), with its
     * top-left corner at (x, y). It does this by clipping to the destination and shifting the
     * whole image: with clipX 53 and x 100 the image is drawn at 47, so its column 53 lands on
     * 100. The clip stays set afterwards.
     */
    public static void drawImageClipped(Graphics g, Image img, int x, int y, int clipX, int clipY, int clipWidth, int clipHeight)
    {
        if (img == null)
            return;
        g.setClip(x, y, clipWidth, clipHeight);
        g.drawImage(img, x - clipX, y - clipY,  Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Returns a value from 0 to |maxValue| - 1, and 0 when maxValue is 0, seeding first if needed.
     * The remainder keeps the sign of nextInt, so a negative result is flipped: nextInt -7 with
     * maxValue 5 gives -2, which is returned as 2.
     */
    public static int randomInt(int maxValue) {
        if (maxValue == 0)
            return maxValue;
        if (random == null)
            seedRandom();
        int value = random.nextInt() % maxValue;
        if (value < 0)
            return -value;
        return value;
    }

    static void logException(Exception exception) {
        System.out.println("**** EXCEPTION **** " + exception);
        logMessage("*E* " + exception);
    }

    static void logAndPrint(String msg) {
        System.out.println(msg);
        logMessage(msg);
    }

    static void logOnly(String msg) {
        logMessage(msg);
    }

    static int usedMemoryKb() {
        return GameUtils.totalMemoryKb() - GameUtils.freeMemoryKb();
    }

    static int totalMemoryKb() {
        long result = Runtime.getRuntime().totalMemory();
        // The cast applies before the division, so the byte count is truncated to int first and
        // then divided by 1024.
        return (int) result / 1024;
    }

    static int freeMemoryKb() {
        long result = Runtime.getRuntime().freeMemory();
        return (int) result / 1024;
    }

    static void drawMemoryStats(Graphics g) {
      int y = 15;
	  g.setColor(0xFFFFFF);
  	  // The text's top edge is 15 px above the bottom of the screen.
  	  g.drawString("Mem: " + usedMemoryKb() + " + " + freeMemoryKb() + " = " + totalMemoryKb(), 1, GameCanvas.screenHeight - y,  Graphics.TOP | Graphics.LEFT);
    }

    /**
     * The old store is deleted first, so the store always holds exactly one record; if it cannot be
     * deleted, nothing is written. If the write fails, the earlier save is already gone and the
     * store is not closed.
     */
    public static boolean saveRecord(String storeName, ByteArrayOutputStream baos) {
        logAndPrint("SAVE ------------");
  		if (baos == null) {
  		    return false;
        }
  		RecordStore store = null;

        // A missing store counts as deleted, so the first save goes ahead.
        boolean deleted = deleteRecord(storeName);
        if (!deleted) {
            return false;
        }

 	    // Opened with create true, because the store was just removed.
 	    store = openStore(storeName, true);
 	    if (store == null) {
 	        return false;
 	    }
 	    	    
        boolean created = writeRecord(store, baos);
 	    if (!created) {
 	        return false;
 	    }

 	    closeStore(store);

        return created;
    }

    /**
     * Returns null when the store does not exist, since it is opened without create, or when no
     * record can be read. The store is closed once the record has been read.
     */
    public static ByteArrayInputStream loadRecord(String storeName) {
 	    RecordStore store = null;
 	    ByteArrayInputStream bais = null;

        store = openStore(storeName, false);
 	    if (store == null) {
 		    return null;
 	    }
 	    
        bais = readFirstRecord(store);
        closeStore(store);

        return bais;
    }
      
    /**
     * Returns true when the store was removed or did not exist, and false on any other
     * record-store error.
     */
    public static boolean deleteRecord(String storeName) {
        logAndPrint("DELETE ------------");
        boolean deleted = false;
        try {
            RecordStore.deleteRecordStore(storeName);
            logAndPrint("delete - Deleted record.");
            deleted = true;
        }
        catch (RecordStoreNotFoundException recordStoreNotFoundException) {
            logAndPrint ("delete - Record Store Not Found Exception (this may be fine)");
            logException(recordStoreNotFoundException);
            deleted = true;
        }
        catch (RecordStoreException recordStoreException) {
            logAndPrint ("delete - Record Store Exception (this may be fine)");
            logException(recordStoreException);
        }
        logAndPrint("~DELETE ------------");
        return deleted;
    }

    /**
     * Writes the length and then each value as 4-byte big-endian ints, so {7, 9} takes 12 bytes. A
     * null array throws before anything is written, and a write error can leave part of an array
     * in the stream; both are swallowed.
     */
    static void writeIntArray(DataOutputStream dos, int[] data)
    {
		try {
            dos.writeInt(data.length);
            for (int i = 0; i < data.length; i++) {
                dos.writeInt(data[i]);
            }
        }
        catch (Exception exception) { }
    }

    /**
     * Reads the layout that writeIntArray writes. Any failure, including running out of data or a
     * negative count, returns null rather than a partial array.
     */
    static int[] readIntArray(DataInputStream dis)
    {
        try {
            int count = dis.readInt();
            int[] data = new int[count];
            for (int i = 0; i < count; i++) {
                data[i] = dis.readInt();
            }
            return data;
        }
        catch (Exception exception) { }
        return null;
    }

    /**
     * Same layout as readIntArray, with 2-byte shorts after the 4-byte count.
     */
    static short[] readShortArray(DataInputStream dis)
    {
        try {
            int count = dis.readInt();
            short[] data = new short[count];
            for (int i = 0; i < count; i++) {
                data[i] = dis.readShort();
            }
            return data;
        }
        catch (Exception exception) { }
        return null;
    }

    /**
     * Reads a row count, then for each row its own int length and that many shorts, so rows may
     * differ in length; a failure anywhere returns null.
     */
    static short[][] readShortMatrix(DataInputStream dis)
    {
        try {
            int count = dis.readInt();
            short[][] data = new short[count][];
            for (int i = 0; i < count; i++) {
                int rowLength = dis.readInt();
                data[i] = new short[rowLength];
                for (int j = 0; j < rowLength; j++) {
                    data[i][j] = dis.readShort();
                }
            }
            return data;
        }
        catch (Exception exception) { }
        return null;
    }

    // Private methods

    private static ByteArrayInputStream readFirstRecord(RecordStore store) {
        // Takes the first id from an enumeration with no filter and no comparator, so RMS gives no
        // defined order; saveRecord leaves one record, which makes the order moot. An empty store
        // makes nextRecordId throw InvalidRecordIDException, a RecordStoreException, so null is
        // returned.
        RecordEnumeration dataRecords = null;
        ByteArrayInputStream bais = null;
        int recordId;

        logOnly("getFirstRecord()");

        try  {
            dataRecords = store.enumerateRecords(null, null, false);
            logOnly("getFirstRecord(): records enumerated.");
        }
        catch (RecordStoreException rse) {
            logAndPrint("getFirstRecord(): COULD NOT ENUMERATE RECORDS.");
            logException(rse);
            return null;
        }

        try {
            recordId = dataRecords.nextRecordId();
            logOnly("Reading record ID: " + recordId);
        }
        catch (RecordStoreException recordStoreException) {
            logAndPrint("getFirstRecord(): NO FIRST RECORD ID.");
            logException(recordStoreException);
            return null;
        }

        try {
            bais = new ByteArrayInputStream(store.getRecord(recordId));
            logAndPrint("got bais.");
        }
        catch (RecordStoreException recordStoreException) {
            logAndPrint("getFirstRecord(): RECORD STORE EXCEPTION.");
            logException(recordStoreException);
            return null;
        }
        catch (NullPointerException nullPointerException) {
            logAndPrint("getFirstRecord(): NULL POINTER EXCEPTION.");
            logException(nullPointerException);
            return null;
        }
        return bais;
    }

    /**
     * With create false, a missing store raises RecordStoreNotFoundException, which is a
     * RecordStoreException, so null is returned.
     */
    private static RecordStore openStore(String storeName, boolean create) {
        RecordStore store = null;
        logAndPrint("openRecordStore");

        // Open the record store, create if required
        try {
            store = RecordStore.openRecordStore(storeName, create);
            logOnly("Record store opened and / or created.");
        }
        catch (RecordStoreException recordStoreException) {
            logAndPrint("FAILED TO OPEN / CREATE RECORD STORE!");
            logException(recordStoreException);
            return null;
        }
        return store;
    }

    /**
     * Returns false for a null store or a failed close; the callers in this file ignore the
     * result.
     */
    private static boolean closeStore(RecordStore store) {
        logAndPrint("closeRecordStore");
        if (store == null) {
            logOnly("closeRecordStore: Record store NULL.");
            return false;
        }

        try {
            store.closeRecordStore();
            logOnly("closeRecordStore: Record store closed.");
        }
        catch (RecordStoreException recordStoreException) {
            logAndPrint("closeRecordStore: FAILED TO CLOSE RECORD STORE!");
            logException(recordStoreException);
            return false;
        }
        return true;
    }

    /**
     * Adds the whole buffer as a new record. The new record id is not kept, because loadRecord
     * reads whichever record comes first.
     */
    private static boolean writeRecord(RecordStore store, ByteArrayOutputStream baos) {
        logAndPrint("addRecord");
        if (baos == null)
            return false;
        byte[] data = baos.toByteArray();
        try {
            store.addRecord(data, 0, data.length);
            logOnly("Record added.");
        }
        catch (RecordStoreException recordStoreException) {
            logAndPrint("addRecord(): COULD NOT WRITE DATA TO RECORD STORE.");
            logException(recordStoreException);
            return false;
        }
        return true;
    }
}
