import java.awt.Color;
import java.awt.Graphics;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A named cavity between a node of one mirror or beam splitter and a node of another (or the
 * same) one. While only the first end is set the cavity is open.
 */
final class Cavity implements Cloneable {
  private String name;
  /**
   * ends[k] and nodes[k] belong together; ends[1] stays null while the cavity is open.
   */
  private Element[] ends;
  private int[] nodes;

  public Cavity() {
    name = "";
    ends = new Element[2];
    nodes = new int[2];
  }

  public Cavity(String nam, Element start, int node) {
    this();
    name = nam;
    ends[0] = start;
    nodes[0] = node;
  }

  public void closeCavity(Element end, int node) // sets the second end
  {
    ends[1] = end;
    nodes[1] = node;
  }

  public Element[] getCavityEnds() {
    return ends;
  }

  /**
   * Only the elements are replaced; the node numbers stay, so the new array must match them index
   * for index.
   */
  public void setCavityEnds(Element[] e) {
    ends = e;
  }

  public int[] getCavityNodes() {
    return nodes;
  }

  public String getName() {
    return name;
  }

  public void setName(String nam) {
    name = nam;
  }

  /**
   * The copy shares the Element objects themselves with the original.
   */
  public Object clone() {
    try {
      // The copy gets its own arrays, so replacing or changing its ends leaves the original alone.
      Cavity c = (Cavity) super.clone();
      c.ends = (Element[]) ends.clone();
      c.nodes = (int[]) nodes.clone();
      return c;
    } catch (CloneNotSupportedException e) {
      return null;
    }
  }

  public void drawCavity(Graphics g, Point2D curpoint, int xadjust, int yadjust, boolean show)
  // draws the cavity line in screen coordinates; an open cavity is drawn to curpoint
  {
    if (!show || ends[0] == null)
      return;
    Point2D from = nodeCenter(ends[0], nodes[0]);
    Point2D to;
    if (ends[1] != null)
      to = nodeCenter(ends[1], nodes[1]);
    else
      to = curpoint;
    if (from == null || to == null)
      return;
    g.setColor(Color.blue);
    // Model coordinates are shifted by xadjust and yadjust into screen coordinates; the colour
    // goes back to black afterwards.
    g.drawLine((int) from.getX() - xadjust, (int) from.getY() - yadjust,
        (int) to.getX() - xadjust, (int) to.getY() - yadjust);
    g.setColor(Color.black);
  }

  private Point2D nodeCenter(Element e, int node)
  // centre of the given node of the element in model coordinates
  {
    // The positions are refreshed from the element before each read, not kept here.
    e.setNodePositions();
    Rectangle2D[] pos = e.getNodePositions();
    // A node out of range or without a position gives null, and drawCavity then draws nothing.
    if (node < 0 || node >= pos.length || pos[node] == null)
      return null;
    return new Point2D.Double(pos[node].getCenterX(), pos[node].getCenterY());
  }
}
