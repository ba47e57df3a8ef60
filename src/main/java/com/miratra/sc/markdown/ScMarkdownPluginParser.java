/*
 * Extends pegdown's Parser only to contribute inlinePluginRules. The single rule matches greedily,
 * so in "#42." the node gets "#42" and the dot stays ordinary text.
 */
package com.miratra.sc.markdown;

import org.parboiled.Rule;
import org.pegdown.Extensions;
import org.pegdown.Parser;
import org.pegdown.PegDownProcessor;
import org.pegdown.plugins.InlinePluginParser;

/**
 * The markdown parser's plugin for references: '#' or '@' followed by letters, digits, '_' or '-'
 * (such as "#42", "#3f2a9c1" or "@user") becomes a {@link ScMarkdownPluginRefNode}.
 * Parboiled builds the parser class from its rule methods, so the class and its rules stay
 * public and not final.
 */
public class ScMarkdownPluginParser extends Parser implements InlinePluginParser {

  public ScMarkdownPluginParser() {
    // Uses no pegdown extensions and the processor's default time limit for parsing.
    super(Extensions.NONE, PegDownProcessor.DEFAULT_MAX_PARSING_TIME, DefaultParseRunnerProvider);
  }

  @Override
  public Rule[] inlinePluginRules() {
    return new Rule[] {PluginReference()};
  }

  public Rule PluginReference() {
    // match() is the text matched by the sequence, prefix included, and it becomes the node's
    // text.
    return NodeSequence(
      Sequence(AnyOf("#@"), OneOrMore(FirstOf(Alphanumeric(), AnyOf("_-")))),
      push(new ScMarkdownPluginRefNode(match())));
  }
}
