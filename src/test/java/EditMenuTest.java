/*
 * Checks the edit commands of the editor: undo and redo as Ctrl key presses, Select All, Copy and
 * Paste, Clear All, and the names switch from both menu and toolbar. Each test drives a fresh Gui
 * and reads back the element list, cavities, title or a named switch field. The Gui is closed in
 * finally.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EditMenuTest {
	@TempDir
	Path dir;

	private static void ctrl(Gui g, int code) {
		// The key char is the code minus 64, which is the control character Ctrl with that letter
		// types. For example, VK_Z is 90, so char 26 goes with it.
		g.dispatch(new KeyEvent(g.area, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
				InputEvent.CTRL_DOWN_MASK, code, (char) (code - 64)));
	}

	private static String tags(Gui g) {
		return g.elements().toString();
	}

	@Test
	void undoAndRedoWithCtrlZAndCtrlY() throws Exception {
		Gui g = new Gui();
		try {
			// On an empty drawing, undo and redo find nothing to do and leave the list empty.
			ctrl(g, KeyEvent.VK_Z);
			ctrl(g, KeyEvent.VK_Y);
			assertEquals("[]", tags(g));
			g.place("mirror", 100, 100, 0);
			g.place("mirror", 200, 100, 0);
			Rectangle2D at = g.element("m1").getPosition();
			// a gaussian set with G held on m1's node 0
			Thread t = Gui.when("Set Gaussian", w -> {
				String[] v = {"g1", "1e-3", "0"};
				for (int i = 0; i < 3; i++) Gui.findAll(w, JTextField.class).get(i).setText(v[i]);
				Gui.closeBox(w);
			});
			// G is held only around the click. The x of 76 is 24 left of m1's centre at 100, which
			// is its node 0. The handler fills the tag and two values in the Set Gaussian dialog,
			// and join waits until the dialog is closed.
			g.keyDown(KeyEvent.VK_G, 'g');
			g.click(76, 100);
			g.keyUp(KeyEvent.VK_G, 'g');
			t.join();
			assertEquals(1, g.element("m1").getGaussians().size());
			// Three steps were made, two placings and the gaussian, so undo removes them newest
			// first. The fourth undo below finds nothing left, and likewise the fourth redo.
			ctrl(g, KeyEvent.VK_Z);
			assertEquals("[m1, m2]", tags(g));
			assertEquals(0, g.element("m1").getGaussians().size());
			ctrl(g, KeyEvent.VK_Z);
			assertEquals("[m1]", tags(g));
			ctrl(g, KeyEvent.VK_Z);
			ctrl(g, KeyEvent.VK_Z);
			assertEquals("[]", tags(g));
			ctrl(g, KeyEvent.VK_Y);
			assertEquals("[m1]", tags(g));
			ctrl(g, KeyEvent.VK_Y);
			assertEquals("[m1, m2]", tags(g));
			assertEquals(at, g.element("m1").getPosition());
			ctrl(g, KeyEvent.VK_Y);
			ctrl(g, KeyEvent.VK_Y);
			assertEquals(1, g.element("m1").getGaussians().size());
			// the restored drawing is edited on: undo goes back step by step
			ctrl(g, KeyEvent.VK_Z);
			assertEquals(0, g.element("m1").getGaussians().size());
		} finally {
			g.close();
		}
	}

	@Test
	void selectAllCopyAndPasteAFreshMovedCloneEachTime() throws Exception {
		Gui g = new Gui();
		try {
			g.menu("Paste");
			assertEquals("[]", tags(g));
			// a mirror, a length and a mirror joined in a row, a cavity between the mirrors
			g.place("mirror", 100, 100, 0);
			g.place("length", 148, 100, 0);
			g.place("mirror", 196, 100, 0);
			Cavity cav = new Cavity("c1", g.element("m1"), 1);
			cav.closeCavity(g.element("m2"), 0);
			g.area.getCavities().add(cav);
			g.menu("Select All");
			g.menu("Copy");
			g.menu("Paste");
			ArrayList el = g.elements();
			// Indices 3 to 5 are the clones of 0 to 2. Only the clones are chosen, and each sits
			// 10 right of and 10 below its original.
			assertEquals("[m1, s1, m2, m1, s1, m2]", el.toString());
			for (int i = 0; i < 6; i++) {
				Element e = (Element) el.get(i), old = (Element) el.get(i % 3);
				assertEquals(i >= 3, e.isChosen(), "chosen " + i);
				if (i >= 3) {
					assertNotSame(old, e);
					assertEquals(old.getPosition().getCenterX() + 10, e.getPosition().getCenterX());
					assertEquals(old.getPosition().getCenterY() + 10, e.getPosition().getCenterY());
				}
			}
			Cavity pasted = (Cavity) g.area.getCavities().get(1);
			assertSame(el.get(3), pasted.getCavityEnds()[0]);
			assertSame(el.get(5), pasted.getCavityEnds()[1]);
			// saved, the copy is joined in itself but not to the original
			File f = dir.resolve("p.kat").toFile();
			Gui.chooseFile(f);
			g.menu("Save");
			// The clones keep their tags, but their nodes get names of their own (n2 and n1
			// against n4 and n3). So the copy is joined only within itself, and each cavity line
			// names its own nodes.
			assertEquals("m m1 0.5 0.5 0 dump n4\ns s1 0 n4 n3\nm m2 0.5 0.5 0 n3 dump\n"
					+ "m m1 0.5 0.5 0 dump n2\ns s1 0 n2 n1\nm m2 0.5 0.5 0 n1 dump\n"
					+ "cav c1 m1 n4 m2 n3\ncav c1 m1 n2 m2 n1\n", new String(Files.readAllBytes(f.toPath())));
			// pasted again: a fresh clone at the same place, the first copy no longer chosen
			g.menu("Paste");
			// el is the list the Gui returned before and already holds the third set. That set
			// lies where the first clone does, 10 from the originals rather than 20.
			assertEquals(9, el.size());
			for (int i = 3; i < 9; i++) {
				assertEquals(i >= 6, ((Element) el.get(i)).isChosen(), "chosen " + i);
				if (i >= 6) assertNotSame(el.get(i - 3), el.get(i));
			}
			assertEquals(((Element) el.get(3)).getPosition(), ((Element) el.get(6)).getPosition());
		} finally {
			g.close();
		}
	}

	@Test
	void clearAllAndShowNamesFromMenuAndToolbar() throws Exception {
		Gui g = new Gui();
		try {
			g.place("mirror", 100, 100, 0);
			Cavity cav = new Cavity("c1", g.element("m1"), 0);
			cav.closeCavity(g.element("m1"), 1);
			g.area.getCavities().add(cav);
			// The drawing is marked saved first, so the '*' in the title after Clear All shows
			// that clearing marks it changed.
			g.area.setSaved(true);
			g.menu("Clear All");
			assertEquals("[]", tags(g));
			assertEquals(0, g.area.getCavities().size());
			assertEquals("Luxor 1.1*", g.ws.getTitle());
			g.menu("Undo");
			assertEquals("[m1]", tags(g));
			assertEquals(1, g.area.getCavities().size());

			Quicks quicks = Gui.find(g.ws, Quicks.class);
			g.menu("Show Names");
			// The menu item turns the switch off in both the area and the Quicks panel at once,
			// and the toolbar button turns both back on.
			assertEquals(false, Gui.field(g.area, "shownames"));
			assertEquals(false, Gui.field(quicks, "shownames"));
			g.tool("switch names");
			assertEquals(true, Gui.field(g.area, "shownames"));
			assertEquals(true, Gui.field(quicks, "shownames"));
		} finally {
			g.close();
		}
	}
}
