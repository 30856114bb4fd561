import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.ListIterator;

/** 
 * Length.java are all spaces between two optical components. Anchor points
 * can be used to determine the exact geometric shape of the length. The position
 * of the length is defined by an rectangle that frames this shape.
 *
 */

final class Length extends Signalizable {

 
  /** Rectangle that defines the position of the component                */
  private Rectangle2D position;

  
  /** Creates new instance of length with default anchor points           */
  public Length() {
      initVariables();
      anchor.add(new Rectangle2D.Double(19, 43, 14, 14));
      anchor.add(new Rectangle2D.Double(67, 43, 14, 14));
      currentanchor = (Rectangle2D)anchor.get(1);
      setPosition();     
      setNodePositions();     
      setTag("s");                                                           
  } 

  
  /** Creates new instance of length at position specified by point        */
  public Length(int number, Point2D point) {
      initVariables();
      anchor.add(new Rectangle2D.Double(point.getX()-31, point.getY()-7, 14, 14));
      anchor.add(new Rectangle2D.Double(point.getX()+17, point.getY()-7, 14, 14));
      currentanchor = (Rectangle2D)anchor.get(1);
      setPosition();
      setTag("s"+number);                                                           
  }

 
  /** Initializes all variables of this instance                            */
  private void initVariables() {                                       

      initCommonValues();      
      setNodeNum(2);
      setName("length");
      setIdentity("s");      
      setProperties(new String[]{"length [m]", "index of refraction"});
      setPropValues(new String[]{"0", ""});  
      setParameters(new String[]{"L", "n"});    
      anchor = new ArrayList();
      group = false;
  }


  /** Returns an area that frames the geometric shape of the component       */
  public Area framing() {
        
      int[] xpolygon = new int[4];
      int[] ypolygon = new int[4];
      
      Area a = new Area();
      
      for (int i=0; i<anchor.size()-1; i++) {
          Rectangle2D dot1 = (Rectangle2D)anchor.get(i);
          Rectangle2D dot2 = (Rectangle2D)anchor.get(i+1);
          
          // Distance between the top-left corners of consecutive anchors; since all anchors are 14
          // wide this equals the centre distance. Two anchors at the same spot give d of zero and
          // a division by zero below.
          double d = 
            Math.sqrt((dot2.getX()-dot1.getX())*(dot2.getX()-dot1.getX())
            +(dot2.getY()-dot1.getY())*(dot2.getY()-dot1.getY()));
          // Unit vector along the segment scaled to 10, e.g. anchors 48 apart horizontally give
          // (10, 0) and an orthogonal vector of (0, -10).
          Point2D directionv = 
            new Point2D.Double(10/d*(dot2.getX()-dot1.getX()), 
            10/d*(dot2.getY()-dot1.getY()));
          Point2D orthodirectionv =
            new Point2D.Double(10/d*(dot2.getY()-dot1.getY()), 
            10/d*(dot1.getX()-dot2.getX()));

          // The four corners extend each segment 10 units past both anchor centres and 10 units to
          // each side, giving a 20-unit-wide strip used for hit testing.
          Point2D p;
          p = new Point2D.Double(dot1.getCenterX()-directionv.getX()
              +orthodirectionv.getX(),dot1.getCenterY()-directionv.getY()
              +orthodirectionv.getY());
          xpolygon[0] = (int)p.getX();
          ypolygon[0] = (int)p.getY();
          p = new Point2D.Double(dot2.getCenterX()+directionv.getX()
              +orthodirectionv.getX(),dot2.getCenterY()+directionv.getY()
              +orthodirectionv.getY());
          xpolygon[1] = (int)p.getX();
          ypolygon[1] = (int)p.getY();
          p = new Point2D.Double(dot2.getCenterX()+directionv.getX()
              -orthodirectionv.getX(),dot2.getCenterY()+directionv.getY()
              -orthodirectionv.getY());
          xpolygon[2] = (int)p.getX();
          ypolygon[2] = (int)p.getY();
          p = new Point2D.Double(dot1.getCenterX()-directionv.getX()
              -orthodirectionv.getX(),dot1.getCenterY()-directionv.getY()
              -orthodirectionv.getY());
          xpolygon[3] = (int)p.getX();
          ypolygon[3] = (int)p.getY();
          

          // Strips of all segments are unioned, so a bent length is framed by overlapping
          // rectangles that follow its path.
          Polygon strip = new Polygon(xpolygon,ypolygon,4);
          a.add(new Area(strip));          
      }      
      return a;
  }


  /** Puts the rectangles of the first and the last anchor point into an
   *  array. This array represents the connection nodes of the component    */
  public void setNodePositions() {
      // Only the first and last anchors are connection nodes; intermediate anchors are never
      // connectable. A new array each time, as a clone would otherwise share it.
      nodepos = new Rectangle2D[2];
      nodepos[0] = (Rectangle2D)anchor.get(0);
      nodepos[1] = (Rectangle2D)anchor.get(anchor.size()-1);
  }


  /** Returns the ArrayList anchor, i.e. all anchor points of the
   *  component                                                             */
  public ArrayList getAnchors() {
      return anchor;
  }


  /** Sets all anchor points of the component                               */
  public void setAnchors(ArrayList ap) {
      // Supplying explicit anchors marks the length as grouped, which stops setOrientation and
      // setDirection from rebuilding the default two anchors.
      group = true;
      anchor = ap;
      setPosition();
  }


  /** Returns an array of Rectangles with two entries. Both entries are the 
    * connection nodes of the component. Each entry contains the x and y position
    * of the top left corner of the rectangle and the width and height of the
    * rectangle                                                              */  
  public Rectangle2D[] getNodePositions() {
      return nodepos;
  }


  /** Changes the orientation of the length component depending on the 
   *  specified value (true: horizontal, false: vertical)
   */
  public void setOrientation(boolean ori) {
  
      super.setOrientation(ori);
      boolean dir = super.getDirection();

      // Default anchors are rebuilt around the current centre only for an ungrouped length, which
      // has exactly two anchors, so the two removals empty the list.
      if (group==false) {

         double x = getPosition().getCenterX();
         double y = getPosition().getCenterY();
         anchor.remove(anchor.get(0));
         anchor.remove(anchor.get(0));
         
         // The direction flag only swaps which anchor comes first, which swaps the two connection
         // nodes.
         if (ori) {
            if (dir) {
               anchor.add(new Rectangle2D.Double(x-31, y-7, 14, 14));
               anchor.add(new Rectangle2D.Double(x+17, y-7, 14, 14));
            } else {
               anchor.add(new Rectangle2D.Double(x+17, y-7, 14, 14));
               anchor.add(new Rectangle2D.Double(x-31, y-7, 14, 14));
            }
         } else {
            if (dir) {
               anchor.add(new Rectangle2D.Double(x-7, y-31, 14, 14));
               anchor.add(new Rectangle2D.Double(x-7, y+17, 14, 14));
            } else {
               anchor.add(new Rectangle2D.Double(x-7, y+17, 14, 14));
               anchor.add(new Rectangle2D.Double(x-7, y-31, 14, 14));
            }
         }
       } 
       setPosition();           
   }


  /** Changes the direction of the length component depending on the 
   *  specified value                                                        */
  public void setDirection(boolean dir) {
  
      super.setDirection(dir);
      boolean ori = super.getOrientation();

      if (group==false) {

         double x = getPosition().getCenterX();
         double y = getPosition().getCenterY();
         // Unlike setOrientation this replaces the list rather than clearing it in place, so a
         // list handed in through setAnchors is not touched.
         anchor = new ArrayList();

         if (ori) {
            if (dir) {
               anchor.add(new Rectangle2D.Double(x-31, y-7, 14, 14));
               anchor.add(new Rectangle2D.Double(x+17, y-7, 14, 14));
            } else {
               anchor.add(new Rectangle2D.Double(x+17, y-7, 14, 14));
               anchor.add(new Rectangle2D.Double(x-31, y-7, 14, 14));
            }
         } else {
            if (dir) {
               anchor.add(new Rectangle2D.Double(x-7, y-31, 14, 14));
               anchor.add(new Rectangle2D.Double(x-7, y+17, 14, 14));
            } else {
               anchor.add(new Rectangle2D.Double(x-7, y+17, 14, 14));
               anchor.add(new Rectangle2D.Double(x-7, y-31, 14, 14));
            }
         }
       } 
       setPosition();           
   }

    
  /** Checks if the length has an anchor point group and returns the boolean  */
  public boolean isGrouped() {
      return group;
  }


  /** Checks if the node array of any component contains the specified point.
   *  If so the rectangle in the node array, which contains the point, is
   *  marked as the connected node                                           */
  public void setConnectedNode(Point2D p) {
     if (p!=null) {
         // Both nodes are tested; if the point lies in both, the second wins. A point in neither
         // leaves the previous connected node unchanged.
         for (int i=0; i<2; i++) {
             if (nodepos[i].contains(p)) 
                connectednode = nodepos[i];         
         }
     } else 
          connectednode = null;         
  }
 
  
  /** Checks if the anchor array contains the specified point. If so the 
   *  anchor point containing it is set as the current anchor, otherwise the
   *  current anchor is cleared. A null point selects the last anchor point  */
  public boolean setCurrentAnchor(Point2D p) {

         boolean found = false;

         if (p!=null) {
            // All anchors are scanned, so where anchors overlap the last one containing the point
            // becomes current.
            for (int i=0 ; i<anchor.size(); i++) {
                Rectangle2D r = (Rectangle2D)anchor.get(i);
                if (r.contains(p)) {
                   currentanchor = r;
                   found = true;
                 } 
            }
         } else {
              currentanchor = (Rectangle2D)anchor.get(anchor.size()-1);
              found = true;
         }

         if (found == false) 
            currentanchor = null;               

         setPosition();
        
         return found;
   }

   
  /** Moves connected node and set parameter group to true                   */
  public void moveConnectedNode(Point2D moveto) {
       
      if (connectednode!=null) {

         /* Search for the connected node in the anchor list             */
         ListIterator anchorlist = anchor.listIterator();
         // Moving a node marks the length as grouped even when the node is not found in the list.
         group=true;

         while (anchorlist.hasNext()) {
            Rectangle2D r = (Rectangle2D)anchorlist.next();
            // Match is by identity, so connectednode must be the same object stored in the anchor
            // list.
            if (r==connectednode) {
               Rectangle2D.Double newpos = 
                  new Rectangle2D.Double(r.getX()+moveto.getX(),
                                         r.getY()+moveto.getY(),
                                         14,14);                
               anchorlist.set(newpos);
               connectednode=newpos;
               break;
            }
         }
         setPosition();
      }
  }


  /** Moves current anchor and set parameter group to true                   */
  public void moveAnchor(Point2D moveto) {
       
      // Moves are relative: moveto is an offset added to the anchor's top-left corner, and the
      // replacement keeps the fixed 14 by 14 size.
      ListIterator anchorlist = anchor.listIterator();
      
      /* Search for the current anchor in the anchor list             */ 
      group=true;
      
      while (anchorlist.hasNext()) {
            Rectangle2D r = (Rectangle2D)anchorlist.next();
            // Identity match.
            if (r==currentanchor) {
                Rectangle2D.Double newpos = 
                    new Rectangle2D.Double(r.getX()+moveto.getX(),
                                           r.getY()+moveto.getY(),
                                           14,14);
                anchorlist.set(newpos);
                currentanchor=newpos;
                break;
            }
      }
      setPosition();
  }


  /** Removes anchor point from the array anchor                            */   
  public void removeAnchor(Point2D p) {

      // A length keeps at least two anchors, so its two connection nodes always exist. Only the
      // first anchor containing the point is removed.
      if (anchor.size()>2) {
         for (int i=0 ; i<anchor.size(); i++) {
             Rectangle2D r = (Rectangle2D)anchor.get(i);
             if (r.contains(p)) {
                anchor.remove(r);             
                break;
             } 
         }
      }

      setPosition();
  }

  
  /** Adds an anchor point at the end of the list. The position of the new
      anchor point is set at the position of the mouse                       */
  public void extendAnchors(Point2D p) {
        
      double x = p.getX();
      double y = p.getY();
      group=true;
      // The new anchor is centred on the point: 7 is half the 14-unit anchor size.
      Rectangle2D.Double newanchor = new Rectangle2D.Double(x-7, y-7, 14, 14);
      anchor.add(newanchor);
      currentanchor = newanchor;
      setPosition();        
  }


  /** Adds an anchor point right after the anchor point that starts the
   *  segment nearest to the specified point                               */
  public void setIntraAnchor(Point2D p) {

      /**  Initializations of variables                                     */
      group=true;
      Rectangle2D.Double newanchor = new Rectangle2D.Double(p.getX()-7, p.getY()-7, 14, 14);
      currentanchor = newanchor;
      Rectangle2D intraanchor = new Rectangle2D.Double(0,0,0,0);
      double best = 0;
      
      /** Computes the optimal intermediate anchor point                    */
      for (int i=0; i<anchor.size()-1; i++) {
          Rectangle2D r1 = (Rectangle2D)anchor.get(i);
          Rectangle2D r2 = (Rectangle2D)anchor.get(i+1);
          
          Point2D pointvector = new Point2D.Double(p.getX()-r1.getCenterX(),
                                                p.getY()-r1.getCenterY());
          // dirvector runs corner to corner while pointvector starts at r1's centre; with equal
          // anchor sizes both measure the same offsets.
          Point2D dirvector = new Point2D.Double(r2.getX()-r1.getX(),
                                                 r2.getY()-r1.getY());
          double seglength = Math.sqrt(dirvector.getX()*dirvector.getX()
            +dirvector.getY()*dirvector.getY());
          // Projecting the point onto the segment gives its distance along it; pastend is the
          // distance past the far end, fromstart the distance from the start.
          double pastend = Math.abs(1/seglength*(dirvector.getX()*pointvector.getX()
            +dirvector.getY()*pointvector.getY())-seglength);  
          double fromstart = Math.abs(1/seglength*
            (dirvector.getX()*pointvector.getX()+dirvector.getY()*pointvector.getY()));
          double theta = 0;
           

          // When the two distances sum beyond the segment length plus 10, the projection lies
          // outside the segment, and the nearer end distance is added as a penalty.
          if (pastend+fromstart>(seglength+10))
             if (pastend<fromstart) 
                theta = pastend;
             else
                theta = fromstart;
          
          // Adds the perpendicular distance from the point to the line through the segment.
          theta = theta + Math.abs(1/seglength*(dirvector.getY()*pointvector.getX()
              -dirvector.getX()*pointvector.getY()));
          // The first segment is taken first; a later one replaces it only with a smaller score.
          if (theta<best||i==0) {
             best=theta;
             intraanchor = r1;
          }
         
      }

      /** Adds the new anchor point to the anchor list                      */
      ListIterator anchorlist = anchor.listIterator();
      while (anchorlist.hasNext()) {
         // The new anchor is inserted right after the chosen segment's start, i.e. between r1 and
         // r2.
         if (anchorlist.next()==intraanchor) {
             anchorlist.add(newanchor);
             break;
         }
      }
      setPosition();
  }


   /** Recomputes the parameter position as the rectangle framing all
    *  anchor points                                                        */
   public void setPosition() {
      
      // Anchors are assumed to be 14 units square, so extents are computed with a fixed 14 instead
      // of the rectangle sizes. An empty anchor list fails here.
      double xmin = ((Rectangle2D)anchor.get(0)).getX();
      double ymin = ((Rectangle2D)anchor.get(0)).getY();
      double xmax = xmin + 14;
      double ymax = ymin + 14;
      
      for (int i=1; i<anchor.size(); i++) {
         Rectangle2D r1 = (Rectangle2D)anchor.get(i);
         if (r1.getX()<xmin) 
            xmin = r1.getX();
         if ((r1.getX()+14)>xmax) 
            xmax = r1.getX()+14;
         if (r1.getY()<ymin) 
            ymin = r1.getY();  
         if ((r1.getY()+14)>ymax) 
            ymax = r1.getY()+14;              
      }
      position = new Rectangle2D.Double(xmin, ymin, xmax-xmin, ymax-ymin);     
   }
   

     /** Set position of the rectangle, i.e. changes x and y value of the
    *  position rectangle. The x and y values are set out dependent on the
    *  specified new point                                                  */
   public void setPosition(Point2D p) {
    
      // Shifts every anchor so that the framing rectangle's centre lands on p; shape and spacing
      // are preserved.
      double changex = p.getX()-position.getCenterX();
      double changey = p.getY()-position.getCenterY();     

      ListIterator anchorlist = anchor.listIterator();
      
      while (anchorlist.hasNext()) {
         Rectangle2D r1 = (Rectangle2D)anchorlist.next();  
         anchorlist.set(new Rectangle2D.Double(r1.getX()+changex,r1.getY()+changey,14,14));                  
      }
      setPosition();     
   }


   /** Returns the rectangle that defines the position of the component     */
   public Rectangle2D getPosition() {
      return position;
   }


   /**  Returns a path connecting the specified points                       */
   private Shape polyLine(Point2D[] arrayPointsList) {
     GeneralPath path = new GeneralPath();
     // Requires at least one point; a single point produces a path with no visible segments.
     path.moveTo((float)arrayPointsList[0].getX(), 
                    (float)arrayPointsList[0].getY());
     for(int i=1; i<arrayPointsList.length; i++){
         path.lineTo((float)arrayPointsList[i].getX(), 
                    (float)arrayPointsList[i].getY());
     }
    return path;
   }


   /**  Paints length with the specified parameters, i.e position and 
    *   properties                                                           */
   public void drawEl(Graphics g, Point2D centre, boolean shownames) {          

      Graphics2D g2 = (Graphics2D)g;
      double xpos[] = new double[2];
      double ypos[] = new double[2];
      Point2D[] abspoints = new Point2D[anchor.size()];
      // Drawing is offset so the shape is centred on the given centre rather than on its stored
      // position.
      double scx = centre.getX()-position.getCenterX();
      double scy = centre.getY()-position.getCenterY();

      /** Paints the red line connecting the anchor points                  */    
      for (int i=0; i<anchor.size(); i++) {
         Rectangle2D r = (Rectangle2D)anchor.get(i);
         abspoints[i] = new Point2D.Double(r.getCenterX()+scx, r.getCenterY()+scy);
      }

      xpos[0] = abspoints[0].getX();
      ypos[0] = abspoints[0].getY();
      xpos[1] = abspoints[anchor.size()-1].getX();
      ypos[1] = abspoints[anchor.size()-1].getY();
  
      g2.setPaint(new Color(254,0,0));
      g2.draw(polyLine(abspoints));
      g2.setPaint(new Color(5,180,100));
      g2.fill(new Ellipse2D.Double(xpos[0]-2,ypos[0]-2,4,4));
      g2.fill(new Ellipse2D.Double(xpos[1]-2,ypos[1]-2,4,4));
      g2.setPaint(Color.black);

      /** Paints the intermediate anchor points                             */   
      for (int i=1; i<anchor.size()-1; i++) {
         Rectangle2D r = (Rectangle2D)anchor.get(i);
         g2.draw(new Ellipse2D.Double(r.getCenterX()+scx-2,
                 r.getCenterY()+scy-2,4,4));
      }   
      
      /** Paints selection rectangle if this element is chosen              */
      if (isChosen()) {
          float[] dash = {1.0f, 1.0f};
          BasicStroke dashed = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, 
                                               BasicStroke.JOIN_MITER, 10.0f, dash, 0.0f);
          g2.setStroke(dashed);
          for (int i=0; i<anchor.size(); i++) {
            Rectangle2D r = (Rectangle2D)anchor.get(i);
            double posx = r.getCenterX()+scx;
            double posy = r.getCenterY()+scy;
            g2.draw(new Rectangle2D.Double(posx-7,posy-7,14,14));    
          }
          // The default solid stroke is restored so later drawing on the shared Graphics is not
          // dashed.
          BasicStroke solid = new BasicStroke(1.0f);
          g2.setStroke(solid);
      }
   }

   private Rectangle2D[] nodepos = new Rectangle2D[2];
   private ArrayList anchor;
   private Rectangle2D currentanchor;
   private Rectangle2D connectednode;
   private boolean group = false;
}
