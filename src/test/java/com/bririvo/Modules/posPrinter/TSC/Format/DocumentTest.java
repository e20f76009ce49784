/*
 * Checks the parsed tree of Document: nesting, both quote styles, self-closing tags, text beside a
 * child, and where unclosed or cut-off input ends.
 */
package com.bririvo.Modules.posPrinter.TSC.Format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DocumentTest {

    @Test
    public void readsTopLevelElementsWithAttributesTextAndChildren() {
        Document document = new Document(
                "<label width=\"60\" gap='2'>\n  <text x=\"20\">Name <b>bold</b></text>\n  <box x=\"10\"/>\n</label>\n<print copies=\"2\"/>");

        assertEquals(2, document.Elements.size());
        Element label = document.Elements.get(0);
        assertEquals("label", label.Name);
        assertEquals("60", label.Attributes.get("width"));
        assertEquals("2", label.Attributes.get("gap"));
        assertEquals(2, label.Elements.size());
        Element text = label.Elements.get(0);
        assertEquals("text", text.Name);
        assertEquals("20", text.Attributes.get("x"));
        // Only the text before <b> stays with the parent, trimmed of its space.
        assertEquals("Name", text.Text);
        assertEquals("bold", text.Elements.get(0).Text);
        Element box = label.Elements.get(1);
        assertEquals("box", box.Name);
        assertEquals("10", box.Attributes.get("x"));
        // The self-closing box gets no children.
        assertTrue(box.Elements.isEmpty());
        Element print = document.Elements.get(1);
        assertEquals("print", print.Name);
        assertEquals("2", print.Attributes.get("copies"));
    }

    @Test
    public void endsAtTheEndOfUnclosedOrEmptyInput() {
        assertTrue(new Document("").Elements.isEmpty());

        // With no end tags both elements still appear, the inner text running to the end of input.
        Document document = new Document("<label w=\"1\"><text>abc");
        assertEquals(1, document.Elements.size());
        Element text = document.Elements.get(0).Elements.get(0);
        assertEquals("abc", text.Text);

        // The quote never closes, so the value runs to the end: "10".
        Element cut = new Document("<box x=\"10").Elements.get(0);
        assertEquals("box", cut.Name);
        assertEquals("10", cut.Attributes.get("x"));
        // A '/' with no '>' still gives one element.
        assertEquals(1, new Document("<box x=\"1\"/").Elements.size());
    }
}
