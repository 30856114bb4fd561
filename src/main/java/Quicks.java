/*
 * Builds the editor's toolbar of buttons for save, open, the three drawing modes (select, draw,
 * edit), delete, launch, name and lattice toggles, and help, with one shared actionPerformed
 * dispatching on the event source. The mode flags and the lattice and names flags hold the
 * toolbar's state, and setIcons redraws the state-dependent icons from them. Mode and toggle
 * clicks update both these flags and the OptSystem drawing area, while file and launch clicks go
 * to the Workspace. The constructor must create every button before its final setMode call,
 * because setIcons touches all of them.
 */
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;

final class Quicks extends JToolBar implements ActionListener {
  private JButton launchopt, tognames, delete;
  private JButton select, act;
  private JButton draw;
  private JButton lattice, save, open, help;

  /**
   * After setMode with "select", "draw" or "edit", exactly one of these is true; with any other
   * text all three stay false.
   */
  private boolean selected=false, acted=false, drawn=false;
  /**
   * laton mirrors the lattice state last sent to the drawing area; shownames chooses the names
   * button icon.
   */
  private boolean laton=false, shownames=true;

  private OptSystem drawarea;
  private Workspace system;

  public Quicks (OptSystem area, Workspace workspace) {
    drawarea = area;
    system = workspace;
    
    Toolkit kit = Toolkit.getDefaultToolkit();

    // Images are loaded as resources relative to the Luxor class; the mode and toggle buttons
    // start without icons and get them from setIcons.
    Image img = kit.getImage(Luxor.class.getResource("save.gif"));
    save = new JButton(new ImageIcon(img));
    save.setToolTipText("save configuration");
    save.addActionListener(this);
    add(save);

    img = kit.getImage(Luxor.class.getResource("open.gif"));
    open = new JButton(new ImageIcon(img));
    open.setToolTipText("open configuration");
    open.addActionListener(this);
    add(open);

    addSeparator();

    select = new JButton();
    select.setToolTipText("select mode");
    select.addActionListener(this);
    add(select);

    draw = new JButton();
    draw.setToolTipText("draw mode");
    draw.addActionListener(this);
    add(draw);
    
    act = new JButton();
    act.setToolTipText("edit mode");
    act.addActionListener(this);
    add(act);

    addSeparator();

    img = kit.getImage(Luxor.class.getResource("delete.gif"));
    delete = new JButton(new ImageIcon(img));
    delete.setToolTipText("delete selected items");
    delete.addActionListener(this);
    add(delete);

    img = kit.getImage(Luxor.class.getResource("start.gif"));
    launchopt = new JButton(new ImageIcon(img));
    launchopt.setToolTipText("launch finesse (with options)");
    launchopt.addActionListener(this);
    add(launchopt);

    addSeparator();

    tognames = new JButton();
    tognames.setToolTipText("switch names");
    tognames.addActionListener(this);
    add(tognames);

    lattice = new JButton();
    lattice.setToolTipText("switch lattice");
    lattice.addActionListener(this);
    add(lattice);

    addSeparator();

    img = kit.getImage(Luxor.class.getResource("help.gif"));
    help = new JButton(new ImageIcon(img));
    help.setToolTipText("Luxor help");
    help.addActionListener(this);
    add(help);

    setMode("draw");
  }

  /**
   * Clears all three flags before setting the matching one, so the mode buttons behave like a
   * radio group; it changes only the toolbar, so callers also switch the drawing area.
   */
  public void setMode(String text){
    selected = false;
    drawn = false;
    acted = false;

    if (text.equals("select")) selected = true;
    if (text.equals("draw")) drawn = true;
    if (text.equals("edit")) acted = true;

    setIcons();
  }

  /**
   * Reloads every state icon on each call; suffix 1 marks an active mode or lattice, but the names
   * icon is inverted, showing names0 while names are shown.
   */
  public void setIcons(){
    Toolkit kit = Toolkit.getDefaultToolkit();

    if (selected){
      Image img = kit.getImage(Luxor.class.getResource("select1.gif"));
      select.setIcon(new ImageIcon(img));
    } else{
      Image img = kit.getImage(Luxor.class.getResource("select0.gif"));
      select.setIcon(new ImageIcon(img));
    }
    if (drawn){
      Image img = kit.getImage(Luxor.class.getResource("draw1.gif"));
      draw.setIcon(new ImageIcon(img));
    } else{
      Image img = kit.getImage(Luxor.class.getResource("draw0.gif"));
      draw.setIcon(new ImageIcon(img));
    }
    if (acted){
      Image img = kit.getImage(Luxor.class.getResource("act1.gif"));
      act.setIcon(new ImageIcon(img));
    } else{
      Image img = kit.getImage(Luxor.class.getResource("act0.gif"));
      act.setIcon(new ImageIcon(img));
    }
    if (laton){
      Image img = kit.getImage(Luxor.class.getResource("lattice1.gif"));
      lattice.setIcon(new ImageIcon(img));
    } else{
      Image img = kit.getImage(Luxor.class.getResource("lattice0.gif"));
      lattice.setIcon(new ImageIcon(img));
    }
    if (shownames){
      Image img = kit.getImage(Luxor.class.getResource("names0.gif"));
      tognames.setIcon(new ImageIcon(img));
    } else{
      Image img = kit.getImage(Luxor.class.getResource("names1.gif"));
      tognames.setIcon(new ImageIcon(img));
    }
  }

  /**
   * Flips only the names flag and icon; unlike the names button it neither calls
   * drawarea.toggleNames nor repaints.
   */
  public void flipSigns(){
    shownames = !shownames;
    setIcons();
   }

  public void actionPerformed(ActionEvent evt){
    // While system.finesseRuns() reports true, every click on this toolbar is ignored.
    if (!system.finesseRuns()){
      // Clicking the mode that is already active does nothing; otherwise toolbar and drawing area
      // switch together.
      if (evt.getSource() == select && !selected){
	setMode("select");
	drawarea.setMode("select");
      }
      if (evt.getSource() == draw && !drawn){
	setMode("draw");
	drawarea.setMode("draw");
      }
      if (evt.getSource() == act && !acted){
	setMode("edit");
	drawarea.setMode("edit");
      }
      if (evt.getSource() == tognames){
	shownames = !shownames;
	drawarea.toggleNames();
	setIcons();
	drawarea.repaint();
      }
      if (evt.getSource() == lattice){
	laton = !laton;
	setIcons();
	drawarea.setLattice(laton);
      }
      if (evt.getSource() == delete){
	// addtoList runs once, only when something is chosen, before any chosen element is removed; an
	// empty selection just repaints.
	ArrayList chosen = drawarea.getChosenElements();
	if (chosen.size() > 0) drawarea.addtoList();
	for (int i=0; i<chosen.size();i++){
	  drawarea.remove((Element)chosen.get(i));
	}
	drawarea.repaint();
      }
      if (evt.getSource() == save){
	// A current file named noname.kat counts as never saved, so createAllFiles is used instead of
	// saveCurrent.
	if (system.getCurrentFile().equals("noname.kat")){
	  system.createAllFiles();
	} else {
	  system.saveCurrent();
	}
      }
      if (evt.getSource() == open){
	// With unsaved changes the user is asked first: "No" opens without saving, "Yes" saves and
	// then opens, and any other answer leaves the current system open.
	if (drawarea.hasChanged()){
	  String answer = ModalDialog.SaveFirst(system);
	  if (answer.equals("No"))
	    system.openNewSystem();
	  if (answer.equals("Yes"))
	    if (system.getCurrentFile().equals("noname.kat")){
	      // For a never-saved file the new system is opened only if createAllFiles returns true.
	      if (system.createAllFiles())
		system.openNewSystem();
	    } else {
	      system.saveCurrent();
	      system.openNewSystem();
	    }
	      
	} else {
	  system.openNewSystem();
	}
      }
      HelpWindow helpwindow = null;
      if (evt.getSource() == help){
	helpwindow = new HelpWindow(system.help, getLocation());
      }
      if (evt.getSource() == launchopt){
	system.runFinesse(system.getFinesseCommand());
      }
      // Focus returns to the drawing area after every handled click except a help click.
      if (helpwindow == null) drawarea.requestFocus();
    }
  }
}
