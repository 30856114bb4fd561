import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/* 
 * The <I>Element</I> class is the superior class of Optlab's elements (optical components). All
 * elements extend from this class and inherit their basic behaviour (data).
 */
abstract class Element implements Cloneable {
  private String[] properties;
  private String[] propvals;
  private String[] parameters;
  private String comment;
  private boolean chosen;
  private String name;
  private String identity;
  private String tag;
  private Rectangle2D position;
  private boolean orient, direct;
  private int nodenum;
  private String[] nodenames;
  private Rectangle2D[] nodepos;
  private ArrayList gauss;

  public Object clone() {
    try {
      // Length carries an anchor list, which is cloned here so the copy does not share it; the
      // gaussians are copied too, so an undo step or a pasted copy keeps its own ones.
      Element copy = (Element) super.clone();
      copy.gauss = new ArrayList();
      for (int i = 0; i < gauss.size(); i++)
        copy.gauss.add(new ArrayList((ArrayList) gauss.get(i)));
      if (this instanceof Length)
        ((Length) copy).setAnchors((ArrayList) ((Length) this).getAnchors().clone());
      return copy;
    } catch (CloneNotSupportedException e) {
      // Element implements Cloneable, so this branch is not expected to run; callers would receive
      // null.
      return null;
    }
  }
  
  public abstract void drawEl(Graphics g, Point2D p, boolean shownames);
  
  public void initCommonValues()
  // initializes all commonly used values for the class; called upon creation
  // by the sub-elements' constructors
  {
    gauss = new ArrayList();
    orient = true;
    direct = true;
    chosen = true;
    comment = "";
  }

  public Area framing()
  // gives the element's selection frame as a 2-dimensional geometric area
  // centered to the element's position in a 36 x 36 square
  {
    // The frame is 36 x 36 around the center, smaller than the 48 x 48 rectangle set by
    // setPosition.
    double xp = position.getCenterX()-18;
    double yp = position.getCenterY()-18;
    Area frame = new Area(new Rectangle2D.Double(xp,yp,36,36));
    return frame;
  }

  public void drawGaussID(Graphics2D g2d, Point2D scpp)
  // marks the nodes with associated gaussians onto the work area
  {
    // Node positions are recomputed first because orientation or direction may have changed since
    // the last draw.
    setNodePositions();
    int markwidth = 8, markheight = 8, mark, node, nod, addit, used;
    double deltax, deltay, posx, posy;
    // Offset from the model position to the screen point, applied to each node rectangle.
    deltax = scpp.getX() - position.getCenterX();
    deltay = scpp.getY() - position.getCenterY();
    for (int k = 0; k < gauss.size(); k++) {
      addit = 0;
      ArrayList gaussian = (ArrayList) gauss.get(k);
      // addit rotates the mark by quarter turns: 0 for orient and direct, 1, 2 and 3 for the other
      // combinations.
      if (!orient && direct)
        addit = 1;
      if (orient && !direct)
        addit = 2;
      if (!orient && !direct)
        addit = 3;
      node = ((Integer) gaussian.get(2)).intValue();
      nod = node;
      // a two-node element uses the opposite side for its second node
      if (nodenum == 2)
        nod = 2 * nod;
      // Sides are counted modulo 4; for example, node 1 of a two-node element gives nod 2, and
      // with addit 3 that is 5, wrapped to 1.
      used = nod + addit;
      if (used > 3)
        used = used - 4;
      // The node index is taken directly from the gaussian, so it must be below nodenum or this
      // indexing fails.
      posx = nodepos[node].getX() + deltax;
      posy = nodepos[node].getY() + deltay;
      g2d.setPaint(new Color(247, 98, 9));
      if (used == 0) {
        mark = 8;
        g2d.fill(new Ellipse2D.Double(posx + 6, posy + mark, markwidth, markheight));
      }
      if (used == 1) {
        mark = 6;
        g2d.fill(new Ellipse2D.Double(posx - 1, posy + mark, markwidth, markheight));
      }
      if (used == 2)
        g2d.fill(new Ellipse2D.Double(posx, posy, markwidth, markheight));
      if (used == 3) {
        g2d.fill(new Ellipse2D.Double(posx + markwidth, posy, markwidth, markheight));
      }
      g2d.setPaint(Color.black);
    }
  }

  public void setPosition(Point2D at) // sets the new position at point value
  {
    // The stored position is a 48 x 48 square centered on the given point, so getCenterX and
    // getCenterY return that point.
    position = new Rectangle2D.Double(at.getX() - 24, at.getY() - 24, 48, 48);
  }

  public Rectangle2D getPosition() // gets the position of the element
  {
    return position;
  }

  public void setOrientation(boolean ori) // sets the element's orientation
  {
    orient = ori;
  }

  public boolean getOrientation() // gets the element's orientation
  {
    return orient;
  }

  public void setName(String nam) // sets the element's name (title)
  {
    name = nam;
  }

  public String getName() // gets the element's name (title)
  {
    return name;
  }

  public boolean getDirection() // gets the element's direction
  {
    return direct;
  }

  public void setDirection(boolean dir) // sets the element's direction
  {
    direct = dir;
  }

  public void setNodeNum(int nnum) // sets the element's number of nodes
  {
    nodenum = nnum;
  }

  public int getNodeNum() // returns the element's number of nodes
  {
    return nodenum;
  }

  public void setTag(String label) // sets the element's short tag
  {
    tag = label;
  }
  
  public void setIdentity(String iden) // sets the element's specific identity
  {
    identity = iden;
  }

  public String getIdentity() // gets the elements specific identity
  {
    return identity;
  }

  public void setNodeNames(String[] list) // applies new node names from string list
  {
    // The list must hold at least nodenum names; further entries are ignored.
    nodenames = new String[nodenum];
    for (int i = 0; i < nodenum; i++) {
      nodenames[i] = list[i];
    }
  }

  public String[] getNodeNames() // returns a string list of node names
  {
    return nodenames;
  }

  public void setNodePositions()
  // sets the node positions as 14 x 14 squares around the center of the
  // element; which side each node takes depends on orientation and direction
  {
    // Only node counts of 1, 2 and 4 are assigned; with any other count the array keeps null
    // entries.
    nodepos = new Rectangle2D[nodenum];
    double delp1 = 31, // offset from the center to a node on the left or top side
    delp = 17; // offset from the center to a node on the right or bottom side
    double x = position.getCenterX();
    double y = position.getCenterY();
    if (nodenum == 1) {
      if (direct) {
        if (orient)
          nodepos[0] = new Rectangle2D.Double(x - delp1, y - 7, 14, 14);
        else
          nodepos[0] = new Rectangle2D.Double(x - 7, y - delp1, 14, 14);
      } else {
          if (orient)
            nodepos[0] = new Rectangle2D.Double(x + delp, y - 7, 14, 14);
          else
            nodepos[0] = new Rectangle2D.Double(x - 7, y + delp, 14, 14);
        }
    }
    if (nodenum == 2) {
      if (orient) {
        if (direct) {
          nodepos[0] = new Rectangle2D.Double(x - delp1, y - 7, 14, 14);
          nodepos[1] = new Rectangle2D.Double(x + delp, y - 7, 14, 14);
        } else {
            // When direction is reversed, the node indices swap sides and the geometry stays the
            // same.
            nodepos[1] = new Rectangle2D.Double(x - delp1, y - 7, 14, 14);
            nodepos[0] = new Rectangle2D.Double(x + delp, y - 7, 14, 14);
          }
      } else {
          if (direct) {
            nodepos[0] = new Rectangle2D.Double(x - 7, y - delp1, 14, 14);
            nodepos[1] = new Rectangle2D.Double(x - 7, y + delp, 14, 14);
          } else {
              nodepos[1] = new Rectangle2D.Double(x - 7, y - delp1, 14, 14);
              nodepos[0] = new Rectangle2D.Double(x - 7, y + delp, 14, 14);
            }
        }
    }

    if (nodenum == 4) {
      if (orient) {
        if (direct) {
          nodepos[0] = new Rectangle2D.Double(x - delp1, y - 7, 14, 14);
          nodepos[1] = new Rectangle2D.Double(x - 7, y - delp1, 14, 14);
          nodepos[2] = new Rectangle2D.Double(x + delp, y - 7, 14, 14);
          nodepos[3] = new Rectangle2D.Double(x - 7, y + delp, 14, 14);
        } else {
            // With direction reversed, every index moves two sides around; with vertical
            // orientation, one side.
            nodepos[2] = new Rectangle2D.Double(x - delp1, y - 7, 14, 14);
            nodepos[3] = new Rectangle2D.Double(x - 7, y - delp1, 14, 14);
            nodepos[0] = new Rectangle2D.Double(x + delp, y - 7, 14, 14);
            nodepos[1] = new Rectangle2D.Double(x - 7, y + delp, 14, 14);
          }
      } else {
          if (direct) {
            nodepos[3] = new Rectangle2D.Double(x - delp1, y - 7, 14, 14);
            nodepos[0] = new Rectangle2D.Double(x - 7, y - delp1, 14, 14);
            nodepos[1] = new Rectangle2D.Double(x + delp, y - 7, 14, 14);
            nodepos[2] = new Rectangle2D.Double(x - 7, y + delp, 14, 14);
          } else {
              nodepos[1] = new Rectangle2D.Double(x - delp1, y - 7, 14, 14);
              nodepos[2] = new Rectangle2D.Double(x - 7, y - delp1, 14, 14);
              nodepos[3] = new Rectangle2D.Double(x + delp, y - 7, 14, 14);
              nodepos[0] = new Rectangle2D.Double(x - 7, y + delp, 14, 14);
            }
        }
    }
  }

  public Rectangle2D[] getNodePositions() // returns a list of node positions
  {
    return nodepos;
  }

  public String[] getProperties() // returns an array of properties of the actual element
  {
    return properties;
  }  

  public void setProperties(String[] props) // sets an array of properties for the actual element
  {
    properties = props;
  }

  public String[] getPropValues() // returns an array of strings of property values
  {
    return propvals;
  }

  public void setPropValues(String[] values) // sets the array of strings of property values
  {
    propvals = values;
  }

  public boolean isChosen() // returns the status of the element as chosen or not chosen
  {
    return chosen;
  }  

  public void setChosen(boolean choose) // sets the status of the element as chosen or not chosen
  {
    chosen = choose;
  }

  public String getComment() // returns the element's commentary text
  {
    return comment;
  }

  public void setComment(String comm) // sets the element's commentary text
  {
    comment = comm;
  }

  public String toString() {
    // The tag serves as the label in lists and combo boxes, and also as the element/node text in
    // GaussDialog.
    return tag;
  }

  public String[] getParameters() // allows access to the symbolic parameter table of the elements
  {
    return parameters;
  }

  public void setParameters(String[] param) // sets the elements's parameter list
  {
    parameters = param;
  }

  public void removeGauss(ArrayList gaussone)
  // removes a gaussian from the element
  {
    // The list is removed by equals, so an equal ArrayList with the same contents matches as well.
    gauss.remove(gaussone);
  }

  public void addGauss(ArrayList gaussone)
  // attaches a gaussian to the element
  {
    gauss.add(gaussone);
  }

  public ArrayList getGaussians()
  // returns the list of gaussians attached to the element
  {
    return gauss;
  }

  protected int quarterTurns()
  // number of clockwise quarter turns of the element on screen: 0 for orientation
  // and direction true (node 0 on the left), 1 more for orientation false, 2 more
  // for direction false; this is how setNodePositions places the nodes
  {
    return (orient ? 0 : 1) + (direct ? 0 : 2);
  }

  protected void drawFramed(Graphics g, Point2D centre, boolean shownames, Shape symbol)
  // draws the symbol, given in the canonical pose (orientation and direction true,
  // node 0 on the left) with (0,0) as the element's centre, moved to the centre and
  // turned to the element's pose; adds the dashed selection frame while the element
  // is chosen and the tag when names are shown
  {
    Graphics2D g2 = (Graphics2D) g;
    double cx = centre.getX();
    double cy = centre.getY();
    AffineTransform saved = g2.getTransform();
    g2.setPaint(Color.black);
    g2.setStroke(new BasicStroke(1.0f));
    g2.translate(cx, cy);
    g2.rotate(quarterTurns() * Math.PI / 2);
    g2.draw(symbol);
    g2.setTransform(saved);
    if (chosen) {
      float[] dash = {1.0f, 1.0f};
      g2.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, dash,
                                   0.0f));
      g2.draw(new Rectangle2D.Double(cx - 18, cy - 18, 36, 36));
      g2.setStroke(new BasicStroke(1.0f));
    }
    // the tag goes below right of the symbol, clear of the four node squares
    if (shownames && tag != null)
      g2.drawString(tag, (float) (cx + 14), (float) (cy + 28));
  }
}
