/*
 * Keeps one RootSettings per root folder in a HashMap. It persists them as a sorted folder list
 * plus one entry per folder, keyed "root-" followed by the folder path. createSerializer registers
 * this type with its factory and includes the RootSettings descriptor so nested entries can be
 * read. read relies on the same key scheme that write produces.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A map of {@link RootSettings}, mapping root folders to repository
 * settings.
 *
 * <p>NOT THREAD SAFE.
 */
public final class RootSettingsSet
	implements Persistable
	{

	public static Settings createSerializer()
	{
		SettingsBuilder builder = new SettingsBuilder();
		builder.register("RootSettingsSet", RootSettingsSet.class, new RootSettingsSetFactory());
		builder.include(RootSettings.createDescriptor());
		if (builder == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return builder;

	}

	private final Map roots;

	public RootSettingsSet()
	{
		roots = new HashMap();
	}

	/**
	 * Returns a read-only live view of the folder keys.
	 */
	public Set getRoots()
	{
		return Collections.unmodifiableSet(roots.keySet());
	}

	/**
	 * Creates and registers empty settings on first request, so the result is never null and later
	 * calls with an equal File return the same instance.
	 */
	public RootSettings getRoot(File file)
	{
		if (file == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		RootSettings rootSettings = (RootSettings)roots.get(file);
		if (rootSettings == null) {
			rootSettings = new RootSettings();
			roots.put(file, rootSettings);
		}
		return rootSettings;

	}

	/**
	 * An existing entry wins: the given settings are ignored when the folder is already present.
	 */
	public void addRoot(File file, RootSettings rootSettings)
	{
		RootSettings existing = (RootSettings)roots.get(file);
		if (existing != null) {
			return;
		}
		roots.put(file, rootSettings);
	}

	@Override
	public void write(PreferenceWriter writer) throws PreferenceException
	{
		if (writer == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		// Sorting by File's natural order makes the output independent of HashMap iteration order.
		List list = new ArrayList(roots.keySet());
		Collections.sort(list);
		FileListStorage.write(writer, "roots", list);
		Iterator iterator = list.iterator();
		while (iterator.hasNext()) {
			File file = (File)iterator.next();
			RootSettings rootSettings = (RootSettings)roots.get(file);
			String key = "root-" + file.getPath();
			writer.write(key, rootSettings);
		}

	}

	@Override
	public void read(PreferenceReader reader) throws PreferenceException
	{
		if (reader == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		Iterator iterator = FileListStorage.read(reader, "roots").iterator();
		while (iterator.hasNext()) {
			File file = (File)iterator.next();
			String key = "root-" + file.getPath();
			// The folder's current settings are passed to the reader, and they are null for a
			// folder not yet in the map.
			RootSettings rootSettings = (RootSettings)reader.read(key, 
					(Persistable)roots.get(file));
			roots.put(file, rootSettings);
		}

	}
}
