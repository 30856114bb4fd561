import java.awt.Graphics;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/**
 * ThinLens.java is a thin lens with two nodes.
 */
final class ThinLens extends Element {

  /** Creates new instance of thin lens at position specified by point       */
  public ThinLens(int number, Point2D at) {
    initCommonValues();
    setNodeNum(2);
    setName("thin lens");
    setIdentity("lens");
    setTag("lens" + number);
    // The property, value and parameter arrays match by index, so "focal length [m]" has the
    // default "1" and the name f.
    setProperties(new String[]{"focal length [m]"});
    setPropValues(new String[]{"1"});
    setParameters(new String[]{"f"});
    setPosition(at);
  }


  /** Paints the lens as a biconvex outline across the beam from node 0
   *  (left) to node 1 (right) in the canonical pose                         */
  public void drawEl(Graphics g, Point2D centre, boolean shownames) {
    GeneralPath lens = new GeneralPath();
    lens.moveTo(0, -15);
    // The control point at (10, 0) bulges the right face to x = 5, halfway to the control point.
    // The left face does the same to x = -5, so the lens is 10 wide and 30 tall.
    lens.quadTo(10, 0, 0, 15);
    lens.quadTo(-10, 0, 0, -15);
    lens.closePath();
    drawFramed(g, centre, shownames, lens);
  }
}
