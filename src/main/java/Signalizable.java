/*
 * Base Element for parts that can carry one signal, stored as a string array with a flag;
 * setSignal sets both, deleteSignal clears both, and drawSigID marks a signalled part on screen.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

abstract class Signalizable extends Element{
  public void drawSigID(Graphics g, Point2D p){
    Graphics2D g2 = (Graphics2D) g;
    
    double x = p.getX();
    double y = p.getY();

    if (sigged){
      g2.setPaint(Color.red);
      // A red disc of 14 pixels centred on p; for p = (100, 50) it spans 93 to 107 horizontally,
      // and paint is reset to black afterwards.
      g2.fill(new Ellipse2D.Double(x - 7, y - 7, 14, 14));
      g2.setPaint(Color.black);
    }
  }

  public void drawEl(Graphics g, Point2D p, boolean shownames){
  }

  public void setSignal(String[] signal){
    this.signal = signal;
    sigged = true;
  }

  public String[] getSignal(){
    return signal;
  }

  public void deleteSignal(){
    signal = null;
    sigged = false;
  }

  public boolean carriesSignal(){
    return sigged;
  }

  //the signals may look like this
  //{"name", "frequency[Hz]", "phase[°]", "amplitude"}
  private String[] signal = null;
  private boolean sigged = false;
}
