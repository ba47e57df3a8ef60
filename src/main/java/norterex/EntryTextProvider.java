/*
 * Builds a file change's label: its path, followed by a parenthesized note when the handle's name
 * differs from the change's name, the change is a symlink, or both.
 */
package norterex;

class EntryTextProvider implements ItemTextProvider<FileChange> {
	@Override
	public String formatLabel(FileChange change) {
		String path = change.getPath().getPath();
		String fileName = change.getName();

		StringBuilder tail = new StringBuilder();
		String display = change.getHandle().getName();
		// Example: path "a/b.txt", change name "b.txt", handle name "c.txt", symlink, gives
		// "a/b.txt (c.txt, duplicate!)".
		if (!display.equals(fileName)) {
			tail.append(display);
		}

		if (change.isSymlink()) {
			if (tail.length() > 0) {
				tail.append(", ");
			}
			tail.append("duplicate!");
		}

		// With no notes the bare path is returned; only this branch can meet a null path, since
		// concatenation below never yields null.
		if (tail.toString().equals("")) {
            if (path == null) {
                throw new IllegalStateException(
                        String.format("@NotNull method must not return null"));
            }
            return path;
		}

		String result = path + " (" + tail.toString() + ")";
        if (result == null) {
            throw new IllegalStateException(
                    String.format("@NotNull method must not return null"));
        }
        return result;
	}
}
