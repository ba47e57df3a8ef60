/*
 * Counts items added and items finished, and after each change writes a progress line to the text
 * sink.
 */
package norterex;

class ProgressReporter {
	private final TextSink sink;
	private int total;
	private int done;

	public ProgressReporter(TextSink sink) {
		this.sink = sink;
	}

	public void addTotal() {
		this.total++;
		report();
	}

	public void addDone() {
		this.done++;
		report();
	}

	private void report() {
		String s;
		// When all known items are done only the total shows, e.g. 3 of 3 gives "Processing 3",
		// while 1 of 3 gives "Processing 1/3".
		if (this.done == this.total) {
			s = "Processing " + this.total;
		} else {
			s = "Processing " + this.done + "/" + this.total;
		}
		this.sink.log(Messages.get(s));
	}
}
