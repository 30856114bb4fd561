import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Modal editor for the detectors on one spot (or for the one laser), one ShowMaster for each side
 * by side; all values are written back when the window closes.
 */
class DetectorDialog extends JDialog {
  /**
   * The list must hold Elements; each gets one column, in list order. An empty list gives an empty
   * dialog.
   */
  public DetectorDialog(ArrayList detectors, Point p){
    masters = new ShowMaster[detectors.size()];
    addWindowListener(new WindowCloser(this));
    setModal(true);
    setTitle("Edit Detectors");
    setResizable(false);
    // Placed 50 px up and left of the given point, with negative coordinates reset to 10.
    int x = (int)p.getX() - 50;
    int y = (int)p.getY() - 50;
    if (x < 0) x = 10;
    if (y < 0) y = 10;
    setLocation(x, y);
    GridBagLayout gd1 = new GridBagLayout();
    Container c = getContentPane();
    JPanel panel = new JPanel();
    panel.setLayout(gd1);

    GridBagConstraints gdc;
    for (int i = 0; i < detectors.size(); i++){
      masters[i] = new ShowMaster((Element)detectors.get(i));
      gdc = makegbc(i, 0, 1, 1);
      // Anchored north so columns of different heights line up at the top.
      gdc.anchor = GridBagConstraints.NORTH;
      gd1.setConstraints(masters[i], gdc);
      panel.add(masters[i]);
    }

    c.add(panel);
    pack();
  }

  private static class WindowCloser extends WindowAdapter{
    private final DetectorDialog dialog;

    public WindowCloser (DetectorDialog dialog){
      this.dialog = dialog;
    }

    public void windowClosing(WindowEvent event){
      for (int i = 0; i < dialog.masters.length; i++){
        // Every column is written back on close, not only the edited ones.
        dialog.masters[i].renewProp();
      }
    }
  }

  private GridBagConstraints makegbc(int x, int y, int w, int h){
    GridBagConstraints gd = new GridBagConstraints();
    gd.gridx = x;
    gd.gridy = y;
    gd.gridwidth = w;
    gd.gridheight = h;
    gd.insets = new Insets(1,1,1,1);
    return gd;
  }

  private ShowMaster[] masters;
}
