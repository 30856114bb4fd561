import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.ArrayList;

/**
 * Modal editor for the input light (laser): the detector editor over this one element; the values
 * are written back when the window closes.
 */
final class InputDialog extends DetectorDialog {
  public InputDialog(Element laser, Point2D p){
    // The laser is wrapped in a one-entry list, so the dialog shows a single column.
    super(single(laser), new Point((int)p.getX(), (int)p.getY()));
    setTitle("Edit Input Light");
  }

  private static ArrayList single(Element laser){
    ArrayList list = new ArrayList();
    list.add(laser);
    return list;
  }
}
