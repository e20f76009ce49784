/*
 * Scans a markup string for each '<', lets an Element parse from the position after it, resumes
 * scanning at the index that Element returns, and keeps the parsed elements in order in Elements.
 */
package com.bririvo.Modules.posPrinter.TSC.Format;

import java.util.ArrayList;

public class Document {

    public Document(String xmlStr) {
        parse(xmlStr);
    }

    int _charIndex = 0;
    public ArrayList<Element> Elements = new ArrayList<Element>();

    private void parse(String xmlStr) {
        //find element
        while (_charIndex < xmlStr.length()) {
            char c = xmlStr.charAt(_charIndex);
            // The index moves past the character before the check, so a new Element starts just
            // after the '<'.
            _charIndex += 1;

            //new element
            if (c == '<') {
                Element element = new Element(xmlStr, _charIndex);
                _charIndex = element.parse();
                Elements.add(element);
            }
        }
    }
}
