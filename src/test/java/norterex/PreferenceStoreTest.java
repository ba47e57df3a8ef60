/*
 * Writes settings into a DOM element with PreferenceWriter and reads them back from that same
 * element with PreferenceReader. Node implements Persistable, so lists of Nodes and references
 * between them go through writeObject and readObject. The writer is given a lambda mapping every
 * object to the string node. The reader is given one that makes a new Node for any type.
 */
package norterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Settings written through PreferenceWriter read back through PreferenceReader: values, defaults
 * for what was not written, and one object written twice coming back as one object.
 */
public class PreferenceStoreTest {

  /**
   * A linked node whose read mirrors write key for key; the keys must match on both sides or
   * values read back as their defaults.
   */
  static final class Node implements Persistable {
    String name;
    Node next;

    @Override
    public void write(PreferenceWriter writer) throws PreferenceException {
      writer.writeString("name", name);
      writer.writeObject("next", next);
    }

    @Override
    public void read(PreferenceReader reader) throws PreferenceException {
      name = reader.readString("name", null);
      next = (Node) reader.readObject("next", null);
    }
  }

  @Test
  public void valuesListsAndSharedObjectsRoundTrip() throws Exception {
    Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    Element root = document.createElement("settings");
    document.appendChild(root);

    Node shared = new Node();
    shared.name = "shared";
    Node first = new Node();
    first.name = "first";
    first.next = shared;

    // Every object is mapped to the string node, whichever Node it is.
    PreferenceWriter writer = new PreferenceWriter(root, object -> "node");
    writer.writeInt("count", 3);
    writer.writeBoolean("enabled", true);
    // A string written as null reads back as null, while a key never written, such as absent
    // below, yields the given default.
    writer.writeString("missing", null);
    // shared is written twice: once in the list and once as first.next.
    writer.writeList("nodes", List.of(first, shared));

    PreferenceReader reader = new PreferenceReader(root, type -> new Node());
    assertEquals(3, reader.readInt("count", 0));
    assertEquals(true, reader.readBoolean("enabled", false));
    assertNull(reader.readString("missing", null));
    assertEquals("default", reader.readString("absent", "default"));

    List<Node> nodes = reader.readList("nodes", new ArrayList<>());
    assertEquals(2, nodes.size());
    assertEquals("first", nodes.get(0).name);
    assertEquals("shared", nodes.get(1).name);
    // assertSame shows that the second write of shared comes back as the same object, not a
    // separate copy.
    assertSame(nodes.get(1), nodes.get(0).next);
  }
}
