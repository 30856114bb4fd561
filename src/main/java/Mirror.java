import java.awt.Graphics;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Mirror.java is a mirror with two nodes, node 0 in front and node 1 behind.
 */
final class Mirror extends Signalizable {

  /** Usage marker: "*" for the m* form, "" otherwise                        */
  private String usage = "";


  /** Creates new instance of mirror at position specified by point          */
  public Mirror(int number, Point2D at) {
    initCommonValues();
    setNodeNum(2);
    setName("mirror");
    setIdentity("m");
    setTag("m" + number);
    setProperties(new String[]{"reflectivity", "transmission", "tuning [deg]"});
    // All three defaults are non-empty, so an m line needs all three values to be read.
    setPropValues(new String[]{"0.5", "0.5", "0"});
    setParameters(new String[]{"R", "T", "phi"});
    setPosition(at);
  }


  /** Returns the usage marker, the literal "*" or ""                        */
  public String getUsage() {
    return usage;
  }


  /** Sets the usage marker; the literal "*" is stored for any equal string */
  public void setUsage(String use) {
    // Anything but the literal "*", null included, clears the marker; ObjectIO writes m* only for
    // "*".
    usage = "*".equals(use) ? "*" : "";
  }


  /** Returns the label of the usage checkbox                                */
  public String getUseString() {
    return "use m* form";
  }


  /** Paints the mirror as a thin upright plate across the beam from node 0
   *  (left) to node 1 (right) in the canonical pose                         */
  public void drawEl(Graphics g, Point2D centre, boolean shownames) {
    // 4 px wide and 30 px tall, centred on the origin.
    drawFramed(g, centre, shownames, new Rectangle2D.Double(-2, -15, 4, 30));
  }
}
