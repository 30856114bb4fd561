import java.awt.Graphics;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/**
 * PhotoDiode.java is a photodiode measuring the light power, demodulated at
 * the frequencies given in its usage text.
 */
final class PhotoDiode extends Detector {

  /** Demodulations "f1 phase1 f2 phase2 ...", "" for none                  */
  private String usage = "";


  /** Creates new instance of photodiode at position specified by point      */
  public PhotoDiode(int number, Point2D at) {
    initCommonValues();
    // A photodiode has one node only, and it has no properties or parameters to edit.
    setNodeNum(1);
    setName("photodiode");
    setIdentity("pd");
    setTag("pd" + number);
    setProperties(new String[0]);
    setPropValues(new String[0]);
    setParameters(new String[0]);
    setPosition(at);
  }


  /** Returns the demodulations "f1 phase1 f2 phase2 ..."                   */
  public String getUsage() {
    return usage;
  }


  /** Sets the demodulations "f1 phase1 f2 phase2 ..."                      */
  public void setUsage(String use) {
    usage = use;
  }


  /** Returns the label of the demodulation field                           */
  public String getUseString() {
    return "demodulation (f1 phase1 f2 phase2 ...)";
  }


  /** Paints the photodiode as a half disc with its flat side towards node 0
   *  (left in the canonical pose)                                           */
  public void drawEl(Graphics g, Point2D centre, boolean shownames) {
    GeneralPath pd = new GeneralPath();
    // The bounding box spans x -16 to 4 and y -10 to 10, so the disc is centred at (-6, 0) with
    // radius 10. The arc from -90 to 90 degrees is its right half, and CHORD closes it along x =
    // -6.
    pd.append(new Arc2D.Double(-16, -10, 20, 20, -90, 180, Arc2D.CHORD), false);
    // This is a stub from x -14 to the flat side at x -6, leading towards node 0.
    pd.moveTo(-14, 0);
    pd.lineTo(-6, 0);
    drawFramed(g, centre, shownames, pd);
  }
}
