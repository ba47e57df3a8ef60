/*
 * read turns each line into a Rule, with its glob compiled to a regex, or into a macro. Macros are
 * expanded while parsing, so a macro takes effect only on lines after its definition. match walks
 * the rules from last to first and lists their assignments in precedence order, so the first
 * assignment seen for a key wins.
 */
package norterex;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The rules of one attributes file (.gitattributes or info/attributes): each line a pattern and
 * the attributes it assigns, as "attr" (set), "-attr" (unset), "!attr" (unspecified) or
 * "attr=value". Macro lines "[attr]name ..." define names that expand to their assignments;
 * "binary" is built in.
 */
final class AttributeMatcher {
  private final List<Rule> rules = new ArrayList<Rule>();
  /**
   * Maps a macro name to its expanded assignments. Redefining a name replaces the entry but does
   * not change rules already parsed.
   */
  private final Map<String, List<Assignment>> macros = new HashMap<String, List<Assignment>>();

  AttributeMatcher() {
    // binary expands to unset diff, merge and text.
    macros.put("binary", parseAssignments(new String[]{"-diff", "-merge", "-text"}, 0));
  }

  /**
   * Reads the rules of the file; blank lines and comments are skipped.
   */
  public void read(@NotNull BufferedReader reader) throws IOException {
    String line;
    while ((line = reader.readLine()) != null) {
      line = line.trim();
      if (line.isEmpty() || line.startsWith("#")) {
        continue;
      }
      final String[] parts;
      if (line.startsWith("\"")) {
        final int end = line.indexOf('"', 1);
        // A line with an unclosed quote is skipped.
        if (end < 0) {
          continue;
        }
        final String rest = line.substring(end + 1).trim();
        // A quoted pattern may contain spaces and has no escapes: "\"my file.txt\" text -diff"
        // gives ["my file.txt", "text", "-diff"].
        final String[] tokens = rest.isEmpty() ? new String[0] : rest.split("\\s+");
        parts = new String[tokens.length + 1];
        parts[0] = line.substring(1, end);
        System.arraycopy(tokens, 0, parts, 1, tokens.length);
      }
      else {
        parts = line.split("\\s+");
      }
      if (parts[0].startsWith("[attr]")) {
        // For example, "[attr]lfonly -text eol=lf" defines lfonly for the lines that follow.
        macros.put(parts[0].substring("[attr]".length()), parseAssignments(parts, 1));
      }
      else {
        rules.add(new Rule(parts[0], parseAssignments(parts, 1)));
      }
    }
  }

  /**
   * The assignments of the rules whose pattern matches the path (relative to the file's
   * directory), the one that takes precedence first: later lines before earlier ones, and within
   * a line the last assignment first.
   */
  @NotNull
  public List<Assignment> match(@NotNull String path) {
    final List<Assignment> result = new ArrayList<Assignment>();
    // For the rules "*.txt text" and then "a.txt -text", match("a.txt") gives [-text, text].
    // Within one line the order is reversed too: "*.c text eol=lf" gives [eol=lf, text].
    for (int i = rules.size() - 1; i >= 0; i--) {
      final Rule rule = rules.get(i);
      if (rule.matches(path)) {
        final List<Assignment> assignments = new ArrayList<Assignment>(rule.assignments);
        Collections.reverse(assignments);
        result.addAll(assignments);
      }
    }
    return result;
  }

  @NotNull
  private List<Assignment> parseAssignments(@NotNull String[] parts, int start) {
    final List<Assignment> result = new ArrayList<Assignment>();
    for (int i = start; i < parts.length; i++) {
      final String part = parts[i];
      // The checks run in this order: "-x", then "!x", then '=' past the first character, then a
      // macro name. "=x" therefore falls through to a plain set attribute named "=x".
      if (part.startsWith("-")) {
        result.add(new Assignment(part.substring(1), false, true, null));
      }
      else if (part.startsWith("!")) {
        result.add(new Assignment(part.substring(1), false, false, null));
      }
      else if (part.indexOf('=') > 0) {
        final int eq = part.indexOf('=');
        // The key ends at the first '=': "a=b=c" gives key "a" and value "b=c", neither set nor
        // unset.
        result.add(new Assignment(part.substring(0, eq), false, false, part.substring(eq + 1)));
      }
      else if (macros.containsKey(part)) {
        // The macro name itself is recorded as set, followed by its expansion, which shares the
        // macro's Assignment objects.
        result.add(new Assignment(part, true, false, null));
        result.addAll(macros.get(part));
      }
      else {
        result.add(new Assignment(part, true, false, null));
      }
    }
    return result;
  }

  /**
   * One attribute as a rule assigns it.
   */
  static final class Assignment {
    @NotNull
    private final String key;
    private final boolean set;
    private final boolean unset;
    @Nullable
    private final String value;

    Assignment(@NotNull String key, boolean set, boolean unset, @Nullable String value) {
      this.key = key;
      this.set = set;
      this.unset = unset;
      this.value = value;
    }

    @NotNull
    public String getKey() {
      return key;
    }

    /** Whether the attribute is set ("attr"). */
    public boolean isSet() {
      return set;
    }

    /** Whether the attribute is unset ("-attr"). */
    public boolean isUnset() {
      return unset;
    }

    /** The value of "attr=value"; null for the other forms, and for "!attr" (unspecified). */
    @Nullable
    public String getValue() {
      return value;
    }
  }

  private static final class Rule {
    @NotNull
    private final Pattern pattern;
    /**
     * Computed before the leading slash is removed, so "/build" matches only the top-level path
     * "build". "build" matches any path whose last component is build.
     */
    private final boolean nameOnly;
    @NotNull
    private final List<Assignment> assignments;

    Rule(@NotNull String glob, @NotNull List<Assignment> assignments) {
      // A pattern without a slash matches the name at any depth; one with a slash the path
      // from the file's directory.
      this.nameOnly = glob.indexOf('/') < 0;
      // The leading slash is dropped because the paths matched are relative and have none.
      this.pattern = Pattern.compile(toRegex(glob.startsWith("/") ? glob.substring(1) : glob));
      this.assignments = assignments;
    }

    boolean matches(@NotNull String path) {
      final String subject = nameOnly ? path.substring(path.lastIndexOf('/') + 1) : path;
      return pattern.matcher(subject).matches();
    }

    @NotNull
    private static String toRegex(@NotNull String glob) {
      final StringBuilder regex = new StringBuilder();
      for (int i = 0; i < glob.length(); i++) {
        final char c = glob.charAt(i);
        if (c == '*') {
          if (i + 1 < glob.length() && glob.charAt(i + 1) == '*') {
            i++;
            if (i + 1 < glob.length() && glob.charAt(i + 1) == '/') {
              regex.append("(?:.*/)?");
              i++;
            }
            else {
              regex.append(".*");
            }
          }
          else {
            regex.append("[^/]*");
          }
        }
        else if (c == '?') {
          regex.append("[^/]");
        }
        else if (c == '[') {
          // "[!ab]" becomes "[^ab]", and backslashes in the set are doubled so they stay literal.
          // Without a closing ']', the '[' is matched literally.
          final int end = glob.indexOf(']', i + 1);
          if (end < 0) {
            regex.append("\\[");
          }
          else {
            String set = glob.substring(i + 1, end);
            if (set.startsWith("!")) {
              set = "^" + set.substring(1);
            }
            regex.append('[').append(set.replace("\\", "\\\\")).append(']');
            i = end;
          }
        }
        else if (c == '\\' && i + 1 < glob.length()) {
          // A backslash makes the next character literal; a trailing lone backslash falls to the
          // else branch and is matched itself.
          regex.append(Pattern.quote(String.valueOf(glob.charAt(++i))));
        }
        else {
          // Every other character is quoted, so '.' in "*.txt" matches only a dot.
          regex.append(Pattern.quote(String.valueOf(c)));
        }
      }
      return regex.toString();
    }
  }
}
