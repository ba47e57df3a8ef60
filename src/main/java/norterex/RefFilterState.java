/*
 * Holds the text filter for the commit log. A pattern, a case flag and the enabled fields become
 * an ItemFilter, and listeners are told of every change. registerFields and bindFields set up the
 * same seven field keys on the settings and the panel. The package-visible static helpers test a
 * matcher against ref names, pairs of strings, changed files, file content, line diffs and ranges
 * of entries.
 */
package norterex;

import com.miratra.core.gui.ChangeNotifier;
import com.miratra.core.gui.ChangeListener;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import lombok.SneakyThrows;
import org.eclipse.jgit.diff.RawText;
import org.eclipse.jgit.lib.Repository;

public class RefFilterState {
	private static final Charset UTF8 = StandardCharsets.UTF_8;
	/**
	 * Notified by setPattern each time the filter changes, including when it is cleared.
	 */
	private final ChangeNotifier listeners;
	private final CommitLogCache source;
	private String pattern;
	private boolean ignoreCase;
	/**
	 * Refs setting seen at the last change, so a changed refs setting alone also rebuilds the
	 * filter.
	 */
	private String lastRefs;
	/**
	 * Null when no pattern is set. createFilter builds a new object each time, and
	 * GraphLogController compares the filter by identity with the view's, so every rebuild leads
	 * to a reload.
	 */
	private RevisionFilter filter;
	/**
	 * Set by bindFields; reset needs it.
	 */
	private FilterPanel fields;

	public RefFilterState(CommitLogCache source) {
		if (source == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		this.source = source;
		listeners = new ChangeNotifier();
	}

	public final void setPattern(String pattern, boolean ignoreCase, FilterSettings settings) {
		if (settings == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		}
		// When both the old and the new pattern are null nothing happens, even if ignoreCase or
		// the refs setting changed.
		if (pattern != null || this.pattern != null) {
			String refs = settings.getRefs();
			// The same pattern, case flag and refs setting return early without firing listeners.
			if (ObjectUtil.equal(pattern, this.pattern) && ignoreCase == this.ignoreCase && ObjectUtil.equal(lastRefs, refs)) {
				return;
			}
			this.pattern = pattern;
			this.ignoreCase = ignoreCase;
			lastRefs = refs;
			if (pattern != null) {
				StringMatcher matcher = StringMatchers.create(ignoreCase, true, true).forPattern(pattern);
				// The field flags are read once, here; they are baked into the filter until the
				// next change that gets past the early return.
				filter = createFilter(matcher, settings);
			} else {
				filter = null;
			}

			// Fires only after every field is updated, so listeners reading getFilter see the new
			// filter, or null.
			listeners.fire(this);
		}
	}

	/**
	 * True only for a loaded log whose current view has no revision filter.
	 */
	public boolean isActive() {
		return this.source.isLoaded() && this.source.getRepositoryView().getFilter() == null;
	}

	public RevisionFilter getFilter() {
		return this.filter;
	}

	public void addListener(ChangeListener listener) {
		if (listener == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		this.listeners.add(listener);
	}

	public void registerFields(FilterSettings settings) {
		// The five text fields register with both flags true, while file and content register with
		// both false.
		settings.register("author", true, true);
		settings.register("committer", true, true);
		settings.register("message", true, true);
		settings.register("ref", true, true);
		settings.register("id", true, true);
		settings.register("file", false, false);
		settings.register("content", false, false);
	}

	public void bindFields(FilterPanel panel, FilterSettings settings) {
		if (panel == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (settings == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		// Kept for reset. Each listener pairs a panel label with the key used by registerFields
		// and createFilter.
		this.fields = panel;
		panel.addListener(new FilterListener("Author", "author", settings, panel));
		panel.addListener(new FilterListener("Committer", "committer", settings, panel));
		panel.addListener(new FilterListener("Message", "message", settings, panel));
		panel.addListener(new FilterListener("Branches and Tags", "ref", settings, panel));
		panel.addListener(new FilterListener("ID", "id", settings, panel));
		panel.addListener(new FilterListener("File (expensive)", "file", settings, panel));
		panel.addListener(new FilterListener("File Content (very expensive)", "content", settings, panel));
	}

	public void reset() {
		// fields is still null until bindFields has run, so calling this earlier throws
		// NullPointerException.
		this.fields.reload();
	}

	private RevisionFilter createFilter(StringMatcher matcher, FilterSettings settings) {
		if (matcher == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (settings == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		// Each field key is looked up once, and the flags go to ItemFilter together with this
		// state.
		boolean ref = settings.isEnabled("ref");
		boolean author = settings.isEnabled("author");
		boolean content = settings.isEnabled("content");
		boolean committer = settings.isEnabled("committer");
		boolean file = settings.isEnabled("file");
		boolean message = settings.isEnabled("message");
		boolean id = settings.isEnabled("id");
		return new ItemFilter(this, ref, matcher, author, committer, message, id, file, content);
	}

	static boolean matchesAny(Set set, StringMatcher matcher) {
		if (set == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (matcher == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		// An empty set is false before any iteration.
		if (set.isEmpty()) {
			return false;
		}
		Iterator iterator = set.iterator();

		RefName name;
		// Stops at the first ref whose full name matches, and returns false when the iterator runs
		// out.
		do {
			if (!iterator.hasNext()) {
				return false;
			}
			name = (RefName) iterator.next();
		}
		while (!matcher.matches(name.getFullName()));
		return true;
	}

	static boolean matchesEither(String first, String second, StringMatcher matcher) {
		if (matcher == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		}
		// A match in either string is enough; what a null string does is up to
		// FilterPanel.matches.
		return FilterPanel.matches(first, matcher) || FilterPanel.matches(second, matcher);
	}

	static boolean matchesHistory(GitLogEntry details, LocalRepository2 repository, StringMatcher matcher, CancelToken cancellation) throws Cancellation, ProcessException {
		if (details == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (repository == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		if (matcher == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		}
		if (cancellation == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		}
		// One-element array so ChangedFileChecker can report a match back out of the walk.
		final boolean[] result = new boolean[]{false};
		ChangedFileChecker visitor = new ChangedFileChecker(result, matcher, cancellation);
		TreeWalker walker = new TreeWalker(repository, false, false);
		try {
			List parents = details.getParentIds();
			// Compares the commit only with its first parent, or with nothing for a root commit.
			// For a merge, changes that came in through the other parents are not walked.
			walker.walk(parents.size() > 0 ? parents.subList(0, 1) : Collections.emptyList(), details.getDetails(), visitor);
		} catch (ProcessCancelledException e) {
			// Cancellation in the walk surfaces as the checked Cancellation that callers declare.
			throw new Cancellation(e);
		}
		return result[0];
	}

	static boolean matchesDiff(GitLogEntry details, LocalRepository2 repository, StringMatcher matcher, CancelToken cancellation) throws Cancellation, ProcessException {
		if (details == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (repository == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		if (matcher == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		}
		if (cancellation == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		}
		final boolean[] result = new boolean[]{false};
		Repository gitRepository = repository.getRepository();
		// Same first-parent walk as matchesHistory, but BinaryDiffChecker also gets the JGit
		// repository so it can read file contents.
		BinaryDiffChecker visitor = new BinaryDiffChecker(repository, gitRepository, result, matcher);
		TreeWalker walker = new TreeWalker(repository, false, false);
		try {
			List parents = details.getParentIds();
			walker.walk(parents.size() > 0 ? parents.subList(0, 1) : Collections.emptyList(), details.getDetails(), visitor);
		} catch (ProcessCancelledException e) {
			throw new Cancellation(e);
		}
		return result[0];
	}

	@SneakyThrows
	static boolean matchesStream(InputStream raw, InputStream utf8, StringMatcher matcher) {
		if (utf8 == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		if (matcher == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		}
		// raw may be null, which skips the binary check. Otherwise RawText.isBinary inspects raw,
		// and binary content never matches.
		if (raw != null && RawText.isBinary(raw)) {
			return false;
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(utf8, StandardCharsets.UTF_8));
		String line = reader.readLine();

		// Reads utf8 as UTF-8 text one line at a time. For example, the content "a\nb" with a
		// matcher for "b" fails on the first line and returns true on the second; with no match,
		// end of stream returns false.
		do {
			if (line == null) {
				return false;
			}

			if (matcher.matches(line)) {
				return true;
			}

			line = reader.readLine();
		}
		while (true);
	}

	static boolean matchesStreamDiff(InputStream old, InputStream utf8, StringMatcher matcher) throws IOException {
		if (old == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (utf8 == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		if (matcher == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		}
		final boolean[] result = new boolean[]{false};
		// ChunkDiffCollector diffs old against the new content and sets result[0] on a match. Its
		// text output goes to a throwaway in-memory buffer, so only the flag is kept.
		ChunkDiffCollector consumer = new ChunkDiffCollector(new HashMap(), result, matcher);
		consumer.compare(old, utf8, UTF8.name(), new OutputStreamWriter(new ByteArrayOutputStream()));
		return result[0];
	}

	static boolean matchesRange(FileContent spans, int start, int end, StringMatcher matcher) {
		// Both ends are inclusive: start=2, end=4 checks entries 2, 3 and 4, and start > end
		// checks nothing and returns false. Each entry's bytes are decoded as UTF-8 before
		// matching.
		for (int i = start; i <= end; ++i) {
			Edit span = spans.getEntry(i);

			if (matcher.matches(new String(span.getBytes(), UTF8))) {
				return true;
			}
		}
		return false;
	}
}
