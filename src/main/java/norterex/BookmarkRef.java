package norterex;

public class BookmarkRef implements NodeColumn {
    private final HgRefName bookmark;

    public BookmarkRef(HgRefName bookmark) {

        if (bookmark == null) {
			throw new IllegalArgumentException(String.format(
					"Argument %s for @NotNull parameter must not be null", "0"));
		}
		this.bookmark = bookmark;
    }

    @Override
    public String getName() {
		return bookmark.getDisplayName();
	}

    @Override
    public String getUri() {
		return "bookmark://" + bookmark.getDisplayName();
	}

    @Override
    public String toString() {
		return getUri();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}

		// Exact class comparison, so a subclass instance never equals a BookmarkRef, even when it
		// wraps the same bookmark.
		if (obj.getClass() != this.getClass()) {
			return false;
		}

		return ObjectUtil.equal(this.bookmark, ((BookmarkRef) obj).bookmark);
	}

	@Override
	public int hashCode() {
		return this.bookmark.hashCode();
	}
}
