/*
 * Keeps a record store as one file. It holds a record count, then each record as an int length
 * followed by its bytes. The records live in memory, and every add or set rewrites the whole file.
 */
package javax.microedition.errors;

import com.solsatra.android.wrapper.ConfigFlags;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Record store kept as a file in the app's files. Record ids start at 1; each change is written
 * at once.
 */
public final class a_2 {

	private File file;
	/**
	 * Record id n sits at index n-1. Nothing removes a record, so ids stay dense from 1 to size.
	 */
	private List<byte[]> records = new ArrayList<byte[]>();

	private a_2(File file) {
		this.file = file;
	}

	private static File fileOf(String name) {
		// A store named "scores" lives in the app's files directory as "rms_scores".
		return new File(ConfigFlags.getContext().getFilesDir(), "rms_" + name);
	}

	/**
	 * Opens the named store; a missing store is created only when create is set.
	 */
	public static a_2 openRecordStore(String name, boolean create) throws BaseDataException {
		a_2 store = new a_2(fileOf(name));
		try {
			if (store.file.exists()) {
				DataInputStream in = new DataInputStream(new FileInputStream(store.file));
				try {
					// A file that ends early throws an IOException here, which surfaces as
					// BaseDataException.
					for (int n = in.readInt(); n > 0; n--) {
						byte[] data = new byte[in.readInt()];
						in.readFully(data);
						store.records.add(data);
					}
				} finally {
					in.close();
				}
			} else if (create) {
				// A new store is written at once with count 0, so a later open without create
				// finds it.
				store.write();
			} else {
				throw new BaseDataException();
			}
		} catch (IOException e) {
			throw new BaseDataException();
		}
		return store;
	}

	public static void deleteRecordStore(String name) throws BaseDataException {
		// Throws when the file is absent or cannot be removed.
		if (!fileOf(name).delete()) {
			throw new BaseDataException();
		}
	}

	/**
	 * Closes the store; every change is already written, so nothing is left to do.
	 */
	public static void closeRecordStore() throws BaseDataException {
	}

	public final int getNumRecords() {
		return records.size();
	}

	public final int addRecord(byte[] data, int offset, int length) throws BaseDataException {
		// The range is copied, so later changes to the caller's array leave the record alone. The
		// new id equals the new size, so the first record is 1.
		records.add(Arrays.copyOfRange(data, offset, offset + length));
		write();
		return records.size();
	}

	public final void setRecord(int id, byte[] data, int offset, int length) throws BaseDataException {
		check(id);
		records.set(id - 1, Arrays.copyOfRange(data, offset, offset + length));
		write();
	}

	public final byte[] getRecord(int id) throws BaseDataException {
		check(id);
		// A copy is returned, so callers cannot alter the stored bytes.
		return records.get(id - 1).clone();
	}

	private void check(int id) throws BaseDataException {
		// Valid ids run from 1 to size. Id 0, or any id on an empty store, throws.
		if (id < 1 || id > records.size()) {
			throw new BaseDataException();
		}
	}

	private void write() throws BaseDataException {
		try {
			// FileOutputStream truncates the file, so each change rewrites every record.
			DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
			try {
				out.writeInt(records.size());
				for (byte[] data : records) {
					out.writeInt(data.length);
					out.write(data);
				}
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new BaseDataException();
		}
	}
}
