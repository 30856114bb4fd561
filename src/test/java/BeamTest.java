import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

// a fault that throws while a dialog closes would leave its modal loop blocking for ever
class BeamTest {
	/** Places an element of that kind, centred at (x, y), in draw mode. */
	private static void place(Gui g, String kind, int x, int y) throws Exception {
		g.place(kind, x, y, 0);
		// This waits up to 100 x 50 ms = 5 s for the main window to become active.
		for (int i = 0; i < 100 && !g.ws.isActive(); i++) Thread.sleep(50);
		Gui.idle();
	}

	/** Fills the text fields of a dialog in their order; null leaves one as it is. */
	private static void fill(java.awt.Window w, String... texts) {
		List<JTextField> f = Gui.findAll(w, JTextField.class);
		// Fields are matched by the order findAll returns them, so texts[i] goes to field i.
		for (int i = 0; i < texts.length; i++) if (texts[i] != null) f.get(i).setText(texts[i]);
	}

	private static void tick(java.awt.Window w, int i) {
		Gui.findAll(w, JCheckBox.class).get(i).setSelected(true);
	}

	private static Color pixel(Gui g, int x, int y) throws Exception {
		BufferedImage img = new BufferedImage(g.area.getWidth(), g.area.getHeight(), BufferedImage.TYPE_INT_RGB);
		// Painting runs on the event thread into an off-screen image, so a pixel can be read
		// without the window on screen.
		SwingUtilities.invokeAndWait(() -> {
			Graphics gr = img.createGraphics();
			// A fresh image Graphics has no clip, so one the size of the image is set as on
			// screen.
			gr.setClip(0, 0, img.getWidth(), img.getHeight());
			g.area.paintComponent(gr);
			gr.dispose();
		});
		return new Color(img.getRGB(x, y));
	}

	/**
	 * Waits for the closer, then brings the main window back; its activation resets G, C and S,
	 * so it must be over before the next key goes down.
	 */
	private static void done(Gui g, Thread t) throws Exception {
		t.join();
		SwingUtilities.invokeAndWait(() -> g.area.requestFocus());
		for (int i = 0; i < 100 && !g.ws.isActive(); i++) Thread.sleep(50);
		Gui.idle();
	}

	private static void dragCavity(Gui g, int x0, int y0, int x1, int y1, String name) throws Exception {
		// The listener starts before the key goes down, because the dialog is modal and blocks the
		// thread that opens it.
		Thread t = Gui.when("Set Cavity", w -> { fill(w, name); Gui.closeBox(w); });
		g.keyDown(KeyEvent.VK_C, 'c');
		g.drag(x0, y0, x1, y1, 0);
		g.keyUp(KeyEvent.VK_C, 'c');
		// With no name, no dialog is expected, as a cavity from a node to itself is dropped.
		if (name != null) done(g, t);
	}

	private static void gauss(Gui g, int x, int y, java.util.function.Consumer<java.awt.Window> set) throws Exception {
		Thread t = Gui.when("Set Gaussian", w -> { set.accept(w); Gui.closeBox(w); });
		g.keyDown(KeyEvent.VK_G, 'g');
		g.click(x, y);
		g.keyUp(KeyEvent.VK_G, 'g');
		done(g, t);
	}

	/** Draws a length from the node at (124, 100) to the one at (276, 100). */
	private static void joinWithALength(Gui g) {
		g.click(124, 100);
		g.move(276, 100);
		g.click(276, 100);
	}

	/** The element's gaussians as "name w z node alt". */
	private static String gs(Element e) {
		StringBuilder b = new StringBuilder();
		for (Object o : e.getGaussians()) {
			ArrayList a = (ArrayList) o;
			String[] p = (String[]) a.get(1);
			b.append("[" + a.get(0) + " " + p[0] + " " + p[1] + " " + a.get(2) + " " + a.get(3) + "]");
		}
		return b.toString();
	}

	@Test
	void gaussianIsSetOnANodeWithGHeldAndEditedInTheDialog() throws Exception {
		Gui g = new Gui();
		try {
			place(g, "mirror", 100, 100);
			place(g, "beamsplitter", 148, 100); // m1's node 1 and bs1's node 0 meet at (124, 100)
			Element m1 = g.element("m1"), bs1 = g.element("bs1");
			// two free nodes on the point: the dialog lets one choose the element
			gauss(g, 124, 100, w -> {
				Gui.find(w, JComboBox.class).setSelectedItem(bs1);
				fill(w, "g2", "1e-3", "2");
			});
			// The node mark is absent before m1's node 0 gets a gaussian.
			assertNotEquals(new Color(247, 98, 9), pixel(g, 79, 105));
			gauss(g, 76, 100, w -> fill(w, "g1", "1e-3", "0"));
			assertEquals(new Color(247, 98, 9), pixel(g, 79, 105)); // the node's mark
			// the occupied node loads its gaussian for editing
			String[] shown = new String[1];
			gauss(g, 76, 100, w -> {
				shown[0] = Gui.findAll(w, JTextField.class).get(0).getText();
				fill(w, null, "5e-3");
				tick(w, 0); // Rayleigh range instead of waist
			});
			assertEquals("g1", shown[0]);
			assertEquals("[g1 5e-3 0 0 true]", gs(m1));
			assertEquals("[g2 1e-3 2 0 false]", gs(bs1));
			// The layout is name, {w, z}, node 2, alt false, the same as gs() reads back.
			ArrayList h = new ArrayList(Arrays.asList("h", new String[] {"1", "2"}, 2, false));
			bs1.addGauss(h);
			// Tools > Edit Gaussians: rows by tag (bs1's two, then m1's); delete the first
			Thread t = Gui.when("Edit Gaussians", w -> {
				// There are four fields a row, so 4 and 8 are the names of bs1's second row and
				// m1's row, and 10 is m1's waist. tick(w, 0) deletes bs1's g2.
				fill(w, null, null, null, null, "h2", null, null, null, "w1", null, "7e-3");
				tick(w, 0);
				Gui.closeBox(w);
			});
			g.menu("Edit Gaussians");
			t.join();
			assertEquals("[h2 1 2 2 false]", gs(bs1));
			assertEquals("[w1 7e-3 0 0 true]", gs(m1));
		} finally {
			g.close();
		}
	}

	@Test
	void aSecondGaussianGoesOnTheFreeNodeOfAMirror() throws Exception {
		Gui g = new Gui();
		try {
			place(g, "mirror", 300, 100);
			place(g, "mirror", 100, 100);
			joinWithALength(g); // s1 from m2 node 1 to m1 node 0
			gauss(g, 324, 100, w -> fill(w, "g1", "1e-3", "0"));
			gauss(g, 276, 100, w -> fill(w, "g0", "2e-3", "1"));
			// Both gaussians go on m1, in the order they were set. The click at 276 meets s1's end
			// too, but s1 gets none.
			assertEquals("[g1 1e-3 0 1 false][g0 2e-3 1 0 false]", gs(g.element("m1")));
			assertEquals("", gs(g.element("s1")));
		} finally {
			g.close();
		}
	}

	@Test
	void cavityIsDrawnBetweenNodesWithCHeldShownAndEdited() throws Exception {
		Gui g = new Gui();
		try {
			place(g, "mirror", 100, 100);
			place(g, "mirror", 300, 100);
			place(g, "beamsplitter", 500, 100);
			dragCavity(g, 76, 100, 276, 100, "a"); // m1 n0 to m2 n0
			// At (500, 76), just above its centre, lies bs1's node 1.
			dragCavity(g, 324, 100, 500, 76, "b"); // m2 n1 to bs1 n1
			dragCavity(g, 76, 100, 124, 100, "c"); // m1 n0 to m1 n1
			ArrayList cavs = g.area.getCavities();
			assertEquals(3, cavs.size());
			Cavity a = (Cavity) cavs.get(0), b = (Cavity) cavs.get(1), c = (Cavity) cavs.get(2);
			assertEquals(Arrays.asList("a", "b", "c"), Arrays.asList(a.getName(), b.getName(), c.getName()));
			assertArrayEquals(new Element[] {g.element("m2"), g.element("bs1")}, b.getCavityEnds());
			assertArrayEquals(new int[] {1, 1}, b.getCavityNodes());
			// the lines show only while C is held
			assertEquals(Color.white, pixel(g, 200, 100));
			g.keyDown(KeyEvent.VK_C, 'c');
			assertEquals(Color.blue, pixel(g, 200, 100));
			g.keyUp(KeyEvent.VK_C, 'c');
			assertEquals(Color.white, pixel(g, 200, 100));
			// Tools > Edit Cavities: delete the first, rename the last
			Thread t = Gui.when("Edit Cavities", w -> {
				// There are three fields a row, so 6 is the name of c's row. tick(w, 0) deletes a.
				fill(w, null, null, null, null, null, null, "z");
				tick(w, 0);
				Gui.closeBox(w);
			});
			g.menu("Edit Cavities");
			t.join();
			assertEquals(Arrays.asList(b, c), g.area.getCavities());
			assertEquals("b", b.getName());
			assertEquals("z", c.getName());
		} finally {
			g.close();
		}
	}

	@Test
	void cavityDragLeavesTheChosenLengthOnItsNodes() throws Exception {
		Gui g = new Gui();
		try {
			place(g, "mirror", 100, 100);
			place(g, "mirror", 300, 100);
			joinWithALength(g); // s1 from m1 node 1 to m2 node 0, left chosen
			Element s1 = g.element("s1");
			// s1 is still chosen when the drag starts, and the checks below show its nodes stay at
			// 124 and 276.
			assertTrue(s1.isChosen());
			dragCavity(g, 124, 100, 276, 100, "arm");
			// Node positions are recomputed before they are read.
			s1.setNodePositions();
			assertEquals(124.0, s1.getNodePositions()[0].getCenterX());
			assertEquals(276.0, s1.getNodePositions()[1].getCenterX());
			assertArrayEquals(new int[] {1, 0}, ((Cavity) g.area.getCavities().get(0)).getCavityNodes());
		} finally {
			g.close();
		}
	}

	@Test
	void cavityFromANodeBackToItselfIsDropped() throws Exception {
		Gui g = new Gui();
		try {
			place(g, "mirror", 100, 100);
			dragCavity(g, 124, 100, 124, 100, null);
			assertEquals(0, g.area.getCavities().size());
		} finally {
			g.close();
		}
	}

	@Test
	void deletingAMirrorRemovesTheCavitiesEndingOnIt() throws Exception {
		Gui g = new Gui();
		try {
			place(g, "mirror", 100, 100);
			place(g, "mirror", 300, 100);
			place(g, "beamsplitter", 500, 100);
			Element m1 = g.element("m1"), m2 = g.element("m2"), bs1 = g.element("bs1");
			// The cavities are built directly: a is m1 to m2, b is m2 to bs1, c is m1 to bs1.
			// Deleting m2 must drop a and b only.
			Cavity a = new Cavity("a", m1, 1), b = new Cavity("b", m2, 1), c = new Cavity("c", m1, 1);
			a.closeCavity(m2, 0);
			b.closeCavity(bs1, 0);
			c.closeCavity(bs1, 0);
			g.area.getCavities().addAll(Arrays.asList(a, b, c));
			g.click(300, 100);
			g.key(KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED);
			assertFalse(g.elements().contains(m2));
			assertEquals(Arrays.asList(c), g.area.getCavities());
		} finally {
			g.close();
		}
	}

	@Test
	void signalIsSetWithSHeldMarkedAndEditedInTheDialog() throws Exception {
		Gui g = new Gui();
		try {
			place(g, "mirror", 100, 100);
			place(g, "input light", 300, 100);
			place(g, "modulator", 500, 100);
			Signalizable m1 = (Signalizable) g.element("m1"), l1 = (Signalizable) g.element("l1"),
					mod1 = (Signalizable) g.element("mod1");
			assertNotEquals(Color.red, pixel(g, 104, 100));
			Thread t = Gui.when("Set Signal", w -> { fill(w, "s1", "10", "0"); Gui.closeBox(w); });
			g.keyDown(KeyEvent.VK_S, 's');
			g.click(100, 100);
			g.keyUp(KeyEvent.VK_S, 's');
			done(g, t);
			assertEquals("[s1, 10, 0, ]", Arrays.toString(m1.getSignal())); // amplitude is optional
			assertEquals(Color.red, pixel(g, 104, 100));
			l1.setSignal(new String[] {"s2", "1", "2", "3"});
			mod1.setSignal(new String[] {"s3", "1", "2", "3"});
			// Tools > Edit Signals, rows in element order: m1's row lacks the amplitude and is
			// changed all the same, l1's is changed, mod1's deleted
			t = Gui.when("Edit Signals", w -> {
				// There are five fields a row: 2 is m1's value after the name, 7 and 9 are l1's,
				// and tick(w, 2) deletes mod1's row.
				fill(w, null, null, "120", null, null, null, null, "9", null, "5");
				tick(w, 2);
				Gui.closeBox(w);
			});
			g.menu("Edit Signals");
			t.join();
			assertEquals("[s1, 120, 0, ]", Arrays.toString(m1.getSignal()));
			assertEquals("[s2, 9, 2, 5]", Arrays.toString(l1.getSignal()));
			assertFalse(mod1.carriesSignal());
		} finally {
			g.close();
		}
	}
}
