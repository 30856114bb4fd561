import java.awt.Graphics;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Modulator.java is a phase or amplitude modulator with two nodes.
 */
final class Modulator extends Signalizable {

  /** Creates new instance of modulator at position specified by point       */
  public Modulator(int number, Point2D at) {
    initCommonValues();
    setNodeNum(2);
    setName("modulator");
    setIdentity("mod");
    setTag("mod" + number);
    setProperties(new String[]{"frequency [Hz]", "modulation index", "number of sidebands",
                               "type am/pm", "phase [deg]"});
    // Only the phase has an empty default, so it alone may be left out when reading.
    setPropValues(new String[]{"10M", "0.3", "1", "pm", ""});
    setParameters(new String[]{"f", "midx", "phase"});
    setPosition(at);
  }


  /** Paints the modulator as a box with a wave, the beam running from node 0
   *  (left) to node 1 (right) in the canonical pose                         */
  public void drawEl(Graphics g, Point2D centre, boolean shownames) {
    GeneralPath mod = new GeneralPath();
    mod.append(new Rectangle2D.Double(-12, -10, 24, 20), false);
    mod.moveTo(-8, 0);
    // Two quadratic arcs make one wave period from x = -8 to 8.
    mod.quadTo(-4, -8, 0, 0);
    mod.quadTo(4, 8, 8, 0);
    drawFramed(g, centre, shownames, mod);
  }
}
