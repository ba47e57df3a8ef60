/*
 * Converts markdown text into styled output on a MarkdownWriter. A single shared pegdown
 * processor, extended by ScMarkdownPluginParser, parses the text, and renderNode walks the syntax
 * tree depth first. Each node may derive a copied RenderState with raised depth counters;
 * applyTransition switches writer styles from the parent's state to the node's before its text and
 * children, and back afterwards, so nested styles open and close in order. Link and image nodes
 * render their children into a scratch MarkdownBuffer and emit the collected text as one link.
 * When parsing times out, the raw text is output unchanged.
 */
package com.miratra.sc.markdown;

import com.miratra.core.gui.ColorSpec;
import com.miratra.core.gui.MarkdownBuffer;
import com.miratra.core.gui.MarkdownWriter;
import com.miratra.core.gui.RgbColor;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.parboiled.errors.ParserRuntimeException;
import org.pegdown.Extensions;
import org.pegdown.ParsingTimeoutException;
import org.pegdown.PegDownProcessor;
import org.pegdown.ast.BlockQuoteNode;
import org.pegdown.ast.BulletListNode;
import org.pegdown.ast.CodeNode;
import org.pegdown.ast.ExpImageNode;
import org.pegdown.ast.ExpLinkNode;
import org.pegdown.ast.HeaderNode;
import org.pegdown.ast.ListItemNode;
import org.pegdown.ast.Node;
import org.pegdown.ast.OrderedListNode;
import org.pegdown.ast.ParaNode;
import org.pegdown.ast.RefLinkNode;
import org.pegdown.ast.ReferenceNode;
import org.pegdown.ast.RootNode;
import org.pegdown.ast.SimpleNode;
import org.pegdown.ast.StrikeNode;
import org.pegdown.ast.StrongEmphSuperNode;
import org.pegdown.ast.TextNode;
import org.pegdown.plugins.PegDownPlugins;

import norterex.ConfigurationException;
import norterex.Logger2;
import norterex.LoggerFactory;

public class MarkdownRenderer {

  private static final Logger2 LOG = LoggerFactory.getLogger("sc.markdown");
  /**
   * Created once in the static block and shared by every call; parse serializes access to it.
   */
  private static final PegDownProcessor PROCESSOR;

  static {
    final PegDownPlugins plugins = new PegDownPlugins.Builder()
      .withPlugin(ScMarkdownPluginParser.class)
      .build();
    // pegdown extension flags
    PROCESSOR = new PegDownProcessor(Extensions.SMARTYPANTS | Extensions.HARDWRAPS | Extensions.AUTOLINKS
      | Extensions.DEFINITIONS | Extensions.STRIKETHROUGH, plugins);
  }

  public static void warmUp() {
    try {
      // Runs one throwaway parse of an empty string. A timeout, thrown directly or as the cause of
      // a ParserRuntimeException, is only logged; any other parser failure propagates.
      parse("");
    }
    catch (ParsingTimeoutException e) {
      LOG.warn(e.getMessage());
    }
    catch (ParserRuntimeException re) {
      if (re.getCause() instanceof ParsingTimeoutException) {
        LOG.warn(re.getMessage());
      }
      else {
        throw re;
      }
    }
  }

  public static String render(@NotNull String text) {
    RootNode root;
    try {
      root = parse(text);
    }
    catch (ParsingTimeoutException e) {
      LOG.warn(e.getMessage());
      // On timeout the caller gets its input back unformatted.
      return text;
    }
    catch (ParserRuntimeException re) {
      if (re.getCause() instanceof ParsingTimeoutException) {
        LOG.warn(re.getMessage());
        return text;
      }
      else {
        throw re;
      }
    }

    final MarkdownBuffer buffer = new MarkdownBuffer();
    // The reference map starts empty and is never filled here, so reference-style links in this
    // path always fall back to their plain text.
    final RenderState state = new RenderState(new HashMap<String, String>());
    new MarkdownRenderer(PluginContext.DEFAULT).renderNode(root, buffer, state, false);
    return buffer.getText();
  }

  public static void renderTo(@NotNull String text, @NotNull MarkdownWriter writer, @NotNull PluginContext pluginContext) {
    RootNode root;
    try {
      root = parse(text);
    }
    catch (ParsingTimeoutException e) {
      LOG.warn(e.getMessage());
      writer.write(text);
      return;
    }
    catch (ParserRuntimeException re) {
      if (re.getCause() instanceof ParsingTimeoutException) {
        LOG.warn(re.getMessage());
        writer.write(text);
        return;
      }
      else {
        throw re;
      }
    }

    final Map<String, String> references = new HashMap<String, String>();
    // References are gathered from the whole tree before rendering, so a link can use a definition
    // that appears later in the text.
    collectReferences(root, references);

    final RenderState state = new RenderState(references);

    new MarkdownRenderer(pluginContext).renderNode(root, writer, state, false);
  }

  private final PluginContext pluginContext;

  private MarkdownRenderer(PluginContext pluginContext) {
    this.pluginContext = pluginContext;
  }

  private void renderNode(
    @NotNull final Node node,
    @NotNull MarkdownWriter writer,
    @NotNull RenderState state,
    final boolean soleChild) {

    // The caller's state object is kept for the closing transition. A node that changes styling
    // works on state.copy(), so sibling nodes still start from the caller's values.
    final RenderState oldState = state;
    if (node instanceof CodeNode) {
      state = state.copy();
      // Code that is its parent's only child raises quoteDepth and is shown in light gray text.
      // Other code raises blockCodeDepth and gets a light gray background padded with spaces. Both
      // raise codeDepth.
      if (soleChild) {
        state.quoteDepth++;
      }
      else {
        state.blockCodeDepth++;
      }
      state.codeDepth++;
    }
    else if (node instanceof StrongEmphSuperNode) {
      final StrongEmphSuperNode emphNode = (StrongEmphSuperNode)node;
      state = state.copy();
      if (emphNode.isStrong()) {
        state.strongDepth++;
      }
      else {
        state.emphDepth++;
      }
    }
    else if (node instanceof HeaderNode) {
      state = state.copy();
      state.strongDepth++;
      // Headings are bold. applyTransition maps the level to the writer heading level 6 - 2 *
      // level, floored at 0: level 1 gives 4, level 2 gives 2, and level 3 or deeper gives 0.
      state.headingLevel = ((HeaderNode)node).getLevel();
    }
    else if (node instanceof BlockQuoteNode) {
      state = state.copy();
      // Quotes are shown gray and italic and start after a blank line.
      state.quoteDepth++;
      state.emphDepth++;
      writer.newLines(2);
    }
    else if (node instanceof StrikeNode) {
      state = state.copy();
      state.strikeDepth++;
    }
    else if (node instanceof BulletListNode) {
      state = state.copy();
      // listNumbered is null outside lists and TRUE or FALSE inside them; ListItemNode passes the
      // innermost value to the writer.
      state.listNumbered = Boolean.FALSE;
      writer.newLines(2);
    }
    else if (node instanceof OrderedListNode) {
      state = state.copy();
      state.listNumbered = Boolean.TRUE;
      writer.newLines(2);
    }
    else if (node instanceof ListItemNode) {
      writer.setListNumbered(state.listNumbered);
    }

    applyTransition(writer, oldState, state);

    if (node instanceof TextNode) {
      String text = ((TextNode)node).getText();
      // A single leading newline is dropped; any further ones stay.
      if (text.startsWith("\n")) {
        text = text.substring(1);
      }
      // This check sits inside the TextNode branch, so plugin references are reached only as
      // TextNode instances. The text goes through the plugin context and becomes a link when it
      // resolves, and plain text otherwise.
      if (node instanceof ScMarkdownPluginRefNode) {
        final String ref = pluginContext.resolve(text);
        if (ref != null) {
          writer.writeLink(text, ref);
        }
        else {
          writer.write(text);
        }
      }
      else {
        writer.write(text);
      }

    }
    else if (node instanceof SimpleNode) {
      final SimpleNode.Type type = ((SimpleNode)node).getType();
      if (type == SimpleNode.Type.Apostrophe) {
        writer.write("'");
      }
      else if (type == SimpleNode.Type.Ellipsis) {
        writer.write("\u2026");
      }
      else if (type == SimpleNode.Type.Emdash) {
        writer.write("\u2014");
      }
      else if (type == SimpleNode.Type.Endash) {
        writer.write("\u2013");
      }
      else if (type == SimpleNode.Type.HRule) {
        // Horizontal rules come out as a single U+2015 horizontal bar character.
        writer.write("\u2015");
      }
      else if (type == SimpleNode.Type.Linebreak) {
        // A hard line break also clears the writer's list numbering while inside a list.
        writer.newLines(1);
        if (state.listNumbered != null) {
          writer.setListNumbered(null);
        }
      }
      else if (type == SimpleNode.Type.Nbsp) {
        writer.write("\u00A0");
      }
      else {
        throw new ConfigurationException();
      }
    }

    MarkdownWriter link = null;
    if (node instanceof ExpLinkNode
      || node instanceof RefLinkNode
      || node instanceof ExpImageNode) {
      // Children of links and images are rendered into a scratch buffer so their text can become
      // the link label. link holds the real writer until it is restored below.
      link = writer;
      writer = new MarkdownBuffer();
    }

    boolean isParagraph = false;
    for (Object child : node.getChildren()) {
      // A blank line goes between a paragraph and whatever sibling follows it.
      if (isParagraph) {
        writer.newLines(2);
      }
      // soleChild is true when this node's parent has exactly one child; only the CodeNode branch
      // reads it.
      renderNode((Node)child, writer, state, node.getChildren().size() == 1);
      isParagraph = child instanceof ParaNode;
    }

    if (node instanceof ExpLinkNode) {
      final ExpLinkNode linkNode = (ExpLinkNode)node;
      final String text = ((MarkdownBuffer)writer).getText();
      link.writeLink(text, linkNode.url);
      writer = link;
    }
    else if (node instanceof RefLinkNode) {
      final RefLinkNode linkNode = (RefLinkNode)node;
      final String text = ((MarkdownBuffer)writer).getText();
      if (linkNode.referenceKey != null) {
        // The key is the first text found under the key node. An unknown key, or a link without
        // one, writes the label as plain text.
        final String refKey = findText(linkNode.referenceKey);
        final String refName = state.references.get(refKey);
        if (refName != null) {
          link.writeLink(text, refName);
        }
        else {
          link.write(text);
        }
      }
      else {
        link.write(text);
      }
      writer = link;
    }
    else if (node instanceof ExpImageNode) {
      final ExpImageNode linkNode = (ExpImageNode)node;
      final String text = ((MarkdownBuffer)writer).getText();
      // Images show their alt text as "[Image: alt]", linked to the image URL.
      link.writeLink("[Image: " + text + "]", linkNode.url);
      writer = link;
    }
    else if (node instanceof ReferenceNode) {
      // The children have already written the reference key, so this appends ": " and then the URL
      // as self-linked text.
      writer.write(": ");
      final String linkName = ((ReferenceNode)node).getUrl();
      writer.writeLink(linkName, linkName);
    }

    else if (node instanceof ListItemNode) {
      writer.newLines(1);
    }
    else if (node instanceof BulletListNode
      || node instanceof OrderedListNode) {
      writer.newLines(2);
    }

    // Reverses the opening transition, restoring the parent's styles before the next sibling.
    applyTransition(writer, state, oldState);
  }

  private static RootNode parse(String text) {
    // CRLF is replaced before a lone CR, so a Windows line end becomes one newline rather than
    // two.
    text = text.replaceAll("\r\n", "\n");
    text = text.replaceAll("\r", "\n");

    synchronized (MarkdownRenderer.class) {
      final char[] chars = text.toCharArray();
      return PROCESSOR.parseMarkdown(chars);
    }
  }

  private static void collectReferences(@NotNull final Node node, @NotNull Map<String, String> references) {
    if (node instanceof ReferenceNode) {
      final ReferenceNode referenceNode = (ReferenceNode)node;
      final String key = findText(referenceNode);
      final String url = referenceNode.getUrl();
      if (key != null && url != null) {
        // A later definition with the same key overwrites an earlier one; definitions lacking a
        // key or URL are ignored.
        references.put(key, url);
      }
    }

    for (Object child : node.getChildren()) {
      collectReferences((Node)child, references);
    }
  }

  private static void applyTransition(MarkdownWriter writer, RenderState oldState, RenderState newState) {
    // On entry the padding space is written after the background is set, and on exit it is written
    // before the background is cleared. This way both padding spaces carry the gray background.
    if (oldState.blockCodeDepth == 0 && newState.blockCodeDepth > 0) {
      writer.setBackground(new ColorSpec(RgbColor.LIGHT_GRAY));
      writer.write(" ");
    }

    // The boolean styles are reapplied from the counters on every transition, so nested emphasis
    // stays on until its outermost level closes.
    writer.setBold(newState.strongDepth != 0);
    writer.setItalic(newState.emphDepth != 0);
    writer.setCode(newState.codeDepth != 0);
    writer.setStrike(newState.strikeDepth != 0);

    if (oldState.quoteDepth == 0 && newState.quoteDepth > 0) {
      writer.setColor(new ColorSpec(RgbColor.LIGHT_GRAY));
    }
    else if (oldState.quoteDepth > 0 && newState.quoteDepth == 0) {
      writer.setColor((ColorSpec)null);
      writer.newLines(2);
    }

    if (oldState.blockCodeDepth > 0 && newState.blockCodeDepth == 0) {
      writer.write(" ");
      writer.setBackground((ColorSpec)null);
    }

    if (oldState.headingLevel == 0 && newState.headingLevel > 0) {
      writer.setHeadingLevel(Math.max(6 - newState.headingLevel * 2, 0));
    }
    else if (oldState.headingLevel > 0 && newState.headingLevel == 0) {
      writer.setHeadingLevel(0);
      writer.newLines(2);
    }
  }

  /**
   * Depth-first search for the first TextNode; returns null when the subtree has none.
   */
  private static String findText(Node node) {
    if (node instanceof TextNode) {
      return ((TextNode)node).getText();
    }
    for (Object child : node.getChildren()) {
      final String textValue = findText((Node)child);
      if (textValue != null) {
        return textValue;
      }
    }
    return null;
  }

}
