/*
 * Shows a modal table of every given element that is Signalizable and currently carries a signal,
 * one row per signal with editable name, a read-only component tag, frequency, phase and
 * amplitude, plus a delete checkbox. The carriers list and the input and delete arrays share the
 * row index. Nothing is written while the dialog is open; WindowCloser applies all rows to their
 * carriers when the window is closed.
 */
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

final class SignalDialog extends JDialog {
  public SignalDialog(ArrayList elements, Point p){
    addWindowListener(new WindowCloser(this));
    setModal(true);
    setTitle("Edit Signals");
    setResizable(false);
    // Opens 150 pixels right of and 100 pixels below the given point.
    setLocation((int)p.getX() + 150, (int)p.getY() + 100);
    GridBagLayout gd1 = new GridBagLayout();

    //get all applicable elements and their signals
    
    Container c = getContentPane();
    JPanel panel = new JPanel();
    panel.setLayout(gd1);

    ArrayList signals = new ArrayList();
    carriers = new ArrayList();

    // Elements without a signal are skipped, so this dialog only edits or deletes existing signals
    // and never adds new ones.
    for (int i = 0; i < elements.size(); i++){
      Element el = (Element)elements.get(i);
      if ((el instanceof Signalizable) && (((Signalizable)el).carriesSignal())){
	signals.add(((Signalizable)el).getSignal());
	carriers.add(el);
      }
    }
    // Row i matches carriers.get(i); column 0 is the signal name and columns 1 to 3 are frequency,
    // phase and amplitude.
    input = new JTextField[signals.size()][5];
    delete = new JCheckBox[signals.size()];

    //first line: titles
    
    GridBagConstraints gdc;

    for (int i = 0; i < TITLES.length; i++){
      gdc = makegbc(i, 0, 1, 1);
      gdc.weightx = 0.0;
      gdc.weighty = 0.0;
      gdc.fill = GridBagConstraints.NONE;
      JLabel title = new JLabel(TITLES[i]);
      gd1.setConstraints(title, gdc);
      panel.add(title);
    }
    for (int i = 0; i < signals.size(); i++){
      // Each stored signal must hold at least four strings, since indices 0 to 3 are read.
      String[] signal = (String[])signals.get(i);
      String tag = ((Element)carriers.get(i)).toString();

      // name of signal
      gdc = makegbc(0, 1 + i, 1, 1);
      gdc.weightx = 0.0;
      gdc.weighty = 0.0;
      gdc.fill = GridBagConstraints.NONE;
      input[i][0] = new JTextField(signal[0], 11);
      gd1.setConstraints(input[i][0], gdc);
      panel.add(input[i][0]);
      
      // name of element
      gdc = makegbc(1, 1 + i, 1, 1);
      gdc.weightx = 0.0;
      gdc.weighty = 0.0;
      gdc.fill = GridBagConstraints.NONE;
      JTextField textfield = new JTextField(tag,11);
      textfield.setEditable(false);
      gd1.setConstraints(textfield, gdc);
      panel.add(textfield);

      //three inputs of parameters
      for (int j = 1; j < 4; j++){
	// Grid column 1+j puts frequency at column 2, because column 1 holds the component tag.
	gdc = makegbc(1 + j, 1 + i, 1, 1);
	gdc.weightx = 0.0;
	gdc.weighty = 0.0;
	gdc.fill = GridBagConstraints.NONE;
	input[i][j] = new JTextField(signal[j], 11);
	gd1.setConstraints(input[i][j], gdc);
	panel.add(input[i][j]);
      }
      
      //delete signal
      gdc = makegbc(5, 1 + i, 1, 1);
      gdc.weightx = 0.0;
      gdc.weighty = 0.0;
      gdc.fill = GridBagConstraints.NONE;
      delete[i] = new JCheckBox();
      gd1.setConstraints(delete[i], gdc);
      panel.add(delete[i]);
    }

    c.add(panel);
    pack();
  }



  private static class WindowCloser extends WindowAdapter{
    private final SignalDialog dialog;

    public WindowCloser (SignalDialog dialog){
      this.dialog = dialog;
    }
    
    /**
     * A checked delete box removes the signal. Otherwise the signal is replaced only when name,
     * frequency and phase are non-empty (the amplitude may stay empty); else the old one is kept.
     */
    public void windowClosing(WindowEvent event){
    //Do nothing unless tags are full
    
      for (int i = 0; i < dialog.carriers.size(); i++){
	Signalizable signalcarrier =((Signalizable)dialog.carriers.get(i));
	if (!(dialog.delete[i].isSelected())){
	  // A fresh array for each row, so no two carriers receive the same array.
	  String[] signal = new String [4];
	  boolean filled = true;
	  for (int j = 0; j < 3; j++){
	    if (dialog.input[i][j].getText().equals("")) filled = false;
	  }
	  if (filled){
	    // The amplitude is copied as well, even when it is empty.
	    for (int j = 0; j < 4; j++){
	      signal[j] = dialog.input[i][j].getText();
	    }
	  signalcarrier.setSignal(signal);
	  }
	} else {
	  signalcarrier.deleteSignal();
	}
      }
    }

  }
  private GridBagConstraints makegbc(int x, int y, int w, int h){
    GridBagConstraints gd = new GridBagConstraints();
    gd.gridx = x;
    gd.gridy = y;
    gd.gridwidth = w;
    gd.gridheight = h;
    gd.insets = new Insets(1,1,1,1);
    return gd;
  }

  private ArrayList carriers;
  
  private JTextField[][] input;
  private JCheckBox[] delete;

  /**
   * Six titles for grid columns 0 to 5, matching the row layout.
   */
  private static final String[] TITLES = {"name of signal", "component",
					  "frequency", "phase",
					  "amplitude", "delete signal"};
}
