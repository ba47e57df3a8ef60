/*
 * Two-level map from repository to file path to comment list. Inner maps and lists are created on
 * the first add and are never removed. Readers get either views (getRepos, getKeysFor) or a fresh
 * flattened copy (getComments), and addComment is the only writer.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Index of pull request comments, keyed first by repository and then by file path; each list is
 * kept sorted by CommentComparator.
 */
public class PullRequestCommentIndex
{
	private final Map<RevisionId, Map<FilePath, List<PullRequestComment>>> listsByRepo = new HashMap();

	public Set<RevisionId> getRepos()
	{
		// An unmodifiable view over the live key set, so repositories added later appear in it.
		return Collections.unmodifiableSet(this.listsByRepo.keySet());
	}

	/**
	 * Returns the live key set of the inner map, so later additions for this repository show up in
	 * it; an unknown repository gives an empty set.
	 */
	public Set<FilePath> getKeysFor(RevisionId repo)
	{
		Map<FilePath, List<PullRequestComment>> map = getMap(repo, false);
		if (map == null) {
			// The shared empty set is immutable, unlike the live set returned for a known
			// repository.
			return Collections.emptySet();
		}
		return map.keySet();
	}

	/**
	 * Returns a new list with every stored comment expanded by flattenTree, so replies appear too;
	 * an unknown repository or path gives an immutable empty list.
	 */
	@NotNull
	public List<PullRequestComment> getComments(RevisionId repo, FilePath path)
	{
		List<PullRequestComment> originalComments = getList(repo, path, false);
		if (originalComments == null) {
			return Collections.emptyList();
		}
		List<PullRequestComment> result = new ArrayList<>();
		for (PullRequestComment e : originalComments) {
			// Each stored comment is expanded through flattenTree; the stored lists themselves are
			// not changed.
			result.addAll(AbstractPullRequestManager.flattenTree(e));
		}
		return result;
	}

	public void addComment(RevisionId repo, FilePath path, PullRequestComment comment)
	{
		// Creating the list on demand means getList never returns null here; the whole list is
		// re-sorted after each insert.
		List<PullRequestComment> list = (List) Preconditions.checkNotNull(getList(repo, path, true));
		list.add(comment);
		Collections.sort(list, new CommentComparator(this));
	}

	private Map<FilePath, List<PullRequestComment>> getMap(RevisionId repo, boolean createIfAbsent)
	{
		Map<FilePath, List<PullRequestComment>> map = this.listsByRepo.get(repo);
		if (map == null) {
			// Lookups with createIfAbsent false never insert, so reads leave the maps unchanged.
			if (!createIfAbsent) {
				return null;
			}
			map = new HashMap<>();
			this.listsByRepo.put(repo, map);
		}
		return map;
	}

	/**
	 * With createIfAbsent false, a missing repository or path yields null and nothing is inserted.
	 */
	private List<PullRequestComment> getList(RevisionId repo, FilePath path, boolean createIfAbsent)
	{
		Map<FilePath, List<PullRequestComment>> map = getMap(repo, createIfAbsent);
		if (map == null) {
			return null;
		}
		List<PullRequestComment> list = map.get(path);
		if (list == null) {
			if (!createIfAbsent) {
				return null;
			}
			// A new path gets an empty list, which addComment fills right away.
			list = new ArrayList<>();
			map.put(path, list);
		}
		return list;
	}
}
