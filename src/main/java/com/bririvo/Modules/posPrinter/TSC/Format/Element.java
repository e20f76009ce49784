/*
 * Parses XML-like text by hand: parse reads one element from the shared string, starting just past
 * its '<', into Name, Attributes in document order, trimmed Text and child Elements, and returns
 * where its caller resumes; children are parsed by recursion in the same way. Unclosed input ends
 * at the string's end rather than throwing.
 */
package com.bririvo.Modules.posPrinter.TSC.Format;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class Element {

    public Element(String xmlStr, int charIndex) {
        _xmlStr = xmlStr;
        _charIndex = charIndex;
    }

    String _xmlStr;
    int _charIndex;
    public String Name = "";
    public LinkedHashMap<String, String> Attributes = new LinkedHashMap<String, String>();
    public String Text = "";
    public ArrayList<Element> Elements = new ArrayList<Element>();

    // Reads the element from just past its '<' and returns the index just past its end tag.
    public int parse() {
        int length = _xmlStr.length();
        Name = readName("/>");
        //attributes
        while (_charIndex < length) {
            char c = _xmlStr.charAt(_charIndex);
            if (c == '>') {
                _charIndex += 1;
                break;
            }
            if (c == '/') {
                //self-closing: no text, no children
                return skipPast('>');
            }
            if (Character.isWhitespace(c)) {
                _charIndex += 1;
                continue;
            }
            // A key ends at whitespace, '=', '/' or '>'; a key without '=' is stored with "", and
            // a repeated key keeps its first position with the last value.
            String key = readName("=/>");
            String value = "";
            skipWhitespace();
            if (_charIndex < length && _xmlStr.charAt(_charIndex) == '=') {
                _charIndex += 1;
                skipWhitespace();
                if (_charIndex < length) {
                    // The character after '=' opens the value and its next occurrence closes it,
                    // so both quote styles work; unclosed, as in <box x="10, the value runs to the
                    // end: "10".
                    char quote = _xmlStr.charAt(_charIndex);
                    _charIndex += 1;
                    int end = _xmlStr.indexOf(quote, _charIndex);
                    end = end < 0 ? length : end;
                    value = _xmlStr.substring(_charIndex, end);
                    _charIndex = Math.min(end + 1, length);
                }
            }
            Attributes.put(key, value);
        }
        //text and child elements up to the end tag
        StringBuilder text = new StringBuilder();
        while (_charIndex < length) {
            char c = _xmlStr.charAt(_charIndex);
            _charIndex += 1;
            if (c != '<') {
                text.append(c);
            } else if (_charIndex < length && _xmlStr.charAt(_charIndex) == '/') {
                skipPast('>');
                break;
            } else {
                Element element = new Element(_xmlStr, _charIndex);
                _charIndex = element.parse();
                Elements.add(element);
            }
        }
        // Text joins only this element's own characters between children, trimmed: <text>Name
        // <b>bold</b></text> gives "Name", and "bold" goes to the child.
        Text = text.toString().trim();
        return _charIndex;
    }

    private String readName(String stops) {
        int start = _charIndex;
        while (_charIndex < _xmlStr.length()) {
            char c = _xmlStr.charAt(_charIndex);
            if (Character.isWhitespace(c) || stops.indexOf(c) >= 0) {
                break;
            }
            _charIndex += 1;
        }
        return _xmlStr.substring(start, _charIndex);
    }

    private void skipWhitespace() {
        while (_charIndex < _xmlStr.length() && Character.isWhitespace(_xmlStr.charAt(_charIndex))) {
            _charIndex += 1;
        }
    }

    /**
     * Moves just past the next c, or to the end if there is none; <box x="1"/ ends at length.
     */
    private int skipPast(char c) {
        int end = _xmlStr.indexOf(c, _charIndex);
        _charIndex = end < 0 ? _xmlStr.length() : end + 1;
        return _charIndex;
    }
}
