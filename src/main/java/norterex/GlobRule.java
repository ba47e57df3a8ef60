/*
 * Turns a slash-separated glob into a list of regex rules, one per path segment, and tests strings
 * against a rule by whole match. parseAll repeatedly calls translate with splitting on. Each call
 * compiles the regex for the part before the first unbracketed '/' and continues on the remainder
 * until it is empty. Each rule keeps its glob segment text, which toString and getSource return.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class GlobRule {

    private final Pattern pattern;
    private final String source;

    public static List parseAll(String input)
        throws ProcessException
    {
        List rules = new ArrayList();
        String pattern = input;

        while (pattern.length() > 0) {
            String[] result = translate(pattern, 0, true);

            try {
                rules.add(
                    new GlobRule(
                        Pattern.compile(result[0]),
                        result[1]));
            }
            catch (PatternSyntaxException pse) {
                // A segment that translates to an invalid regex, such as "[a" with its unclosed
                // class, fails the whole parse, and the rules built before it are discarded.
                throw new ProcessException(pse);
            }

            pattern = result[2];
        }

        return rules;
    }

    public static String getSource(GlobRule rule) {
        return rule.source;
    }

    private GlobRule(Pattern pattern, String source) {
        this.pattern = pattern;
        this.source = source;
    }

    @Override
    public String toString() {
        return source;
    }

    /**
     * Uses matches(), so the regex must cover the entire value: "a.*" matches "abc" but not "ba".
     */
    public boolean matchesWhole(String value) {
        return pattern.matcher(value).matches();
    }

    // Converts a glob into a regex. With splitSlash, stops at the first '/' outside brackets and
    // returns the regex, the glob part before the '/' and the remainder after it.
    static String[] translate(String glob, int flags, boolean splitSlash) {
        final char[] chars = glob.toCharArray();
        boolean buffered = false;
        StringBuffer result = new StringBuffer(2 * chars.length);

        boolean quantified = false;
        // Bit 4 turns '?' into an optional character and bit 2 makes '*' need at least one
        // character; parseAll passes 0, so neither applies there.
        boolean questionMarkOptional = (flags & 4) != 0;
        boolean nonEmptyAsteriskFragment = (flags & 2) != 0;

        int position;

        // quantified is true while inside a bracket expression, where '*' and '?' are copied
        // literally into the character class.
        for (position = 0; position < chars.length; position++) {
            switch (chars[position]) {
                case '*':
                    if (quantified) {
                        result.append('*');
                    }
                    else if (nonEmptyAsteriskFragment) {
                        result.append(".+");
                    }
                    else {
                        result.append(".*");
                    }

                    break;

                // '?' --> '.' or '.?'
                case '?':
                    if (quantified) {
                        result.append('?');
                    }
                    else if (questionMarkOptional) {
                        result.append(".?");
                    }
                    else {
                        result.append('.');
                    }

                    break;

                case '[':
                    if (quantified) {
                        // A second '[' inside an open class is escaped so that it is a literal
                        // member.
                        result.append("\\[");
                    }
                    else {
                        // Opens a class. A leading '!' becomes '^' negation, and a leading ']' or
                        // '^' is escaped so that it is a member rather than a closing or negating
                        // mark. Examples: "[!a]" becomes "[^a]" and "[]a]" becomes "[\]a]".
                        quantified = true;
                        result.append(chars[position]);

                        if (position + 1 < chars.length) {
                            switch (chars[position + 1]) {
                                case '!':
                                    result.append('^');
                                    position++;

                                    // A special character right after '!' is escaped too, so
                                    // "[!]x]" becomes "[^\]x]".
                                    if (position + 1 < chars.length &&
                                        isSpecialChar(chars[position + 1])) {
                                        result.append("\\");
                                        result.append(chars[++position]);
                                    }

                                    break;

                                case ']':
                                    result.append("\\]");
                                    position++;

                                    break;

                                case '^':
                                    result.append("\\^");
                                    position++;

                                    break;

                                default:
                                    break;
                            }
                        }
                    }

                    break;

                case '\\':
                    if (quantified) {
                        result.append("\\\\");
                    }
                    else if (position == chars.length - 1) {
                        result.append("\\\\");
                    }
                    else {
                        // Outside a class, a backslash quotes the next character, which keeps a
                        // regex escape only if it is special: "\*" stays "\*", while "\a" becomes
                        // "a".
                        if (isSpecialChar(chars[++position])) {
                            result.append('\\');
                        }

                        result.append(chars[position]);
                    }

                    break;

                // Every ']' clears quantified and is copied as-is.
                case ']':
                    quantified = false;
                    result.append(chars[position]);
                    break;

                default:
                    // A slash splits only outside brackets, so "[/]" stays within one segment. The
                    // result holds the regex so far, the glob text before the slash and the text
                    // after it.
                    if (!quantified && splitSlash && chars[position] == '/') {
                        return new String [] { result.toString(),
                                               glob.substring(0, position),
                                               glob.substring(position+1) };
                    }

                    // Outside a class, other regex metacharacters are escaped, so "a.b" becomes
                    // "a\.b".
                    if (!quantified && isSpecialChar(chars[position])) {
                        result.append('\\');
                    }

                    result.append(chars[position]);
                    break;
            }
        }

        // When there is no split, the whole glob is the source and the remainder is empty, which
        // ends the parseAll loop.
        return new String [] { result.toString(), glob, "" };
    }

    private static boolean isSpecialChar(char c) {
        return
            c == '*' || c == '?' || c == '+' ||
            c == '[' || c == ']' || c == '(' ||
            c == ')' || c == '|' || c == '^' ||
            c == '$' || c == '.' || c == '{' ||
            c == '}' || c == '\\';
    }
}
