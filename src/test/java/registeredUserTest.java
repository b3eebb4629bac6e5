/*
 * Runs each job of the registeredUser frame by clicking its own buttons, against a copy of the
 * shipped users file in a temporary folder, and checks both the frame's fields and the file
 * written to disk. Before each test a fresh frame is pointed at the copy and the shipped DTD;
 * after it the frame is disposed. Helpers locate buttons by their text and fill the find and add
 * forms, and the file-chooser test drives a dialog from the test thread while Swing runs it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Each job through the frame's own buttons, on a copy of the shipped users file. */
public class registeredUserTest {
   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   registeredUser frame;
   File ruFile;

   @Before
   public void openOnCopy() throws IOException {
      ruFile = tmp.newFile("registeredUser.xml");
      // The copy must replace the empty file newFile just created, or Files.copy would fail
      // because the target exists; every write in a test then touches only this copy.
      Files.copy(new File("registeredUser.xml").toPath(), ruFile.toPath(),
         StandardCopyOption.REPLACE_EXISTING);
      frame = new registeredUser();
      // Ends with a separator so a file name added to it points inside the temporary folder, where
      // the create tests look for new.xml.
      frame.ruPath = tmp.getRoot().getPath() + File.separator;
      frame.ruFile = ruFile.getPath();
      frame.dtdFile = new File("registeredUser.dtd").getAbsolutePath();
   }

   @After
   public void close() {
      frame.dispose();
   }

   /**
    * Searches only the panel's direct children and clicks the first button whose text matches
    * exactly; a nested or missing button fails the test.
    */
   static void press(Container panel, String text) {
      for (Component c : panel.getComponents())
         if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
            ((AbstractButton) c).doClick();
            return;
         }
      fail("no button " + text);
   }

   static String read(File file) throws IOException {
      return new String(Files.readAllBytes(file.toPath()));
   }

   void find(String uid) {
      frame.tfName.setText(uid);
      press(frame.jp12, "Find the user information.");
   }

   void fillAddForm(String uid, String lastName) {
      frame.tfuserID2.setText(uid);
      frame.tflastName2.setText(lastName);
      frame.tffirstName2.setText("Minh");
   }

   @Test
   public void listsTheUsersOnBothTabs() {
      press(frame.jp11, "List the users.");
      for (String list : new String[] {frame.listUsers1.getText(), frame.listUsers2.getText()}) {
         assertTrue(list, list.contains("jsmith\tJane A Smith"));
         assertTrue(list, list.contains("rlee\tRobert K Lee"));
      }
   }

   @Test
   public void findFillsTheFormOrFlagsAnUnknownId() {
      find("rlee");
      assertEquals("rlee", frame.tfuserID1.getText());
      assertEquals("Lee", frame.tflastName1.getText());
      assertEquals("Madison", frame.tfcity1.getText());

      find("nobody");
      assertEquals("ERROR: user name is invalid!", frame.tfName.getText());
   }

   @Test
   public void addsTheUser() throws IOException {
      fillAddForm("mnguyen", "Nguyen");
      press(frame.jp22, "Add the user.");
      assertTrue(read(ruFile).contains("<User UID=\"mnguyen\">"));
      assertTrue(frame.listUsers1.getText().contains("mnguyen"));
      assertEquals("Nguyen", frame.tflastName1.getText());
   }

   @Test
   public void updateSavesTheChangeInOneTidyRecord() throws IOException {
      find("rlee");
      frame.tfcity1.setText("Milwaukee");
      press(frame.jp12, "Update");
      // Updating twice must still leave one rlee record: split on the UID gives two pieces for one
      // match, so length minus one is 1.
      press(frame.jp12, "Update");
      String file = read(ruFile);
      assertTrue(file.contains("<city>Milwaukee</city>"));
      assertFalse(file.contains("Madison"));
      assertEquals(1, file.split("UID=\"rlee\"").length - 1);
      // (?s) lets the pattern span lines; a newline, optional white space, then another newline is
      // a blank line, which the indenting on save must not build up.
      assertFalse(file.matches("(?s).*\n\\s*\n.*"));
      assertEquals("Milwaukee", frame.tfcity1.getText());
   }

   @Test
   public void removesOnlyAfterAFind() throws IOException {
      String before = read(ruFile);
      // With no prior find, Remove must leave the file byte for byte as it was.
      press(frame.jp12, "Remove the user information.");
      assertEquals(before, read(ruFile));

      find("rlee");
      press(frame.jp12, "Remove the user information.");
      assertFalse(read(ruFile).contains("rlee"));
      assertTrue(read(ruFile).contains("jsmith"));
      assertFalse(frame.listUsers1.getText().contains("rlee"));
   }

   @Test
   public void createsAFileHoldingTheAddFormUser() throws IOException {
      fillAddForm("anew", "Newman");
      frame.tfFile.setText("new.xml");
      press(frame.jp22, "Create the file and add this user.");
      File created = new File(tmp.getRoot(), "new.xml");
      assertTrue(read(created).contains("<lastName>Newman</lastName>"));
      // Each entry of /proc/self/fd is an open descriptor of this process; none may resolve to the
      // created file, so it has been closed.
      for (File fd : new File("/proc/self/fd").listFiles())
         assertFalse("left open", created.getCanonicalPath().equals(fd.getCanonicalPath()));
      press(frame.jp21, "List the users.");
      assertTrue(frame.listUsers2.getText().contains("anew\t\tMinh   Newman"));
   }

   @Test
   public void resetsBothForms() {
      frame.tfcity1.setText("Milwaukee");
      frame.tfcity2.setText("Madison");
      press(frame.jp11, "Reset the form.");
      press(frame.jp21, "Reset the form.");
      assertEquals("City", frame.tfcity1.getText());
      assertEquals("City", frame.tfcity2.getText());
   }

   @Test
   public void anUnreadableFileHoldsNoUsers() {
      parseRU parser = new parseRU();
      String missing = new File(tmp.getRoot(), "missing.xml").getPath();
      // A missing file makes load return null, so both parses report 0 users and addUser reports
      // false.
      assertEquals(0, parser.doParse(missing, frame.dtdFile, new Hashtable()));
      assertEquals(0, parser.doParseF(missing, frame.dtdFile, new Hashtable()));
      assertFalse(parser.addUser(missing, frame.dtdFile, new Hashtable()));
   }

   static JFileChooser chooserIn(Container container) {
      for (Component c : container.getComponents()) {
         // Depth-first through nested containers, so a chooser buried in the dialog's panels is
         // still found; the first one wins.
         JFileChooser chooser = c instanceof JFileChooser ? (JFileChooser) c
            : c instanceof Container ? chooserIn((Container) c) : null;
         if (chooser != null)
            return chooser;
      }
      return null;
   }

   @Test
   public void picksAnotherFileAndCreatesBesideIt() throws Exception {
      File picked = new File(tmp.newFolder("other"), "users.xml");
      Files.copy(ruFile.toPath(), picked.toPath());
      // Clicked later on the event thread so this thread stays free to find the dialog while it is
      // showing.
      SwingUtilities.invokeLater(() -> press(frame.jp11, "Select a different file."));
      JFileChooser chooser = null;
      // Polls at most 100 times, 100 ms apart, which gives the dialog about ten seconds to appear.
      for (int i = 0; i < 100 && chooser == null; i++) {
         Thread.sleep(100);
         for (Window window : Window.getWindows())
            if (window.isShowing() && chooser == null)
               chooser = chooserIn(window);
      }
      JFileChooser shown = chooser;
      // The selection and approval run on the event thread, where Swing components are to be
      // changed, and the test waits for them to finish.
      SwingUtilities.invokeAndWait(() -> {
         shown.setSelectedFile(picked);
         shown.approveSelection();
      });
      // Waits up to about ten seconds for the list to be refreshed from the picked file.
      for (int i = 0; i < 100 && !frame.listUsers1.getText().contains("rlee"); i++)
         Thread.sleep(100);
      assertTrue(frame.listUsers1.getText().contains("jsmith"));

      fillAddForm("anew", "Newman");
      frame.tfFile.setText("new.xml");
      press(frame.jp22, "Create the file and add this user.");
      assertTrue(read(new File(picked.getParentFile(), "new.xml")).contains("UID=\"anew\""));
   }
}
