/*
 * Builds a modal table with one row per gaussian attached to any of the given elements, in element
 * order and then list order, and writes the edits back when the window is closed. The constructor
 * gathers the gaussians into a flat list that alternates each gaussian with its element's tag. It
 * lays out name, element/node, waist, distance and delete columns. The closing handler walks the
 * elements' gaussian lists in that same order, so row r matches the r-th gaussian only if no list
 * changes while the dialog is open; it rewrites kept gaussians in place and removes ticked ones.
 */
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
 *The <code>GaussDialog</code> class implements optlab's "Edit Gaussians" dialog box.
 * A gaussian definition consists of the waist [m] 
 * and the distance to the waist [m]. They can be edited as a bulk by this dialog.
 */

final class GaussDialog extends JDialog
{
 /**
  * Same list object the caller passes in; the closing handler reads each element's current
  * gaussian list through it.
  */
 private ArrayList elements;
 private JTextField[] name;
 private JTextField[][] values;
 private JCheckBox[] alternative;
 private JCheckBox[] delete;
  
  public GaussDialog (ArrayList sortelements, Point wherefrom)
  {
    elements = sortelements;
    addWindowListener(new GaussDialog.WindowCloser(this));// establish backup window behaviour
    setModal(true); // dialog must be modal 
    setTitle("Edit Gaussians");
    setResizable(false);
    setLocation((int) wherefrom.getX() + 150, (int) wherefrom.getY() + 100);
    GridBagLayout grid = new GridBagLayout();
    Container cp = getContentPane();
    JPanel panel = new JPanel();
    panel.setLayout(grid);
    // Holds two entries per gaussian, the gaussian list and then its element's tag, so an element
    // with 3 gaussians adds 6 entries.
    ArrayList working = new ArrayList();
    for (int i = 0; i < elements.size(); i++) {        
        Element el = (Element)elements.get(i);
        ArrayList gauss = el.getGaussians();
        for (int j = 0; j < gauss.size(); j++) {
          working.add(gauss.get(j));
          working.add(el.toString());
        }
      }
    // Sized by the flat list, which has twice as many entries as there are rows, so only the first
    // half of each array is filled.
    name = new JTextField[working.size()];
    values = new JTextField[working.size()][4];
    delete = new JCheckBox[working.size()];
    for (int col = 0; col < TITLES.length; col++) {
      GridBagConstraints gbc = makegbc(col, 0, 1, 1);
      gbc.weightx = 0.0; 
      gbc.weighty = 0.0;
      gbc.fill = GridBagConstraints.NONE;
      JLabel jlt = new JLabel(TITLES[col]);
      grid.setConstraints(jlt, gbc);
      panel.add(jlt);
    }
    // j is advanced once more inside the body, so each pass takes one pair and row r = j / 2; the
    // pair starting at j = 4 fills row 2, placed at grid row 3 below the titles.
    for (int j = 0; j < working.size(); j++) {
      int r = j / 2;
      ArrayList singlegauss = (ArrayList) working.get(j);
      j++;
      String tag = (String) working.get(j);
      // A gaussian list holds its name, a String array whose first two entries are waist and
      // distance, the node index, and a Boolean for the alternative reading.
      String gaussname = (String) singlegauss.get(0);
      String[] params = (String[]) singlegauss.get(1);
      int node = ((Integer) singlegauss.get(2)).intValue();
      GridBagConstraints gbc = makegbc(0,r + 1, 1, 1);
      gbc.weightx = 0.0; 
      gbc.weighty = 0.0;
      gbc.fill = GridBagConstraints.NONE;
      name[r] = new JTextField(gaussname,11);
      grid.setConstraints(name[r], gbc);
      panel.add(name[r]);
      gbc = makegbc(1,r + 1, 1, 1);
      gbc.weightx = 0.0; 
      gbc.weighty = 0.0;
      gbc.fill = GridBagConstraints.NONE;
      // Read-only cell showing the tag and the node counted from 1, so node 0 appears as n1.
      JTextField jt = new JTextField(tag + " / n" + (node + 1),11);
      jt.setEditable(false);
      grid.setConstraints(jt, gbc);
      panel.add(jt);
      for (int col = 0; col < 2; col++) {
        gbc = makegbc(col + 2,r + 1, 1, 1);
        gbc.weightx = 0.0; 
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        values[r][col] = new JTextField(params[col],11);
        grid.setConstraints(values[r][col], gbc);
        panel.add(values[r][col]);
      }
      gbc = makegbc(4,r + 1, 1, 1);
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
    private final GaussDialog dialog;

    public WindowCloser(GaussDialog dialog)
    {
      this.dialog = dialog;
    }

    /**
     * Changes are applied only here, on closing; r counts rows in the same element and list order
     * the constructor used.
     */
    public void windowClosing(WindowEvent event)
    {
      int r = 0;
      for (int i = 0; i < dialog.elements.size(); i++) {
        Element el = (Element)dialog.elements.get(i);
        ArrayList gauss = el.getGaussians();
        for (int j = 0; j < gauss.size(); j++) {
          ArrayList singlegauss = (ArrayList) gauss.get(j);
          // A kept gaussian is emptied and refilled in place, so the element's list keeps the same
          // object; node and flag are read first because clearing drops them.
          if (dialog.delete[r].isSelected() == false) {
            Integer node = (Integer) singlegauss.get(2);
            Boolean alt = (Boolean) singlegauss.get(3);
            int len = singlegauss.size();
            for (int k = 0; k < len; k++)
              singlegauss.remove(0);
            singlegauss.add(dialog.name[r].getText());
            // The edited waist and distance fill the first two slots, and the last two are set
            // empty.
            String[] strarr = new String[4];
            for (int k = 0; k < 2; k++) 
              strarr[k] = dialog.values[r][k].getText();
            strarr[2] = "";
            strarr[3] = "";
            singlegauss.add(strarr);
            singlegauss.add(node);
            singlegauss.add(alt);
          } else {
            // Removing shifts later gaussians down by one, so j steps back to visit the one that
            // moved into this slot, while r still moves on to the next row.
            gauss.remove(singlegauss);
            j--;
          }
          r++;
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

  private static final String[] TITLES = {"name of gaussian", "element/node", 
    "waist [m]", "distance to waist [m]" , "delete gauss"};
}
