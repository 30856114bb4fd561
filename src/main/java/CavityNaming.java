/*
 * Builds a one-row form whose text field starts with the cavity's current name. A window listener
 * keeps a reference to the dialog, reads that field when the user closes the window and writes the
 * text into the same Cavity object that was passed in, so the caller sees the change through its
 * own reference.
 */
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal dialog naming a cavity; the name is applied when the window closes.
 */
final class CavityNaming extends JDialog {
  public CavityNaming(Cavity cav, Point2D at){
    cavity = cav;
    addWindowListener(new WindowCloser(this));
    setModal(true);
    setTitle("Set Cavity");
    setResizable(false);
    // Placed 50 px up and left of the point, with negative coordinates reset to 10.
    int x = (int)at.getX() - 50;
    int y = (int)at.getY() - 50;
    // For a point at (30, 200), x becomes -20 and is reset to 10, while y stays 150.
    if (x < 0) x = 10;
    if (y < 0) y = 10;
    setLocation(x, y);
    GridBagLayout gd1 = new GridBagLayout();
    Container c = getContentPane();
    JPanel panel = new JPanel();
    panel.setLayout(gd1);

    GridBagConstraints gdc = makegbc(0, 0, 1, 1);
    gdc.weightx = 0.0;
    gdc.weighty = 0.0;
    gdc.fill = GridBagConstraints.NONE;
    JLabel helper = new JLabel("name of cavity");
    gd1.setConstraints(helper, gdc);
    panel.add(helper);

    gdc = makegbc(1, 0, 1, 1);
    gdc.weightx = 0.0;
    gdc.weighty = 0.0;
    gdc.fill = GridBagConstraints.NONE;
    // A null Cavity fails here, since the field is read for the starting text; the 8 columns only
    // size the field.
    input = new JTextField(cavity.getName(), 8);
    gd1.setConstraints(input, gdc);
    panel.add(input);

    c.add(panel);
    pack();
  }

  private static class WindowCloser extends WindowAdapter{
    private final CavityNaming dialog;

    public WindowCloser (CavityNaming dialog){
      this.dialog = dialog;
    }

    /**
     * This runs for a close from the window frame; hiding the dialog from code does not call it.
     */
    public void windowClosing(WindowEvent event){
      // An empty field leaves the name as it was.
      String name = dialog.input.getText();
      if (!name.equals("")){
        dialog.cavity.setName(name);
      }
    }
  }

  /**
   * Gives one cell at (x, y) spanning w by h cells, with a 1 px inset on every side; callers set
   * weight and fill afterwards.
   */
  private GridBagConstraints makegbc(int x, int y, int w, int h){
    GridBagConstraints gd = new GridBagConstraints();
    gd.gridx = x;
    gd.gridy = y;
    gd.gridwidth = w;
    gd.gridheight = h;
    gd.insets = new Insets(1,1,1,1);
    return gd;
  }

  private Cavity cavity;
  private JTextField input;
}
