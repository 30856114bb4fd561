import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;

import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Modal editor for the input light (laser) in a ShowMaster; the values are written back when the
 * window closes.
 */
final class InputDialog extends JDialog {
  public InputDialog(Element laser, Point2D p){
    addWindowListener(new WindowCloser(this));
    setModal(true);
    setTitle("Edit Input Light");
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

    master = new ShowMaster(laser);
    GridBagConstraints gdc = makegbc(0, 0, 1, 1);
    gd1.setConstraints(master, gdc);
    panel.add(master);

    c.add(panel);
    pack();
  }

  private static class WindowCloser extends WindowAdapter{
    private final InputDialog gl;

    public WindowCloser (InputDialog t){
      gl = t;
    }

    public void windowClosing(WindowEvent event){
      gl.master.renewProp();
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

  private ShowMaster master;
}
