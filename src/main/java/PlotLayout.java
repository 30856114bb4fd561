/*
 * Builds a modal dialog where the user picks a component and parameter to sweep along the x1 axis,
 * an optional second sweep along x2, the y-axis scale and quantity, and up to ten linearly varying
 * extra parameters per sweep. The constructor sorts the supplied elements, puts a "-none-"
 * placeholder at index 0 of every component box, lays out the panels and then calls initFields to
 * fill the controls from existing xaxis, x2axis, xparam, x2param and yaxis command lines. Choosing
 * a component refills the matching parameter box from that element's parameter names. The copy
 * button turns the controls into text through readOut and appends it to the commands, after
 * earlier layout lines are commented out.
 */
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class PlotLayout extends JDialog
		implements ActionListener, ChangeListener {
	private class Carrier extends JPanel {
		@SuppressWarnings({ "unchecked", "rawtypes" })
		private Carrier(int i, ActionListener a) {
			int m = 1;
			if (i>=10) m = 2;
			setBorder(BorderFactory.createTitledBorder
						 (BorderFactory.createRaisedBevelBorder(),
						  "vary with x" + m));
			setLayout(new GridLayout(8,1));
			add(new JLabel("component"));
			varylist[i] = new JComboBox(list.toArray());
			varylist[i].setEditable(true);
			varylist[i].addActionListener(a);
			add(varylist[i]);
			add(new JLabel("parameter"));
			if (initElement()!=null)
				paraplist[i] = new JComboBox(initElement().getParameters());
			else paraplist[i] = new JComboBox();
			paraplist[i].setEditable(true);
			add(paraplist[i]);
			add(new JLabel("prop. factor"));
			xfac[i] = new JTextField("");
			add(xfac[i]);
			add(new JLabel("offset"));
			xoff[i] = new JTextField("");
			add(xoff[i]);
		}
	}
	
	/**
	 * One tab page for an extra parameter p(x)=factor*x+offset; slot i from 0 to 9 belongs to x1
	 * and from 10 to 19 to x2, which also picks the "x1" or "x2" title. The constructor stores its
	 * controls in the dialog's shared arrays at slot i, so readOut, initFields and actionPerformed
	 * reach them by that index.
	 */
	private class OffsetCarrier extends JPanel {
		@SuppressWarnings({ "unchecked", "rawtypes" })
		private OffsetCarrier(int i,ActionListener a) {
			int m = 1;
			if (i>=10) m = 2;
			setBorder(BorderFactory.createTitledBorder(
					         BorderFactory.createRaisedBevelBorder(), 
							 "vary with x" + m ));
			setLayout(new GridLayout(9,1));
			add(new JLabel("component"));
			varylist[i] = new JComboBox(list.toArray());
			varylist[i].setEditable(true);
			varylist[i].addActionListener(a);
			add(varylist[i]);
			add(new JLabel("parameter"));
			// init holds the "-none-" string by the time any page is built, so the parameter box
			// starts empty and is filled by actionPerformed once a component is chosen.
			if (init instanceof Element)
				paraplist[i] = new JComboBox(((Element)init).getParameters());
			else
				paraplist[i] = new JComboBox();
			paraplist[i].setEditable(true);
			add(paraplist[i]);
			add(new JLabel("prop. factor"));
			xfac[i] = new JTextField("");
			add(xfac[i]);
			add(new JLabel("offset"));
			xoff[i] = new JTextField("");
			add(xoff[i]);
			// When ticked, readOut writes "xparam*" or "x2param*" instead of the plain keyword.
			alter[i] = new JCheckBox("offset=comp. value");
			add(alter[i]);
		}
	}
	
	private JComboBox complist;
	private JComboBox comp2list;
	/**
	 * Twenty slots: 0 to 9 for the x1 tabs and 10 to 19 for the x2 tabs, kept in step with
	 * paraplist, xfac, xoff and alter; a slot stays null until its tab page is built.
	 */
	private JComboBox[] varylist;
	private JComboBox paraclist;
	private JComboBox parac2list;
	private JComboBox[] paraplist;
	private JComboBox quantities;
	private JTabbedPane tabbed1;
	private JTabbedPane tabbed2;
	/**
	 * Tab pages are built lazily; an entry is null until its tab is first selected or initFields
	 * needs it.
	 */
	private OffsetCarrier[] xparams;
	private OffsetCarrier[] x2params;
	private JRadioButton linx,logx;
	private JRadioButton linx2,logx2;
	private JRadioButton liny,logy;
	private JCheckBox addoffx;
	private JCheckBox addoffx2;
	private JTextField[] datax;
	private JTextField[] datax2;
	private JTextField[] xfac;
	private JTextField[] xoff;
	private JCheckBox[] alter;
	private JButton close,copy;
	/**
	 * The placeholder entry at index 0 of list; any selected index of 0 means no component was
	 * chosen.
	 */
	private Object init;
	private CommDialog commdialog;
	/**
	 * Script text that initFields reads the starting values from and that the copy button
	 * rewrites.
	 */
	private String commands;
	private ArrayList list;
	private Workspace workspace;
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public PlotLayout(Workspace workspace, CommDialog commdialog, 
			          String commands, ArrayList list, Point loc) {
		this.commdialog = commdialog;
		this.workspace = workspace;
		this.commands = commands;
		this.list = cloneElements(list);
		SortArray sorter = new SortArray();
		// Sorting happens before the placeholder is inserted, so "-none-" stays at index 0
		// whatever the element names are.
		sorter.alphaSort(this.list);
		init = "-none-";
		// Every getSelectedIndex()!=0 test and every name-matching loop starting at j=1 relies on
		// the placeholder sitting at index 0.
		this.list.add(0,init);
		setLocation(loc.x+50,loc.y+100);
		setModal(true);
		setResizable(false);
		setTitle("Plot Layout");
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		// Ten tabs for each of the two axes give twenty slots.
		varylist = new JComboBox[20];
		paraplist = new JComboBox[20];
		xoff = new JTextField[20];
		xfac = new JTextField[20];
		alter = new JCheckBox[20];
		// Index 0 is the minimum, 1 the maximum and 2 the number of steps; readOut writes them in
		// this order after lin or log.
		datax = new JTextField[3];
		datax2 = new JTextField[3];
		Container cp = getContentPane();
		GridBagLayout gbl = new GridBagLayout();
		cp.setLayout(gbl);
		GridBagConstraints gbc = makegbc(0,0,1,1);
		gbc.weightx = 0;gbc.weighty = 0;
		gbc.fill = GridBagConstraints.NONE;
		JPanel p1 = new JPanel();
		p1.setBorder(BorderFactory.createTitledBorder
				     (BorderFactory.createRaisedBevelBorder(),
				      "x1-axis"));
		p1.setLayout(new GridLayout(13,1));
		p1.add (new JLabel("component"));
		complist = new JComboBox(this.list.toArray());
		complist.addActionListener(this);
		complist.setEditable(true);
		p1.add(complist);
		p1.add (new JLabel("parameter"));
		paraclist = new JComboBox(); paraclist.setEditable(true);
		p1.add(paraclist);
		ButtonGroup bg = new ButtonGroup();
		linx = new JRadioButton("linear",true); bg.add(linx); p1.add(linx);
		logx = new JRadioButton("logarithmic",false); bg.add(logx); p1.add(logx);
		p1.add (new JLabel("minimal value"));
		datax[0] = new JTextField("");
		p1.add(datax[0]);
		p1.add (new JLabel("maximal value"));
		datax[1] = new JTextField("");
		p1.add(datax[1]);
		p1.add (new JLabel("no. of steps"));
		datax[2] = new JTextField("");
		p1.add(datax[2]);
		addoffx = new JCheckBox("use comp.value"); p1.add(addoffx);
		gbl.setConstraints(p1,gbc);
		cp.add(p1);
		GridBagConstraints gbc1 = makegbc(1,0,1,1);
		gbc1.weightx = 0;gbc1.weighty = 0;
		gbc1.fill = GridBagConstraints.NONE;
		JPanel p2 = new JPanel();
		p2.setBorder(BorderFactory.createTitledBorder
			     (BorderFactory.createRaisedBevelBorder(),
			      "x2-axis (optional)"));
		p2.setLayout(new GridLayout(13,1));
		p2.add(new JLabel("component"));
		comp2list = new JComboBox(this.list.toArray());
		comp2list.addActionListener(this);
		comp2list.setEditable(true);
		p2.add(comp2list);
		p2.add(new JLabel("parameter"));
		parac2list = new JComboBox(); parac2list.setEditable(true);
		p2.add(parac2list);
		ButtonGroup bg1 = new ButtonGroup();
		linx2 = new JRadioButton("linear",true); bg1.add(linx2); p2.add(linx2);
		logx2 = new JRadioButton("logarithmic",false); bg1.add(logx2); p2.add(logx2);
		p2.add (new JLabel("minimal value"));
		datax2[0] = new JTextField("");
		p2.add(datax2[0]);
		p2.add (new JLabel("maximal value"));
		datax2[1] = new JTextField("");
		p2.add(datax2[1]);
		p2.add (new JLabel("no. of steps"));
		datax2[2] = new JTextField("");
		p2.add(datax2[2]);
        addoffx2 = new JCheckBox("use comp.value"); p2.add(addoffx2);
		gbl.setConstraints(p2,gbc1);
		cp.add(p2);
		GridBagConstraints gbc2 = makegbc(2,0,1,1);
		gbc2.weightx = 0;gbc2.weighty = 0;
		gbc2.fill = GridBagConstraints.NONE;
		// Anchored to the top so the short three-row y panel lines up with the top of the taller
		// axis panels.
		gbc2.anchor = GridBagConstraints.NORTH;
		JPanel p3 = new JPanel();
		p3.setBorder(BorderFactory.createTitledBorder
			     (BorderFactory.createRaisedBevelBorder(),
			      "x3-axis"));
		p3.setLayout(new GridLayout(3,1));
		String[] quantitynames = { "abs:deg",
				            "db:deg",
				            "re:im",
				            "abs", 
				            "db",
				            "deg"
				          };
		ButtonGroup bg2 = new ButtonGroup();
		liny = new JRadioButton("linear",true); bg2.add(liny); p3.add(liny);
		logy = new JRadioButton("logarithmic",false); bg2.add(logy); p3.add(logy);
		quantities = new JComboBox(quantitynames);
		quantities.setEditable(false);
		p3.add(quantities);
		gbl.setConstraints(p3,gbc2);
		cp.add(p3);
		GridBagConstraints gbc3 = makegbc(3,0,1,1);
		gbc3.weightx = 0;gbc3.weighty = 0;
		gbc3.fill = GridBagConstraints.NONE;
		JPanel p4 = new JPanel();
		gbl.setConstraints(p4,gbc3);
		cp.add(p4);
		GridBagLayout gbl4 = new GridBagLayout();
		p4.setLayout(gbl4);
		GridBagConstraints gbc4 = makegbc(0,0,2,1);
		gbc4.weightx = 0;gbc4.weighty = 0;
		gbc4.fill = GridBagConstraints.BOTH;
		JTextArea d = new JTextArea("",1,1);
		d.setEditable(false);
		d.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		d.append("  additional parameters p which vary linearly\n");
		d.append("  with x1 or x2:\tp(x)=factor*x+offset");
		gbl4.setConstraints(d,gbc4);
		p4.add(d);
		GridBagConstraints gbc41 = makegbc(0,1,1,1);
		gbc41.weightx = 0;gbc41.weighty = 0;
		gbc41.fill = GridBagConstraints.NONE;
		tabbed1 = new JTabbedPane(JTabbedPane.LEFT);
		tabbed1.addChangeListener(this);
		// Only the first page is built now; the other nine tabs get null content and are filled by
		// stateChanged when they are selected.
		xparams = new OffsetCarrier[10];
		xparams[0] = new OffsetCarrier(0,this);
		tabbed1.addTab("p0",xparams[0]);
		for (int i=1;i<10;i++)
			tabbed1.addTab("p"+i,null);
		gbl4.setConstraints(tabbed1,gbc41);
		p4.add(tabbed1);
		GridBagConstraints gbc42 = makegbc(1,1,1,1);
		gbc42.weightx = 0;gbc42.weighty = 0;
		gbc42.fill = GridBagConstraints.NONE;
		tabbed2 = new JTabbedPane(JTabbedPane.LEFT);
		tabbed2.addChangeListener(this);
		x2params = new OffsetCarrier[10];
		// Slot 10 is the first x2 slot, so this page writes into varylist[10], xfac[10] and the
		// rest.
		x2params[0] = new OffsetCarrier(10,this);
		tabbed2.addTab("p0",x2params[0]);
		for (int i=1;i<10;i++)
			tabbed2.addTab("p"+i,null);
		gbl4.setConstraints(tabbed2,gbc42);
		p4.add(tabbed2);
		// Row 1 spanning all four columns puts the buttons under every panel.
		GridBagConstraints gbc5 = makegbc(0,1,4,1);
		gbc5.weightx = 0;gbc5.weighty = 0;
		gbc5.fill = GridBagConstraints.NONE;
		JPanel bc = new JPanel();
		bc.setLayout(new FlowLayout());
		Toolkit kit = Toolkit.getDefaultToolkit();
		Image img = kit.getImage(Luxor.class.getResource("copy.gif"));
		copy = new JButton(new ImageIcon(img));     
		copy.setToolTipText("copy to commands");
		copy.setBorderPainted(false);
		copy.addActionListener(this);
		bc.add(copy);
		img = kit.getImage(Luxor.class.getResource("close.gif"));
		close = new JButton(new ImageIcon(img));
		close.setToolTipText("close window");
		close.setBorderPainted(false);
		close.addActionListener(this);
		bc.add(close);
		gbl.setConstraints(bc,gbc5);
		cp.add(bc);
		pack();  
		// Must run after all controls exist, because it sets their selections and texts from the
		// commands.
		initFields();
	}
	
	// the initial list entry as an element, or null if it is only the placeholder
	private Element initElement() {
		return (init instanceof Element) ? (Element)init : null;
	}
	
	@SuppressWarnings("rawtypes")
	private ArrayList cloneElements(ArrayList list) {
		ArrayList clone = new ArrayList();
		for (int i=0;i<list.size();i++) {
			Element e = (Element)list.get(i);
			if (e instanceof Length)
				clone.add(((Length)list.get(i)).clone());
			else clone.add(e.clone());
		}
		return clone;
	}
	
	private GridBagConstraints makegbc(int gridx, int gridy, 
			                           int gridwidth, int gridheight) {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = gridx;
		gbc.gridy = gridy;
		gbc.gridwidth = gridwidth;
		gbc.gridheight = gridheight;
		gbc.insets = new Insets(1,1,1,1);
		return gbc;
	}
	
	/**
	 * Builds the command block from the controls, starting with a newline. For example, x1
	 * component R1, parameter R, logarithmic, min 1, max 100, steps 10 and "use comp.value" ticked
	 * yield "xaxis* R1 R log 1 100 10 " followed by a newline.
	 */
	private String readOut() {
		String output = "\n";
		String type1 = "lin ";
		boolean check1 = true;
		if (logx.isSelected()) type1 = "log ";
		// An x1 axis is written only when a component is picked or typed (index 0 is the "-none-"
		// placeholder) and all three of min, max and steps are filled in.
		if (complist.getSelectedIndex()!=0) {
			for (int i=0;i<3;i++)
				if (datax[i].getText().equals("")) check1=false;
		}
		else check1 = false;
		if (check1) {
			String offset = " ";
			if (addoffx.isSelected()) offset = "* ";
			for (int i=0;i<3;i++)
				type1 = type1 + datax[i].getText() + " ";
			output = output + "xaxis" + offset +
					 complist.getSelectedItem() + " " +
					 paraclist.getSelectedItem() + " " +
					 type1 + "\n";
		}
		for (int i=0;i<10;i++) {
			// A null xfac means that tab was never opened; a line is written only when factor and
			// offset are filled in and a real component is chosen.
			if ((xfac[i]!=null)&&(!xfac[i].getText().equals(""))&&
				(!xoff[i].getText().equals(""))&&(varylist[i].getSelectedIndex()!=0)) {
				String offset3 = " ";
				if (alter[i].isSelected()) offset3 = "* ";
				output = output + "xparam" + offset3 +
				         varylist[i].getSelectedItem() + " " +
				         paraplist[i].getSelectedItem() + " " +
				         xfac[i].getText() + " " + xoff[i].getText() +
				         "\n";
			}
		}
		String type2 = "lin ";
		// check2 starts from check1, so an x2axis line is written only when a complete x1 axis
		// line is written too.
		boolean check2 = check1;
		if (logx2.isSelected()) type2 = "log ";
		if (comp2list.getSelectedIndex()!=0) {
			for (int i=0;i<3;i++)
				if (datax2[i].getText().equals("")) check2=false;
		}
		else check2 = false;
		if (check2) {
			String offset2 = " ";
			if (addoffx2.isSelected()) offset2 = "* ";
			for (int i=0;i<3;i++)
				type2 = type2 + datax2[i].getText() + " ";
			output = output + "x2axis" + offset2 +
					 comp2list.getSelectedItem() + " " +
					 parac2list.getSelectedItem() + " " +
					 type2 + "\n";
		}
		for (int i=10;i<20;i++) {
			if ((xfac[i]!=null)&&(!xfac[i].getText().equals(""))&&
				(!xoff[i].getText().equals(""))&&(varylist[i].getSelectedIndex()!=0)) {
				String offset4 = " ";
				if (alter[i].isSelected()) offset4 = "* ";
				output = output + "x2param" + offset4 +
			         varylist[i].getSelectedItem() + " " +
			         paraplist[i].getSelectedItem() + " " +
			         xfac[i].getText() + " " + xoff[i].getText() +
			         "\n";
			}
		}
		// The yaxis line also depends on a complete x1 axis; without one, no yaxis line is
		// written.
		if (check1) {
			String type4 = "lin";
			if (logy.isSelected()) type4 = "log";
			output = output + "yaxis " + type4 + " " +
					 quantities.getSelectedItem() + "\n";
		}
		// With nothing to write, the lone newline is dropped so the copy button leaves the
		// commands unchanged.
		if (output.equals("\n")) output = "";
		return output;
	}
	
	/**
	 * Splits the commands into lines with analysePolylines and each line into tokens with
	 * analyseLine, then copies the values of recognised lines into the controls; with empty
	 * commands every control keeps its default.
	 */
	private void initFields() {
		int i1 = 0;
		int i2 = 0;
		ArrayList lines = new ArrayList();
		if (!commands.equals("")) {
			ObjectIO io = new ObjectIO();
			lines = io.analysePolylines(commands);
			for (int i=0;i<lines.size();i++) {
				String c = (String)lines.get(i);
				if (c.startsWith("xaxis")) {
					// "x2axis" lines do not start with "xaxis", so the two axis blocks never
					// handle the same line.
					if (c.startsWith("xaxis*")) addoffx.setSelected(true);
					ArrayList tokens = io.analyseLine(c);
					// Only lines that give exactly eight tokens are read; tokens 1 to 6 are
					// component, parameter, lin or log, min, max and steps.
					if (tokens.size()==8) {
						String name = (String)tokens.get(1);
						// The component is found by comparing toString with the token; a name not
						// in the list leaves this axis unset except for the star checkbox.
						for (int j=1;j<list.size();j++) {
							if (name.equals(((Element)list.get(j)).toString())) {
								complist.setSelectedIndex(j);
								String para = (String)tokens.get(2);
								paraclist.setSelectedItem(para);
								name = (String)tokens.get(3);
								linx.setSelected(false); logx.setSelected(false);
								if (name.equals("lin")) linx.setSelected(true);
								else logx.setSelected(true);
								datax[0].setText((String)tokens.get(4));
								datax[1].setText((String)tokens.get(5));
								datax[2].setText((String)tokens.get(6));
							}
						}
					}
				}
				if (c.startsWith("x2axis")) {
					if (c.startsWith("x2axis*")) addoffx2.setSelected(true);
					ArrayList tokens = io.analyseLine(c);
					if (tokens.size()==8) {
						String name = (String)tokens.get(1);
						for (int j=1;j<list.size();j++) {
							if (name.equals(((Element)list.get(j)).toString())) {
								comp2list.setSelectedIndex(j);
								String para = (String)tokens.get(2);
								parac2list.setSelectedItem(para);
								name = (String)tokens.get(3);
								linx2.setSelected(false); logx2.setSelected(false);
								if (name.equals("lin")) linx2.setSelected(true);
								else logx2.setSelected(true);
								datax2[0].setText((String)tokens.get(4));
								datax2[1].setText((String)tokens.get(5));
								datax2[2].setText((String)tokens.get(6));
							}
						}
					}
				}
				// i1 grows for every xparam line, matched or not, so the nth xparam line goes to
				// tab n and only the first ten are read.
				if ((c.startsWith("xparam"))&&(i1<10)) {
					ArrayList tokens = io.analyseLine(c);
					if (tokens.size()==6) {
						String name = (String)tokens.get(1);
						for (int j=1;j<list.size();j++) {
							if (name.equals(((Element)list.get(j)).toString())) {
								// The page is only created here; stateChanged later puts this
								// existing xparams entry into its tab when the tab is selected.
								if (xparams[i1]==null)
									xparams[i1] = new OffsetCarrier(i1,this);
								if (c.startsWith("xparam*")) alter[i1].setSelected(true);
								varylist[i1].setSelectedIndex(j);
								String para = (String)tokens.get(2);
								paraplist[i1].setSelectedItem(para);
								xfac[i1].setText((String)tokens.get(3));
								xoff[i1].setText((String)tokens.get(4));
							}
						}
					}
					i1++;
				}
				// Same as the xparam block, shifted by 10 so values land in the x2 slots of the
				// shared arrays.
				if ((c.startsWith("x2param"))&&(i2<10)) {
					ArrayList tokens = io.analyseLine(c);
					if (tokens.size()==6) {
						String name = (String)tokens.get(1);
						for (int j=1;j<list.size();j++) {
							if (name.equals(((Element)list.get(j)).toString())) {
								if (x2params[i2]==null)
									x2params[i2] = new OffsetCarrier(i2+10,this);
								if (c.startsWith("x2param*")) alter[i2+10].setSelected(true);
								varylist[i2+10].setSelectedIndex(j);
								String para = (String)tokens.get(2);
								paraplist[i2+10].setSelectedItem(para);
								xfac[i2+10].setText((String)tokens.get(3));
								xoff[i2+10].setText((String)tokens.get(4));
							}
						}
					}
					i2++;
				}
				if (c.startsWith("yaxis")) {
					ArrayList tokens = io.analyseLine(c);
					// Tokens 1 and 2 are the scale and the quantity name; the scale counts as
					// logarithmic for any word other than "lin".
					if (tokens.size()==4) {
						String name = (String)tokens.get(1);
						liny.setSelected(false); logy.setSelected(false);
						if (name.equals("lin")) liny.setSelected(true);
						else logy.setSelected(true);
						quantities.setSelectedItem(tokens.get(2));
					}
				}
			}
		}
	}
	
	@SuppressWarnings("unused")
	private String[] getFilter(String c) {
		ArrayList filter = new ArrayList();
		if (c.indexOf("xaxis")!=-1) filter.add("xaxis");
		if (c.indexOf("xparam")!=-1) filter.add("xparam");
		if (c.indexOf("yaxis")!=-1) filter.add("yaxis");
		if (c.indexOf("x2axis")!=-1) filter.add("x2axis");
		if (c.indexOf("x2param")!=-1) filter.add("x2param");
		String[] array = new String[filter.size()];
		for (int i=0;i<filter.size();i++)
			array[i] = (String)filter.get(i);
		return array;
	}
	
	/**
	 * A tab whose content is still null is a page not yet built; the page is created once, stored,
	 * and put into the tab, with x2 pages using slot index plus 10.
	 */
	public void stateChanged(ChangeEvent e) {
		JTabbedPane pane = (JTabbedPane)e.getSource();
		if ((pane.getSelectedComponent()==null)&&(pane==tabbed1)) {
			int selectedIndex = pane.getSelectedIndex();
			if (xparams[selectedIndex]==null)
				xparams[selectedIndex] = new OffsetCarrier(selectedIndex,this);
			pane.setComponentAt(selectedIndex,xparams[selectedIndex]);
		}
		if ((pane.getSelectedComponent()==null)&&(pane==tabbed2)) {
			int selectedIndex = pane.getSelectedIndex();
			if (x2params[selectedIndex]==null)
				x2params[selectedIndex] = new OffsetCarrier(selectedIndex+10,this);
			pane.setComponentAt(selectedIndex,x2params[selectedIndex]);
		}
	}
	
	public void actionPerformed(ActionEvent e) {
		// A size of 1 means the list holds only the placeholder; then only the close button is
		// handled.
		if (list.size()!=1) {
			if (e.getSource()==complist) {
				paraclist.removeAllItems();
				// The placeholder at index 0 and a typed name have no parameters, so the parameter
				// box is left empty.
				if (complist.getSelectedItem() instanceof Element) {
					Element c = (Element)complist.getSelectedItem();
					String[] parameters = c.getParameters();
					for (int j=0;j<parameters.length;j++)
						paraclist.addItem(parameters[j]);
				}
			}
			if (e.getSource()==comp2list) {
				parac2list.removeAllItems();
				if (comp2list.getSelectedItem() instanceof Element) {
					Element c = (Element)comp2list.getSelectedItem();
					String[] parameters = c.getParameters();
					for (int j=0;j<parameters.length;j++)
						parac2list.addItem(parameters[j]);
				}
			}
			// Slots whose pages were never built are null and simply never match the event source.
			for (int i=0;i<20;i++) {
				if (e.getSource()==varylist[i]) {
					paraplist[i].removeAllItems();
					if (varylist[i].getSelectedItem() instanceof Element) {
						Element c = (Element)varylist[i].getSelectedItem();
						String[] parameters = c.getParameters();
						for (int j=0;j<parameters.length;j++)
							paraplist[i].addItem(parameters[j]);
					}
				}
			}
			if (e.getSource()==copy) {
				String s = readOut();
				ObjectIO io = new ObjectIO();
				// Earlier layout lines are commented out by io.commentLines before the new block
				// is appended, so repeated copies do not pile up active lines.
				if (!s.equals("")) {
					String[] filter = { "xaxis", "x2axis", "xparam", "x2param", 
							            "yaxis" };
					// When the command dialog is on screen its current text is both the source and
					// the target; otherwise the stored commands are updated and handed to the
					// workspace.
					if ((commdialog!=null)&&(commdialog.isShowing())) {
						commands = commdialog.getText();
						commands = io.commentLines(commands, filter);
						commands = commands + s;
						commdialog.initTextArea(commands);
					} else {
						commands = io.commentLines(commands,filter);
						commands = commands + s;
						workspace.setCommands(commands);
					}
				}
			}
		}
		// Close is checked outside the size test, so the dialog can always be closed.
		if (e.getSource()==close) {
			setVisible(false);
			dispose();
		}
	}

}
