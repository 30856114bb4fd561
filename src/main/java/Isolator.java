import java.awt.Graphics;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Isolator.java is an optical isolator (diode) with two nodes; light passes
 * from node 0 to node 1.
 */
final class Isolator extends Element {

  /** Creates new instance of isolator at position specified by point        */
  public Isolator(int number, Point2D at) {
    initCommonValues();
    setNodeNum(2);
    setName("isolator");
    setIdentity("isol");
    setTag("isol" + number);
    setProperties(new String[]{"suppression [dB]"});
    // The non-empty default makes the suppression a required value when reading.
    setPropValues(new String[]{"60"});
    setParameters(new String[]{"S"});
    setPosition(at);
  }


  /** Paints the isolator as a box with an arrow from node 0 (left) to node 1
   *  (right) in the canonical pose                                          */
  public void drawEl(Graphics g, Point2D centre, boolean shownames) {
    GeneralPath isol = new GeneralPath();
    isol.append(new Rectangle2D.Double(-12, -8, 24, 16), false);
    isol.moveTo(-8, 0);
    isol.lineTo(8, 0);
    // The arrowhead at x = 8 points to node 1, the direction light passes.
    isol.moveTo(4, -4);
    isol.lineTo(8, 0);
    isol.lineTo(4, 4);
    drawFramed(g, centre, shownames, isol);
  }
}
