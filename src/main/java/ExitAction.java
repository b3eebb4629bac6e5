import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The "Exit" item of the "Exit Application" menu: ends the program as the Exit buttons do.
 */
public class ExitAction extends AbstractAction {
   public ExitAction() {
      super("Exit");
   }

   public void actionPerformed(ActionEvent e) {
      // Status 0; System.exit stops the whole JVM, closing every window.
      System.out.println("Leaving the program."); System.exit(0);
   }
}
