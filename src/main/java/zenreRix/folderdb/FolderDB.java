/*
 * Stores each object of type T as one file in a folder, naming the file by the id the Converter
 * gives and writing its contents through the same Converter. init must run first, because it sets
 * the folder and converter that every other method reads. Ids are checked before they become file
 * names, so an id holds only letters, digits and underscores and never contains a path separator.
 */
package zenreRix.folderdb;

import zenreRix.folderdb.converter.Converter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FolderDB<T> implements FolderDBInterface<T> {
	private static Logger logger = Logger.getLogger(FolderDB.class.getName());
	private File folder;
	private Converter<T> converter;
	
	public boolean deleteObject(String id) {
		
		validateId(id);
		
		String path = folder.getAbsolutePath() + File.separatorChar + id;
		// Returns File.delete's result, which is false when the file does not exist or cannot be
		// removed.
		return new File(path).delete();
	}

	public List<T> getAllObjects() {
		List<T> list = new ArrayList<T>();
		
		// Every entry in the folder is read as an object; a file that fails to open or read is
		// reported and skipped, so the list can be shorter than the number of files.
		File[] fileList = folder.listFiles();
		for(File infos: fileList){
			try (FileInputStream fis = new FileInputStream(infos)) {
				list.add(converter.toObject(fis));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return list;
	}

	@SuppressWarnings("resource")
	public T getObject(String id) {
		validateId(id);
		
		String path = folder.getAbsolutePath() + File.separatorChar + id;
		FileInputStream fis = null;
		
		try {
			fis = new FileInputStream(path);
			// A missing file is logged at FINE and yields null, and the stream is closed in
			// finally.
			return converter.toObject(fis);
			
		} catch (FileNotFoundException e) {
			logger.log(Level.FINE, "Could not find the object with id {0}", id);
			return null;
			
		} finally {
			try {
				fis.close();
			} catch(Exception e){}
		}
	}

	public boolean init(String rootPath, Converter<T> converter) {
		this.converter = converter;
		folder = new File(rootPath);
		if(!folder.exists()){
			// Returns true only if the folder was created; an already existing path returns true
			// without further checks.
			return folder.mkdirs();
		}
		return true;
	}

	@SuppressWarnings("resource")
	public boolean saveObject(T object) {
		// The converter's id decides the file name, so saving an object whose id already exists
		// overwrites that file.
		String id = converter.getId(object);
		validateId(id);
		
		String path = folder.getAbsolutePath() + File.separatorChar + id;
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(path);
			converter.toSerial(object, fos);
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				fos.close();
			} catch(Exception e){}
		}
		
		return true;
	}
	
	private void validateId(String id) throws RuntimeException {
		// Requires one or more word characters: "user_1" passes, while "", "a/b" and "a.b" throw a
		// RuntimeException.
		if(id == null || !id.matches("^[\\w]+$")){
			throw new RuntimeException("Id not valid");
		}
	}
}
