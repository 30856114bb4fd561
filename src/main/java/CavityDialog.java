import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The <code>CavityDialog</code> class implements optlab's "Edit Cavities" dialog box. All
 * cavities can be renamed or deleted as a bulk; the edits are applied when the window closes.
 */

final class CavityDialog extends JDialog
{
  /**
   * The caller's list itself: deletions and renames on close change it directly.
   */
  private ArrayList cavities;
  private JTextField[] name;
  private JCheckBox[] delete;

  public CavityDialog (ArrayList cavs, Point wherefrom)
  {
    // One row per cavity in list order; the list must not change while the dialog is open.
    cavities = cavs;
    addWindowListener(new CavityDialog.WindowCloser(this));
    // Modal, so showing the dialog blocks the caller until it is closed and the edits are applied.
    setModal(true);
    setTitle("Edit Cavities");
    setResizable(false);
    // Opened 150 px right of and 100 px below the given point.
    setLocation((int) wherefrom.getX() + 150, (int) wherefrom.getY() + 100);
    GridBagLayout grid = new GridBagLayout();
    Container cp = getContentPane();
    JPanel panel = new JPanel();
    panel.setLayout(grid);
    // One name field and one delete box per cavity, indexed like the list.
    name = new JTextField[cavities.size()];
    delete = new JCheckBox[cavities.size()];
    // The headers take grid row 0, so cavity r goes in row r + 1.
    for (int col = 0; col < TITLES.length; col++) {
      GridBagConstraints gbc = makegbc(col, 0, 1, 1);
      gbc.weightx = 0.0;
      gbc.weighty = 0.0;
      gbc.fill = GridBagConstraints.NONE;
      JLabel jlt = new JLabel(TITLES[col]);
      grid.setConstraints(jlt, gbc);
      panel.add(jlt);
    }
    for (int r = 0; r < cavities.size(); r++) {
      Cavity cav = (Cavity) cavities.get(r);
      Element[] ends = cav.getCavityEnds();
      int[] nodes = cav.getCavityNodes();
      GridBagConstraints gbc = makegbc(0, r + 1, 1, 1);
      gbc.weightx = 0.0;
      gbc.weighty = 0.0;
      gbc.fill = GridBagConstraints.NONE;
      name[r] = new JTextField(cav.getName(), 11);
      grid.setConstraints(name[r], gbc);
      panel.add(name[r]);
      for (int k = 0; k < 2; k++) {
        gbc = makegbc(k + 1, r + 1, 1, 1);
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        // Node numbers are shown starting at 1 and stored starting at 0.
        String text = "";
        if (ends[k] != null)
          text = ends[k].toString() + " / n" + (nodes[k] + 1);
        JTextField jt = new JTextField(text, 11);
        jt.setEditable(false);
        grid.setConstraints(jt, gbc);
        panel.add(jt);
      }
      gbc = makegbc(3, r + 1, 1, 1);
      gbc.weightx = 0.0;
      gbc.weighty = 0.0;
      gbc.fill = GridBagConstraints.NONE;
      delete[r] = new JCheckBox();
      grid.setConstraints(delete[r], gbc);
      panel.add(delete[r]);
    }
    cp.add(panel);
    pack();
  }

  // Methods

  private static class WindowCloser extends WindowAdapter
  {
    private final CavityDialog dialog;

    public WindowCloser(CavityDialog dialog)
    {
      this.dialog = dialog;
    }

    public void windowClosing(WindowEvent event)
    {
      // r counts the dialog rows, i the list position; i stays put after a removal.
      int i = 0;
      for (int r = 0; r < dialog.name.length; r++) {
        // Each removal moves the later cavities down one place, so index i always holds the cavity
        // of row r; deleting rows 0 and 1 removes index 0 twice.
        Cavity cav = (Cavity) dialog.cavities.get(i);
        if (dialog.delete[r].isSelected()) {
          dialog.cavities.remove(i);
        } else {
          // Every kept row writes back its text, even if it is empty; deleted cavities are not
          // renamed.
          cav.setName(dialog.name[r].getText());
          i++;
        }
      }
    }
  }

  private GridBagConstraints makegbc(int x, int y, int w, int h)
// construct a gridbag constraints object and set its structure parameters
{
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = x;
    gbc.gridy = y;
    gbc.gridwidth = w;
    gbc.gridheight = h;
    gbc.insets = new Insets(1, 1, 1, 1);

    return gbc;
}

// Constants

  private static final String[] TITLES = {"name of cavity", "first end", "second end",
    "delete cavity"};
}
