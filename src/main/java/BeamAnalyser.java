import java.awt.Graphics;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * BeamAnalyser.java is a beam analyser giving a parameter of the gaussian beam
 * in x or y direction.
 */
final class BeamAnalyser extends Detector {

  /** Creates new instance of beam analyser at position specified by point   */
  public BeamAnalyser(int number, Point2D at) {
    initCommonValues();
    setNodeNum(1);
    setName("beam analyser");
    setIdentity("bp");
    setTag("bp" + number);
    setProperties(new String[]{"direction x/y", "parameter w/w0/z/zr/g/r/q"});
    // Both defaults are non-empty, so a bp line read from a .kat file must carry both the
    // direction and the parameter.
    setPropValues(new String[]{"x", "w"});
    setParameters(new String[0]);
    setPosition(at);
  }


  /** Paints the beam analyser as a small square with a lens on its input
   *  side towards node 0 (left in the canonical pose) and a dot inside      */
  public void drawEl(Graphics g, Point2D centre, boolean shownames) {
    GeneralPath bp = new GeneralPath();
    bp.append(new Rectangle2D.Double(-6, -7, 14, 14), false);
    // The lens spans x from -8 to -4 and overlaps the square's left edge at -6; the lead from -14
    // meets it at -8.
    bp.append(new Ellipse2D.Double(-8, -5, 4, 10), false);
    bp.append(new Ellipse2D.Double(1, -1, 2, 2), false);
    bp.moveTo(-14, 0);
    bp.lineTo(-8, 0);
    drawFramed(g, centre, shownames, bp);
  }
}
