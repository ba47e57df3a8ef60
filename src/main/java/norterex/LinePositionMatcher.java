package norterex;

/**
 * Records the position of the wanted target line of the wanted file in slot 0 of a shared array,
 * which stays -1 when the diff never reaches that line of that file.
 */
class LinePositionMatcher implements PatchLineListener {
	final BitbucketPullRequestClient owner;
	final FilePath path;
	final int line;
	final int[] linePositions;

	LinePositionMatcher(BitbucketPullRequestClient client, FilePath path, int line, int[] positions) {
		owner = client;
		this.path = path;
		this.line = line;
		linePositions = positions;
	}

	@Override
	public void onDiffLine(FilePath file, int from, int to, int targetLine, String text) {
		if (targetLine == line && ObjectUtil.equal(file, path)) linePositions[0] = targetLine;
	}
}
