/*
 * Gives each test class its own folder under target/bases, emptied and set as catalina.base, plus
 * helpers to copy the project's example folder into it and write files there.
 */
package zenreRix;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * Lays an empty catalina.base under target/bases/ for one test class, before any Know class loads.
 */
public class TestBase
{
	public static File lay(String name) throws IOException
	{
		// Made absolute so catalina.base does not depend on any later change of working directory.
		Path base = new File("target/bases/" + name).getAbsoluteFile().toPath();
		if (Files.exists(base))
			try (Stream<Path> paths = Files.walk(base))
			{
				// Reverse order puts each entry before its parent folder, so folders are empty
				// when deleted; File.delete reports failure by returning false, not by throwing.
				paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		Files.createDirectories(base);
		System.setProperty("catalina.base", base.toString());
		return base.toFile();
	}

	/** Copies the folder example/ of the project into the base. */
	public static void copyExample(File base) throws IOException
	{
		Path example = new File("example").toPath();
		try (Stream<Path> paths = Files.walk(example))
		{
			// A plain loop over the iterator, rather than forEach, lets IOException from
			// Files.copy propagate.
			for (Path path : (Iterable<Path>) paths::iterator)
				if (Files.isRegularFile(path))
				{
					// Files.copy throws if the target exists, which lay avoids by emptying the
					// base first.
					Path copy = base.toPath().resolve(example.relativize(path));
					Files.createDirectories(copy.getParent());
					Files.copy(path, copy);
				}
		}
	}

	public static void write(File base, String path, String content) throws IOException
	{
		File file = new File(base, path);
		// Creates any missing parent folders.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes("UTF-8"));
	}
}
