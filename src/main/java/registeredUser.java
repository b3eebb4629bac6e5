/*
 * A Swing administration form for an XML file of registered users. It has two tabs: one looks up,
 * changes or removes a user, and the other adds a user or writes a new file holding one user. The
 * constructor fills userKey, lays out both forms and their button columns, builds the list panels
 * and stacks them into split panes inside the tabbed pane; keyVector must run before any save
 * button is pressed because those handlers index userKey. Reading, adding and removing go through
 * parseRU, which fills the shared userHash with '::'-separated strings that findUser and
 * getUserList cut apart into form fields and list rows, while createRU builds its own document
 * with TXDocument. The fields ruFile, ruPath and uidF carry state between handlers: the current
 * file, its folder, and the last user ID looked up or saved.
 */
import com.ibm.xml.parser.TXDocument;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

import org.w3c.dom.Element;

/**
 * Every widget is a field so that handlers, findUser and resetForm can reach it by name; the final
 * digit 1 or 2 of a widget name marks the List/Modify tab or the Add tab, so street11 and street21
 * belong to the first tab and street12 and street22 to the second.
 */
public class registeredUser extends JFrame {
   /**
    * Set to this frame in the constructor and used as the owner of the file chooser dialog.
    */
   JFrame parent;
   /**
    * Scratch references reused by createRU while it builds the document; itemA and itemB are
    * reassigned for each child element, so after a call they hold only the last elements built.
    */
   Element root, item, itemA, itemB;

   /**
    * Count returned by the parse in the most recent findUser call.
    */
   int nUsers = 0;

   /**
    * Start and end cursors used by findUser while it walks one '::'-separated record; being
    * fields, they keep their last values after the call.
    */
   int edI = 0, stI = 0;

   String RUversion = "0.75";
   String defaultDir = "..";
   /**
    * With defaultDir '..' and a '/' separator, ruPath starts as '../', ruFile as
    * '../registeredUser.xml' and dtdFile as '../registeredUser.dtd'. ruFile and ruPath change when
    * a file is selected or created, but dtdFile is computed only here and keeps this startup path.
    */
   String ruPath = defaultDir + File.separator;
   String ruFile = ruPath + "registeredUser.xml";
   String dtdFile = ruPath + "registeredUser.dtd";
   /**
    * Set by Find, Update and Add; Remove reads it, so Remove acts on the last ID looked up or
    * saved, not on whatever text is now in the search box. It is null until one of those has run.
    */
   String uidF = null;

   /**
    * userHash receives the parser output in both findUser and getUserList and is shared between
    * them; fields maps each userKey name to a form text and is handed to addUser by both Update
    * and Add.
    */
   Hashtable userHash = new Hashtable(), fields = new Hashtable();
   /**
    * Field names in the order the save handlers index them and findUser reads record segments;
    * filled once by keyVector.
    */
   Vector userKey = new Vector();

   /**
    * jp11 and jp21 hold the label/field grids, and jp12 and jp22 the button columns, of the first
    * and second tab.
    */
   JPanel jp11, jp12, jp21, jp22;
   public JMenuBar menuBar = new JMenuBar();

   JScrollPane scroll1 = new JScrollPane();
   JScrollPane scroll2 = new JScrollPane();
   JTextArea listUsers1 = new JTextArea();
   JTextArea listUsers2 = new JTextArea();
   JPanel usersPanel1 = new JPanel();
   JPanel usersPanel2 = new JPanel();
   JTabbedPane jtp = new JTabbedPane(JTabbedPane.TOP);
   /**
    * Row captions for both forms; User, Address and contactInfo serve as section headings that are
    * paired with a blank label instead of a field.
    */
   JLabel targetFile1 = new JLabel(""),
          targetFile2 = new JLabel(""),
	      userID1 = new JLabel(""),
          userID2 = new JLabel(""),
	      primaryArea1 = new JLabel(""),
          primaryArea2 = new JLabel(""),
	      projectN1 = new JLabel(""),
          projectN2 = new JLabel(""),
	      email1 = new JLabel(""),
          email2 = new JLabel(""),
	      organization1 = new JLabel(""),
          organization2 = new JLabel(""),
	      User1 = new JLabel(""),
          User2 = new JLabel(""),
	      uTitle1 = new JLabel(""),
          uTitle2 = new JLabel(""),
          lastName1 = new JLabel(""),
          lastName2 = new JLabel(""),
	      firstName1 = new JLabel(""),
          firstName2 = new JLabel(""),
	      middleName1 = new JLabel(""),
          middleName2 = new JLabel(""),
	      Address1 = new JLabel(""),
          Address2 = new JLabel(""),
	      street11 = new JLabel(""),
          street12 = new JLabel(""),
	      street21 = new JLabel(""),
          street22 = new JLabel(""),
	      mailStop1 = new JLabel(""),
          mailStop2 = new JLabel(""),
          building1 = new JLabel(""),
          building2 = new JLabel(""),
	      city1 = new JLabel(""),
          city2 = new JLabel(""),
	      state1 = new JLabel(""),
          state2 = new JLabel(""),
	      zipcode1 = new JLabel(""),
          zipcode2 = new JLabel(""),
	      zip41 = new JLabel(""),
          zip42 = new JLabel(""),
	      contactInfo1 = new JLabel(""),
          contactInfo2 = new JLabel(""),
	      officePhone1 = new JLabel(""),
          officePhone2 = new JLabel(""),
	      faxNumber1 = new JLabel(""),
          faxNumber2 = new JLabel("");

   /**
    * Editable values for each form row. tfName is the search box in the first tab's button column,
    * and it also receives the error text when a lookup fails.
    */
   JTextField tfuserID1 = new JTextField(""), 
              tfuserID2 = new JTextField(""), 
	      tfprimaryArea1 = new JTextField(""), 
              tfprimaryArea2 = new JTextField(""), 
	      tfprojectN1 = new JTextField(""), 
              tfprojectN2 = new JTextField(""), 
	      tfemail1 = new JTextField(""), 
              tfemail2 = new JTextField(""), 
	      tforganization1 = new JTextField(""), 
              tforganization2 = new JTextField(""), 
	      tfuTitle1 = new JTextField(""), 
              tfuTitle2 = new JTextField(""), 
	      tflastName1 = new JTextField(""), 
              tflastName2 = new JTextField(""), 
	      tffirstName1 = new JTextField(""), 
              tffirstName2 = new JTextField(""), 
	      tfmiddleName1 = new JTextField(""), 
              tfmiddleName2 = new JTextField(""), 
	      tfstreet11 = new JTextField(""), 
              tfstreet12 = new JTextField(""), 
	      tfstreet21 = new JTextField(""), 
              tfstreet22 = new JTextField(""), 
	      tfmailStop1 = new JTextField(""), 
              tfmailStop2 = new JTextField(""), 
	      tfbuilding1 = new JTextField(""), 
              tfbuilding2 = new JTextField(""), 
	      tfcity1 = new JTextField(""), 
              tfcity2 = new JTextField(""), 
	      tfstate1 = new JTextField(""), 
              tfstate2 = new JTextField(""), 
	      tfzipcode1 = new JTextField(""), 
              tfzipcode2 = new JTextField(""), 
	      tfzip41 = new JTextField(""), 
              tfzip42 = new JTextField(""), 
	      tfofficePhone1 = new JTextField(""), 
              tfofficePhone2 = new JTextField(""), 
	      tffaxNumber1 = new JTextField(""),
              tffaxNumber2 = new JTextField(""),
	      tfName = new JTextField("");

   /**
    * Holds a file name without a folder; the Create button joins it to ruPath.
    */
   JTextField tfFile = new JTextField();

   Font headerFontT = new Font("Serif", Font.BOLD, 18);
   Font headerFontD = new Font("Serif", Font.PLAIN, 16);
   Font highlightFont = new Font("Courier", Font.BOLD, 14);
   Color highlightColor = new Color(255, 0, 0);
   Border border = BorderFactory.createBevelBorder(BevelBorder.RAISED);

   /**
    * Builds the whole window without reading any file, so both list panels stay empty until a file
    * is picked or a List button is pressed.
    */
   public registeredUser() {
      super("SciPortal Registered Users Admistration Form");

      // Set the Frame size
      int frameW = 950, frameH = 700;
      setSize(frameW, frameH);

      parent = this;

      // Create a registeredUser panel
      jp11 = new JPanel();
      jp12 = new JPanel();
      jp21 = new JPanel();
      jp22 = new JPanel();

      // Menu Panel
      Container c0 = getContentPane();
      c0.setBackground(Color.white);

      // Load the vector with data base keys.
      keyVector();

      // Place the input fields into the header panel
      placeFields1();

      // Place the control buttons into the control panel
      controlPanel1();

      // Place the input fields into the header panel
      placeFields2();

      // Place the control buttons into the control panel
      controlPanel2();

      // Place the list view
      placeUserList();

      // Each tab is a split pane whose left side is itself split into the form grid and the button
      // column, with the user list on the right.
      JSplitPane hp1 = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, jp11, jp12);
      JSplitPane tab1 = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, hp1, usersPanel1);

      JSplitPane hp2 = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, jp21, jp22);
      JSplitPane tab2 = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, hp2, usersPanel2);

      // The first tab works on the ...1 widgets and listUsers1, the second on the ...2 widgets and
      // listUsers2.
      jtp.addTab("List/Modify User", tab1);
      jtp.addTab("Add User", tab2);
      jtp.setForeground(new Color(204, 104, 104));
      jtp.setBackground(new Color(198, 198, 198));
      c0.add(jtp);

      // Now for the menu bar
      JMenu menu = new JMenu("Exit Application");
      menuBar.add(menu);
      menu.add(new ExitAction());
      setJMenuBar(menuBar);
   }

   /**
    * Fills the first tab's button column with Find, Remove, Update and Exit, whose handlers all
    * work on ruFile and the ...1 fields.
    */
   public void controlPanel1() {
      AbstractButton exitB = null;
      JLabel label = null;

      // The 21 components added below fill the first 21 of these 24 equal-height rows in one
      // column, leaving three empty rows at the bottom. With more than 24 components, GridLayout
      // would open a second column, since it derives the column count as (components + rows - 1) /
      // rows.
      jp12.setLayout(new GridLayout(24, 1));
      jp12.setBackground(new Color(204, 204, 255));
      jp12.setBorder(border);

      // Allow the user to specify the user ID
      JComponent findHeader = new JLabel("Modify/Remove A User");
      findHeader.setBackground(new Color(255, 204, 255));
      findHeader.setFont(headerFontD);
      jp12.add(findHeader);
      jp12.add(new JLabel("  "));
      jp12.add(new JLabel("  "));

      JLabel targetL = new JLabel("Specify the user ID to locate.");
      JLabel userIDL = new JLabel("Click to find the user information.");
      AbstractButton userIDB = new JButton("Find the user information.");
      jp12.add(targetL);
      jp12.add(new JLabel("  "));
      jp12.add(tfName);
      jp12.add(new JLabel("  "));
      jp12.add(userIDL);
      jp12.add(userIDB);
      // Add action listener
      userIDB.addActionListener(new ActionListener() {
         // Stores the typed ID in uidF so a later Remove acts on it, then loads that user into the
         // ...1 fields.
         public void actionPerformed(ActionEvent e) {
	    uidF = tfName.getText();
	    findUser(uidF);
         }  
      }); 

      // Allow the user to remove a ruf entry
      jp12.add(new JLabel("  "));
      jp12.add(new JLabel("  "));
      JComponent removeHeader = new JLabel("Remove the user information.");
      removeHeader.setBackground(new Color(255, 204, 255));
      removeHeader.setFont(headerFontD);
      jp12.add(removeHeader);

      jp12.add(new JLabel("  "));
      AbstractButton removeB = new JButton("Remove the user information.");
      jp12.add(removeB);
      // Add action listener
      removeB.addActionListener(new ActionListener() {
         // Removes the user held in uidF, puts the first tab back to its prompts and redraws both
         // lists from the file. A false result is only printed; the form is reset and the list
         // reloaded either way.
         public void actionPerformed(ActionEvent e) {
	    parseRU pParse = new parseRU();
	    if (!pParse.removeUser(ruFile, dtdFile, uidF))
	       System.out.println("ERROR: remove user failed");
	    
	    resetForm(1);
	    getUserList();
         }  
      }); 

      // Allow the user to update a ruf entry by removing and re-adding it.
      jp12.add(new JLabel("  "));
      jp12.add(new JLabel("  "));
      JComponent updateHeader = new JLabel("Update the user information.");
      updateHeader.setBackground(new Color(255, 204, 255));
      updateHeader.setFont(headerFontD);
      jp12.add(updateHeader);

      jp12.add(new JLabel("  "));
      AbstractButton updateB = new JButton("Update");
      jp12.add(updateB);

      // Add action listener
      updateB.addActionListener(new ActionListener() {
         // Replaces a user by removing the entry named in the search box and adding one built from
         // the first tab's fields at userKey indexes 0 to 18. The fields passed to addUser carry
         // the User ID field's text, while the removal and the lookup afterwards use the search
         // box text, so the two boxes decide different steps.
         public void actionPerformed(ActionEvent e) {
	    uidF = tfName.getText();
	    parseRU pParse = new parseRU();
	    // The add below runs even if this removal reports failure.
	    if (!pParse.removeUser(ruFile, dtdFile, uidF))
	       System.out.println("ERROR: remove user failed");

	    // Update the form information for the selected user
   	    fields.put(userKey.get(0), tfuserID1.getText());
   	    fields.put(userKey.get(1), tfprimaryArea1.getText());
   	    fields.put(userKey.get(2), tfprojectN1.getText());
   	    fields.put(userKey.get(3), tfemail1.getText());
   	    fields.put(userKey.get(4), tforganization1.getText());
   	    fields.put(userKey.get(5), tfuTitle1.getText());
   	    fields.put(userKey.get(6), tflastName1.getText());
   	    fields.put(userKey.get(7), tffirstName1.getText());
   	    fields.put(userKey.get(8), tfmiddleName1.getText());
   	    fields.put(userKey.get(9), tfstreet11.getText());
   	    fields.put(userKey.get(10), tfstreet21.getText());
   	    fields.put(userKey.get(11), tfmailStop1.getText());
   	    fields.put(userKey.get(12), tfbuilding1.getText());
   	    fields.put(userKey.get(13), tfcity1.getText());
   	    fields.put(userKey.get(14), tfstate1.getText());
   	    fields.put(userKey.get(15), tfzipcode1.getText());
   	    fields.put(userKey.get(16), tfzip41.getText());
   	    fields.put(userKey.get(17), tfofficePhone1.getText());
   	    fields.put(userKey.get(18), tffaxNumber1.getText());

	    // addUser's result is not checked. All 19 keys are written on every press, so no value
	    // from an earlier Update or Add survives in fields.
	    pParse.addUser(ruFile, dtdFile, fields);

            // Reloads the form from the file, showing the record as the parser now reads it, then
            // refreshes both lists.
            findUser(uidF);
	    getUserList();
         }  
      }); 

       // Exit the program.
       label = new JLabel("Exit the User program.");
       exitB = new JButton("Exit");
       jp12.add(label); jp12.add(exitB);
       // Add an action listener to exit the program.
       exitB.addActionListener(new ActionListener() {
          // Ends the process with status 0 without saving anything still typed into the forms.
          public void actionPerformed(ActionEvent e) {
             System.out.println("Leaving the program."); System.exit(0);
          }
       });
   }

   /**
    * Fills the Add tab's button column with Add, Create and Exit. The 9 components added here
    * occupy the first 9 of its 20 single-column rows.
    */
   public void controlPanel2() {
      AbstractButton exitB = null;
      JLabel label = null;

      // Add record
      jp22.setLayout(new GridLayout(20, 1));
      jp22.setBackground(new Color(204, 204, 255));
      jp22.setBorder(border);
      JComponent addHeader = new JLabel("Add A User");
      addHeader.setBackground(new Color(255, 204, 255));
      addHeader.setFont(headerFontD);
      AbstractButton addB = new JButton("Add the user.");
      jp22.add(addHeader);
      jp22.add(addB);
      // Add action listener
      addB.addActionListener(new ActionListener() {
         // Builds fields from the second tab's form in the same key order as Update and passes it
         // to addUser for the current ruFile. It then loads the new user into the first tab
         // through findUser and refreshes both lists. uidF becomes the new ID, so pressing Remove
         // right after would remove this user.
         public void actionPerformed(ActionEvent e) {

	    // Collect the form information for the new user
   	    fields.put(userKey.get(0), tfuserID2.getText());
   	    fields.put(userKey.get(1), tfprimaryArea2.getText());
   	    fields.put(userKey.get(2), tfprojectN2.getText());
   	    fields.put(userKey.get(3), tfemail2.getText());
   	    fields.put(userKey.get(4), tforganization2.getText());
   	    fields.put(userKey.get(5), tfuTitle2.getText());
   	    fields.put(userKey.get(6), tflastName2.getText());
   	    fields.put(userKey.get(7), tffirstName2.getText());
   	    fields.put(userKey.get(8), tfmiddleName2.getText());
   	    fields.put(userKey.get(9), tfstreet12.getText());
   	    fields.put(userKey.get(10), tfstreet22.getText());
   	    fields.put(userKey.get(11), tfmailStop2.getText());
   	    fields.put(userKey.get(12), tfbuilding2.getText());
   	    fields.put(userKey.get(13), tfcity2.getText());
   	    fields.put(userKey.get(14), tfstate2.getText());
   	    fields.put(userKey.get(15), tfzipcode2.getText());
   	    fields.put(userKey.get(16), tfzip42.getText());
   	    fields.put(userKey.get(17), tfofficePhone2.getText());
   	    fields.put(userKey.get(18), tffaxNumber2.getText());

	    parseRU pParse = new parseRU();
	    pParse.addUser(ruFile, dtdFile, fields);

	    uidF = tfuserID2.getText();
            findUser(uidF);
	    getUserList();
         }  
      }); 

       // Create a new xml file holding this user.
      jp22.add(new JLabel("  "));
      jp22.add(new JLabel("  "));
      JComponent createHeader = new JLabel("Create the File");
      createHeader.setBackground(new Color(255, 204, 255));
      createHeader.setFont(headerFontD);
      jp22.add(createHeader);
      jp22.add(new JLabel("  "));
      AbstractButton createB = new JButton("Create the file and add this user.");
      jp22.add(createB);

      // Add action listener
      createB.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
	    // The file name is taken relative to ruPath, the folder of the file picked on the first
	    // tab.
	    ruFile = ruPath + tfFile.getText();
	    System.out.println("New file is ruFile = " + ruFile);
	    // From here on Find, List, Add, Update and Remove all work on the new ruFile, since each
	    // reads its path from that field; the file label at the top of the first tab keeps its old
	    // text.
	    createRU();
         }  
      }); 

       // Exit the program.
       label = new JLabel("Exit the User program.");
       exitB = new JButton("Exit");
       jp22.add(label); jp22.add(exitB);
       // Add an action listener to exit the program.
       exitB.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
             System.out.println("Leaving the program."); System.exit(0);
          }
       });
   }

   // Build a new registered user document from the Add User form and write it to ruFile.
   protected void createRU() {
       // Any exception while the document is built, including a failure to parse the date text, is
       // printed and the method returns without writing a file.
       try {
	  TXDocument dd = new TXDocument();

          // The current time is formatted into this spaced pattern and parsed back, only to be
          // printed as "MM/dd/yyyy  HH:mm", on a 24-hour clock. Calendar.MONTH starts at 0, hence
          // the +1.
          String dateFormat= "MM  dd  yyyy  HH  mm";
          String dateFormatO= "MM/dd/yyyy  HH:mm";
          DateFormat formatter = new SimpleDateFormat(dateFormat);
          DateFormat formatterO = new SimpleDateFormat(dateFormatO);
          Calendar currentDate = Calendar.getInstance();
          // For example, hour 9 and minute 7 are joined as '9  7' and printed as '09:07', because
          // HH and mm pad to two digits.
          Date date = formatter.parse(
	     (currentDate.get(Calendar.MONTH) + 1) + "  " +
	     currentDate.get(Calendar.DATE) + "  " +
	     currentDate.get(Calendar.YEAR) + "  " +
	     currentDate.get(Calendar.HOUR_OF_DAY) + "  " +
	     currentDate.get(Calendar.MINUTE));
          // The result is a registeredUser root with a lastUpdate attribute, holding one User
          // element. Its UID attribute is the Add tab's User ID, and its children are primaryArea,
          // projectNumber, email, organization, Person, Address and contact, in that order.
          root = dd.createElement("registeredUser");
	  root.setAttribute("lastUpdate", formatterO.format(date));

	  item = dd.createElement("User");
	  item.setAttribute("UID", tfuserID2.getText());

	  itemA = dd.createElement("primaryArea");
          itemA.appendChild(dd.createTextNode(tfprimaryArea2.getText()));
	  item.appendChild(itemA);

	  itemA = dd.createElement("projectNumber");
          itemA.appendChild(dd.createTextNode(tfprojectN2.getText()));
	  item.appendChild(itemA);

	  itemA = dd.createElement("email");
          itemA.appendChild(dd.createTextNode(tfemail2.getText()));
	  item.appendChild(itemA);

	  itemA = dd.createElement("organization");
          itemA.appendChild(dd.createTextNode(tforganization2.getText()));
	  item.appendChild(itemA);

	  // Each group element is appended to User only after its own children are attached; the same
	  // reference is then reused for the next group.
	  itemA = dd.createElement("Person");

	  itemB = dd.createElement("title");
          itemB.appendChild(dd.createTextNode(tfuTitle2.getText()));
	  itemA.appendChild(itemB);

	  itemB = dd.createElement("lastName");
          itemB.appendChild(dd.createTextNode(tflastName2.getText()));
	  itemA.appendChild(itemB);

	  itemB = dd.createElement("firstName");
          itemB.appendChild(dd.createTextNode(tffirstName2.getText()));
	  itemA.appendChild(itemB);

	  itemB = dd.createElement("middleName");
          itemB.appendChild(dd.createTextNode(tfmiddleName2.getText()));
	  itemA.appendChild(itemB);

	  item.appendChild(itemA);

	  itemA = dd.createElement("Address");

	  itemB = dd.createElement("street1");
          itemB.appendChild(dd.createTextNode(tfstreet12.getText()));
	  itemA.appendChild(itemB);

	  itemB = dd.createElement("street2");
          itemB.appendChild(dd.createTextNode(tfstreet22.getText()));
	  itemA.appendChild(itemB);

	  itemB = dd.createElement("mailStop");
          itemB.appendChild(dd.createTextNode(tfmailStop2.getText()));
	  itemA.appendChild(itemB);

	  itemB = dd.createElement("building");
          itemB.appendChild(dd.createTextNode(tfbuilding2.getText()));
	  itemA.appendChild(itemB);

	  itemB = dd.createElement("city");
          itemB.appendChild(dd.createTextNode(tfcity2.getText()));
	  itemA.appendChild(itemB);

	  itemB = dd.createElement("state");
          itemB.appendChild(dd.createTextNode(tfstate2.getText()));
	  itemA.appendChild(itemB);

	  itemB = dd.createElement("zipcode");
          itemB.appendChild(dd.createTextNode(tfzipcode2.getText()));
	  itemA.appendChild(itemB);

	  itemB = dd.createElement("zip4");
          itemB.appendChild(dd.createTextNode(tfzip42.getText()));
	  itemA.appendChild(itemB);

	  item.appendChild(itemA);

	  itemA = dd.createElement("contact");

	  itemB = dd.createElement("officePhone");
          itemB.appendChild(dd.createTextNode(tfofficePhone2.getText()));
	  itemA.appendChild(itemB);

	  itemB = dd.createElement("faxNumber");
          itemB.appendChild(dd.createTextNode(tffaxNumber2.getText()));
	  itemA.appendChild(itemB);

	  item.appendChild(itemA);

	  // Only the one user from the Add tab goes into the new document; no existing user is read or
	  // copied.
	  root.appendChild(item);

          dd.appendChild(root);
          dd.setVersion("1.0");

	  try {
             // The false flag truncates any existing file with this name, so creating a file over
             // an existing one discards every user already in it. Closing the writer saves the file.
             try (PrintWriter ps = new PrintWriter(new FileWriter(ruFile, false))) {
	        dd.printWithFormat(ps);
             }
          } catch (IOException ie) {
	     // A write failure ends the program with status 0 after this message.
	     System.out.println("Error opening ruFileOut.");
             System.exit(0);
          }

       } catch(Exception e) {
	  e.printStackTrace();
       }
    }

   /**
    * Re-reads ruFile through doParseF on every call, then splits the record stored under uid in
    * userHash into the 19 first-tab fields, in userKey order. Every field, including the last,
    * must be followed by '::'; otherwise indexOf returns -1 and substring throws.
    */
   public void findUser(String uid) {
      String line = null;
      parseRU pParse = new parseRU();
      // Whatever the reason the parser returns zero, the program ends with status 4, closing the
      // window.
      nUsers = pParse.doParseF(ruFile, dtdFile, userHash);
      if (nUsers == 0) {
         System.out.println("Error in generating hash table");
         System.exit(4);
      }

      // An unknown ID leaves the form unchanged and puts the error text into the search box, so
      // the ID must be retyped before the next Find; uidF already holds the unknown ID.
      String line1 = (String) userHash.get(uid);
      if (line1 != null) {
         stI = 0;
	 // For 'abc::CCM::', indexOf finds '::' at 3, so the ID is 'abc'; stI then moves to 5, the
	 // next '::' is at 8, and primaryArea gets 'CCM'.
	 edI = line1.indexOf("::", stI);
	 line = line1.substring(stI, edI);
         tfuserID1.setText(line);

         // Each later step starts two characters past the previous separator and reads up to the
         // next one.
         stI = edI + "::".length();
	 edI = line1.indexOf("::", stI);
	 line = line1.substring(stI, edI);
	 tfprimaryArea1.setText(line);

         stI = edI + "::".length();
	 edI = line1.indexOf("::", stI);
	 line = line1.substring(stI, edI);
	 tfprojectN1.setText(line);

         stI = edI + "::".length();
	 edI = line1.indexOf("::", stI);
	 line = line1.substring(stI, edI);
	 tfemail1.setText(line);

         stI = edI + "::".length();
	 edI = line1.indexOf("::", stI);
	 line = line1.substring(stI, edI);
	 tforganization1.setText(line);

         stI = edI + "::".length();
	 edI = line1.indexOf("::", stI);
	 line = line1.substring(stI, edI);
	 tfuTitle1.setText(line);

         stI = edI + "::".length();
	 edI = line1.indexOf("::", stI);
	 line = line1.substring(stI, edI);
	 tflastName1.setText(line);

         stI = edI + "::".length();
	 edI = line1.indexOf("::", stI);
	 line = line1.substring(stI, edI);
	 tffirstName1.setText(line);

         stI = edI + "::".length();
	 edI = line1.indexOf("::", stI);
	 line = line1.substring(stI, edI);
	 tfmiddleName1.setText(line);

         stI = edI + "::".length();
	 edI = line1.indexOf("::", stI);
	 line = line1.substring(stI, edI);
	 tfstreet11.setText(line);

         stI = edI + "::".length();
	 edI = line1.indexOf("::", stI);
	 line = line1.substring(stI, edI);
	 tfstreet21.setText(line);

         stI = edI + "::".length();
	 edI = line1.indexOf("::", stI);
	 line = line1.substring(stI, edI);
	 tfmailStop1.setText(line);

         stI = edI + "::".length();
	 edI = line1.indexOf("::", stI);
	 line = line1.substring(stI, edI);
	 tfbuilding1.setText(line);

         stI = edI + "::".length();
	 edI = line1.indexOf("::", stI);
	 line = line1.substring(stI, edI);
	 tfcity1.setText(line);

         stI = edI + "::".length();
	 edI = line1.indexOf("::", stI);
	 line = line1.substring(stI, edI);
	 tfstate1.setText(line);

         stI = edI + "::".length();
	 edI = line1.indexOf("::", stI);
	 line = line1.substring(stI, edI);
	 tfzipcode1.setText(line);

         stI = edI + "::".length();
	 edI = line1.indexOf("::", stI);
	 line = line1.substring(stI, edI);
	 tfzip41.setText(line);

         stI = edI + "::".length();
	 edI = line1.indexOf("::", stI);
	 line = line1.substring(stI, edI);
	 tfofficePhone1.setText(line);

         // The order of these 19 steps must match the order in which the parser joins the fields;
         // it mirrors userKey.
         stI = edI + "::".length();
	 edI = line1.indexOf("::", stI);
	 line = line1.substring(stI, edI);
	 tffaxNumber1.setText(line);
      } else {
         tfName.setText("ERROR: user name is invalid!");
      }

   }

   /**
    * Re-reads ruFile through doParse and rewrites both list panels. Each gets a header with the
    * stored lastUpdate value and the entry count, then one row per user, built from the userID,
    * firstName, middleName and lastName strings in userHash.
    */
   public void getUserList() {
      // Clear the previous list.
      listUsers1.setText(" ");
      listUsers2.setText(" ");

      // Generate the user list.
      parseRU pParse = new parseRU();
      int numItems = pParse.doParse(ruFile, dtdFile, userHash);
      // As in findUser, a zero count ends the program with status 4.
      if (numItems == 0) {
         System.out.println("Error in generating hash table");
         System.exit(4);
      }

      String lastUpdate = (String) userHash.get("lastUpdate");
      listUsers1.append("Last update : " + lastUpdate + "\n");
      listUsers2.append("Last update : " + lastUpdate + "\n");
      listUsers1.append("The number of user entries\t" + numItems + "\n");
      listUsers2.append("The number of user entries\t" + numItems + "\n");
      String usersUID = (String) userHash.get("userID");
      String usersFN = (String) userHash.get("firstName");
      String usersMN = (String) userHash.get("middleName");
      String usersLN = (String) userHash.get("lastName");

      // One cursor per string. The i-th '::'-terminated segment of each string is taken to belong
      // to the same user, so all four strings must hold numItems segments in the same user order.
      int stI1 = 0, stI2 = 0, stI3 = 0, stI4 = 0,
          edI1 = 0, edI2 = 0, edI3 = 0, edI4 = 0;

      // With more than one user the strings are cut apart; with a single user each value is
      // printed whole, without splitting.
      if (numItems > 1) {
         for (int i = 0; i < numItems; i++) {
            String user = null, firstName = null, middleName = null, lastName = null;

	    // For usersUID 'a::b::' and numItems 2, the first pass finds '::' at 1 and takes 'a', and
	    // stI1 becomes 3; the second pass finds '::' at 4 and takes 'b'.
	    edI1 = usersUID.indexOf("::", stI1);
	    user = usersUID.substring(stI1, edI1);
	    stI1 = edI1 + "::".length();

	    edI2 = usersFN.indexOf("::", stI2);
	    firstName = usersFN.substring(stI2, edI2);
	    stI2 = edI2 + "::".length();

	    edI3 = usersMN.indexOf("::", stI3);
	    middleName = usersMN.substring(stI3, edI3);
	    stI3 = edI3 + "::".length();

	    edI4 = usersLN.indexOf("::", stI4);
	    lastName = usersLN.substring(stI4, edI4);
	    stI4 = edI4 + "::".length();

	    // First-tab rows start with the zero-based index i and the second tab's do not, so on the
	    // first tab the user 'b' from that example shows as '1   b' followed by a tab and the
	    // names.
	    listUsers1.append(i + "   " + user + "\t" + firstName + " " +
	       middleName + " " + lastName + "\n");
	    listUsers2.append(user + "\t" + firstName + " " +
	       middleName + " " + lastName + "\n");
	 }
      } else {
	 // This branch runs for any count below 2 other than zero, which has already ended the
	 // program.
	 listUsers1.append(usersUID + "\t\t" + usersFN + " " +
	       usersMN + " " + usersLN + "\n");
	 listUsers2.append(usersUID + "\t\t" + usersFN + " " +
	       usersMN + " " + usersLN + "\n");
      }
   }

   /**
    * Appends the 19 field names in the order used by the save handlers' indexes 0 to 18 and by
    * findUser's segment order; reordering them here changes which form field is stored under which
    * name.
    */
   void keyVector() {
      userKey.add("userID");
      userKey.add("primaryArea");
      userKey.add("projectNumber");
      userKey.add("email");
      userKey.add("organization");
      userKey.add("title");
      userKey.add("lastName");
      userKey.add("firstName");
      userKey.add("middleName");
      userKey.add("street1");
      userKey.add("street2");
      userKey.add("mailStop");
      userKey.add("building");
      userKey.add("city");
      userKey.add("state");
      userKey.add("zipcode");
      userKey.add("zip4");
      userKey.add("officePhone");
      userKey.add("faxNumber");
   }

   /**
    * Builds the frame and shows it; closing the window or pressing an Exit button ends the
    * process.
    */
   public static void main(String[] args) {
      new registeredUser().setVisible(true);
   }

   /**
    * Builds the first tab's form grid: the file label with the chooser button, a List button, 22
    * label/field or heading/blank pairs, and Reset. These 50 components fill 25 of the 28 rows,
    * two columns per row.
    */
   public void placeFields1() {
      // GridLayout fills row by row, so labels and fields line up only because every add below
      // comes in pairs; one extra single component would shift every later pair by half a row.
      jp11.setLayout(new GridLayout(28, 2));
      jp11.setBackground(new Color(204, 204, 255));
      jp11.setBorder(border);

      AbstractButton selectFileB = new JButton("Select a different file.");
      targetFile1.setText(ruFile);
      targetFile1.setToolTipText("Find the file/Generate the List");
      targetFile1.setFont(headerFontT);
      targetFile1.setForeground(new Color(15, 42, 42));
      jp11.add(targetFile1);
      jp11.add(selectFileB);
      // On approval, ruFile becomes the chosen file's absolute path and ruPath its folder, then
      // both lists are reloaded from the new file. On cancel only the label changes and ruFile
      // stays as it was. The Add tab's file name box is not updated here.
      selectFileB.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            JFileChooser chooser = new JFileChooser();
	    // The chooser always opens in defaultDir, not in the folder of the current file.
	    chooser.setCurrentDirectory(new File(defaultDir));
            if ( chooser.showOpenDialog( parent ) == JFileChooser.APPROVE_OPTION ) {
               File selectedFile = chooser.getSelectedFile();
	       // ruPath is the picked file's folder, where a later "Create the file" puts the typed name.
	       ruFile = selectedFile.getAbsolutePath();
	       ruPath = selectedFile.getAbsoluteFile().getParent() + File.separator;
               targetFile1.setText(ruFile);
               targetFile1.setForeground(new Color(255, 51, 0));
               getUserList();
            } else {
               targetFile1.setText("You canceled.");
            }
         }
      });
      
      AbstractButton listUsersB1 = new JButton("List the users.");
      jp11.add(new JLabel("Regenerate the users list."));
      jp11.add(listUsersB1);
      // Add action listener
      listUsersB1.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
	    getUserList();
         }  
      }); 

      userID1.setText("User ID");
      // These starting texts are the prompts that resetForm(1) restores, so the two lists must be
      // changed together. Optional fields start as a single space, which is what Update passes on
      // if they are left untouched.
      tfuserID1.setText("Enter User ID");

      primaryArea1.setText("Primary Science Discipline");
      tfprimaryArea1.setText("CCM");

      projectN1.setText("Project Number(optional)");
      tfprojectN1.setText(" ");

      email1.setText("Enter eMail Address");
      tfemail1.setText("E-mail");

      organization1.setText("Organization");
      tforganization1.setText("Enter Organization");

      User1.setText("User Personal Information");

      uTitle1.setText("Title (Dr., Mr., Mrs., Ms., None)");
      tfuTitle1.setText(" ");

      lastName1.setText("Family Name");
      tflastName1.setText("Family Name");

      firstName1.setText("Given Name");
      tffirstName1.setText("Given Name");

      middleName1.setText("Enter Middle Name (Optional)");
      tfmiddleName1.setText(" ");

      Address1.setText("Enter Mailing Address Below.");

      street11.setText("Address 1");
      tfstreet11.setText("Address 1");

      street21.setText("Address 2 (Optional)");
      tfstreet21.setText(" ");

      mailStop1.setText("Mail Stop (Optional)");
      tfmailStop1.setText(" ");

      building1.setText("Building (Optional)");
      tfbuilding1.setText(" ");

      city1.setText("City");
      tfcity1.setText("City");

      state1.setText("State");
      tfstate1.setText("State");

      zipcode1.setText("Zip Code");
      tfzipcode1.setText("Zip Code");

      zip41.setText("Zip + 4 (Optional)");
      tfzip41.setText(" ");

      contactInfo1.setText("Enter contact information below.");

      officePhone1.setText("Phone Number");
      tfofficePhone1.setText("(area code)number-number x(extension)");

      faxNumber1.setText("Fax Number");
      tffaxNumber1.setText("(area code)number-number x(extension)");

      jp11.add(userID1); jp11.add(tfuserID1);
      jp11.add(primaryArea1); jp11.add(tfprimaryArea1);
      jp11.add(projectN1); jp11.add(tfprojectN1);
      jp11.add(email1); jp11.add(tfemail1);
      jp11.add(organization1); jp11.add(tforganization1);
      // Section headings take a blank label in the right column to keep the following pairs
      // aligned.
      jp11.add(User1); jp11.add(new JLabel(" "));
      jp11.add(uTitle1); jp11.add(tfuTitle1);
      jp11.add(lastName1); jp11.add(tflastName1);
      jp11.add(firstName1); jp11.add(tffirstName1);
      jp11.add(middleName1); jp11.add(tfmiddleName1);
      jp11.add(Address1); jp11.add(new JLabel(" "));
      jp11.add(street11); jp11.add(tfstreet11);
      jp11.add(street21); jp11.add(tfstreet21);
      jp11.add(mailStop1); jp11.add(tfmailStop1);
      jp11.add(building1); jp11.add(tfbuilding1);
      jp11.add(city1); jp11.add(tfcity1);
      jp11.add(state1); jp11.add(tfstate1);
      jp11.add(zipcode1); jp11.add(tfzipcode1);
      jp11.add(zip41); jp11.add(tfzip41);
      jp11.add(contactInfo1); jp11.add(new JLabel(" "));
      jp11.add(officePhone1); jp11.add(tfofficePhone1);
      jp11.add(faxNumber1); jp11.add(tffaxNumber1);

      AbstractButton resetB1 = new JButton("Reset the form.");
      jp11.add(new JLabel("  "));
      jp11.add(resetB1);
      // Add action listener
      resetB1.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) { resetForm(1); }  
      }); 
   }

   /**
    * Builds the Add tab's form in the same pair layout as placeFields1, with a new-file name box
    * in place of the chooser and with Reset followed by a List button. These 50 components fill 25
    * of the 26 rows.
    */
   public void placeFields2() {
      jp21.setLayout(new GridLayout(26, 2));
      jp21.setBackground(new Color(204, 204, 255));
      jp21.setBorder(border);

      JLabel fN = new JLabel("Select a different file.");
      // The field holds the name only; "Create the file" puts it in ruPath.
      tfFile.setText(new File(ruFile).getName());
      // With the startup ruFile '../registeredUser.xml' the box starts as 'registeredUser.xml', so
      // pressing Create without editing it rewrites that same file in ruPath.
      tfFile.setToolTipText("Create a new file.");
      tfFile.setFont(headerFontT);
      tfFile.setForeground(new Color(15, 42, 42));
      jp21.add(fN);
      jp21.add(tfFile);

      userID2.setText("User ID");
      // Same prompts as the first tab; resetForm(2) restores them.
      tfuserID2.setText("Enter User ID");

      primaryArea2.setText("Primary Science Discipline");
      tfprimaryArea2.setText("CCM");

      projectN2.setText("Project Number(optional)");
      tfprojectN2.setText(" ");

      email2.setText("Enter eMail Address");
      tfemail2.setText("E-mail");

      organization2.setText("Organization");
      tforganization2.setText("Enter Organization");

      User2.setText("User Personal Information");

      uTitle2.setText("Title (Dr., Mr., Mrs., Ms., None)");
      tfuTitle2.setText(" ");

      lastName2.setText("Family Name");
      tflastName2.setText("Family Name");

      firstName2.setText("Given Name");
      tffirstName2.setText("Given Name");

      middleName2.setText("Enter Middle Name (Optional) ");
      tfmiddleName2.setText(" ");

      Address2.setText("Enter Mailing Address Below.");

      street12.setText("Address 1");
      tfstreet12.setText("Address 1");

      street22.setText("Address 2 (Optional)");
      tfstreet22.setText(" ");

      mailStop2.setText("Mail Stop (Optional)");
      tfmailStop2.setText(" ");

      building2.setText("Building (Optional)");
      tfbuilding2.setText(" ");

      city2.setText("City");
      tfcity2.setText("City");

      state2.setText("State");
      tfstate2.setText("State");

      zipcode2.setText("Zip Code");
      tfzipcode2.setText("Zip Code");

      zip42.setText("Zip + 4 (Optional)");
      tfzip42.setText(" ");

      contactInfo2.setText("Enter contact information below.");

      officePhone2.setText("Phone Number");
      tfofficePhone2.setText("(area code)number-number x(extension)");

      faxNumber2.setText("Fax Number");
      tffaxNumber2.setText("(area code)number-number x(extension)");

      jp21.add(userID2); jp21.add(tfuserID2);
      jp21.add(primaryArea2); jp21.add(tfprimaryArea2);
      jp21.add(projectN2); jp21.add(tfprojectN2);
      jp21.add(email2); jp21.add(tfemail2);
      jp21.add(organization2); jp21.add(tforganization2);
      jp21.add(User2); jp21.add(new JLabel(" "));
      jp21.add(uTitle2); jp21.add(tfuTitle2);
      jp21.add(lastName2); jp21.add(tflastName2);
      jp21.add(firstName2); jp21.add(tffirstName2);
      jp21.add(middleName2); jp21.add(tfmiddleName2);
      jp21.add(Address2); jp21.add(new JLabel(" "));
      jp21.add(street12); jp21.add(tfstreet12);
      jp21.add(street22); jp21.add(tfstreet22);
      jp21.add(mailStop2); jp21.add(tfmailStop2);
      jp21.add(building2); jp21.add(tfbuilding2);
      jp21.add(city2); jp21.add(tfcity2);
      jp21.add(state2); jp21.add(tfstate2);
      jp21.add(zipcode2); jp21.add(tfzipcode2);
      jp21.add(zip42); jp21.add(tfzip42);
      jp21.add(contactInfo2); jp21.add(new JLabel(" "));
      jp21.add(officePhone2); jp21.add(tfofficePhone2);
      jp21.add(faxNumber2); jp21.add(tffaxNumber2);

      AbstractButton resetB2 = new JButton("Reset the form.");
      jp21.add(new JLabel("  "));
      jp21.add(resetB2);
      // Add action listener
      resetB2.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) { resetForm(2); }  
      }); 

      AbstractButton listUsersB2 = new JButton("List the users.");
      jp21.add(new JLabel("Regenerate the users list."));
      jp21.add(listUsersB2);
      // Add action listener
      listUsersB2.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
	    getUserList();
         }  
      }); 

   }

   // Place the list view
   public void placeUserList() {
      // One-cell grids let each scroll pane fill its whole panel, and both scroll bars are always
      // shown. getUserList writes to both text areas.
      usersPanel1.setLayout(new GridLayout(1, 1));
      usersPanel1.setBackground(new Color(204, 204, 255));
      usersPanel1.setBorder(border);

      scroll1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
      scroll1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
      // Adding the text area to the viewport makes it the scrolled view.
      scroll1.getViewport().add(listUsers1);
      usersPanel1.add(scroll1);

      usersPanel2.setLayout(new GridLayout(1, 1));
      usersPanel2.setBackground(new Color(204, 204, 255));
      usersPanel2.setBorder(border);

      scroll2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
      scroll2.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
      scroll2.getViewport().add(listUsers2);
      usersPanel2.add(scroll2);
   }

   /**
    * The superclass call comes first so normal window handling and listeners still run; a closing
    * event then ends the process with status 0, whatever the frame's default close operation is.
    */
   protected void processWindowEvent(WindowEvent e) {
       super.processWindowEvent(e);
       if(e.getID() == WindowEvent.WINDOW_CLOSING)
           System.exit(0);
   }

   /**
    * Puts one tab's fields back to their startup prompts, 1 for List/Modify and 2 for Add; any
    * other number only prints a message. The search box, the file name box, uidF and the lists are
    * left as they are.
    */
   public void resetForm(int panel) {
      switch(panel) 
      {
         case 1 : 
	    tfuserID1.setText("Enter User ID");
	    tfprimaryArea1.setText("CCM");
	    tfprojectN1.setText(" ");
	    tfemail1.setText("E-mail");
	    tforganization1.setText("Enter Organization");
	    tfuTitle1.setText(" ");
	    tflastName1.setText("Family Name");
	    tffirstName1.setText("Given Name");
	    tfmiddleName1.setText(" ");
	    tfstreet11.setText("Address 1");
	    tfstreet21.setText(" ");
	    tfmailStop1.setText(" ");
	    tfbuilding1.setText(" ");
	    tfcity1.setText("City");
	    tfstate1.setText("State");
	    tfzipcode1.setText("Zip Code");
	    tfzip41.setText(" ");
	    tfofficePhone1.setText("(area code)number-number x(extension)");
	    tffaxNumber1.setText("(area code)number-number x(extension)");
	    break;
         case 2 : 
	    tfuserID2.setText("Enter User ID");
	    tfprimaryArea2.setText("CCM");
	    tfprojectN2.setText(" ");
	    tfemail2.setText("E-mail");
	    tforganization2.setText("Enter Organization");
	    tfuTitle2.setText(" ");
	    tflastName2.setText("Family Name");
	    tffirstName2.setText("Given Name");
	    tfmiddleName2.setText(" ");
	    tfstreet12.setText("Address 1");
	    tfstreet22.setText(" ");
	    tfmailStop2.setText(" ");
	    tfbuilding2.setText(" ");
	    tfcity2.setText("City");
	    tfstate2.setText("State");
	    tfzipcode2.setText("Zip Code");
	    tfzip42.setText(" ");
	    tfofficePhone2.setText("(area code)number-number x(extension)");
	    tffaxNumber2.setText("(area code)number-number x(extension)");
	    break;
	 default :
	    System.out.println("Bad panel number.\n");
	    break;
      }
   }
}
