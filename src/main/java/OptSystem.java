import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Drawing panel of the optical system. Elements, lengths and cavities live in model coordinates up
 * to MAXIMUMX by MAXIMUMY and are shown shifted by xadjust and yadjust. Undo and redo keep element
 * snapshots.
 */
final class OptSystem extends JPanel implements AdjustmentListener, MouseWheelListener
{
	private static final int MAXIMUMX = 6000;
	private static final int MAXIMUMY = 4000;
	private static final int UNDOSIZE = 10000;//maximum number of undo steps

	private Cursor currentcursor, gausscursor, cavitycursor,
		   	nodecursor, gaussnodecursor, cavitynodecursor, dragcursor, signalcursor;//cavity and gauss recognition
	private JScrollBar vertical, horizontal;
	private Toolkit kit;
	private Point2D refpoint, curpoint, clickpoint, memovec, chooseadjust;
	private Rectangle2D allowedarea, dragarea, realarea;//area where elements can dropped
	private int xadjust, yadjust;//scrolling, top left corner
	private int[] cnt;//counts number of elements
	private String[] identifiers;
	private String lastcorrected;
	private Element current;
	private Length lengthtoedit;
	private Cavity newcavity;
	private DefaultMutableTreeNode root, child;//for alignment of elements

	//array lists of elements
	private ArrayList elements, lengths, cavities, undolist, redolist;
	private ButtonPanel choices;//reference to create new elements

	private EditColumn properties;//reference to only call methods of this object
	private JFrame titled;

	private DetectorDialog detectdialog;
	private InputDialog inputdialog;
	private GaussNaming gaussnaming;
	private CavityNaming cavnaming;
	private SignalNaming signaming;
	private String mode;//the modes of operation
	private File currentdir;
	private Workspace system;
	private boolean dragging, onnode, multiplechoice, control, shownames,
			lattice, polylinemode,
			hitsanchor, gauss, cavity, signal,
			cavityline, saved;

	public OptSystem(Workspace system, ButtonPanel choices)
	{
		this.system = system;
		kit = Toolkit.getDefaultToolkit();		

		setBackground(Color.white);
		setLayout(new BorderLayout());
		initVariables(system, choices);//initialize variables needed	
		
		//add the listeners
		addMouseListener(new PressButton());
		addMouseMotionListener(new Tracking());
		addKeyListener(new KeyHandler());
		addMouseWheelListener(this);

		vertical = new JScrollBar(JScrollBar.VERTICAL, 0, 0, 0, MAXIMUMY);
		vertical.addAdjustmentListener(this);
		add(vertical, BorderLayout.EAST);

		horizontal = new JScrollBar(JScrollBar.HORIZONTAL, 0, 0, 0,
				MAXIMUMX);
		horizontal.addAdjustmentListener(this);
		add(horizontal, BorderLayout.SOUTH);

		allowedarea = new Rectangle2D.Double(0, 0, 0, 0);
		dragarea = new Rectangle2D.Double(0, 0, 0, 0);
	}

	//adjust scroll bars to frame size
	private void setBounds(Graphics g)
	{
		// Runs on every paint. Visible amounts follow the visible rectangle, not the clip of a
		// partial repaint, and allowedarea keeps a margin of 20 at the right and bottom.
		Rectangle r = getVisibleRect();
		horizontal.setVisibleAmount(r.width);
		vertical.setVisibleAmount(r.height);

		allowedarea = new Rectangle2D.Double(0, 0, r.width - 20,
				r.height - 20);
		dragarea = new Rectangle2D.Double(0, 0, r.width, r.height);
		realarea = new Rectangle2D.Double(0, 0, MAXIMUMX, MAXIMUMY);
	}

	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);

		setBounds(g);
		if(multiplechoice) paintChoose(g);

		//paint the elements first
		for(int i=0; i < elements.size(); i++)
		{
			Element e = (Element)elements.get(i);
			Point2D p = adjustPoint(new Point2D.Double(
					e.getPosition().getCenterX(),
					e.getPosition().getCenterY()), false);
			e.drawEl(g, p, shownames);
			
			if(e instanceof Signalizable)
			{
				((Signalizable)e).drawSigID(g, p);
			}
			if(!(e instanceof Length))//lengths cannot be marked
				e.drawGaussID((Graphics2D)g, p);
		}

		//show cavity lines when "cavity" button pressed
		boolean drawcav = cavityline | cavity;
		for(int i = 0; i < cavities.size(); i++)//paint cavity lines
		{
			Cavity cav = (Cavity)cavities.get(i);
			cav.drawCavity(g, curpoint, xadjust, yadjust, drawcav);
		}
	}

	//---------------alignment stuff------------------------
	//get the lower right corner of the positions of a list of elements
	private Point2D getMaxPoint(ArrayList el)
	{
		// The list must not be empty; el.get(0) throws otherwise.
		Element e = (Element)el.get(0);
		
		double maxx = e.getPosition().getMaxX();
		double maxy = e.getPosition().getMaxY();

		for(int i=1; i < el.size(); i++)
		{
			Element temp = (Element)el.get(i);
			if(temp.getPosition().getMaxX() > maxx)
			{
				maxx = temp.getPosition().getMaxX();
			}
			if(temp.getPosition().getMaxY() > maxy)
			{
				maxy = temp.getPosition().getMaxY();
			}
		}

		return new Point2D.Double(maxx, maxy);
	}

	//export frame of drawing as jpg
	public void exportPicture()
	{
		Point2D maxp = elements.isEmpty() ? new Point2D.Double(0, 0) : getMaxPoint(elements);
		// The image reaches 50 past the far corner of the elements, drawn in model coordinates
		// whatever the scrolling. The white fill is clipped to the image size.
		BufferedImage image = new BufferedImage((int)maxp.getX() + 50,
					(int)maxp.getY() + 50, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2d = image.createGraphics();
		
		g2d.setPaint(Color.white);

		g2d.fill(new Rectangle2D.Double(0, 0, MAXIMUMX, MAXIMUMY));

		for(int i=0; i < elements.size(); i++)
		{
			Element e = (Element)elements.get(i);
			e.drawEl(g2d, new Point2D.Double(
					e.getPosition().getCenterX(),
					e.getPosition().getCenterY()), shownames);
		}

		//show cavity lines when "cavity" button pressed
		boolean drawcav = cavityline | cavity;
		for(int i = 0; i < cavities.size(); i++)//paint cavity lines
		{
			Cavity cav = (Cavity)cavities.get(i);
			cav.drawCavity(g2d, curpoint, 0, 0, drawcav);
		}
		
		
		JFileChooser chooser = new JFileChooser();
		chooser.setCurrentDirectory(currentdir);
		chooser.setFileFilter(new FileFilter()
		{
			public boolean accept(File f)
			{
				return f.getName().endsWith(".jpg") || f.isDirectory();
			}

			public String getDescription()
			{
				return "JPEG Images (*.jpg)";
			}
		});

		if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
		{
		   String file = chooser.getSelectedFile().getAbsolutePath();
		   // endsWith is case-sensitive, so a name ending in ".JPG" still gets ".jpg" appended.
		   if(!file.endsWith(".jpg")) file += ".jpg";
		   try (FileOutputStream fos = new FileOutputStream(new File(file))) {
				JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(fos);
				
				JPEGEncodeParam param = encoder.getDefaultJPEGEncodeParam(image);
				param.setQuality(0.95f, false);
				encoder.setJPEGEncodeParam(param);
				encoder.encode(image);
			}
			catch (Exception e){
				JOptionPane.showMessageDialog(this, "Cannot export " + file + ": " + e.getMessage(),
						"Export to JPG", JOptionPane.ERROR_MESSAGE);
			}
		}
		// The folder is remembered for the next dialog, also after a cancel.
		currentdir = chooser.getCurrentDirectory();
	}
	//-----------------------end of stuff-------------------------------

	//------------select area stuff--------------------------
	private void paintChoose(Graphics g)
	{
		//real mouse position with view offset
		Graphics2D g2 = (Graphics2D)g;

		// clickpoint is in view coordinates. Adding chooseadjust follows the scrolling done during
		// the drag, so both corners are view coordinates. The branches below give the rectangle a
		// positive width and height whatever the drag direction.
		double x0 = clickpoint.getX() + chooseadjust.getX();
		double y0 = clickpoint.getY() + chooseadjust.getY();
		double x1 = adjustPoint(curpoint, false).getX();
		double y1 = adjustPoint(curpoint, false).getY();

		Rectangle2D r;//select rectangle

		if(x1 > x0 && y1 > y0)
			r = new Rectangle2D.Double(x0, y0, x1 - x0, y1 - y0);
		else if(x1 > x0 && y1 < y0)
			r = new Rectangle2D.Double(x0, y1, x1 - x0, y0 - y1);
		else if(x1 < x0 && y1 > y0)
			r = new Rectangle2D.Double(x1, y0, x0 - x1, y1 - y0);
		else
			r = new Rectangle2D.Double(x1, y1, x0 - x1, y0 - y1);
		g2.draw(r);

		for(int i=0; i < elements.size(); i++)
		{
			Element e = (Element)elements.get(i);
			Rectangle2D p = e.getPosition();
			// An element is selected only when its whole rectangle lies inside. With control held,
			// elements outside keep their selection.
			if(r.contains(adjustPos(p, false)))
				e.setChosen(true);
			else
			{
				if(!control) e.setChosen(false);
			}
		}
	}
	//----------------------------end of stuff-------------------------------

	//called by the constructor
	private void initVariables(JFrame titled, ButtonPanel choices)
	{
		this.choices = choices;//reference to panel to identify current selected item
		this.titled = titled;
		identifiers = (new Collection()).getIdentities();
		cnt = new int[identifiers.length];

		for(int i = 0; i < identifiers.length; i++)
		{
			cnt[i] = 0;
		}

		current = null;
		lengthtoedit = null;
		elements = new ArrayList();
		lengths = new ArrayList();
		cavities = new ArrayList();
		undolist = new ArrayList();//list of last configurations
		redolist = new ArrayList();
	
		xadjust = yadjust = 0;
		saved = true;
		dragging = false;
		onnode = false;
		polylinemode = false;
		shownames = true;
		lattice = false;
		cavityline = false;
		cavity = false;
		gauss = false;
		setMode("draw");
		repaint();
		memovec = new Point2D.Double(0, 0);

		URL url;
		Image i;

		//load the cursors
		url = Luxor.class.getResource("hitnode.gif");
		i = kit.getImage(url);
		nodecursor = kit.createCustomCursor(i, new Point(8, 8), "hit node");

		url = Luxor.class.getResource("gauss.gif");
		i = kit.getImage(url);
		gausscursor = kit.createCustomCursor(i, new Point(6, 6), "gauss");

		url = Luxor.class.getResource("cavity.gif");
		i = kit.getImage(url);
		cavitycursor = kit.createCustomCursor(i, new Point(6, 6), "cavity");

		url = Luxor.class.getResource("signal.gif");
		i = kit.getImage(url);
		signalcursor = kit.createCustomCursor(i, new Point(6, 6), "signal");

		url = Luxor.class.getResource("gaussnode.gif");
		i = kit.getImage(url);
		gaussnodecursor = kit.createCustomCursor(i, new Point(6, 6), "gauss node");

		url = Luxor.class.getResource("cavitynode.gif");
		i = kit.getImage(url);
		cavitynodecursor = kit.createCustomCursor(i, new Point(6, 6), "cavity node");

		url = Luxor.class.getResource("moving.gif");
		i = kit.getImage(url);
		dragcursor = kit.createCustomCursor(i, new Point(10, 10), "little cross");
	}

	private void resetVariables()
	{
		for(int i = 0; i < identifiers.length; i++)
			cnt[i] = 0;

		current = null;
		elements = new ArrayList();
		lengths = new ArrayList();
		cavities = new ArrayList();

		dragging = false;
		onnode = false;
		polylinemode = false;
		cavityline = false;
		cavity = false;
		gauss = false;
		setMode("draw");
		memovec = new Point2D.Double(0, 0);
	}

	//adjust position to current scroll bar position
	private Rectangle2D adjustPos(Rectangle2D p, boolean undo)
	{
		double x, y;
		if(undo == true)
		{
			x = p.getX() + xadjust;
			y = p.getY() + yadjust;
		}
		else
		{
			x = p.getX() - xadjust;
			y = p.getY() - yadjust;
		}

		return new Rectangle2D.Double(x, y, p.getWidth(), p.getHeight());
	}
	
	//adjust position to current scroll bar position
	private Point2D adjustPoint(Point2D p, boolean undo)
	{
		double x, y;
		
		if(undo == true)
		{
			x = p.getX() + xadjust;
			y = p.getY() + yadjust;
		}
		else
		{
			x = p.getX() - xadjust;
			y = p.getY() - yadjust;
		}

		return new Point2D.Double(x, y);
	}

	//only the lists are from cloneElements()
	public void pasteElements(ArrayList el, ArrayList cav)
	{
		addtoList();
		if(el != null)
		{
			for(int k = 0; k < el.size(); k++)
			{
				Element e = (Element)el.get(k);
				elements.add(e);
			}
		}

		if(cav != null)
		{
			for(int k = 0; k < cav.size(); k++)
			{
				Cavity cav1 = (Cavity)cav.get(k);
				cavities.add(cav1);
			}
		}

		moveChosenElements(new Point2D.Double(10, 10));
		repaint();
	}

	//get selected elements
	public ArrayList getChosenElements()
	{
		ArrayList chosen = new ArrayList();
		for(int i = 0; i < elements.size(); i++)
		{
			Element e = (Element)elements.get(i);
			if(e.isChosen())
			{
				chosen.add(e);
			}
		}

		return chosen;
	}

	//get cavities belonging to chosen elements
	public ArrayList getChosenCavities()
	{
		ArrayList cav = new ArrayList();
		ArrayList el = getChosenElements();

		for(int i = 0; i < cavities.size(); i++)
		{
			Cavity c = (Cavity)cavities.get(i);
			Element[] eOnC = c.getCavityEnds();
			if(el.contains(eOnC[0]) && el.contains(eOnC[1]))
			{
				cav.add(c);
			}
		}

		return cav;
	}

	//chosen elements lying on a point
	public ArrayList getChosenElementsOn(Point2D point)
	{
		ArrayList a = new ArrayList();

		for(int i=0; i < elements.size(); i++)
		{
			Element el = (Element)elements.get(i);
			Area area = el.framing();
			if(el.isChosen() && area.contains(point))
			{
				a.add(el);
			}
		}

		return a;
	}

	//move lengths connected to an element rotated within a group
	private void conRotateLength(Element e, Point2D v)
	{
		e.setNodePositions();
		Rectangle2D[] p = e.getNodePositions();

		for(int i = 0; i < lengths.size(); i++)
		{
			Length l = (Length)lengths.get(i);

			if(!l.isChosen())
			{
				l.setNodePositions();
				Rectangle2D[] v1 = l.getNodePositions();
				for(int j = 0; j < p.length; j++)
				{
					for(int k = 0; k < 2; k++)
					{
						Point2D.Double curp = new Point2D.Double(v1[k].getCenterX(),
								v1[k].getCenterY());
						if(p[j].contains(curp))
						{
							l.moveConnectedNode(v);//in direction
							if(e.getPosition().getCenterX() < p[j].getCenterX() - 5)
							{
								l.moveConnectedNode(new Point2D.Double(-24, 24));
							}
							if(e.getPosition().getCenterY() < p[j].getCenterY() - 5)
							{
								l.moveConnectedNode(new Point2D.Double(-24, -24));
							}
							if(e.getPosition().getCenterX() > p[j].getCenterX() + 5)
							{
								l.moveConnectedNode(new Point2D.Double(24, -24));
							}
							if(e.getPosition().getCenterY() > p[j].getCenterY() + 5)
							{
								l.moveConnectedNode(new Point2D.Double(24, 24));
							}
							// k++ stops the search after one end is moved. The extra ±24 steps
							// depend on which side of the element center, by more than 5, the node
							// lies.
							k++;
						}
					}
				}
			}
		}
	}
	
	private void rotateGroup(Point2D fp)
	{
		//-------undo the previous correction shift---------------------
		//(length ends first, while they still lie on the chosen nodes)
		if(mode.equals("edit"))
		{
			setMovableNodes();
			conMoveLength(new Point2D.Double(-memovec.getX(), -memovec.getY()));
		}

		moveChosenElements(
				new Point2D.Double(-memovec.getX(), -memovec.getY()));
		//----------------end of part----------------------
		
		memovec = new Point2D.Double(0, 0);

		// The minimums start at MAXIMUMX and MAXIMUMY, the maximums at zero.
		double minx = MAXIMUMX;
		double maxx = 0;
		double miny = MAXIMUMY;
		double maxy = 0;

		ArrayList el = getChosenElements();

		//find corners of the group
		for(int h = 0; h < el.size(); h++)
		{
			Element e = (Element)el.get(h);
			ArrayList a = null;

			// For lengths the box is taken over all anchors, not over the element position.
			if(e.getIdentity().equals("s"))
			{
				a = ((Length)e).getAnchors();
				for(int i = 0; i < a.size(); i++)
				{
					Rectangle2D p = (Rectangle2D)a.get(i);
					if(p.getX() < minx)
					{
						minx = p.getX();
					}
					if(p.getMaxX() > maxx)
					{
						maxx = p.getMaxX();
					}
					if(p.getY() < miny)
					{
						miny = p.getY();
					}
					if(p.getMaxY() > maxy)
					{
						maxy = p.getMaxY();
					}
				}
			}
			else
			{
				if(e.getPosition().getX() < minx)
				{
					minx = e.getPosition().getX();
				}
				if(e.getPosition().getMaxX() > maxx)
				{
					maxx = e.getPosition().getMaxX();
				}
				if(e.getPosition().getY() < miny)
				{
					miny = e.getPosition().getY();
				}
				if(e.getPosition().getMaxY() > maxy)
				{
					maxy = e.getPosition().getMaxY();
				}
			}
		}

		//shift to keep the rotated group in the drawing area
		if(maxy - fp.getY() > fp.getX())
		{
			memovec = new Point2D.Double(maxy - fp.getY() - fp.getX(), 0);
		}

		// Likewise a point at x lands at y = fy + (x - fx). The leftmost corner minx could go
		// above y = 0, so the group is pushed down by fx - minx - fy.
		if(fp.getX() - minx > fp.getY())
		{
			memovec =
				new Point2D.Double(memovec.getX(), fp.getX() - minx - fp.getY());
		}

		for(int i = 0; i < el.size(); i++)
		{
			Element e = (Element)el.get(i);
			ArrayList a = null;
			double alen, blen;

			if(e.getIdentity().equals("s") && ((Length)e).isGrouped())
			{
				a = ((Length)e).getAnchors();
				for(int j = 0; j < a.size(); j++)
				{
					Rectangle2D p = (Rectangle2D)a.get(j);
					alen = p.getCenterX() - fp.getX();
					blen = p.getCenterY() - fp.getY();

					((Length)e).
						setCurrentAnchor(
								new Point2D.Double(p.getCenterX(), p.getCenterY()));
					// The same quarter turn, applied to each anchor of a grouped length: an anchor
					// at (148, 100) about (100, 100) ends at (100, 148).
					Point2D.Double u = new Point2D.Double(-alen - blen, -blen + alen);
					((Length)e).moveAnchor(u);
				}
			}
			else
			{
				alen = e.getPosition().getCenterX() - fp.getX();
				blen = e.getPosition().getCenterY() - fp.getY();

				// Quarter turn of the element center about fp: (fx + a, fy + b) goes to (fx - b,
				// fy + a). With y growing downward this is clockwise on screen. Example: center
				// (148, 100) about (100, 100) gives a = 48, b = 0, v = (-48, 48), new center (100,
				// 148).
				Point2D v = new Point2D.Double(-alen - blen, -blen + alen);

				if(mode.equals("edit"))
				{
					conRotateLength(e, v);
				}
				rotate(e);
				e.setPosition(new Point2D.Double(
					e.getPosition().getCenterX() + v.getX(),
					e.getPosition().getCenterY() + v.getY()));
			}
		}
		
		if(mode.equals("edit"))
		{
			conMoveLength(memovec);
		}

		moveChosenElements(memovec);
	}

	private void flip(Beamsplitter b)
	{
		//flip beam splitter by moving connected lengths to the neighbouring node
		boolean orientation = b.getOrientation();

		// Only the beam splitter is chosen, so every length is processed. A length once moved is
		// marked chosen, so a later node does not move it back.
		unselectElements();
		b.setChosen(true);
		b.setNodePositions();
		Rectangle2D[] r = b.getNodePositions();
		Point2D.Double p;

		// Nodes pair 0 with 1 and 2 with 3. A length attached at one node of a pair is moved to
		// the other.
		for(int k = 0; k < 4; k++)
		{
			p = new Point2D.Double(r[k].getCenterX(), r[k].getCenterY());
		
			for(int i = 0; i < lengths.size(); i++)
			{
				Length l = (Length)lengths.get(i);
				if(!l.isChosen())
				{
					l.setNodePositions();
					Rectangle2D[] rect = l.getNodePositions();
				
					for(int m = 0; m < 2; m++)
					{
						if(rect[m].contains(p))
						{
							l.setChosen(true);
							l.setConnectedNode(p);
							Point2D.Double vec;
							if(k == 0 || k == 2)
								vec = new Point2D.Double(r[k+1].getCenterX() - p.getX(),
										r[k+1].getCenterY() - p.getY());
							else
								vec = new Point2D.Double(r[k-1].getCenterX() - p.getX(),
										r[k-1].getCenterY() - p.getY());
							l.moveConnectedNode(vec);
						}
					}
				}
			}
		}

		// Leaves only the beam splitter selected, dropping the lengths marked in the loop.
		unselectElements();
		b.setChosen(true);
	}

	private void rotate(Element e)
	{
		boolean dir = e.getDirection();
		boolean ori = e.getOrientation();

		if(ori)
			e.setOrientation(!ori);
		else
		{
			e.setDirection(!dir);
			e.setOrientation(!ori);
		}
	}

	//get most left and upper point of an array of elements
	private Point2D getMinPoint(ArrayList el)
	{
		Element e = (Element)el.get(0);
		
		double minx = e.getPosition().getX();
		double miny = e.getPosition().getY();

		for(int i=1; i < el.size(); i++)
		{
			Element temp = (Element)el.get(i);
			if(temp.getPosition().getX() < minx)
			{
				minx = temp.getPosition().getX();
			}
			if(temp.getPosition().getY() < miny)
			{
				miny = temp.getPosition().getY();
			}
		}
		return new Point2D.Double(minx, miny);
	}

	//move the ends of all lengths to the nodes of other elements
	//carrying the same node names
	private void connectLengths()
	{
		// lengths is rebuilt from the elements whose identity is "s", in list order.
		lengths = new ArrayList();

		for(int i = 0; i < elements.size(); i++)
		{
			if(((Element)elements.get(i)).getIdentity().equals("s"))
			{
				Length l = (Length)elements.get(i);
				l.setNodePositions();
				String[] namen = l.getNodeNames();
				Rectangle2D[] rect = l.getNodePositions();

				for(int m = 0; m < 2; m++)
				{
					//get node position and name
					Point2D pt = new Point2D.Double(rect[m].getCenterX(),
										  rect[m].getCenterY());
					
					for(int n = 0; n < elements.size(); n++)
					{
						Element el = (Element)elements.get(n);
						if(!el.getIdentity().equals("s"))
						{
							el.setNodePositions();
							String[] names = el.getNodeNames();
							Rectangle2D[] a = el.getNodePositions();
			
							for(int k = 0; k < a.length; k++)
							{
								if(namen[m].equals(names[k]))
								{
									l.setConnectedNode(pt);
								
									Point2D vec = new Point2D.Double(a[k].getCenterX() - pt.getX(),
																   a[k].getCenterY() - pt.getY());
									l.moveConnectedNode(vec);
								}
							}
						}
					}
				}
				lengths.add(l);
			}
		}
	}

	//method which puts all the elements towards the "fixed" point, 
	//not shifting them across that point
	private void placeBackTo(Point2D fp)
	{
		// region spans from fp to the drawing maximum. Chosen elements move in 48 steps, first
		// left and then up, until one more step would leave it.
		Rectangle2D region = new Rectangle2D.Double(
					fp.getX(), fp.getY(),
					MAXIMUMX - fp.getX(),
					MAXIMUMY - fp.getY());
		Point2D p = new Point2D.Double(-48, 0);
		while(true)
		{
			if(allInside(region, p))
				moveChosenElements(p);
			else
				break;
		}

		p = new Point2D.Double(0, -48);
		while(true)
		{
			if(allInside(region, p))
				moveChosenElements(p);
			else
				break;
		}
	}
	
	/**
	 * Every descendant becomes unchosen, orientation and direction true, centered at (50, 50). The
	 * element of node itself is left as it is.
	 */
	private void resetChildren(DefaultMutableTreeNode node)
	{
		//recursive reset of child notes' elements
		for(int i = 0; i < node.getChildCount(); i++)
		{
			DefaultMutableTreeNode treenode = (DefaultMutableTreeNode)node.getChildAt(i);
			Element e = (Element)treenode.getUserObject();

			e.setChosen(false);
			e.setOrientation(true);
			e.setDirection(true);
			e.setPosition(new Point2D.Double(50, 50));
			resetChildren(treenode);
		}
	}

	//move on building tree by following all the nodes
	//of an element connected
	private void nextAdjust(DefaultMutableTreeNode node)
	{
		// An element with one node ends a branch. Nodes named "dump" are skipped. Only unchosen
		// elements, those not placed yet, are attached.
		Element e = (Element)node.getUserObject();
		String[] names = e.getNodeNames();

		if(names.length > 1)
		{
			for(int i = 0; i < names.length; i++)
			{
				if(names[i].equals("dump")) continue;
				for(int j = 0; j < elements.size(); j++)
				{
					Element el = (Element)elements.get(j);
					if(!el.isChosen())
					{
						String[] noden = el.getNodeNames();
						for(int k = 0; k < noden.length; k++)
						{
							if(noden[k].equals(names[i]))
							{
								boolean ori = e.getOrientation();
								boolean dir = e.getDirection();
								Point2D.Double p = new Point2D.Double(e.getPosition().getCenterX(),
															e.getPosition().getCenterY());
								orient(el, i, k, ori, dir, e.getNodeNum(),
										p, node);
							}
						}
					}
				}
			}
		}
	}

	//places element e next to the parent element at point, turned to fit the
	//connected nodes, and goes on with the nodes of e
	private void orient(Element e, int j, int k, boolean ori, boolean dir, int nodeNum,
			Point2D point, DefaultMutableTreeNode parent)
	{
		child = new DefaultMutableTreeNode(e);
		//j: node index of the parent, k: node index of e
		parent.add(child);//adjusting tree layers
		int l, m;

		if(nodeNum == 2)
			l = 2 * j;
		else
			l = j;

		if(e.getNodeNum() == 2)//number of nodes
			m = 2 * k;
		else
			m = k;

		// turns is the number of quarter turns e needs, brought into 0..3 below. Node indices are
		// put on a four-node scale, so node 1 of a two-node element counts as 2. Example: l = 2, m
		// = 3, ori false and dir true give -1 + 1 + 2 = 2.
		int turns = l - m;

		//turn anti clockwise in every case
		if(ori == false)
			turns += 1;
		if(dir == true)
			turns += 2;
		
		//keep it positive
		while(true)
		{
			if(turns < 0)
				turns += 4;
			else
				break;
		}

		// After the loop turns is at least 0 and at most 6 (3 + 1 + 2), so one subtraction brings
		// it into 0..3.
		if(turns > 3)
			turns -= 4;

		double x, y;
		x = point.getX();
		y = point.getY();

		int direction;
		// direction 0 shifts along x and 1 along y. It depends on whether the parent node l is 0
		// or 2 rather than 1 or 3, and is swapped when ori is false.
		if(l == 0 || l == 2)//directed from top or down node
		{
			if(ori == true)
			{
				direction = 0; //horizontal
			}
			else
			{
				direction = 1;
			}
		}
		else
		{
			if(ori == true)
			{
				direction = 1;
			}
			else
			{
				direction = 0;
			}
		}

		int sign = 1;//low node left or top node right
		if(l == 0 && dir == true)
		{
			sign = -1;
		}
		if(l == 1 && ori == dir)
		{
			sign = -1;
		}
		if(l == 2 && dir == false)
		{
			sign = -1;
		}
		if(l == 3 && ori != dir)
		{
			sign = -1;
		}

		// Detectors sit a half step (24) diagonally off the parent center. Other elements go one
		// full step (48) along the chosen axis.
		if(e instanceof Detector)
		{
			if(direction == 0)
			{
				x += sign * 24;
				y -= sign * 24;
			}
			else
			{
				y += sign * 24;
				x += sign * 24;
			}
		}
		else
		{	
			if(direction == 0)
			{
				x += sign * 48;
			}
			else
			{
				y += sign * 48;
			}
		}

		Point2D newp = new Point2D.Double(x, y);
		DefaultMutableTreeNode treenode = parent;
		Element el = (Element)treenode.getUserObject();
		
		// Walks up from parent to the nearest ancestor whose identity is "bs", stopping at the
		// root. el ends as that element or as the root's element.
		while(!el.getIdentity().equals("bs") && !parent.isRoot())
		{
			parent = (DefaultMutableTreeNode)treenode.getParent();
			el = (Element)parent.getUserObject();
			treenode = parent;
		}

		// The placement is kept when the target spot holds no chosen element, when e is a
		// detector, or when no "bs" ancestor was found. Otherwise the beam splitter's node names
		// are swapped and its part of the tree is built again.
		if((find(newp) == null || !find(newp).isChosen()) ||
				e instanceof Detector ||
				!el.getIdentity().equals("bs"))
		{
			for(int i = 0; i < turns; i++)
			{
				rotate(e);
			}

			// Detectors get three extra quarter turns on top of these.
			if(e instanceof Detector)
			{
				for(int i = 0; i < 3; i++)
					rotate(e);
			}

			e.setChosen(true);
			e.setPosition(newp);
			e.setNodePositions();
		
			//detectors on the same node are grouped
			ArrayList decs = giveDecsOnNode(newp);
			if(e instanceof Detector)
			{
				if(decs.size() > 1)
				{
					for(int n = 0; n < decs.size(); n++)
					{
						Detector temp = (Detector)decs.get(n);
						temp.setGroup(true);
					}
				}
			}

			//put the whole stuff back on place
			if(x < 90)
			{
				moveChosenElements(new Point2D.Double(48, 0));
			}
		
			if(y < 90)
			{
				moveChosenElements(new Point2D.Double(0, 48));
			}

			nextAdjust(child);
		}
		else
		{
			//exchange the node names of the beam splitter
			String[] newn = el.getNodeNames();

			String strtemp = newn[0];
			newn[0] = newn[1];
			newn[1] = strtemp;

			strtemp = newn[2];
			newn[2] = newn[3];
			newn[3] = strtemp;

			el.setNodeNames(newn);

			placeBackTo(new Point2D.Double(100, 100));//to give view on remains
			
			// This local child hides the field. The rebuild starts at the parent of the beam
			// splitter's tree node, or at the root. Its descendants are reset, detached and walked
			// again by nextAdjust.
			DefaultMutableTreeNode child = parent;
			if(!parent.isRoot())
				child = (DefaultMutableTreeNode)parent.getParent();
	
			resetChildren(child);
					
			//delete all the children and build this part again
			child.removeAllChildren();//remove all children
			child.removeFromParent();
			
			nextAdjust(child);//re go through elements
		}
	}

	//"align" button method, scanning through list to arrange it on the panel
	public void buildOpticalSystem(ArrayList el)
	{
		// removeAll here is this class's own override. It records an undo step and clears the
		// lists and the properties column; the scroll bars stay on the panel.
		this.removeAll();
		this.elements = el;
		Point2D.Double p = new Point2D.Double(150, 150);
		//look up all the top nodes of trees

		unselectElements();

		// Each element not yet placed starts a new tree. Everything placed so far is first moved
		// by (100, 100) to make room. The first root sits at (150, 150), later roots at (50, 50).
		for(int i = 0; i < el.size(); i++)
		{
			Element e = (Element)el.get(i);

			if(!e.isChosen())
			{
				if(i > 0)
					moveChosenElements(new Point2D.Double(100, 100));
				
				root = new DefaultMutableTreeNode(e);

				e.setChosen(true);
				e.setPosition(p);
				e.setNodePositions();

				String[] name = e.getNodeNames();

				for(int j = 0; j < name.length; j++)
				{
					if(name[j].equals("dump")) continue;
		
					for(int k = 0; k < el.size(); k++)
					{
						Element temp = (Element)el.get(k);
						String[] names = temp.getNodeNames();
						for(int l = 0; l < names.length; l++)
						{
							if(names[l].equals(name[j]))
							{
								if(!temp.isChosen())
								{
									boolean ori = e.getOrientation();
									boolean dir = e.getDirection();
									Point2D.Double pt = new Point2D.Double(e.getPosition().getCenterX(),
																 e.getPosition().getCenterY());

									orient(temp, j, l, ori, dir, e.getNodeNum(), pt, root);
								}
							}
						}
					}
				}
				p = new Point2D.Double(50, 50);
			}
		}

		// The tree does not lay out the ends of lengths. connectLengths afterwards moves each end
		// onto the node carrying the same name.
		connectLengths();

		repaint();
	}

	//------------------undo stuff-------------------------------------------------
	//each undo entry holds a list of elements and a list of cavities,
	//the last entry of the list is taken to undo
	public void addtoList()
	{
		// The snapshot holds the state before the caller changes anything, so callers must call
		// this first. Past UNDOSIZE entries the oldest is dropped.
		undolist.add(cloneElements());
		setSaved(false);
		if(undolist.size() > UNDOSIZE)
		{
			undolist.remove(0);
		}
	}

	public void setSaved(boolean b)
	{	
		String title = titled.getTitle();
		//set star when not saved
		if(saved && !b)
			titled.setTitle(title + '*');
		//remove star when saved
		if(!saved && b) if(title.endsWith("*"))
			titled.setTitle(title.substring(0, title.length() - 1));
		
		saved = b;
	}
	
	public boolean hasChanged()
	{
		return !saved;
	}

	//first list is for elements, second for cavities
	private ArrayList cloneElements()
	{
		return cloneElements(elements, cavities);
	}

	//clones of the given elements and of the given cavities between them
	public ArrayList cloneElements(ArrayList elements, ArrayList cavities)
	{
		ArrayList el = new ArrayList(); //to be returned
		ArrayList cav = new ArrayList();
		ArrayList l = new ArrayList();//elements

		for(int i = 0; i < elements.size(); i++)
			l.add(((Element)elements.get(i)).clone());

		for(int i = 0; i < cavities.size(); i++)
		{
			Cavity c = (Cavity)cavities.get(i);
			Element[] coC = c.getCavityEnds();
			Element[] coC1 = new Element[2];
			//here deep cloning:
			for(int j = 0; j < elements.size(); j++)
			{
				Element e = (Element)elements.get(j);
				if(e == coC[0])
				{
					coC1[0] = (Element)l.get(j);
				}
				if(e == coC[1])
				{
					coC1[1] = (Element)l.get(j);
				}
			}

			Cavity newc = (Cavity)c.clone();
			newc.setCavityEnds(coC1);
			cav.add(newc);
		}

		//then connecting into list
		el.add(l);//elements
		el.add(cav);//cavities
		
		return el;
	}

	public void undo()
	{
		if(undolist.size() > 0)
		{
			//before resetting save current elements in redo list
			ArrayList elnew = cloneElements();
			redolist.add(elnew);

			if(redolist.size() > UNDOSIZE)
			{
				redolist.remove(0);
			}

			// The newest entry is last. lengths is rebuilt from it because the restored elements
			// are different objects from the current ones.
			ArrayList el = (ArrayList)undolist.get(undolist.size() - 1);

			elements = (ArrayList)el.get(0);
			cavities = (ArrayList)el.get(1);

			//parse elements before reconnecting
			lengths = new ArrayList();
			for(int i = 0; i < elements.size(); i++)
			{
				Element e = (Element)elements.get(i);
				if(e.getIdentity().equals("s"))
				{
					lengths.add(e);
				}
			}

			undolist.remove(el);

			unselectElements();
			// The properties column and current are cleared, since they referred to the replaced
			// element list.
			properties.noList();
			current = null;
		}
	}
	
	public void redo()
	{
		if(redolist.size() > 0)
		{
			//before resetting save current elements in undo list
			ArrayList elnew = cloneElements();
			undolist.add(elnew);

			if(undolist.size() > UNDOSIZE)
			{
				undolist.remove(0);
			}

			ArrayList el = (ArrayList)redolist.get(redolist.size() - 1);

			elements = (ArrayList)el.get(0);
			cavities = (ArrayList)el.get(1);

			//parse elements before reconnecting
			lengths = new ArrayList();
			for(int i = 0; i < elements.size(); i++)
			{
				Element e = (Element)elements.get(i);
				if(e.getIdentity().equals("s"))
				{
					lengths.add(e);
				}
			}

			redolist.remove(el);

			unselectElements();
			properties.noList();
			current = null;
		}
	}
	
	public Element getCurrent()
	{
		return current;
	}

	public void setCurrent(Element current)
	{
		this.current = current;
	}
	//-------------undo stuff >-----------------------------------------------------

	//snap chosen elements onto nodes of unchosen elements they touch
	private void connectNodes()
	{
		Rectangle2D[] c;
		// The element under the pointer goes first. Its first node touching an unchosen node moves
		// the selection by the offset between the two centers, and the method returns. A grouped
		// length moves only the anchor at that node and keeps searching.
		if(current != null && current.isChosen())
		{
			int num = current.getNodeNum();
			current.setNodePositions();
			c = current.getNodePositions();
			
			for(int i = 0; i < num; i++)
			{
				double x, y;
				x = c[i].getCenterX();
				y = c[i].getCenterY();
				Point2D p = new Point2D.Double(x, y);

				for(int j = 0; j < elements.size(); j++)
				{
					Element e = (Element)elements.get(j);

					if(!e.isChosen())
					{
						e.setNodePositions();
						Rectangle2D[] r = e.getNodePositions();

						for(int k = 0; k < e.getNodeNum(); k++)
						{
							if(r[k].contains(p))
							{
								double a, b;
								a = r[k].getCenterX();
								b = r[k].getCenterY();
								Point2D refp = new Point2D.Double(a, b);
								curpoint = refp;
								refpoint = p;

								Point2D.Double v = new Point2D.Double(
									curpoint.getX() - refpoint.getX(),
									curpoint.getY() - refpoint.getY());

								if(!current.getIdentity().equals("s") || !((Length)current).isGrouped())
								{
									moveChosenElements(v);
									if(mode.equals("edit"))
									{
										conMoveLength(v);
									}
									return;
								}
								else
								{
									Length l = (Length)current;
									boolean ok = l.setCurrentAnchor(curpoint);
									if(ok)
									{
										l.moveAnchor(v);
									}
								}
							}
						}
					}
				}
			}
		}

		// Then every chosen element is checked the same way. Setting k to elements.size() stops
		// the search for that node after the first snap.
		for(int i = 0; i < elements.size(); i++)
		{
			Element e = (Element)elements.get(i);
			if(!e.isChosen()) continue;
			
			int num = e.getNodeNum();
			e.setNodePositions();
			c = e.getNodePositions();
			
			for(int j = 0; j < num; j++)
			{
				double x = c[j].getCenterX();
				double y = c[j].getCenterY();
				Point2D p = new Point2D.Double(x, y);

				//test all elements for node containing
				for(int k = 0; k < elements.size(); k++)
				{
					Element el = (Element)elements.get(k);
					if(!el.isChosen())
					{
						el.setNodePositions();
						Rectangle2D[] r = el.getNodePositions();
						
						for(int l = 0; l < el.getNodeNum(); l++)
						{
							if(r[l].contains(p))
							{
								double a, b;
								a = r[l].getCenterX();
								b = r[l].getCenterY();
								Point2D refp = new Point2D.Double(a, b);
								curpoint = refp;
								refpoint = p;

								Point2D.Double v = new Point2D.Double(
								curpoint.getX() - refpoint.getX(),
								curpoint.getY() - refpoint.getY());
								
								if(e.getIdentity().equals("s") && ((Length)e).isGrouped())
								{	
									boolean ok = ((Length)e).setCurrentAnchor(refpoint);
									if(ok)
									{
										((Length)e).moveAnchor(v);
									}
								}
								else
								{
									moveChosenElements(v);
									if(mode.equals("edit"))
									{
										conMoveLength(v);
									}
									k = elements.size();//break
								}
							}
						}
					}
				}
			}
		}
	}

	//names the nodes of the elements from index i down to the first one:
	//touching nodes share a name, new names are numbered from n,
	//unconnected nodes are named "dump"; i == -1 starts at the last element
	public void noding(int i, int n)
	{
		int m;
		if(i == -1 && elements.size() > 0)
			noding(elements.size() - 1, n);
		else if(i < 0)
			return;
		else
		{
			Element el = (Element)elements.get(i);
			el.setNodePositions();
			Rectangle2D[] r = el.getNodePositions();
			
			int enode = el.getNodeNum();
			String[] names = new String[enode];
			m = n;

			boolean found = false;
			for(int j = 0; j < enode; j++)
			{
				// Only elements after i are searched; earlier calls already named them. A touching
				// node either has a name, which is reused, or is "dump", and then both sides get
				// the new name. Example: n = 1 gives "n1", then "n2".
				for(int k = i + 1; k < elements.size(); k++)
				{
					Element l = (Element)elements.get(k);
					Rectangle2D[] t = l.getNodePositions();
					int lnode = l.getNodeNum();
					for(int u = 0; u < lnode; u++)
					{
						double x = t[u].getCenterX();
						double y = t[u].getCenterY();
						Point2D p = new Point2D.Double(x, y);

						if(r[j].contains(p))
						{
							if(l.getNodeNames()[u].equals("dump"))
							{
								names[j] = "n" + m;
						
								String[] newn = l.getNodeNames();
								newn[u] = names[j];
								l.setNodeNames(newn);
								m++;
							}
							else
								names[j] = l.getNodeNames()[u];
							found = true;
						}
					}
				}
				// found is reset for every node, so each node of el is decided on its own.
				if(!found)
					names[j] = "dump";
				else
					found = false;			
			}
			el.setNodeNames(names);
			// m carries the next free number down to index i - 1. The recursion depth equals the
			// element count.
			if(i > 0)
				noding(i - 1, m);
		}
	}

	public void addElement(Point2D p, int pos)//pos is position in the list
	{
		// cnt has one counter per entry of identifiers, indexed by pos. The counter becomes the
		// new element's number and is never lowered by remove.
		cnt[pos]++;

		lengthtoedit = null;

		if(pos == 0)
			current = new Beamsplitter(cnt[pos], p);
		if(pos == 1)
			current = new Mirror(cnt[pos], p);
		if(pos == 2)
		{
			current = new Length(cnt[pos], p);
			// A length is kept both in elements and in lengths.
			lengths.add(current);
			lengthtoedit = (Length)current;
		}
		if(pos == 3)
			current = new InputLight(cnt[pos], p);
		if(pos == 4)
			current = new Modulator(cnt[pos], p);
		if(pos == 5)
			current = new Isolator(cnt[pos], p);
		if(pos == 6)
			current = new ThinLens(cnt[pos], p);
		if(pos == 7)
			current = new AmplitudeDetector(cnt[pos], p);
		if(pos == 8)
			current = new PhotoDiode(cnt[pos], p);
		if(pos == 9)
			current = new BeamAnalyser(cnt[pos], p);

		unselectElements();
		elements.add(current);

		repaint();
	}

	//finds the element on a point, chosen elements first
	private Element find(Point2D point)
	{
		// Where elements overlap, chosen ones win.
		if(getChosenElementsOn(point).size() > 0 )
		{
			return (Element)getChosenElementsOn(point).get(0);
		}
		else
		{
			for(int i = 0; i < elements.size(); i++)
			{
				Element e = (Element)elements.get(i);
				Area area = e.framing();
				if(area.contains(point))
				{
					return e;
				}
			}
		}
		return null;
	}

	public void remove(Element e)
	{
		if(e != null)
		{
			if(e == current)
			{
				current = null;
				properties.noList();
			}

			// Only mirrors and beam splitters can end a cavity, so only they drop cavities here.
			if(e instanceof Mirror || e instanceof Beamsplitter)
			{
				for(int i = 0; i < cavities.size(); i++)
				{
					Cavity c = (Cavity)cavities.get(i);
					Element[] coC = c.getCavityEnds();
					if(coC[0] == e || coC[1] == e)
					{
						cavities.remove(c);
						i--;//index new set at the same element
					}
				}
			}

			if(e instanceof Length)
			{
				lengths.remove(e);
				lengthtoedit = null;
				polylinemode = false;
			}
			
			elements.remove(e);
			repaint();
			
			setSaved(false);
		}
	}

	public void selectAll()
	{
		for(int i = elements.size() - 1; i >= 0; i--)
		{
			Element e = (Element)elements.get(i);
			e.setChosen(true);
		}
	}

	public void removeAll()
	{
		addtoList();
		elements = new ArrayList();
		lengths = new ArrayList();
		cavities = new ArrayList();
		lengthtoedit = null;
		
		resetVariables();
		properties.noList();
		
		repaint();
		
		setSaved(false);
	}

	public void unselectElements()
	{
		for(int i = 0; i < elements.size(); i++)
		{
			Element e = (Element)elements.get(i);
			e.setChosen(false);
		}
		memovec = new Point2D.Double(0, 0);
	}

	//method to prove if all the chosen elements moved by point stay inside a certain area
	private boolean allInside(Rectangle2D area, Point2D point)
	{
		for(int i = 0; i < elements.size(); i++)
		{
			Element el = (Element)elements.get(i);
			if(el.isChosen())
			{
				Rectangle2D pos = el.getPosition();
				double x, y;

				x = pos.getX() + point.getX();
				y = pos.getY() + point.getY() ;

				Rectangle2D newp = new Rectangle2D.Double(
						x, y, pos.getWidth(), pos.getHeight());

				if(!area.contains(newp))
				{					
					return false;
				}
			}
		}
		return true;
	}

	//method responsible for finding all selected elements and moving them by a vector
	private void moveChosenElements(Point2D point)
	{
		for(int i=0; i < elements.size(); i++)
		{
			Element el = (Element)elements.get(i);
			Rectangle2D pos = el.getPosition();

			if(el.isChosen())
			{
				double a, b;
				a = pos.getCenterX() + point.getX();
				b = pos.getCenterY() + point.getY();
				el.setPosition(new Point2D.Double(a, b));
			}
		}
	}

	public void setMode(String mode)
	{
		//setting the cursor and the current mode;
		this.mode = mode;
		if(mode.equals("edit"))
		{
			currentcursor = Cursor.getDefaultCursor();
		}
		if(mode.equals("draw"))
		{
			currentcursor = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
		}
		if(mode.equals("select"))
		{
			currentcursor = Cursor.getDefaultCursor();
		}
		setCursor(currentcursor);
		cavity = false;
		cavityline = false;
	}
	
	private void setMovableNodes()
	{
		Rectangle2D[] v;
		Point2D p;
		
		for(int i = 0; i < lengths.size(); i++)
		{
			Length l = (Length)lengths.get(i);
			// Clears the end remembered from an earlier move before deciding again.
			l.setConnectedNode(null);
			l.setNodePositions();
			v = l.getNodePositions();
			p = new Point2D.Double(v[0].getCenterX(), v[0].getCenterY());
			Point2D q = new Point2D.Double(v[1].getCenterX(), v[1].getCenterY());
			
			if(chosenNodesContain(p) && chosenNodesContain(q))
			{
				//both ends are moved with the chosen elements
				l.setChosen(true);
			}
			if(!l.isChosen())
			{
				if(chosenNodesContain(p))
				{
					l.setConnectedNode(p);//for a second level of moving
				}
				if(chosenNodesContain(q))
				{
					l.setConnectedNode(q);//for a second level of moving
				}
			}
		}
	}

	//move the connected ends of unchosen lengths by a vector
	private void conMoveLength(Point2D p)
	{
		for(int i = 0; i < lengths.size(); i++)
		{
			Length l = (Length)lengths.get(i);
			if(!l.isChosen())
			{
				l.setNodePositions();
				Rectangle2D[] v = l.getNodePositions();
					
				// The j++ after a move ends the loop, so a length moves at most one end per call.
				// setMovableNodes marks lengths with both ends on chosen nodes as chosen, and
				// moveChosenElements then moves them whole.
				for(int j = 0; j < 2; j++)
				{
					Point2D p2d = new Point2D.Double(v[j].getCenterX(), v[j].getCenterY());
					if(chosenNodesContain(p2d))
					{
						l.moveConnectedNode(p);//in direction
						j++;
					}
				}
			}
		}
	}
	
	/**
	 * Nodes of lengths, identity "s", do not count.
	 */
	private boolean nodesContain(Point2D point)
	{
		for(int i = 0; i < elements.size(); i++)
		{
			Element el = (Element)elements.get(i);
			el.setNodePositions();
			Rectangle2D[] rect = el.getNodePositions();

			for(int j = 0; j < rect.length; j++)
			{
				if(rect[j].contains(point))
				{
					if(!el.getIdentity().equals("s"))
						return true;
				}
			}
		}
		return false;
	}

	//mirror or beam splitter and its node index on a point, null if none
	private ArrayList getCavInfoOn(Point2D point)
	{
		// Returns [element, node index] for the first mirror or beam splitter node on the point,
		// or null.
		ArrayList info = new ArrayList();

		for(int i = 0; i < elements.size(); i++)
		{
			Element el = (Element)elements.get(i);
			el.setNodePositions();
			Rectangle2D[] rect = el.getNodePositions();
						
			for(int j = 0; j < rect.length; j++)
			{
				if(rect[j].contains(point))
				{
					if(el instanceof Mirror || el instanceof Beamsplitter)
					{
						info.add(el);
						info.add(new Integer(j));
						return info;
					}
				}
			}
		}
		
		return null;
	}
	
	//looking if any beam or component is on the node
	private ArrayList getGaussOnNode(Point2D point)
	{
		// Entries of getGaussians() hold the node index at position 2. An occupied node on the
		// point is returned at once as [element, index]. Every free node on the point adds a pair,
		// so the list can hold several pairs. Lengths are skipped.
		ArrayList info = new ArrayList();

		for(int i = 0; i < elements.size(); i++)
		{
			Element el = (Element)elements.get(i);
			ArrayList list = el.getGaussians();
			if(list.size() > 0)
			{
				//has already gaussians, nodes could be occupied
				int[] occupied = new int[list.size()];
				for(int j = 0; j < list.size(); j++)
				{
					ArrayList l = (ArrayList)list.get(j);
					occupied[j] = ((Integer)l.get(2)).intValue();
				}

				el.setNodePositions();
				Rectangle2D[] rect = el.getNodePositions();
				for(int j = 0; j < rect.length; j++)
				{
					boolean occ = false;
					for(int k = 0; k < occupied.length; k++)
					{
						if(j == occupied[k])
							occ = true;
					}

					if(rect[j].contains(point) && occ)
					{
						if(!(el instanceof Length))//lengths cannot be marked
						{
							ArrayList node = new ArrayList();
							node.add(el);
							node.add(new Integer(j));
							return node;//only one element to be chosen at a time
						}
					}
					else if(rect[j].contains(point) && !(el instanceof Length))//free node
					{
						info.add(el);
						info.add(new Integer(j));
					}
				}
			}
			else //no gaussians yet
			{
				el.setNodePositions();
				Rectangle2D[] rect = el.getNodePositions();
				for(int j = 0; j < rect.length; j++)
				{	
					if(rect[j].contains(point))
					{
						if(!(el instanceof Length))//lengths cannot be marked
						{
							info.add(el);
							info.add(new Integer(j));
						}
					}
				}
			}
		}
		
		return info;
	}

	//true if a node of a chosen element other than a length contains the point
	private boolean chosenNodesContain(Point2D point)
	{
		ArrayList chosen = getChosenElements();
		for(int i = 0; i < chosen.size(); i++)
		{
			Element el = (Element)chosen.get(i);
			el.setNodePositions();
			Rectangle2D[] rect = el.getNodePositions();

			for(int j = 0; j < rect.length; j++)
			{
				if(rect[j].contains(point) && !el.getIdentity().equals("s"))
					return true;
			}
		}
		return false;
	}

	//----------------------------mouse movement stuff ----------------------------
	//moving and dragging of the mouse, disabled while finesse runs
	private class Tracking implements MouseMotionListener
	{
		public void mouseMoved(MouseEvent e)
		{
			if(!system.finesseRuns())
			{
				// curpoint is in model coordinates. e.getPoint() stays in view coordinates for the
				// allowedarea tests.
				curpoint = adjustPoint(e.getPoint(), true);
				
				if(cavityline)
				{
					repaint();
				}

				//change length
				if(polylinemode)
				{
					Point2D.Double pt = new Point2D.Double(
					curpoint.getX() - refpoint.getX(),
					curpoint.getY() - refpoint.getY());
				
					// The free anchor follows the mouse only when setCurrentAnchor(null) returns
					// true. refpoint advances only then, so otherwise the offset keeps growing.
					if(lengthtoedit.setCurrentAnchor(null))
					{
						lengthtoedit.moveAnchor(pt);
						refpoint = curpoint;
					}
					
					repaint();
				}

				if(!allowedarea.contains(e.getPoint()))
				{
					setCursor(Cursor.getDefaultCursor());
				}

				if(allowedarea.contains(e.getPoint()))
				{
					//--------------draw/edit mode part----------------------------
					if(!dragging && !cavity && !gauss && !cavityline && !signal)//just changing mouse positions
					{
						if(nodesContain(curpoint))
						{
							setCursor(nodecursor);
							onnode = true;
						}
						else
						{
							if(polylinemode)
							{
								if(onnode)
								{
									setCursor(dragcursor);
									onnode = false;
								}
							}

							if(find(curpoint) == null)
							{
								setCursor(currentcursor);
							}

							if(find(curpoint) != null)
							{
								if(!polylinemode)
								{
									if(mode.equals("edit") && find(curpoint).getIdentity().equals("s"))
										setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
									else setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
								}
							}
						}
					}
					
					if(cavity || cavityline)//cavity cursor, changes over nodes
					{
						if(nodesContain(curpoint))
							setCursor(cavitynodecursor);
						else
							setCursor(cavitycursor);
					}

					if(gauss)//gauss cursor, changes over nodes
					{
						if(nodesContain(curpoint))
							setCursor(gaussnodecursor);
						else
							setCursor(gausscursor);
					}

					if(signal)
					{
						setCursor(signalcursor);
					}
				}
			}
			else
			{
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			}
		}

		public void mouseDragged(MouseEvent event)
		{
			if(!system.finesseRuns())
			{
				// The undo step is taken on the first drag event only, while dragging is still
				// false. Polyline editing takes none here.
				if(!dragging && current != null)
				{
					if(!polylinemode)
						addtoList();
				}

				curpoint = adjustPoint(event.getPoint(), true);
		
				// Outside allowedarea the view scrolls by 10 per event, but only while more than
				// 10 units of scroll remain in that direction.
				if(!allowedarea.contains(event.getPoint()))
				{
					setCursor(Cursor.getDefaultCursor());

					//to extend the scrolling
					int ver, hor;
					ver = vertical.getValue();
					hor = horizontal.getValue();
					int ydev, xdev;
					ydev = xdev = 0;

					//adjusting cursor position
					if(event.getPoint().getX() < 0)
						if(hor > 10) xdev = -10;
					if(event.getPoint().getY() < 0)
						if(ver > 10) ydev = -10;
					if(event.getPoint().getX() > allowedarea.getMaxX())
						if(hor < horizontal.getMaximum() - horizontal.getVisibleAmount() - 10)
							xdev = 10;
					if(event.getPoint().getY() > allowedarea.getMaxY())
						if(ver < vertical.getMaximum() - vertical.getVisibleAmount() - 10)
							ydev = 10;

					xadjust += xdev;
					yadjust += ydev;

					//new position of scroll bars
					ver += ydev;
					hor += xdev;

					vertical.setValue(ver);
					horizontal.setValue(hor);

					// chooseadjust collects the scrolling, so the selection rectangle keeps its
					// start on the same model point.
					if(chooseadjust != null)
					{
						chooseadjust = new Point2D.Double(
							chooseadjust.getX() - xdev,
							chooseadjust.getY() - ydev);
					}

				}
				else
				{
					setCursor(currentcursor);
					if(nodesContain(curpoint))
					{
						if(gauss) setCursor(gaussnodecursor);
						if(cavity || cavityline) setCursor(cavitynodecursor);
					}
					else
					{
						if(gauss) setCursor(gausscursor);
						if(cavity || cavityline) setCursor(cavitycursor);
					}
				}

				if(!gauss && !cavity && !cavityline)//no element moves while a cavity line is drawn
				{
					Point2D.Double p = new Point2D.Double(
						curpoint.getX() - refpoint.getX(),
						curpoint.getY() - refpoint.getY());

					//move the polyline node
					if(polylinemode)
					{
						if(lengthtoedit.setCurrentAnchor(null))
						{
							lengthtoedit.moveAnchor(p);
							refpoint = curpoint;
						}
					}


					//when mouse button is pressed
					if((event.getModifiers() & MouseEvent.BUTTON1_MASK) != 0)
					{
						if(find(curpoint) != null && !dragging && !polylinemode &&
								find(curpoint).isChosen())
						{
							setCursor(dragcursor);
						}
						
						if(current != null && current.isChosen() && !multiplechoice && !polylinemode)
						{
							
							Point2D.Double move;
							if(lattice)
							{
								// A lattice drag moves in whole cells: both points are floored to
								// multiples of 24 for detectors or 48 otherwise, and the
								// difference is the step. Example with 48: refpoint x 50 and
								// curpoint x 100 give 96 - 48 = 48.
								if(current instanceof Detector)
									move = new Point2D.Double(
											curpoint.getX() - curpoint.getX() % 24 -
											(refpoint.getX() - refpoint.getX() % 24),
											curpoint.getY() - curpoint.getY() % 24 -
											(refpoint.getY() - refpoint.getY() % 24));
									
								else
									move = new Point2D.Double(
											curpoint.getX() - curpoint.getX() % 48 -
											(refpoint.getX() - refpoint.getX() % 48),
											curpoint.getY() - curpoint.getY() % 48 -
											(refpoint.getY() - refpoint.getY() % 48));
							}
							else
								move = new Point2D.Double(
										curpoint.getX() - refpoint.getX(),
										curpoint.getY() - refpoint.getY());
							
							// The move happens only if every chosen element stays inside MAXIMUMX
							// by MAXIMUMY. Otherwise the whole group stays put.
							if(allInside(realarea, move))
							{
								if(mode.equals("edit"))
								{
									if(!(current instanceof Length))
									{
										// Connected length ends are worked out once, on the first
										// drag event.
										if(!dragging) setMovableNodes();

										conMoveLength(move);
										moveChosenElements(move);
									}
									else
									{
										if(hitsanchor)
										{
											//the edited anchor snaps to the finer lattice
											if(lattice)
											{
												move = new Point2D.Double(
												curpoint.getX() - curpoint.getX() % 24 -
												(refpoint.getX() - refpoint.getX() % 24),
												curpoint.getY() - curpoint.getY() % 24 -
												(refpoint.getY() - refpoint.getY() % 24));
											}
											((Length)current).moveAnchor(move);
										}
										else
										{
											conMoveLength(move);
											moveChosenElements(move);
										}
									}
								}
								else moveChosenElements(move);
							}
						}
					}
					//sets new reference if one moved before by reference point
					refpoint = curpoint;
					dragging = true;
				}
				repaint();
			}
		}
	}

	/**
	 * The given list is used as is, not copied; lengths is rebuilt from it.
	 */
	public void setElements(ArrayList l)
	{
		lengths = new ArrayList();
		for(int i = 0; i < l.size(); i++)
		{
			Element el = (Element)l.get(i);
			if(el.getIdentity().equals("s"))
			{
				lengths.add(el);
			}
		}
		this.elements = l;
	}

	public ArrayList getCavities()
	{
		return cavities;
	}
	
	public void setCavities(ArrayList c)
	{
		this.cavities = c;
	}

	public ArrayList getElements()
	{
		return elements;
	}

	public void setLattice(boolean b)
	{
		lattice = b;
	}

	public void toggleNames()
	{
		shownames = !shownames;//toggle
	}

	public void setEditColumn(EditColumn e)
	{
		properties = e;
	}
	
	public boolean isFocusable()
	{
		return true;
	}

	public void giveSubFocus()
	{
		if(detectdialog != null)
		{
			if(detectdialog.isShowing())
			{
				detectdialog.requestFocus();
			}
		}
		
		if(inputdialog != null)
		{
			if(inputdialog.isShowing())
			{
				inputdialog.requestFocus();
			}
		}

		if(cavnaming != null)
		{
			if(cavnaming.isShowing())
			{
				cavnaming.requestFocus();
			}
		}

		if(gaussnaming != null)
		{
			if(gaussnaming.isShowing())
			{
				gaussnaming.requestFocus();
			}
		}
		
		if(signaming != null)
		{
			if(signaming.isShowing())
			{
				signaming.requestFocus();
			}
		}

		// setMode also clears cavity and cavityline.
		setMode(mode);
		gauss = false;
		cavity = false;
		signal = false;
	}

	//-------------------keys stuff-------------------------------------
	private class KeyHandler implements KeyListener
	{
		public void keyPressed(KeyEvent evt)
		{
			int keyCode = evt.getKeyCode();
			if(!system.finesseRuns())
			{
				if(keyCode == KeyEvent.VK_DELETE)
				{
					ArrayList chosen = getChosenElements();

					if(chosen.size() > 0)
					{
						addtoList();//for undo
					}

					for(int i = 0; i < chosen.size(); i++)
					{
						Element e = (Element)chosen.get(i);
						remove(e);
					}
				}

				char c = Character.toUpperCase(evt.getKeyChar());
				if(c=='G' && gauss == false)
				{
					setCursor(gausscursor);
					gauss = true;
				}

				if(c=='C' && cavity == false)
				{
					setCursor(cavitycursor);
					cavity = true;
				}

				if(c=='S' && signal == false)
				{
					setCursor(signalcursor);
					signal = true;
				}

				repaint();
			}
			else
			{
				if(keyCode == KeyEvent.VK_ESCAPE)
				{
					system.quitFinesse();
				}
			}
		}

		public void keyTyped(KeyEvent event) {}
		public void keyReleased(KeyEvent event)
		{
			if(!system.finesseRuns())
			{
				// While a cavity line is drawn, setMode is skipped because it would clear
				// cavityline. G, C and S act only while the key is held.
				if(gauss || !cavityline)//only mode is taken to reset cursor
					setMode(mode);
				gauss = false;
				cavity = false;
				signal = false;
				repaint();
			}
		}
	}

	//listener for scroll bars
	public void adjustmentValueChanged(AdjustmentEvent evt)
	{
		// Any source other than horizontal is taken as the vertical bar.
		if(evt.getSource() == horizontal)
			xadjust = evt.getValue();
		else
			yadjust = evt.getValue();
		repaint();
	}

	//--------------------listener for mouse wheel------------------------------
	public void mouseWheelMoved(MouseWheelEvent evt)
	{
		int ver = vertical.getValue();

		// Five units per wheel unit. A scroll that would make yadjust negative is ignored as a
		// whole.
		int ydev = evt.getUnitsToScroll() * 5;

		if(yadjust + ydev >= 0)
		{
			yadjust += ydev;
			ver += ydev;
			vertical.setValue(ver);
		}		
	}

	private class PressButton extends MouseAdapter
	{
		public void mousePressed(MouseEvent evt)
		{
			if(system.finesseRuns())
			{
				repaint();
				return;
			}
			
			requestFocus();

			refpoint = adjustPoint(evt.getPoint(), true);
			curpoint = refpoint;
			clickpoint = evt.getPoint();

			current = find(curpoint);

			if(!cavity && !gauss && !cavityline && !signal)
			{
				//working with the left mouse button
				if((evt.getModifiers() & InputEvent.BUTTON1_MASK) != 0)
				{
					//only select, draw nothing in this area
					if(!mode.equals("draw") && current == null && lengthtoedit == null)
					{
						if(!(mode.equals("select") && evt.isControlDown()))
							unselectElements();//must be at this position, otherwise will be reset
													//when attempting to multiple select two elements
					}

					if(current != null)//else satisfied
					{
						if(evt.isControlDown())
						{
							// Control toggles the element. Without control, a click on an
							// unselected element makes it the only selection.
							current.setChosen(!current.isChosen());//toggle
						}
						if(!current.isChosen())
						{
							if(!evt.isControlDown())
							{
								unselectElements();
								current.setChosen(true);
							}
						}

						if(current instanceof Length && !polylinemode)
						{
							lengthtoedit = (Length)current;
							// hitsanchor tells whether the press hit an anchor of the length. A
							// later drag then moves only that anchor.
							hitsanchor = lengthtoedit.setCurrentAnchor(curpoint);
						} else if(!polylinemode) lengthtoedit = null;
							
						//rounding on lattice
						if(lattice && !(current instanceof Length && ((Length)current).isGrouped()))
						{
							double v, w;

							v = current.getPosition().getCenterX();
							w = current.getPosition().getCenterY();

							double p, q;
							// Moves the center to the nearest lattice point 24 + 48k. Example: a
							// center at 70 gives -(94 % 48) = -46. That is below -24, so it
							// becomes +2 and the center lands on 72. A center at 72 gives 0. The
							// vector is applied when either offset is nonzero.
							p = -((v + 24) % 48);
							q = -((w + 24) % 48);

							if(p != 0 || q != 0)
							{
								if(p < -24) p += 48;
								if(q < -24) q += 48;

								Point2D.Double vec = new Point2D.Double(p, q);
								if(mode.equals("edit"))
								{
									setMovableNodes();
									conMoveLength(vec);
								}
								addtoList();//for undo
								moveChosenElements(vec);
							}
						}
					}

					// In polyline mode a click on a node ends the line. A click on a spot covered
					// by exactly one element adds an anchor there.
					if(polylinemode)
					{
						if(nodesContain(curpoint))
						{
							polylinemode = false;
						} else if(numOfElementsOn(curpoint) == 1)
							lengthtoedit.extendAnchors(curpoint);
					}

					// find found nothing but a node is under the pointer. A new length starts 24
					// to the right and its second end is pulled onto the pointer. Polyline mode
					// then lets the free end follow the mouse.
					if(current == null)//result of a length placing over node
					{
						if(nodesContain(curpoint))
						{
							Point2D.Double cp, n;
							cp = new Point2D.Double(curpoint.getX() + 24, curpoint.getY());

							addtoList();//for undo
							addElement(cp, 2);//length placed horizontally when extending
							current.setNodePositions();
							Rectangle2D r[] = current.getNodePositions();
							n = new Point2D.Double(r[1].getCenterX(), r[1].getCenterY());//second end

							lengthtoedit = (Length)current;
							boolean ok = lengthtoedit.setCurrentAnchor(n);

							if(ok)
							{
								Point2D v = new Point2D.Double(curpoint.getX() - n.getX(),
										curpoint.getY() - n.getY());
								lengthtoedit.moveAnchor(v);
							}
							polylinemode = true;//goes on building the array until another node hitten
						}
					}
					
					if(mode.equals("edit"))
					{
						if(current == null && lengthtoedit != null && lengthtoedit.isChosen())
							//edit only on length, need to know where the pressed point is
							if(!nodesContain(curpoint))
							{
								lengthtoedit.setIntraAnchor(refpoint);
								current = lengthtoedit;//paint can be done in this way in mode Edit
								repaint();
							}

						if(current != null && current.getIdentity().equals("s") &&
								!polylinemode && !evt.isControlDown())//current chooses length as hitten
						{
							//length always set as selected when moved
							lengthtoedit.setChosen(true);
							hitsanchor = lengthtoedit.setCurrentAnchor(refpoint);
						}
					}
					
					if(mode.equals("draw"))
					{
						int pos = 0;
						String selection = choices.getSelection();//from drop down list
						
						// These strings map to the pos indices of addElement. An unknown string
						// leaves pos at 0.
						if(selection.equals("beamsplitter")) pos = 0;
						if(selection.equals("mirror")) pos = 1;
						if(selection.equals("length")) pos = 2;
						if(selection.equals("input light")) pos = 3;
						if(selection.equals("modulator")) pos = 4;
						if(selection.equals("isolator")) pos = 5;
						if(selection.equals("thin lens")) pos = 6;
						if(selection.equals("amplitude detector")) pos = 7;
						if(selection.equals("photodiode")) pos = 8;
						if(selection.equals("beam analyser")) pos = 9;				

						if(current == null)//area not occupied
						{
							Point2D drawp = null;
							if(!polylinemode)
							{
								if(lattice)
								{
									// Snaps a new element to a cell center: x 100 gives 100 - 4 +
									// 24 = 120. For non-negative input, centers land on 24 + 48k.
									drawp =
										new Point2D.Double(
										refpoint.getX() - refpoint.getX() % 48 + 24,
										refpoint.getY() - refpoint.getY() % 48 + 24);
								}
								else
									drawp = refpoint;

								addtoList();//for undo
								addElement(drawp, pos);
							}
						}
						
						//same detector drawn on a point where one already exists
						//(else: not on the detector just drawn on empty space)
						else if(current != null && isDetector(current) & pos > 6 && evt.isShiftDown())
						{
							((Detector)current).setGroup(true);

							boolean ori = current.getOrientation();
							boolean dir = current.getDirection();
							Point2D.Double p = new Point2D.Double(current.getPosition().getCenterX(),
								current.getPosition().getCenterY());
							
							addtoList();//for undo
							addElement(p, pos);
							
							((Detector)current).setGroup(true);

							current.setOrientation(ori);
							current.setDirection(dir);
						}
					}
					
					if(mode.equals("select") && current == null)
					{
						multiplechoice = true;
						if(evt.isControlDown())
							control = true;
						
						chooseadjust = new Point2D.Double(0, 0);
						dragging = true;
					}
				}
				
				if((evt.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
				{
					//right mouse button: flip beam splitter with shift, otherwise rotate
					if(current != null)
					{
						//flipping
						if(evt.isShiftDown() && current instanceof Beamsplitter)
						{
							addtoList();//for undo
							
							flip((Beamsplitter)current);
						}
						
						if(!evt.isShiftDown() && current.isChosen() && !polylinemode)
						{
							//rotating a selected element
							if(isDetector(current) && ((Detector)current).isGrouped())
							{
								ArrayList dets = giveDecsOnNode(curpoint);
								for(int i = 0; i < dets.size(); i++)
								{
									Element det = (Element)dets.get(i);
									addtoList();//for undo
									
									rotate(det);
								}
							}
							else
							{
								Point2D.Double fp = new Point2D.Double(
								current.getPosition().getCenterX(),
								current.getPosition().getCenterY());

								addtoList();//for undo
								rotateGroup(fp);
							}
						}
					}

					//-----------------------------------------------
					if(polylinemode)
					{
						// A right click in polyline mode removes the anchor at the press point,
						// and polyline mode ends below.
						lengthtoedit.removeAnchor(refpoint);					
					}
					
					polylinemode = false;
					
					if(mode.equals("edit") && evt.isShiftDown() && current != null)
						if(current instanceof Length)
						{
							addtoList();//for undo
							((Length)current).removeAnchor(curpoint);
						}
					//-------------------------------------------
				}
			}
			else
			{
				if(nodesContain(curpoint) && cavity && !cavityline)//node contained
				{
					ArrayList info = getCavInfoOn(curpoint);
					if(info != null && info.size() != 0)
					{
						Element left = (Element)info.get(0);
						int num = ((Integer)info.get(1)).intValue();
					
						// The cavity starts at this mirror or beam splitter node with an empty
						// name. cavityline stays true until a release over another such node.
						newcavity = new Cavity("", left, num);
						addtoList();//for undo
						cavities.add(newcavity);

						cavityline = true;
						cavity = false;
					}
				}
			}
			repaint();
		}

		public void mouseClicked(MouseEvent evt)
		{
			if(system.finesseRuns())
				return;
			
			if(!gauss && !cavity && !cavityline && !signal)
			{
				//a left click selects the clicked element only,
				//a double click opens the properties dialog
				if(current != null)
				{
					if((evt.getModifiers() & InputEvent.BUTTON1_MASK) != 0)
					{
						if(!evt.isControlDown() && !polylinemode)
						{
							unselectElements();
							current.setChosen(true);
						}

						if(evt.getClickCount() >= 2)
						{
							ArrayList dets =
								giveDecsOnNode(adjustPoint(clickpoint, true));
							if(isDetector(find(
									adjustPoint(clickpoint, true))))
							{
								// The undo step is taken before the dialog opens, so it holds the
								// state from before any edit made there.
								addtoList();//for undo
								detectdialog = new DetectorDialog(dets, evt.getPoint());
								detectdialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
								detectdialog.show();
							}

							if(current instanceof InputLight)
							{
								addtoList();//for undo
								inputdialog = new InputDialog(current, clickpoint);
								inputdialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
								inputdialog.show();
							}
						}
					}
				}
				repaint();
			}
			else
			{
				//establishing a new port which has still not gauss available
				//the clicked point: connectNodes in mouseReleased may have moved curpoint
				if(nodesContain(adjustPoint(clickpoint, true)) && gauss)//node contained
				{
					ArrayList info = getGaussOnNode(adjustPoint(clickpoint, true));
					if(info.size() != 0)
					{
						addtoList();//for undo
						gaussnaming = new GaussNaming(info);
						gaussnaming.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
						gaussnaming.show();
					}
				}

				if(current != null)
				{
					if(current instanceof Signalizable && signal)
					{
						addtoList();//for undo
						signaming = new SignalNaming((Signalizable)current);
						signaming.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
						signaming.show();
					}
				}
			}
		}

		public void mouseReleased(MouseEvent event)
		{
			if(system.finesseRuns())
				return;
			
			if(nodesContain(curpoint) && cavityline)
			{
				//node contained
				ArrayList info = getCavInfoOn(curpoint);

				if(info != null && info.size() != 0)
				{
					cavityline = false;//finishing process

					Element right = (Element)info.get(0);
					int num = ((Integer)info.get(1)).intValue();

					newcavity.closeCavity(right, num);

					int[] pn = newcavity.getCavityNodes();
					Element[] coc = newcavity.getCavityEnds();

					// A cavity from a node back to the same node of the same element is discarded.
					if(pn[0] == pn[1] && coc[0] == coc[1])//not linking with the same node of the same element
					{
						cavities.remove(newcavity);
					}
					else
					{
						cavnaming = new CavityNaming(newcavity, curpoint);
						cavnaming.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
						cavnaming.show();
					}
					
					//set backs
					cavityline = false;
					// A fresh empty cavity replaces the finished one, so the next press starts
					// clean.
					newcavity = new Cavity();
					setMode(mode);

					repaint();
				}
			}

			// Dropping a detector where other detectors lie groups them all. current takes the
			// position and orientation of the last other detector found.
			if(dragging && giveDecsOnNode(curpoint).size() > 1 && 
					isDetector(current))
			{
				Detector others = null;

				for(int i = 0; i < giveDecsOnNode(curpoint).size(); i++)
				{
					if(current != giveDecsOnNode(curpoint).get(i))
					{
						others = (Detector)giveDecsOnNode(curpoint).get(i);
						
						others.setGroup(true);
						others.setChosen(true);
					}
				}

				Point2D.Double p = new Point2D.Double(
						others.getPosition().getCenterX(),
						others.getPosition().getCenterY());
				current.setPosition(p);
				
				current.setOrientation(others.getOrientation());
				current.setDirection(others.getDirection());
						
				((Detector)current).setGroup(true);
			}

			if(dragging && giveDecsOnNode(curpoint).size() == 1 && isDetector(current))
			{
				((Detector)current).setGroup(false);
			}

			// Snapping runs before properties.setList and the reset below, while current still
			// holds the pressed element.
			if(!polylinemode) connectNodes();//such that current is still assigned

			properties.setList(current);

			dragging = false;
			hitsanchor = false;
			onnode = true;//recognizes the pressing over node in dragged

			multiplechoice = false;
			control = false;

			repaint();
		}
	}

	private int numOfElementsOn(Point2D point)
	{
		int num = 0;
		for(int i = 0; i < elements.size(); i++)
		{
			Element e = (Element)elements.get(i);
			if((e.framing()).contains(point))
			{
				num++;
			}
		}
		return num;
	}

	//detectors lying on a point
	private ArrayList giveDecsOnNode(Point2D point)
	{
		ArrayList a = new ArrayList();

		for(int i = 0; i < elements.size(); i++)
		{
			Element e = (Element)elements.get(i);
			Area area = e.framing();
			if(isDetector(e) && area.contains(point))
			{
				a.add(e);
			}
		}

		return a;
	}

	private boolean isDetector(Element e)
	{
		boolean detected = false;
		if(e != null)
		if(e instanceof Detector)
		{
			detected = true;
		}

		return detected;
	}
}
