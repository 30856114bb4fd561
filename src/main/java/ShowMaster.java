/*
 * Builds an editing panel for one Element, stacking a name label, a tag field, one labelled field
 * per property, a usage field for a PhotoDiode, a comment field, and for a Detector, Beamsplitter
 * or Mirror a checkbox. Rows run down a single GridBag column, with label i at row 2+2i and its
 * field at 3+2i. Pressing Enter in a field or leaving it calls renewProp, which writes every field
 * back to the element at once. A checked box is stored as the string "*" and an unchecked one as
 * the empty string.
 */
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

final class ShowMaster extends JPanel implements ActionListener, FocusListener {

  /**
   * Returns the field texts in property order; an element with no properties yields an empty
   * array.
   */
  public String [] getVals(){
    String[] values = new String[field.length];

    for (int i=0;i<field.length;i++){
      values[i] = field[i].getText();
    }
    return values;
  }

  public String toString(){
    return tag.getText();
  }

  public String getUsage(){
    return usage.getText();
  }

  public String getAlt(){
    if (alternative.isSelected()){
      return "*";
    } else {
      return "";
    }
  }

  public String getComment(){
    return comment.getText();
  }

  public ShowMaster(Element element){
    editelement = element;
    GridBagLayout gd1 = new GridBagLayout();
    GridBagConstraints gdc;
    setLayout(gd1);
    gdc = makegbc(0,0,1,1);
    JLabel headline = new JLabel(editelement.getName());
    gd1.setConstraints(headline, gdc);
    add(headline);
    gdc = makegbc(0,1,1,1);
    tag = new JTextField(editelement.toString(),10);
    gd1.setConstraints(tag, gdc);
    add(tag);
    tag.addActionListener(this);
    tag.addFocusListener(this);

    // One text field per property name; this relies on getPropValues() having at least as many
    // entries as getProperties().
    field = new JTextField[editelement.getProperties().length];

    for (int i=0; i<editelement.getProperties().length; i++){
      gdc = makegbc(0,2+2*i,1,1);
      JLabel proplabel = new JLabel(editelement.getProperties()[i]);
      gd1.setConstraints(proplabel, gdc);
      add(proplabel);
      gdc = makegbc(0,3+2*i,1,1);
      // Concatenating with "" turns the stored value into text whatever its type.
      field[i] = new JTextField(editelement.getPropValues()[i]+"",10);
      gd1.setConstraints(field[i], gdc);
      add(field[i]);
      field[i].addActionListener(this);
      field[i].addFocusListener(this);
    }
    // i continues the row counter after the properties; with 3 properties a PhotoDiode's usage
    // label lands on row 8 and its field on row 9, and comments then use rows 10 and 11.
    int i = editelement.getProperties().length;

    if (editelement instanceof PhotoDiode){
      JLabel proplabel = new JLabel(((PhotoDiode)editelement).getUseString());
      usage = new JTextField(((PhotoDiode)editelement).getUsage(),10);
      gd1.setConstraints(proplabel, makegbc(0,2+2*i,1,1));
      add(proplabel);
      gdc = makegbc(0,3+2*i,1,1);
      gd1.setConstraints(usage, gdc);
      add(usage);
      usage.addActionListener(this);
      usage.addFocusListener(this);
      i++;
    }
    
    JLabel proplabel = new JLabel("comments");
    comment = new JTextField(editelement.getComment(),10);
    gd1.setConstraints(proplabel, makegbc(0,2+2*i,1,1));
    add(proplabel);
    gdc = makegbc(0,3+2*i,1,1);
    gd1.setConstraints(comment, gdc);
    add(comment);
    comment.addActionListener(this);
    comment.addFocusListener(this);
    
    // The Detector checkbox takes the single row after the comment field and commits through
    // renewProp like the text fields.
    if (editelement instanceof Detector){
      i++;
      String useString = ((Detector)editelement).getAltString();
      // "*".equals(...) gives an unchecked box, not an exception, when the stored value is null.
      alternative = new JCheckBox(useString, "*".equals(((Detector)editelement).getAltBeam()));
      gdc = makegbc(0, 2 + 2*i, 1, 1);
      gd1.setConstraints(alternative, gdc);
      add(alternative);
      alternative.addActionListener(this);
    }
    if (editelement instanceof Beamsplitter){
      String useString = ((Beamsplitter)editelement).getUseString();
      alternative = new JCheckBox(useString, "*".equals(((Beamsplitter)editelement).getUsage()));
    }
    if (editelement instanceof Mirror){
      String useString = ((Mirror)editelement).getUseString();
      alternative = new JCheckBox(useString, "*".equals(((Mirror)editelement).getUsage()));
    }
    // Beamsplitter and Mirror share placement, but their checkbox commits through UpdateLabels
    // instead of this panel's own listener.
    if (editelement instanceof Beamsplitter || editelement instanceof Mirror){
      i++;
      gdc = makegbc(0, 2 + 2*i, 1, 1);
      gd1.setConstraints(alternative, gdc);
      add(alternative);
      alternative.addActionListener(new UpdateLabels());
    }
  }

  private class UpdateLabels implements ActionListener {
    public void actionPerformed(ActionEvent evt){
      // Hides the panel while the values are written and shows it again afterwards, so it is
      // displayed anew with the updated element.
      ShowMaster.this.setVisible(false);
      renewProp();
      ShowMaster.this.setVisible(true);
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

  private JCheckBox alternative;
  private JTextField tag;
  private JTextField usage;
  private JTextField[] field;
  private Element editelement;
  private JTextField comment;

  /**
   * Writes every value on each call, properties first, then tag and comment, then the
   * type-specific usage or checkbox value.
   */
  public void renewProp(){
    editelement.setPropValues(getVals());
    editelement.setTag(toString());
    editelement.setComment(getComment());
    if (editelement instanceof PhotoDiode)
      ((PhotoDiode)editelement).setUsage(getUsage());
    if (editelement instanceof Detector)
      ((Detector)editelement).setAltBeam(getAlt());
    if (editelement instanceof Beamsplitter)
      ((Beamsplitter)editelement).setUsage(getAlt());
    if (editelement instanceof Mirror)
      ((Mirror)editelement).setUsage(getAlt());
  }

  public void actionPerformed(ActionEvent evt){
    renewProp();
  }

  public void focusGained(FocusEvent evt){
  }

  /**
   * Committing on focus loss keeps an edit that was left without pressing Enter.
   */
  public void focusLost(FocusEvent evt){
    renewProp();
  }

}
