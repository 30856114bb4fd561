import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class DrawingTest {
	private static final int SHIFT = InputEvent.SHIFT_DOWN_MASK, CTRL = InputEvent.CTRL_DOWN_MASK;

	/** Chooses the kind in the drop-down and clicks at (x, y). */
	/** Rubber band: the program chooses while it paints the band, so paint before the release. */
	private static void band(Gui g, int x0, int y0, int x1, int y1, int mods) throws Exception {
		// The button mask stays set on all three events, as it would while the button is held.
		mods |= InputEvent.BUTTON1_DOWN_MASK;
		g.mouse(MouseEvent.MOUSE_PRESSED, x0, y0, mods, MouseEvent.BUTTON1, 1);
		g.mouse(MouseEvent.MOUSE_DRAGGED, x1, y1, mods, MouseEvent.NOBUTTON, 0);
		SwingUtilities.invokeAndWait(() -> g.area.paintImmediately(0, 0, g.area.getWidth(), g.area.getHeight()));
		g.mouse(MouseEvent.MOUSE_RELEASED, x1, y1, mods, MouseEvent.BUTTON1, 1);
	}

	/** Centre of an element's position, or of node n when n >= 0. */
	private static String at(Element e, int n) {
		// Node positions are recomputed first so they follow any move since the last paint.
		e.setNodePositions();
		return centre(n < 0 ? e.getPosition() : e.getNodePositions()[n]);
	}

	private static String chosen(Gui g) {
		return g.area.getChosenElements().toString();
	}

	private static String shownTag(Gui g) {
		ShowMaster m = Gui.find(Gui.find(g.ws, EditColumn.class), ShowMaster.class);
		return m == null ? null : Gui.find(m, JTextField.class).getText();
	}

	@Test
	void drawModePlacesEveryKindOnOrOffTheLatticeAndLengthsRunFromNodeToNode() throws Exception {
		Gui g = new Gui();
		try {
			String[] kinds = {"beamsplitter", "mirror", "length", "input light", "modulator", "isolator",
				"thin lens", "amplitude detector", "photodiode", "beam analyser"};
			String[] tags = {"bs1", "m1", "s1", "l1", "mod1", "isol1", "lens1", "ad1", "pd1", "bp1"};
			for (int i = 0; i < kinds.length; i++) {
				// Five to a row, 100 apart from 60. For example i = 6 (lens1) lands at 160,160.
				int x = 60 + 100 * (i % 5), y = 60 + 100 * (i / 5);
				g.place(kinds[i], x, y, 0);
				Element e = g.element(tags[i]);
				assertEquals(kinds[i], e.getName());
				assertEquals(x + "," + y, at(e, -1), tags[i]);
				assertEquals(tags[i], shownTag(g), "value column");
				assertEquals("[" + tags[i] + "]", chosen(g));
			}
			assertEquals(10, g.elements().size());
			// every kind paints (a fault there would only show as a blank drawing)
			java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(600, 300, 1);
			java.awt.Graphics2D gr = img.createGraphics();
			gr.setClip(0, 0, 600, 300);
			// Called directly so that an exception during painting fails the test instead of being
			// lost on screen.
			SwingUtilities.invokeAndWait(() -> g.area.paintComponent(gr));
			// horizontal two-node element: nodes 24 left and right of the centre
			assertEquals("136,160", at(g.element("lens1"), 0));
			assertEquals("184,160", at(g.element("lens1"), 1));

			// a click on a node starts a length whose free end follows the mouse to another node
			g.click(84, 60); // bs1 node 2 (right)
			assertEquals(11, g.elements().size());
			Length s = (Length) g.element("s2");
			g.move(120, 90);
			g.move(136, 160); // lens1 node 0
			// The free end already follows the last move, before the ending click.
			assertEquals("136,160", at(s, 1));
			g.click(136, 160);
			assertEquals("84,60", at(s, 0));
			assertEquals("136,160", at(s, 1));
			assertEquals(11, g.elements().size(), "the end click draws nothing");
			g.move(300, 300);
			assertEquals("136,160", at(s, 1), "the end stays put");

			// lattice on: a new element goes to the middle of its 48 x 48 cell
			g.tool("switch lattice");
			g.place("mirror", 100, 300, 0);
			// Cells are 48 wide. 100 lies in 96..144, giving 120, and 300 lies in 288..336, giving
			// 312.
			assertEquals("120,312", at(g.element("m2"), -1));
			g.tool("switch lattice");
			g.place("mirror", 100, 400, 0);
			assertEquals("100,400", at(g.element("m3"), -1));
		} finally {
			g.close();
		}
	}

	@Test
	void selectModeChoosesByBandAndCtrlClickAndDraggingMovesAndSnaps() throws Exception {
		Gui g = new Gui();
		try {
			g.place("mirror", 100, 100, 0);
			g.place("mirror", 300, 100, 0);
			g.place("beamsplitter", 100, 250, 0);
			Element m1 = g.element("m1"), m2 = g.element("m2"), bs = g.element("bs1");
			g.tool("select mode");
			// The band spans y 60..140, so it takes both mirrors but not bs1 at y 250.
			band(g, 60, 60, 340, 140, 0);
			assertEquals("[m1, m2]", chosen(g));
			g.click(100, 250, CTRL);
			g.click(300, 100, CTRL);
			// Ctrl+click toggles: bs1 joins and m2 leaves.
			assertEquals("[m1, bs1]", chosen(g));
			// a band with Ctrl keeps the others chosen
			band(g, 260, 60, 340, 140, CTRL);
			// The list keeps the drawing order, not the order of choosing, so m2 comes second.
			assertEquals("[m1, m2, bs1]", chosen(g));
			// m2 is dropped again so the drag below moves only m1 and bs1.
			g.click(300, 100, CTRL);

			// Every chosen element moves by the same 50,30. bs1 goes from 100,250 to 150,280.
			g.drag(100, 100, 150, 130, 0);
			assertEquals("150,130", at(m1, -1));
			assertEquals("150,280", at(bs, -1));
			assertEquals("300,100", at(m2, -1));

			// dropped near m2's node 0, m1's node 1 snaps onto it
			g.click(150, 130);
			assertEquals("[m1]", chosen(g));
			g.drag(150, 130, 250, 103, 0);
			// Released at 250,103, m1's node 1 would be at 274,103. It snaps to m2's node 0 at
			// 276,100, which shifts the centre by 2,-3.
			assertEquals("252,100", at(m1, -1));
			assertEquals(at(m2, 0), at(m1, 1));

			// lattice: the pressed element goes onto the lattice, dragging moves in whole cells
			g.tool("switch lattice");
			g.drag(150, 280, 190, 300, 0);
			// Here the result is the middle of the cell holding the release point: 190 in 144..192
			// gives 168, and 300 in 288..336 gives 312.
			assertEquals("168,312", at(bs, -1));
		} finally {
			g.close();
		}
	}

	@Test
	void rightClickTurnsTheChosenGroupAndShiftRightClickFlipsABeamsplitter() throws Exception {
		Gui g = new Gui();
		try {
			g.place("mirror", 100, 60, 0);
			// 48 left of m1, so m2's node 1 meets m1's node 0 at 76.
			g.place("mirror", 52, 60, 0);
			g.place("mirror", 200, 60, 0);
			// m1's node 1 lies at 100 + 24.
			g.click(124, 60); // length s1 from m1 node 1 to m3 node 0
			g.move(176, 60);
			g.click(176, 60);
			Element m1 = g.element("m1"), m2 = g.element("m2");
			Length s1 = (Length) g.element("s1");
			g.tool("edit mode");
			g.click(100, 60);
			g.click(52, 60, CTRL);
			// m2 turns about m1 to above it; the group is pushed down by 12 to stay in the area
			g.rightClick(100, 60, 0);
			assertEquals("100,72", at(m1, -1));
			assertEquals("100,24", at(m2, -1));
			assertEquals("100,48", at(m1, 0));
			assertEquals("100,96", at(m1, 1));
			assertEquals("100,96", at(s1, 0), "the length end follows its node");
			assertEquals("176,60", at(s1, 1));
			// a right click on an element not chosen turns nothing
			g.click(200, 60);
			// Only m3 is chosen now, and the click lands on m1.
			g.rightClick(100, 72, 0);
			assertEquals("100,48", at(m1, 0));
			// second quarter turn: node 0 on the right
			g.click(100, 72);
			g.rightClick(100, 72, 0);
			assertEquals("100,72", at(m1, -1));
			assertEquals("124,72", at(m1, 0));
			// s1 still hangs on m1's node 1, which is now on the left at 76.
			assertEquals("76,72", at(s1, 0));

			// flip: the length on node 0 moves to node 1, the one on node 2 to node 3
			g.tool("draw mode");
			g.place("beamsplitter", 400, 200, 0);
			g.place("mirror", 400, 350, 0);
			g.click(376, 200); // bs node 0
			g.move(376, 326);
			g.move(376, 350);
			g.click(376, 350); // m4 node 0
			Length s = (Length) g.element("s2");
			assertEquals("376,200", at(s, 0));
			g.rightClick(400, 200, SHIFT);
			assertEquals("400,176", at(s, 0));
			assertEquals("376,350", at(s, 1));
			assertEquals("[bs1]", chosen(g));
			g.rightClick(400, 200, SHIFT);
			assertEquals("376,200", at(s, 0), "flipped back");
		} finally {
			g.close();
		}
	}

	@Test
	void editModeAddsDragsAndRemovesAnchorsAndMovingAnElementDragsItsLengthEnds() throws Exception {
		Gui g = new Gui();
		try {
			g.place("mirror", 100, 200, 0);
			g.place("mirror", 300, 200, 0);
			g.click(124, 200); // m1 node 1 to m2 node 0
			g.move(276, 200);
			g.click(276, 200);
			Length s = (Length) g.element("s1");
			g.tool("edit mode");
			g.click(200, 200);
			assertEquals("[s1]", chosen(g));
			// a click beside the chosen length puts an anchor in there
			g.click(200, 240);
			// The new anchor sits between the two end anchors at index 1.
			assertEquals(3, s.getAnchors().size());
			assertEquals("200,240", centre((Rectangle2D) s.getAnchors().get(1)));
			g.drag(200, 240, 220, 270, 0);
			assertEquals("220,270", centre((Rectangle2D) s.getAnchors().get(1)));
			assertEquals("124,200", at(s, 0));
			// Shift with a right click on an anchor removes it. The ends stay where they are.
			g.rightClick(220, 270, SHIFT);
			assertEquals(2, s.getAnchors().size());
			assertEquals("276,200", at(s, 1));

			// moving m2 takes the end of s1 on its node along
			g.drag(300, 200, 330, 150, 0);
			assertEquals("330,150", at(g.element("m2"), -1));
			// m2's node 0 is 24 left of its new centre: 330 - 24 = 306.
			assertEquals("306,150", at(s, 1));
			assertEquals("124,200", at(s, 0));
			// its position is the rectangle that frames all its anchors
			Rectangle2D all = (Rectangle2D) s.getAnchors().get(0);
			for (Object a : s.getAnchors()) all = all.createUnion((Rectangle2D) a);
			assertEquals(all, s.getPosition());
		} finally {
			g.close();
		}
	}

	@Test
	void deleteKeyAndToolbarRemoveTheChosenElementsAndTheirCavities() throws Exception {
		Gui g = new Gui();
		try {
			g.place("mirror", 100, 200, 0);
			g.place("mirror", 300, 200, 0);
			g.place("beamsplitter", 100, 350, 0);
			g.place("photodiode", 300, 350, 0);
			g.area.getCavities().add(cavity(g.element("m1"), g.element("m2")));
			g.area.getCavities().add(cavity(g.element("bs1"), g.element("m2")));
			// A cavity from bs1 to itself does not touch m2, so it is the one left after m2 goes.
			g.area.getCavities().add(cavity(g.element("bs1"), g.element("bs1")));
			g.tool("select mode");
			g.click(300, 200);
			assertEquals("m2", shownTag(g));
			// (char) 127 is the DEL character that goes with VK_DELETE.
			g.key(KeyEvent.VK_DELETE, (char) 127);
			assertEquals("[m1, bs1, pd1]", g.elements().toString());
			assertEquals(1, g.area.getCavities().size(), "both cavities ending on m2 go");
			assertNull(shownTag(g), "the column no longer shows m2");

			// This band spans y 310..390 and takes bs1 and pd1 but not m1 at y 200.
			band(g, 60, 310, 340, 390, 0);
			g.tool("delete selected items");
			assertEquals("[m1]", g.elements().toString());
			assertEquals(0, g.area.getCavities().size());
		} finally {
			g.close();
		}
	}

	private static Cavity cavity(Element a, Element b) {
		// Opened at node 0 of a and closed at node 1 of b.
		Cavity c = new Cavity("c", a, 0);
		c.closeCavity(b, 1);
		return c;
	}

	private static String centre(Rectangle2D r) {
		return (int) r.getCenterX() + "," + (int) r.getCenterY();
	}
}
