/*
 * Shows a modal dialog for one Signalizable, with four labelled fields prefilled from its current
 * signal or left empty, and a delete checkbox. On closing, WindowCloser stores the four texts as
 * the new signal when name, frequency and phase are non-empty, and then deletes the signal if the
 * box is checked. Because deletion runs after the store, a checked box always wins.
 */
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

final class SignalNaming extends JDialog {
  public SignalNaming(Signalizable element){
    this.element = element;
    String[] values = {"","","",""};
    if (element.carriesSignal()){
      // An element with a signal fills the fields from the array getSignal returns; otherwise all
      // four start empty.
      values = element.getSignal();
    }
    addWindowListener(new WindowCloser(this));
    setModal(true);
    setTitle("Set Signal");
    setResizable(false);
    int x = (int)element.getPosition().getX() - 50;
    int y = (int)element.getPosition().getY() - 50;
    // Opens 50 pixels up and left of the element, and a negative coordinate becomes 10; a position
    // of (30, 200) gives (10, 150).
    if (x < 0) x = 10;
    if (y < 0) y = 10;
    setLocation(x, y);
    GridBagLayout gd1 = new GridBagLayout();
    Container c = getContentPane();
    JPanel panel = new JPanel();
    panel.setLayout(gd1);

    GridBagConstraints gdc;
    JLabel helper = null;
    for (int i = 0; i < 4; i++){
      gdc = makegbc(0, i, 1, 1);
      gdc.weightx = 0.0;
      gdc.weighty = 0.0;
      gdc.fill = GridBagConstraints.NONE;
      helper = new JLabel(LABELS[i]);
      gd1.setConstraints(helper, gdc);
      panel.add(helper);

      gdc = makegbc(1, i, 1, 1);
      gdc.weightx = 0.0;
      gdc.weighty = 0.0;
      gdc.fill = GridBagConstraints.NONE;
      input[i] = new JTextField(values[i], 8);
      gd1.setConstraints(input[i], gdc);
      panel.add(input[i]);
    }
    // The delete box spans both columns below the four input rows.
    gdc = makegbc(0, 5, 2, 1);
    gdc.weightx = 0.0;
    gdc.weighty = 0.0;
    gdc.fill = GridBagConstraints.NONE;
    delete = new JCheckBox("delete signal");
    gd1.setConstraints(delete, gdc);
    panel.add(delete);

    c.add(panel);
    pack();
    helper.requestFocus();
  }

  private static class WindowCloser extends WindowAdapter{
    private final SignalNaming dialog;

    public WindowCloser (SignalNaming dialog){
      this.dialog = dialog;
    }
    
    public void windowClosing(WindowEvent event){
    //Do nothing unless tags are full
    boolean filled = true;
    // A new array is built from the fields, so setSignal never receives the array the fields were
    // filled from.
    String[] values = new String [4];
    for (int i = 0; i < 4; i++){
      values[i] = dialog.input[i].getText();
    }
    for (int i = 0; i < 3; i++){
      if (values[i].equals("")) filled = false;
    }
    if (filled){
      dialog.element.setSignal(values);
    }
    if (dialog.delete.isSelected()){
      dialog.element.deleteSignal();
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

  private Signalizable element;
  private JTextField[] input = new JTextField[4];
  private JCheckBox delete;

  /**
   * Index order matches both input and the signal array: name, frequency, phase, amplitude.
   */
  private static final String[] LABELS = {"name of signal", "frequency [Hz]", "phase [deg]", "amplitude (optional)"};
  
}
