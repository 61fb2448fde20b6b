import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The rankings, kept in RMS so that they survive a restart: record set 1 for game 1 and 2 for
 * game 2, rows 1 to 3, each row a name and a score. readRecord leaves its row in recordName and
 * recordScore.
 */
public final class ScoreBoard {

	String recordName;
	int recordScore;

	private static RecordStore open(int set) throws RecordStoreException {
		return RecordStore.openRecordStore("rank" + set, true);
	}

	public final int getRecordCount(int set) {
		try {
			RecordStore store = open(set);
			int count = store.getNumRecords();
			store.closeRecordStore();
			return count;
		} catch (RecordStoreException e) {
			return 0;
		}
	}

	/**
	 * Appends a row; in a new record set the first three rows get the ids 1 to 3.
	 */
	public final void addEntry(int set, String name, int score) {
		this.writeRecord(set, 0, name, score);
	}

	/**
	 * Overwrites row 1 to 3 of the set; row 0 appends a new row.
	 */
	public final void writeRecord(int set, int row, String name, int score) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			// writeUTF keeps Chinese names whole.
			out.writeUTF(name);
			out.writeInt(score);
			byte[] data = bytes.toByteArray();
			RecordStore store = open(set);
			if (row == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(row, data, 0, data.length);
			}
			store.closeRecordStore();
		} catch (IOException e) {
		} catch (RecordStoreException e) {
		}
	}

	public final void readRecord(int set, int row) {
		try {
			RecordStore store = open(set);
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(row)));
			this.recordName = in.readUTF();
			this.recordScore = in.readInt();
			store.closeRecordStore();
		} catch (IOException e) {
		} catch (RecordStoreException e) {
		}
	}
}
