/*
 * Contract of a store keyed by string ids: init it with a root path and a Converter, then save,
 * fetch, list and delete objects.
 */
package zenreRix.folderdb;

import zenreRix.folderdb.converter.Converter;

import java.util.List;

public interface FolderDBInterface<T> {
	public abstract boolean deleteObject(String id);
	public abstract List<T> getAllObjects();
	public abstract T getObject(String id);
	public abstract boolean init(String rootPath, Converter<T> converter);
	public abstract boolean saveObject(T object);
}
