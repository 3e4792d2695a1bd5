/*
 * Loads movement tables from the speed.dat resource into static arrays that all players share, and
 * holds fixed direction maps: dirIndexMap turns a move code into one of eight directions, and
 * direction d steps by dirVectors[2d] and dirVectors[2d+1]. loadData must run before any table is
 * read.
 */
import java.io.DataInputStream;
import java.io.InputStream;

class MotionData {
  static final short[] dirOrder = {1, 9, 8, 10, 2, 6, 4, 5};
  static final short[] dirIndexMap = {-1, 0, 4, 0, 6, 7, 5, 0, 2, 1, 3};
  static final short[] dirVectors = { 0, -1, 1, -1, 1, 0, 1, 1, 0, 1, -1, 1, -1, 0, -1, -1};//x/y step for each direction
  static short[] speeds;
  static short[][] speedTable;
  static short[] passTable;   
  static short[] shootTable;  
  static short[] crossTable;  
  static short[] tackleTable; 

  static void loadData() {
  try {
		InputStream is = GameCanvas.instance.getClass().getResourceAsStream("speed.dat");
		DataInputStream dis = new DataInputStream(is);
		// The first array in the stream is read and dropped to reach the speed list.
		GameUtils.readShortArray(dis);
		speeds = GameUtils.readShortArray(dis);
		
		for (int idx = 0; idx < speeds.length; idx++) {
			speeds[idx] = (short) (speeds[idx] * 3 / 2);
	    }
		
		speedTable = GameUtils.readShortMatrix(dis);
		passTable = GameUtils.readShortArray(dis);
		shootTable = GameUtils.readShortArray(dis);
		crossTable = GameUtils.readShortArray(dis);
		tackleTable = GameUtils.readShortArray(dis);
		is.close();
	} catch (Exception e) {} 
  }
}
