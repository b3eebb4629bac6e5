import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads and writes the registered users file: a registeredUser root with a lastUpdate attribute
 * and one User element, keyed by its UID attribute, per user.
 */
public class parseRU {
   // The field order is the one of registeredUser.keyVector; userID is the User's UID attribute.
   static final String[] FIELDS = {"userID", "primaryArea", "projectNumber", "email",
      "organization", "title", "lastName", "firstName", "middleName", "street1", "street2",
      "mailStop", "building", "city", "state", "zipcode", "zip4", "officePhone", "faxNumber"};
   // The element that holds each field.
   static final String[] GROUPS = {"User", "User", "User", "User", "User", "Person", "Person",
      "Person", "Person", "Address", "Address", "Address", "Address", "Address", "Address",
      "Address", "Address", "contact", "contact"};

   /** Maps each user's ID to its fields, each followed by "::"; returns the number of users. */
   public int doParseF(String ruFile, String dtdFile, Hashtable userHash) {
      userHash.clear();
      Document doc = load(ruFile, dtdFile);
      if (doc == null)
         return 0;
      NodeList users = doc.getElementsByTagName("User");
      for (int u = 0; u < users.getLength(); u++) {
         StringBuilder record = new StringBuilder();
         for (int f = 0; f < FIELDS.length; f++)
            record.append(value((Element) users.item(u), f)).append("::");
         // Keyed by UID, so a repeated UID keeps only the last record. Each record starts with the
         // UID and ends with "::", giving 19 separators per user.
         userHash.put(value((Element) users.item(u), 0), record.toString());
      }
      return users.getLength();
   }

   /**
    * Maps each field name to the values of all users, each followed by "::" when there is more
    * than one user, and "lastUpdate" to the file's; returns the number of users.
    */
   public int doParse(String ruFile, String dtdFile, Hashtable userHash) {
      userHash.clear();
      Document doc = load(ruFile, dtdFile);
      if (doc == null)
         return 0;
      NodeList users = doc.getElementsByTagName("User");
      int n = users.getLength();
      for (int f = 0; f < FIELDS.length; f++) {
         StringBuilder values = new StringBuilder();
         for (int u = 0; u < n; u++) {
            values.append(value((Element) users.item(u), f));
            // With one user no "::" is added, so each value is bare; with two users it reads
            // "a::b::".
            if (n > 1)
               values.append("::");
         }
         userHash.put(FIELDS[f], values.toString());
      }
      // A root without lastUpdate gives "" here, not null.
      userHash.put("lastUpdate", doc.getDocumentElement().getAttribute("lastUpdate"));
      return n;
   }

   /** Appends a user built from fields, keyed by field name, and writes the file back. */
   public boolean addUser(String ruFile, String dtdFile, Hashtable fields) {
      Document doc = load(ruFile, dtdFile);
      if (doc == null)
         return false;
      Element user = doc.createElement("User");
      user.setAttribute("UID", (String) fields.get(FIELDS[0]));
      // Fields in the "User" group go straight under User. Every later run of equal GROUPS names
      // shares one element, so each group name must stay contiguous in GROUPS.
      Element group = user;
      for (int f = 1; f < FIELDS.length; f++) {
         if (!GROUPS[f].equals(group.getTagName())) {
            group = doc.createElement(GROUPS[f]);
            user.appendChild(group);
         }
         Element field = doc.createElement(FIELDS[f]);
         field.setTextContent((String) fields.get(FIELDS[f]));
         group.appendChild(field);
      }
      doc.getDocumentElement().appendChild(user);
      return save(doc, ruFile);
   }

   /** Removes the user whose ID is uid and writes the file back; false where there is none. */
   public boolean removeUser(String ruFile, String dtdFile, String uid) {
      Document doc = load(ruFile, dtdFile);
      if (doc == null)
         return false;
      NodeList users = doc.getElementsByTagName("User");
      for (int u = 0; u < users.getLength(); u++) {
         Element user = (Element) users.item(u);
         if (user.getAttribute("UID").equals(uid)) {
            // Only the first User with this UID is removed.
            user.getParentNode().removeChild(user);
            return save(doc, ruFile);
         }
      }
      // No match leaves the file unwritten.
      return false;
   }

   String value(Element user, int f) {
      if (f == 0)
         return user.getAttribute("UID");
      // This search covers all descendants, so the Person, Address or contact wrapper does not
      // matter. A missing field reads as "", and a repeated one gives its first.
      NodeList field = user.getElementsByTagName(FIELDS[f]);
      return field.getLength() == 0 ? "" : field.item(0).getTextContent();
   }

   // The file's DOCTYPE, where it has one, is read from dtdFile.
   Document load(String ruFile, String dtdFile) {
      try {
         DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
         // Every external entity, whatever its ids, is read from dtdFile, so the DOCTYPE path need
         // not resolve from the file's folder.
         builder.setEntityResolver((publicId, systemId) ->
            new InputSource(new File(dtdFile).toURI().toString()));
         Document doc = builder.parse(new File(ruFile));
         dropIndent(doc.getDocumentElement());
         return doc;
      } catch (Exception e) {
         System.out.println("ERROR: cannot read " + ruFile + ": " + e);
         return null;
      }
   }

   // Drops the white space between elements, so that indenting on each write adds no blank lines;
   // a lone text child is a value and stays.
   void dropIndent(Node node) {
      Node child = node.getFirstChild();
      while (child != null) {
         // Taken before any removal, since a removed node has no siblings left.
         Node next = child.getNextSibling();
         // Blank text beside another node is indentation. A lone blank child is the field's value
         // and is kept.
         if (child.getNodeType() == Node.TEXT_NODE && child.getTextContent().isBlank()
               && (next != null || child.getPreviousSibling() != null))
            node.removeChild(child);
         else
            dropIndent(child);
         child = next;
      }
   }

   // Stamps lastUpdate as createRU prints it and writes the document, with its DOCTYPE, to ruFile.
   boolean save(Document doc, String ruFile) {
      // Two spaces separate date and time.
      doc.getDocumentElement().setAttribute("lastUpdate",
         new SimpleDateFormat("MM/dd/yyyy  HH:mm").format(new Date()));
      try {
         Transformer transformer = TransformerFactory.newInstance().newTransformer();
         transformer.setOutputProperty(OutputKeys.INDENT, "yes");
         transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
         // Without DOCTYPE_SYSTEM the transformer writes no DOCTYPE.
         if (doc.getDoctype() != null)
            transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, doc.getDoctype().getSystemId());
         transformer.transform(new DOMSource(doc), new StreamResult(new File(ruFile)));
         return true;
      } catch (Exception e) {
         System.out.println("ERROR: cannot write " + ruFile + ": " + e);
         return false;
      }
   }
}
