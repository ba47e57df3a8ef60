/*
 * Parses annotate output lines of the form 'number path: content' and forwards each line's number,
 * path and content to the listener.
 */
package norterex;

import java.io.IOException;

class AnnotateLineParser implements OutputReader {

    final AnnotateLineListener listener;

    final AnnotateCommand command;

    AnnotateLineParser(AnnotateCommand command, AnnotateLineListener listener) {
        this.command = command;
        this.listener = listener;
    }

    @Override
    public void readOutput(TokenReader reader) throws IOException, ProcessException {

        while (true) {

            String readLine = reader.readRawLine();

            // Parsing stops at the end of output or at the first empty line.
            if (readLine == null || readLine.length() == 0)
                break;

            String line = Strings.trim(readLine, " ", "");

            int space = line.indexOf(" ");

            // A line with no space cannot hold both a number and a path, so it is rejected.
            if (space == -1) {
                throw new ConfigurationException("Unexpected line '" + line + "'.");
            }

            int lineNumber;
            try {
                lineNumber = Integer.parseInt(line.substring(0, space).trim());
            }
            catch (NumberFormatException ex) {
                throw new ProcessException(ex);
            }

            // The first ': ' ends the path, and the content after it is kept untrimmed; for
            // example, '3 a.txt:  x' gives number 3, path 'a.txt' and content ' x'.
            int colon = line.indexOf(": ");

            if (colon == -1) {
                throw new ConfigurationException("Unexpected line '" + line + "'.");
            }

            FilePath filePath = FilePath.fromString(line.substring(space + 1, colon).trim());
            String lineContent = line.substring(colon + 2);

            listener.accept(lineNumber, filePath, lineContent);
        }
    }

}
