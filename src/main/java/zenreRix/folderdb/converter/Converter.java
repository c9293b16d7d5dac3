/*
 * Maps a record to its id and to and from a byte stream, which FolderDB uses as file name and file
 * contents.
 */
package zenreRix.folderdb.converter;

import java.io.InputStream;
import java.io.OutputStream;

public interface Converter<T> {
	public abstract String getId(T record);
	public abstract T toObject(InputStream inputStream);
	public abstract void toSerial(T record, OutputStream outputStream);
}
