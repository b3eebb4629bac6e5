/*
 * Stand-in for the TXDocument class of IBM's XML for Java parser, which no reachable registry
 * serves. It holds only the members that registeredUser.createRU calls and hands the DOM work to
 * the JDK's org.w3c.dom and javax.xml.
 */
package com.ibm.xml.parser;

import java.io.PrintWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class TXDocument {
   private final Document document;
   private String version = "1.0";

   public TXDocument() throws ParserConfigurationException {
      document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
   }

   public Element createElement(String tagName) {
      return document.createElement(tagName);
   }

   public Text createTextNode(String data) {
      return document.createTextNode(data);
   }

   public Node appendChild(Node child) {
      return document.appendChild(child);
   }

   public void setVersion(String version) {
      this.version = version;
   }

   // Writes the XML declaration, then the document indented, and flushes the writer.
   public void printWithFormat(PrintWriter out) throws TransformerException {
      out.println("<?xml version=\"" + version + "\"?>");
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
      transformer.transform(new DOMSource(document), new StreamResult(out));
      out.flush();
   }
}
