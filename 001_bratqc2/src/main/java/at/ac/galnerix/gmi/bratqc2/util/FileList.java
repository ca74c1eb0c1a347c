/*
 * Collects the files of one directory whose base names PlantHash turns into a non-null key, and
 * keeps them ordered by that key. setBaseDir and setPlantHash must be called before readBaseDir,
 * and getFileList then returns the file names in key order.
 */
package at.ac.galnerix.gmi.bratqc2.util;

import at.ac.galnerix.gmi.bratqc2.result.PlantHash;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class FileList {

	private String baseDir;
	private PlantHash plantHash;
	
	/**
	 * Keyed by hash, so a later file with the same key replaces an earlier one.
	 */
	private final SortedMap<String, String> sortedFilenames = new TreeMap<String, String>();

	
	public void setBaseDir (String baseDir) {
		this.baseDir = baseDir;
	}
	
	public void setPlantHash (PlantHash plantHash) {
		this.plantHash = plantHash;
	}
	
	public List<String> getFileList() {
		return new ArrayList<String>(sortedFilenames.values());
	}
	
	public int readBaseDir() {
		if (baseDir == null) {
			return 0;
		}
		File dir = new File(baseDir);
		// list() gives null for a missing or unreadable directory, which yields zero files.
		String[] filenames = dir.list();
		if (filenames != null) {
			for ( String filename : filenames ) {
				String filebasename = filename;
				// Only the last extension is cut, so "a.b.png" becomes "a.b"; a name with no dot
				// stays whole.
				if ( filename.lastIndexOf('.') != -1 ) {
					filebasename = filename.substring(0, filename.lastIndexOf('.'));
				}
				String hash = plantHash.createHash(filebasename, false);
				if (hash != null) {
					
					sortedFilenames.put(hash, filename);
				}
			}
		}
		return sortedFilenames.size();
	}
	
}
