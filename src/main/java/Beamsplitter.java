import java.awt.Graphics;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/**
 * Beamsplitter.java is a beam splitter with four nodes. Light from node 0 is
 * reflected to node 1 and transmitted to node 2, light from node 3 is reflected
 * to node 2 and transmitted to node 1.
 */
final class Beamsplitter extends Signalizable {

  /** Usage marker: "*" for the bs* form, "" otherwise                       */
  private String usage = "";


  /** Creates new instance of beam splitter at position specified by point   */
  public Beamsplitter(int number, Point2D at) {
    initCommonValues();
    setNodeNum(4);
    setName("beamsplitter");
    setIdentity("bs");
    setTag("bs" + number);
    setProperties(new String[]{"reflectivity", "transmission", "tuning [deg]",
                               "angle of incidence [deg]"});
    // All four defaults are non-empty, so a bs line is read only when it gives all four values.
    setPropValues(new String[]{"0.5", "0.5", "0", "45"});
    setParameters(new String[]{"R", "T", "phi", "alpha"});
    setPosition(at);
  }


  /** Returns the usage marker, the literal "*" or ""                        */
  public String getUsage() {
    return usage;
  }


  /** Sets the usage marker; the literal "*" is stored for any equal string */
  public void setUsage(String use) {
    // Anything but the literal "*", null included, clears the marker; ObjectIO appends "*" to the
    // identity only for "*".
    usage = "*".equals(use) ? "*" : "";
  }


  /** Returns the label of the usage checkbox                                */
  public String getUseString() {
    return "use bs* form";
  }


  /** Paints the beam splitter as a plate along "/" in the canonical pose,
   *  its front facing nodes 0 (left) and 1 (top)                            */
  public void drawEl(Graphics g, Point2D centre, boolean shownames) {
    GeneralPath plate = new GeneralPath();
    // The plate's front runs from (-13,13) to (13,-13); the back lies 3 px further in x and y,
    // e.g. (13,-13) to (16,-10).
    plate.moveTo(-13, 13);
    plate.lineTo(13, -13);
    plate.lineTo(16, -10);
    plate.lineTo(-10, 16);
    plate.closePath();
    drawFramed(g, centre, shownames, plate);
  }
}
