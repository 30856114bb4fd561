/*
 * Shows a modal form for a gaussian at an element node, with a name, a waist or Rayleigh range and
 * a distance to the waist, and applies it to the chosen element when the window closes. The
 * constructor splits the alternating element/node list into two parallel arrays. When exactly one
 * pair is given, it loads that node's existing gaussian as the starting values and keeps it to be
 * replaced or deleted. With several pairs, a combo box picks the element and the rows below it
 * move down one grid row. A checkbox switches the waist label between the two readings and is
 * stored as the gaussian's Boolean flag.
 */
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The <code>GaussNaming</code> class implements optlab's "Set Gaussian" dialog box.
 * A "gaussian definition" is formed by a name, the "beam waist" (or alternatively
 * the "Rayleigh range") and the "distance to waist [m]".
 */

final class GaussNaming extends JDialog implements ActionListener
{
  /**
   * Number of grid rows inserted above the waist row: 1 when the element combo box is shown, else
   * 0; actionPerformed uses it to put the swapped label back in its cell.
   */
  private int vertical = 0;
  /**
   * The existing gaussian being edited, or null when none matched or several pairs were given; on
   * close it is removed from the element before the new one is added.
   */
  private ArrayList workgauss;
  private GridBagLayout gbl;
  private GridBagConstraints gbc;
  private Element[] elements;
  private Integer[] nodes;
  /**
   * Starting texts for the name, waist and distance fields; they stay empty unless an existing
   * gaussian is loaded.
   */
  private String[] initials;
  private JPanel table;
  private JLabel varlabel;
  private JComboBox elementlist;
  private JTextField[] input = new JTextField[3];
  private JCheckBox alternative;
  private JCheckBox delete;

  public GaussNaming(ArrayList pairs)
  // the ArrayList pairs contains alternately an Element and an Integer (its node);
  // with only one pair an already existing Gaussian at that node is loaded for editing
  {
    boolean alt = false;
    initials = new String[]{"", "", ""};
    elements = new Element[pairs.size() / 2];
    nodes = new Integer[pairs.size() / 2];
    // i advances twice per pass; for pairs [A, 0, B, 1], i = 0 stores A at slot 0, i = 1 stores
    // node 0 at slot 0, i = 2 stores B at slot 1 and i = 3 stores node 1 at slot 1.
    for (int i = 0; i < pairs.size(); i++) {
      elements[i / 2] = (Element) pairs.get(i); // even numbers are elements
      i++;
      nodes[(i - 1) / 2] = (Integer) pairs.get(i); //the odd number successor is the node
    }
    workgauss = null;
    // Only a single pair loads an existing gaussian; if several gaussians share the node, the loop
    // keeps the last one found.
    if (pairs.size() == 2) {
      ArrayList gaussians = elements[0].getGaussians();
      if (gaussians.size() > 0) {
        for (int i = 0; i < gaussians.size(); i++) {
          ArrayList gaussian = (ArrayList) gaussians.get(i);
          if (((Integer) gaussian.get(2)).intValue() == nodes[0].intValue()) {
            workgauss = gaussian;
            initials[0] = (String) gaussian.get(0);
            initials[1] = ((String[]) gaussian.get(1))[0];
            initials[2] = ((String[]) gaussian.get(1))[1];
            alt = ((Boolean) gaussian.get(3)).booleanValue();
          }
        }
      }
    }
    addWindowListener(new WindowCloser(this));// establish backup window behaviour
    setModal(true); // dialog must be modal 
    setTitle("Set Gaussian");
    setResizable(false);
    // Places the dialog up and left of the first element, so the pair list must hold at least one
    // pair.
    int x = (int) elements[0].getPosition().getX() - 50;
    int y = (int) elements[0].getPosition().getY() - 50;
// negative coordinates are replaced by a small margin
    if (x < 0) x = 10; if (y < 0) y = 10;
    setLocation(x, y);
    Container cp = getContentPane();
    table = new JPanel();
    gbl = new GridBagLayout();
    table.setLayout(gbl);
    gbc = makegbc(0, 0, 1, 1);
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    JLabel jl = new JLabel("name of gaussian");
    gbl.setConstraints(jl, gbc);
    table.add(jl);
    gbc = makegbc(1, 0, 1, 1);
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    input[0] = new JTextField(initials[0], 8);
    gbl.setConstraints(input[0], gbc);
    table.add(input[0]);
    // With more than one candidate, a non-editable combo box lists the elements by their tags
    // through toString, and vertical becomes 1.
    if (elements.length > 1) {
      gbc = makegbc(0, 1, 1, 1);
      gbc.weightx = 0.0;
      gbc.weighty = 0.0;
      gbc.fill = GridBagConstraints.NONE;
      jl = new JLabel("choose element");
      gbl.setConstraints(jl, gbc);
      table.add(jl);
      gbc = makegbc(1, 1, 1, 1);
      gbc.weightx = 0.0;
      gbc.weighty = 0.0;
      gbc.fill = GridBagConstraints.NONE;
      elementlist = new JComboBox(elements);
      elementlist.setEditable(false);
      gbl.setConstraints(elementlist, gbc);
      table.add(elementlist);
      vertical = vertical + 1;
    }
    gbc = makegbc(0, 1 + vertical, 1, 1);
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    // The waist label follows the loaded flag: false gives beam waist, true gives Rayleigh range.
    if (alt == false)
      varlabel = new JLabel(LABELS[0] + " (x,y)");
    else
      varlabel = new JLabel(LABELS[1] + " (x,y)");
    gbl.setConstraints(varlabel, gbc);
    table.add(varlabel);
    gbc = makegbc(1, 1 + vertical, 1, 1);
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    input[1] = new JTextField(initials[1], 8);
    gbl.setConstraints(input[1], gbc);
    table.add(input[1]);
    gbc = makegbc(0, 2 + vertical, 1, 1);
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    jl = new JLabel("distance to waist [m] (x,y)");
    gbl.setConstraints(jl, gbc);
    table.add(jl);    
    gbc = makegbc(1, 2 + vertical, 1, 1);
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    input[2] = new JTextField(initials[2], 8);
    gbl.setConstraints(input[2], gbc);
    table.add(input[2]);
    // Both checkboxes span the two columns, one row each below the distance field.
    gbc = makegbc(0, 3 + vertical, 2, 1);
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    alternative = new JCheckBox(LABELS[0] + " / " + LABELS[1]);
    alternative.setSelected(alt);
    alternative.addActionListener(this);
    gbl.setConstraints(alternative, gbc);
    table.add(alternative);
    gbc = makegbc(0, 4 + vertical, 2, 1);
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    delete = new JCheckBox("delete gaussian");
    delete.addActionListener(this);
    gbl.setConstraints(delete, gbc);
    table.add(delete);
    cp.add(table);
    pack();
    jl.requestFocus();
  }
  
  /**
   * The delete checkbox also reports here, but it has no effect until the window closes.
   */
  public void actionPerformed(ActionEvent e)
  // switches the waist label when the alternative checkbox is toggled
{
    if (e.getSource() == alternative) {
      // The panel is hidden while the old label is taken out and the new one is added at the same
      // grid cell, then shown again so the layout picks up the new label.
      table.setVisible(false);
      table.remove(varlabel);
      if (alternative.isSelected())
        varlabel = new JLabel(LABELS[1] + " (x,y)");
      else
        varlabel = new JLabel(LABELS[0] + " (x,y)");
      gbc = makegbc(0, 1 + vertical,1,1);
      gbc.weightx = 0.0;
      gbc.weighty = 0.0;
      gbc.fill = GridBagConstraints.NONE;
      gbl.setConstraints(varlabel, gbc);
      table.add(varlabel);
      table.setVisible(true);
    } 
  }
  
  private static class WindowCloser extends WindowAdapter
  {
    private final GaussNaming dialog;

    public WindowCloser(GaussNaming dialog)
    {
      this.dialog = dialog;
    }

    /**
     * All changes are made here; the element comes from the combo box when it exists, otherwise
     * from the only pair.
     */
    public void windowClosing(WindowEvent event)
    {
      Element el = null;
      if (dialog.elementlist != null)
        el = (Element)dialog.elementlist.getSelectedItem();
      else
        el = dialog.elements[0];
      int filled = 1;
      // A gaussian is stored only when all three fields are non-empty; with any field empty and
      // delete unticked, the element stays unchanged.
      for (int j = 0; j < 3; j++) {
        if (dialog.input[j].getText().equals("") == true)
          filled = 0;
      }
      if (filled != 0 && dialog.delete.isSelected() == false) {
        ArrayList newgauss = new ArrayList();
        newgauss.add(dialog.input[0].getText());
        // Only the two values are stored, the waist or Rayleigh range first and the distance
        // second.
        String[] param = {dialog.input[1].getText(), 
                          dialog.input[2].getText()};
        newgauss.add(param);
        // The node is the one paired with the chosen element, found by identity; if that element
        // appears in several pairs, the last pair's node is used.
        Integer node = null;
        for (int i = 0; i < dialog.elements.length; i++) {
          if (dialog.elements[i] == el)
            node = dialog.nodes[i];
        }
        newgauss.add(node);
        boolean alt = dialog.alternative.isSelected();
        newgauss.add(new Boolean(alt));
        // workgauss exists only for a single pair, so it belongs to the chosen element, and
        // replacing it keeps the edit from adding a duplicate.
        if (dialog.workgauss != null)
          el.removeGauss(dialog.workgauss); //edit: remove old gaussian first
        el.addGauss(newgauss);
      }
      // Delete removes only a loaded gaussian; if it is ticked when nothing was loaded, nothing is
      // added or removed.
      if (dialog.workgauss != null && dialog.delete.isSelected() == true)
        el.removeGauss(dialog.workgauss); //just delete gaussian specified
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
   
   private static final String[] LABELS = {"beam waist", "Rayleigh range"};
}
