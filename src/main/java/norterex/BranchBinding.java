/*
 * Maps a Subversion path pattern to a git reference pattern, written as "svnPath:gitRef", where a
 * '*' inside a slash-separated segment is a wildcard. Specs are parsed and validated so that both
 * sides have the same number of single-asterisk segments. Concrete paths or ref names are matched
 * segment by segment, and the text captured by each wildcard is put into the other side to build a
 * concrete binding. mapSvnPath and mapGitRef match first and then bind, while expand and expandRef
 * use a right-to-left capture that allows shorter paths. Fields are set only in constructors;
 * transformations return a new binding, this, or null when nothing fits.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BranchBinding {
	public static final BindingDefaults DEFAULT = new BindingDefaults();

	/**
	 * Left side; one leading and one trailing slash are stripped when it comes from a spec, but it
	 * is stored as given by the two-argument constructor.
	 */
	private String svnPath;

	/**
	 * Right side, stored verbatim; getGitRef rejects an empty value as a wildcard.
	 */
	private String gitRef;

	/**
	 * Reports overlap when either side matches the same side of the other per
	 * PatternUtils.matches, so a shared Subversion path alone is a conflict even if the git refs
	 * differ.
	 */
	public static boolean overlaps(BranchBinding first, BranchBinding second) {
		if (first == null)
			throw new IllegalArgumentException();
		if (second == null)
			throw new IllegalArgumentException();
		if (PatternUtils.matches(first.getSvnPath(), second.getSvnPath()))
			return true;
		if (PatternUtils.matches(first.getGitRefName(), second.getGitRefName()))
			return true;
		return false;
	}

	/**
	 * A null spec gives null. IllegalArgumentException from the constructor is wrapped in
	 * InvalidMappingException, and both are rethrown unchecked through sneakyThrow, so callers
	 * need no throws clause.
	 */
	public static BranchBinding parse(String spec) {
		if (spec == null)
			return null;
		try {
			BranchBinding binding = new BranchBinding(spec);
			binding.validate();
			return binding;
		} catch (IllegalArgumentException e) {
			throw sneakyThrow(new InvalidMappingException(e));
		} catch (InvalidMappingException e) {
			throw sneakyThrow(e);
		}
	}

	public BranchBinding(String spec) {
		if (spec == null)
			throw new IllegalArgumentException();
		// Only the first colon splits the spec, so any later colons stay in the git side;
		// "trunk/:refs/heads/master" gives svnPath "trunk" and gitRef "refs/heads/master".
		int colon = spec.indexOf(':');
		if (colon == -1) {
			throw new IllegalArgumentException("Bad format of branch binding " + spec + ": it doesn't contain char ':'");
		}
		svnPath = stripSlashes(spec.substring(0, colon));
		gitRef = spec.substring(colon + 1);
	}

	/**
	 * Unlike the spec constructor, this one stores both sides as given, with no slash stripping
	 * and no validation.
	 */
	public BranchBinding(String svnPath, String gitRef) {
		if (svnPath == null)
			throw new IllegalArgumentException();
		if (gitRef == null)
			throw new IllegalArgumentException();
		this.svnPath = svnPath;
		this.gitRef = gitRef;
	}

	@Override
	public String toString() {
		return svnPath + ":" + gitRef;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		BranchBinding that = (BranchBinding) o;

		if (!svnPath.equals(that.svnPath))
			return false;
		if (!gitRef.equals(that.gitRef))
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Hashes only the git side; equal bindings have equal gitRef, so this agrees with equals.
		return getGitRefName().hashCode();
	}

	/**
	 * Left part of binding, denotes path in subversion repository
	 * 
	 */
	public String getSvnPath() {
		return svnPath;
	}

	/**
	 * Right side of binding, denotes reference in git repository
	 * 
	 */
	public GitRef getGitRef() {
		// An empty right side is refused with IllegalStateException instead of being passed to
		// GitRef.of.
		if (gitRef.length() == 0)
			throw new IllegalStateException("Cannot get git reference of binding " + toString()
					+ ": it is wildcard");
		return GitRef.of(gitRef);
	}

	/**
	 * Determines whether binding is wildcard. Wildcard binding produces
	 * non-wildcard binding by substitution of file name found in the repository
	 * 
	 */
	public boolean isWildcard() {
		return PatternUtils.hasWildcard(svnPath) || PatternUtils.hasWildcard(gitRef);
	}

	public void validate() throws InvalidMappingException {
		String svnRef = getSvnPath();
		String gitRefName = getGitRefName();

		int numDirPlaceholdersSvn = countAsterisks(svnRef);
		int numDirPlaceholdersGit = countAsterisks(gitRefName);

		PatternUtils.checkPath(svnRef);
		PatternUtils.checkPath(gitRefName);

		if (numDirPlaceholdersSvn != numDirPlaceholdersGit) {
			throw new InvalidMappingException(
					"Number of asterisks ('*') on the left and right side of the mapping definition differs, when it should be equal.");
		}

		if (!GitRef.isValid(gitRefName)) {
			throw new InvalidMappingException("Git reference name " + gitRefName + " of " + toString()
					+ " mapping has incorrect format (probably it doesn't start with \"refs/\")");
		}
	}

	// ------------
	// Binding
	// ------------

	public boolean matchesSvnPath(String svnPath) {
		if (svnPath == null)
			throw new IllegalArgumentException();
		return matchesPath(this.svnPath, svnPath);
	}

	public static boolean matchesPath(String bindingRef, String refName) {
		if (bindingRef == null)
			throw new IllegalArgumentException();
		if (refName == null)
			throw new IllegalArgumentException();

		String[] bindingRefParts = bindingRef.length() == 0 ? new String[0] : bindingRef.split("/");
		String[] refNameParts = refName.length()==0? new String[0] : refName.split("/");
		if (refNameParts.length != bindingRefParts.length)
			return false;

		for (int i = 0; i < refNameParts.length; i++) {
			if (!PatternUtils.matchesSegment(bindingRefParts[i], refNameParts[i])) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns null when the path does not match; bindSvnPath may also return null if the filled
	 * git ref ends up with bad slashes.
	 */
	public BranchBinding mapSvnPath(String svnPath) {
		if (svnPath == null)
			throw new IllegalArgumentException();
		if (matchesSvnPath(svnPath)) {
			return bindSvnPath(svnPath);
		} else {
			return null;
		}
	}

	/**
	 * Matches and binds by the ref's name; null if it does not match or the filled Subversion path
	 * has bad slashes.
	 */
	public BranchBinding mapGitRef(GitRef gitRef) {
		if (gitRef == null)
			throw new IllegalArgumentException();
		return mapGitRefName(gitRef.name());
	}
	
	/**
	 * Precondition: path starts with this binding's svnPath, since only its length is removed.
	 * Then one separating slash is dropped: with svnPath "trunk", "trunk/src/a.txt" becomes
	 * "src/a.txt" and "trunk" becomes "".
	 */
	public String stripPrefix(String path) {
		if (path == null)
			throw new IllegalArgumentException();
		Preconditions.check(!path.startsWith("/"), "SVN path " + path + " starts with '/'");
		
		String result = path.substring(getSvnPath().length());
		if (result.length()>0 && result.charAt(0)=='/') {
			return result.substring(1);
		} else {
			return result;
		}
	}

	public BranchBinding substitute(String wc) {
		if (wc == null)
			throw new IllegalArgumentException();
		if (!isWildcard())
			return self();

		String gitRef = getGitRefName();
		String svnRef = getSvnPath();
		svnRef = replaceFirstAsterisk(svnRef, '*', wc);
		gitRef = replaceFirstAsterisk(gitRef, '*', wc);

		return new BranchBinding(svnRef, gitRef);
	}

	/**
	 * Fills both sides with the text captured from svnPath; null when the path does not fit the
	 * pattern.
	 */
	public BranchBinding expand(String svnPath) {
		if (svnPath == null)
			throw new IllegalArgumentException();
		List wildcards = captureWildcards(svnPath);
		if (wildcards == null)
			return null;

		return new BranchBinding(fillWildcards(wildcards, this.svnPath),
				fillWildcards(wildcards, this.gitRef));
	}

	/**
	 * Returns only the captured values joined with '/', in capture order, which runs from the last
	 * segment backwards; "" when nothing was captured.
	 */
	public String expandRef(String svnPath) {
		if (svnPath == null)
			throw new IllegalArgumentException();
		List wildcards = captureWildcards(svnPath);
		if (wildcards == null)
			return null;

		return joinPath(wildcards);
	}

	private static String joinPath(List wildcards) {
		if (wildcards == null)
			throw new IllegalArgumentException();
		if (wildcards.size() == 0)
			return "";

		StringBuilder result = new StringBuilder();
		for (Iterator it = wildcards.iterator(); it.hasNext();) {
			String part = (String) it.next();
			result.append(part);
			result.append('/');
		}
		return removeTrailingSlash(result).toString();
	}

	private static StringBuilder removeTrailingSlash(StringBuilder result) {
		if (result == null)
			throw new IllegalArgumentException();
		// joinPath appends '/' after every part, so the builder always ends in a slash here.
		int lastSlash = result.length() - 1;
		Preconditions.check(result.charAt(lastSlash) == '/');
		result.deleteCharAt(lastSlash);
		return result;
	}

	public boolean hasSameRef(BranchBinding another) {
		if (another == null)
			throw new IllegalArgumentException();
		return PatternUtils.matches(getGitRefName(), another.getGitRefName());
	}
	
	/**
	 * Keeps the git side and swaps the Subversion side; the constructor rejects a null newSvnPath.
	 */
	public BranchBinding withSvnPath(String newSvnPath) {
		return new BranchBinding(newSvnPath, gitRef);
	}

	/**
	 * The checked exception for several '*' in one segment becomes IllegalStateException here.
	 */
	public int countWildcards() {
		try {
			return countAsterisks(getSvnPath());
		} catch (InvalidMappingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Walks both paths from their last segment backwards, so svnPath may have fewer segments than
	 * the pattern; unmatched leading pattern segments are skipped unless they are exactly "*".
	 * Literal segments must be equal, and wildcard segments add their captured text, so the list
	 * is in right-to-left order. Any mismatch, or more segments than the pattern, gives null.
	 */
	private List captureWildcards(String svnPath) { // subversion
		if (svnPath == null)
			throw new IllegalArgumentException();
		String[] bindingParts = this.svnPath.split("/");
		String[] svnParts = svnPath.split("/");;
		
		List result = new ArrayList();
		// An empty svnPath fits only an empty pattern, with no captures.
		if (svnPath.length() == 0) {
			return this.svnPath.length() == 0 ? result : null;
		}
		if (svnParts.length > bindingParts.length) return null;
		for (int i = 1; i <= bindingParts.length; i++) {
			String bindingPart = bindingParts[bindingParts.length - i];
			if (i>svnParts.length) {
				if ("*".equals(bindingPart)) return null;
				
				continue;
			}
			String svnPart = svnParts[svnParts.length - i];
			if (!PatternUtils.hasWildcard(bindingPart)) {
				if(!svnPart.equals(bindingPart)){
					return null;
				}
			} else {
				if (bindingPart.indexOf('*')<0) throw new IllegalStateException(this.svnPath + " is wildcard without any *");
				String captured = PatternUtils.captureWildcard(bindingPart, svnPart);
				if (captured == null) return null;
				result.add(captured);
			}
		}
		return result;
	}

	/**
	 * Same segment-by-segment rule as matchesPath, applied to the git side.
	 */
	private boolean matchesGitRefName(String refName) {
		if (refName == null)
			throw new IllegalArgumentException();
		String[] bindingRefParts = gitRef.split("/");
		String[] refNameParts = refName.split("/");
		if (refNameParts.length != bindingRefParts.length)
			return false;

		for (int i = 0; i < refNameParts.length; i++) {
			if (!PatternUtils.matchesSegment(bindingRefParts[i], refNameParts[i])) {
				return false;
			}
		}
		return true;
	}

	private BranchBinding mapGitRefName(String refName) {
		if (refName == null)
			throw new IllegalArgumentException();
		if (matchesGitRefName(refName)) {
			return bindGitRef(refName);
		} else {
			return null;
		}
	}

	private String getGitRefName() {
		return gitRef;
	}

	private BranchBinding self() {
		return this;
	}

	protected static int countAsterisks(String refName) throws InvalidMappingException {
		if (refName == null)
			throw new IllegalArgumentException();
		String[] parts = refName.split("/");

		int result = 0;
		for (int i = 0; i < parts.length; i++) {
			String part = parts[i];
			int subtotal = 0;
			for (int j = 0; j < part.length(); j++) {
				if (part.charAt(j) == '*')
					subtotal++;
			}
			if (subtotal > 1)
				throw new InvalidMappingException("The slice of " + refName + " (" + part
						+ ") contains several '*', this is not allowed");
			if (subtotal == 1) {
				result++;
			}
		}

		return result;
	}

	private BranchBinding bindSvnPath(String svnPath) {
		if (svnPath == null)
			throw new IllegalArgumentException();
		String svnRef = this.svnPath;
		String gitRef = this.gitRef;

		if (svnRef == null)
			svnRef = "";
		if (gitRef == null)
			gitRef = "";

		Iterable svnParts = PatternUtils.splitPath(svnPath);
		Iterable pivotSvnParts = PatternUtils.splitPath(svnRef);
		Iterator svnIt = svnParts.iterator();
		Iterator svnPivotIt = pivotSvnParts.iterator();

		for (; svnIt.hasNext() && svnPivotIt.hasNext();) {
			String svnPart = (String) svnIt.next();
			String svnPivotPart = (String) svnPivotIt.next();

			if (PatternUtils.hasWildcard(svnPivotPart)) {
				String captured = PatternUtils.captureWildcard(svnPivotPart, svnPart);
				Preconditions.check(captured);
				gitRef = replaceFirstAsterisk(gitRef, '*', captured);
			}
		}

		// An empty capture or one containing '/' can leave leading, trailing or doubled slashes,
		// and then no binding is made.
		if (hasInvalidSlashes(gitRef)) {
			return null;
		} else {
			return new BranchBinding(svnPath, gitRef);
		}
	}

	/**
	 * Mirror of bindSvnPath: captures from the ref name and fills the Subversion side.
	 */
	private BranchBinding bindGitRef(String refName) {
		if (refName == null)
			throw new IllegalArgumentException();
		String svnRef = this.svnPath;
		String gitRef = this.gitRef;

		if (svnRef == null)
			svnRef = "";
		if (gitRef == null)
			gitRef = "";

		Iterable refNameParts = PatternUtils.splitPath(refName);
		Iterable gitPivotParts = PatternUtils.splitPath(gitRef);

		Iterator refNameIt = refNameParts.iterator();
		Iterator gitPivotIt = gitPivotParts.iterator();
		for (; refNameIt.hasNext() && gitPivotIt.hasNext();) {
			String refNamePart = (String) refNameIt.next();
			String gitPivotPart = (String) gitPivotIt.next();

			if (PatternUtils.hasWildcard(gitPivotPart)) {
				String captured = PatternUtils.captureWildcard(gitPivotPart, refNamePart);
				Preconditions.check(captured);
				svnRef = replaceFirstAsterisk(svnRef, '*', captured);
			}
		}

		if (hasInvalidSlashes(svnRef)) {
			return null;
		} else {
			return new BranchBinding(svnRef, refName);
		}
	}

	/**
	 * True for a leading or trailing slash or two slashes in a row: "" and "a/b" pass, while
	 * "a//b" and "a/" fail.
	 */
	private static boolean hasInvalidSlashes(String path) {
		if (path == null)
			throw new IllegalArgumentException();

		for (int i = 0; i < path.length(); i++) {
			if (path.charAt(i) != '/') {
				continue;
			}
			int prevIndex = i - 1;
			if (prevIndex >= 0 && path.charAt(prevIndex) == '/') {
				return true;
			}
			if (i == 0 || i == path.length() - 1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Removes at most one slash from each end: "/trunk/" becomes "trunk" and "//x" becomes "/x".
	 */
	private static String stripSlashes(String origPath) {
		if (origPath == null)
			throw new IllegalArgumentException();

		String path = origPath;
		if (path.startsWith("/"))
			path = path.substring("/".length());
		if (path.endsWith("/"))
			path = path.substring(0, path.length() - "/".length());
		return path;
	}

	private static String fillWildcards(List wildcards, String refName) {
		if (wildcards == null)
			throw new IllegalArgumentException();
		if (refName == null)
			throw new IllegalArgumentException();
		// An empty pattern gives "", and an empty capture list returns the pattern unchanged.
		if (refName.length() == 0)
			return "";

		String[] parts = refName.split("/");

		int numWildcards = wildcards.size();
		if (numWildcards == 0)
			return refName;

		// Wildcards were captured right to left, so take them from the end of the list
		int currentWildcard = 1;
		for (int i = 0; i < parts.length; i++) {
			String part = parts[i];
			if (PatternUtils.hasWildcard(part)) {
				part = replaceFirstAsterisk(part, '*', (String) wildcards.get(numWildcards - currentWildcard));
				currentWildcard++;
				parts[i] = part;
			}
		}

		StringBuilder r = new StringBuilder(parts[0]);
		for (int i = 1; i < parts.length; i++) {
			r.append('/').append(parts[i]);
		}
		return r.toString();
	}

	/**
	 * Only the first c is replaced and the rest is copied verbatim, so ("a*b*", '*', "x") gives
	 * "axb*"; with no c the string comes back unchanged.
	 */
	private static String replaceFirstAsterisk(String str, char c, String what) {
		StringBuilder r = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			char current = str.charAt(i);
			if (current == c) {
				r.append(what);
				if (i + 1 < str.length()) {
					r.append(str.substring(i + 1));
				}

				return r.toString();
			} else {
				r.append(current);
			}
		}
		return r.toString();
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased, so the original exception propagates unchanged; the
		// RuntimeException return type only lets callers write throw.
		throw (T) thrown;
	}
}
