/*
 * Prints the element tree that Document parses from the UTF-8 file named by the first argument,
 * one line per element: its name, its attributes as key="value" in insertion order, then ": text"
 * when its trimmed text is not empty, with each child indented two more spaces than its parent.
 */
package com.bririvo.Modules.posPrinter.TSC.Format;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Map;

// Example: reads the label template named on the command line and prints its tree.
public class LabelExample {

    public static void main(String[] args) throws Exception {
        // With no argument, args[0] throws before any file is read.
        String xmlStr = new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8);
        print(new Document(xmlStr).Elements, "");
    }

    private static void print(ArrayList<Element> elements, String indent) {
        for (Element element : elements) {
            StringBuilder line = new StringBuilder(indent).append(element.Name);
            for (Map.Entry<String, String> attribute : element.Attributes.entrySet()) {
                line.append(' ').append(attribute.getKey()).append("=\"").append(attribute.getValue()).append('"');
            }
            if (!element.Text.isEmpty()) {
                line.append(": ").append(element.Text);
            }
            System.out.println(line);
            print(element.Elements, indent + "  ");
        }
    }
}
