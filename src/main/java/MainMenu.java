/*
 * Builds the main window's menu bar with five menus, File, Edit, View, Tools and Help, each filled
 * with items that carry a mnemonic and often a keyboard shortcut. Every item, the Show Names
 * checkbox included, reports to the single ActionListener given to the constructor. That listener
 * can tell the items apart only by the event source or its action command, which for a menu item
 * defaults to the item's label. The builder methods read the stored listener, so it must be set
 * before any of them runs.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/** 
 * MainMenu.java adds the menu bar at the top of the main window required
 * for main menu of Luxor
 */

final class MainMenu extends JMenuBar {

  /**
   * Shared by all builder methods; each one attaches it to every item it creates.
   */
  private ActionListener listener;

  /** Creates a new instance of MainMenu                                    */
  public MainMenu(ActionListener listener) {
        
        
        // Must be assigned before the builder calls below, because they read this field while
        // creating items.
        this.listener = listener;
        
        // The order of these calls sets the left-to-right order in the bar, not the order in which
        // the builder methods are declared.
        add(createFileMenu());
        add(createEditMenu());
        add(createViewMenu());
        add(createToolMenu());
        add(createInfoMenu());

  }

  /** Adds the top menu File and its sub menu.                              */  
  private JMenu createFileMenu() {
        JMenu file = new JMenu("File");
        file.setMnemonic('F');

        // The one variable is reused for each entry, and every item is configured fully before it
        // is added.
        JMenuItem item = new JMenuItem("New");
        item.setMnemonic('N');
        setCtrlAccelerator(item, 'N');
        item.addActionListener(listener);
        file.add(item);
        
        item = new JMenuItem("Open");
        item.setMnemonic('O');
        // A modifier of 0 binds the bare F3 key, with no Ctrl or Shift.
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0));
        item.addActionListener(listener);
        file.add(item);
        
        item = new JMenuItem("Save");
        item.setMnemonic('S');
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0));
        item.addActionListener(listener);
        file.add(item);
        
        item = new JMenuItem("Save As");
        item.setMnemonic('A');
        // Save As takes Ctrl+S, while plain Save is bound to F2 above.
        setCtrlAccelerator(item, 'S');
        item.addActionListener(listener);
        file.add(item);
        
        // Has no accelerator, so it is reached only through the mouse or the E mnemonic.
        item = new JMenuItem("Export to JPG");
        item.setMnemonic('E');
        item.addActionListener(listener);
        file.add(item);
        
        file.addSeparator();

        item = new JMenuItem("Exit");
        item.setMnemonic('X');
        setCtrlAccelerator(item, 'X');
        item.addActionListener(listener);
        file.add(item);
        
        return file;
  }
  
  /** Adds the top menu View and its sub menu.                              */  
  private JMenu createViewMenu() {
        JMenu view = new JMenu("View");
        view.setMnemonic('V');

        JMenuItem item = new JMenuItem("Clear All");
        item.setMnemonic('C');
        setCtrlAccelerator(item, 'L');
        item.addActionListener(listener);
        view.add(item);

        // Starts checked. It is held in a JMenuItem variable because it subclasses JMenuItem. Each
        // click toggles it and fires an action event, so the listener must read the selection
        // state from the source.
        item = new JCheckBoxMenuItem("Show Names", true);
        item.setMnemonic('N');
        item.addActionListener(listener);
        view.add(item);        
        
        return view;
  }
  
  /** Adds the top menu Edit and its sub menu.                              */  
  private JMenu createEditMenu() {
        JMenu edit = new JMenu("Edit");
        edit.setMnemonic('E');
               
        JMenuItem item = new JMenuItem("Undo");
        item.setMnemonic('U');
        setCtrlAccelerator(item, 'Z');
        item.addActionListener(listener);
        edit.add(item);

        item = new JMenuItem("Redo");
        item.setMnemonic('R');
        setCtrlAccelerator(item, 'Y');
        item.addActionListener(listener);
        edit.add(item);

        edit.addSeparator();
        
        item = new JMenuItem("Select All");
        item.setMnemonic('A');
        setCtrlAccelerator(item, 'A');
        item.addActionListener(listener);
        edit.add(item);
        
        item = new JMenuItem("Copy");
        item.setMnemonic('C');
        setCtrlAccelerator(item, 'C');
        item.addActionListener(listener);
        edit.add(item);
        
        item = new JMenuItem("Paste");
        item.setMnemonic('P');
        setCtrlAccelerator(item, 'V');
        item.addActionListener(listener);
        edit.add(item);

        return edit;
  }
  
  /** Adds the top menu Tools and its sub menu.                             */  
  private JMenu createToolMenu() {
        JMenu tools = new JMenu("Tools");
        tools.setMnemonic('T');
               
        JMenuItem item = new JMenuItem("Edit Commands");
        item.setMnemonic('E');
        setCtrlAccelerator(item, 'E');
        item.addActionListener(listener);
        tools.add(item);
        
        item = new JMenuItem("Edit Cavities");
        item.setMnemonic('C');
        item.addActionListener(listener);
        tools.add(item);
        
        item = new JMenuItem("Edit Gaussians");
        item.setMnemonic('G');
        item.addActionListener(listener);
        tools.add(item);
        
        item = new JMenuItem("Edit Signals");
        item.setMnemonic('S');
        item.addActionListener(listener);
        tools.add(item);
        
        item = new JMenuItem("Set Plot-Layout");
        item.setMnemonic('P');
        item.addActionListener(listener);
        tools.add(item);
              
        tools.addSeparator();
        
        item = new JMenuItem("Run Finesse");
        item.setMnemonic('R');
        // Like F8 below, this is a bare function key with no modifier.
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0));
        item.addActionListener(listener);
        tools.add(item);
        
        item = new JMenuItem("Run with Options");
        item.setMnemonic('O');
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0));
        item.addActionListener(listener);
        tools.add(item);
        
        item = new JMenuItem("Set Options");
        item.setMnemonic('S');
        item.addActionListener(listener);
        tools.add(item);
        
        return tools;
  }  
    
  /** Adds the top menu Help and its sub menu.                              */  
  private JMenu createInfoMenu() {
        JMenu info = new JMenu("Help");
        info.setMnemonic('H');
               
        JMenuItem item = new JMenuItem("Luxor Help");
        item.setMnemonic('H');
        // F1 opens help without a modifier, matching the other bare function-key bindings.
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
        item.addActionListener(listener);
        info.add(item);

        info.addSeparator();

        item = new JMenuItem("About Luxor");
        item.setMnemonic('L');
        item.addActionListener(listener);
        info.add(item);
        
        return info;
  }

  /** Sets keyboard accelerators for menu items                            */
  private void setCtrlAccelerator(JMenuItem item, char acceleratorChar) {
      // A char argument widens to int before any boxing, so this resolves to the keyCode overload.
      // Upper-case letters work because their char values equal the VK_ codes: 'S' is 83, which is
      // KeyEvent.VK_S. A lower-case letter would give a different code and bind the wrong key.
      item.setAccelerator(KeyStroke.getKeyStroke(acceleratorChar, 
                                                 ActionEvent.CTRL_MASK));
  }
}
