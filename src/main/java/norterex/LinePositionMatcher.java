package norterex;

/**
 * Records the position of the wanted target line in slot 0 of a shared array, which stays -1 when
 * the diff never reaches that line.
 */
class LinePositionMatcher implements PatchLineListener {
	final BitbucketPullRequestClient owner;
	final int line;
	final int[] linePositions;

	LinePositionMatcher(BitbucketPullRequestClient client, int line, int[] positions) {
		owner = client;
		this.line = line;
		linePositions = positions;
	}

	@Override
	public void onDiffLine(FilePath file, int from, int to, int targetLine, String text) {
		if (targetLine == line) linePositions[0] = targetLine;
	}
}
