package com.solsatra.android.wrapper;

import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Checksums of the files packed in the game's APK.
 */
public final class FileChecksum {
	private static FileChecksum instance = null;

	public static FileChecksum getInstance() {
		if (instance == null) {
			instance = new FileChecksum();
		}
		return instance;
	}

	/**
	 * The CRC-32 of the named file of the APK, or -1 when it has no such file or cannot be read.
	 */
	public long getChecksum(String name) {
		// The APK is opened and closed on each call.
		try (ZipFile apk = new ZipFile(ConfigFlags.getContext().getApplicationInfo().sourceDir)) {
			ZipEntry entry = apk.getEntry(name);
			// getCrc also gives -1 when the entry's CRC is unknown, so -1 does not prove the file
			// is absent.
			return entry == null ? -1 : entry.getCrc();
		} catch (Exception e) {
			return -1;
		}
	}
}
