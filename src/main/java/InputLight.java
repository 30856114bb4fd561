import java.awt.Graphics;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * InputLight.java is the laser, the input light of the system, with one node.
 */
final class InputLight extends Signalizable {

  /** Creates new instance of input light at position specified by point     */
  public InputLight(int number, Point2D at) {
    initCommonValues();
    setNodeNum(1);
    setName("input light");
    setIdentity("l");
    setTag("l" + number);
    setProperties(new String[]{"power [W]", "frequency offset [Hz]", "phase [deg]"});
    // The phase default is empty, so an l line may leave it out; power and frequency are required.
    setPropValues(new String[]{"1", "0", ""});
    setParameters(new String[]{"P", "f", "phase"});
    setPosition(at);
  }


  /** Paints the laser as a box with its output arrow towards node 0 (left
   *  in the canonical pose)                                                 */
  public void drawEl(Graphics g, Point2D centre, boolean shownames) {
    GeneralPath laser = new GeneralPath();
    laser.append(new Rectangle2D.Double(-4, -8, 18, 16), false);
    laser.moveTo(-4, 0);
    // The arrow points out towards x = -16, past node 0's side.
    laser.lineTo(-16, 0);
    laser.moveTo(-12, -3);
    laser.lineTo(-16, 0);
    laser.lineTo(-12, 3);
    drawFramed(g, centre, shownames, laser);
  }
}
