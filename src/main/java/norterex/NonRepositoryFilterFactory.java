/*
 * Creates a caching NonRepositoryFilter for a file mapper; toKey casts its argument to
 * FilePathMapper, so any other type fails with ClassCastException.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class NonRepositoryFilterFactory implements KeyMapper {
	@NotNull
	public PathFilter createFilter(FilePathMapper fileMapper) {
		NonRepositoryFilter value = new NonRepositoryFilter(this, fileMapper, true);
		if (value == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return value;
		}
	}

	public Object toKey(Object o) {
		return createFilter((FilePathMapper) o);
	}
}
