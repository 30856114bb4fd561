import java.awt.Graphics;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/**
 * AmplitudeDetector.java is a detector of the field amplitude at one frequency.
 */
final class AmplitudeDetector extends Detector {

  /** Creates new instance of amplitude detector at position specified by point */
  public AmplitudeDetector(int number, Point2D at) {
    initCommonValues();
    setNodeNum(1);
    setName("amplitude detector");
    setIdentity("ad");
    setTag("ad" + number);
    setProperties(new String[]{"frequency [Hz]"});
    // The default "0" is non-empty, so an ad line read from a .kat file must give the frequency.
    setPropValues(new String[]{"0"});
    setParameters(new String[]{"f"});
    setPosition(at);
  }


  /** Paints the detector as a crossed circle with its input towards node 0
   *  (left in the canonical pose)                                           */
  public void drawEl(Graphics g, Point2D centre, boolean shownames) {
    GeneralPath ad = new GeneralPath();
    // The circle spans x from -6 to 10, so the input lead from -14 ends at its left edge.
    ad.append(new Ellipse2D.Double(-6, -8, 16, 16), false);
    ad.moveTo(-3.7f, -5.7f);
    ad.lineTo(7.7f, 5.7f);
    ad.moveTo(-3.7f, 5.7f);
    ad.lineTo(7.7f, -5.7f);
    ad.moveTo(-14, 0);
    ad.lineTo(-6, 0);
    drawFramed(g, centre, shownames, ad);
  }
}
