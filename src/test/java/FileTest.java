/*
 * Checks saving, opening and picture export through the menu and toolbar of a running Gui. The
 * round-trip test builds a drawing with many kinds of settings, saves it, clears it, opens the
 * file and compares both an order-free description of the elements and the saved text. Another
 * test walks the "Save first" question through Cancel, No and Yes. The last test reads back the
 * JPEG files written to the per-test temporary folder.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileTest {
	@TempDir
	Path dir;

	private static String text(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()));
	}

	private static List<String> describe(ArrayList elements) {
		// Builds one line per element from its identity, tag, values, node names, comment,
		// gaussians and, by type, its usage, alternate beam and signal. The lines are then sorted,
		// so two drawings compare equal when they hold the same elements in any order.
		List<String> out = new ArrayList<>();
		for (Object o : elements) {
			Element e = (Element) o;
			String s = e.getIdentity() + " " + e + Arrays.toString(e.getPropValues())
					+ Arrays.toString(e.getNodeNames()) + " #" + e.getComment();
			for (Object ga : e.getGaussians()) s += " " + Arrays.deepToString(((ArrayList) ga).toArray());
			if (e instanceof PhotoDiode) s += " use " + ((PhotoDiode) e).getUsage();
			if (e instanceof Detector) s += " alt " + ((Detector) e).getAltBeam();
			if (e instanceof Mirror) s += " use " + ((Mirror) e).getUsage();
			if (e instanceof Beamsplitter) s += " use " + ((Beamsplitter) e).getUsage();
			if (e instanceof Signalizable && ((Signalizable) e).carriesSignal())
				s += " sig " + Arrays.toString(((Signalizable) e).getSignal());
			out.add(s);
		}
		out.sort(null);
		return out;
	}

	@Test
	void drawingSavedAndOpenedThroughTheMenuComesBackTheSame() throws Exception {
		Gui g = new Gui();
		try {
			// laser, length, mirror, length, mirror, beam splitter in a row, detectors on the splitter
			int x = 400;
			// Each kind is placed 48 left of the one before, from 400 down to 160, so the six form
			// one row.
			for (String what : new String[] {"input light", "length", "mirror", "length", "mirror", "beamsplitter"}) {
				g.place(what, x, 100, 0);
				x -= 48;
			}
			g.place("amplitude detector", 184, 76, 0);
			g.place("photodiode", 184, 124, 0);
			// Shift puts the beam analyser onto the photodiode's spot as a second detector there,
			// which makes nine elements.
			g.place("beam analyser", 184, 124, InputEvent.SHIFT_DOWN_MASK);
			assertEquals(9, g.elements().size());
			Element m1 = g.element("m1"), m2 = g.element("m2");
			m1.setPropValues(new String[] {"0.9", "0.1", "12"});
			m1.setComment("input mirror");
			((Mirror) m2).setUsage("*");
			((Beamsplitter) g.element("bs1")).setUsage("*");
			g.element("s1").setPropValues(new String[] {"1.5", "1.44"});
			((Detector) g.element("ad1")).setAltBeam("*");
			((PhotoDiode) g.element("pd1")).setUsage("10M 90");
			// A gaussian is a list of tag, value pair, node index and flag. The true flag on bs1's
			// node 2 shows in the saved line as 'gauss*', with the values in the order 0.3 then 5.
			m1.addGauss(new ArrayList(Arrays.asList("g1", new String[] {"1e-3", "-2"}, 0, false)));
			g.element("bs1").addGauss(new ArrayList(Arrays.asList("g2", new String[] {"5", "0.3"}, 2, true)));
			((Signalizable) m2).setSignal(new String[] {"sg", "1k", "0", "2"});
			Cavity cav = new Cavity("c1", m1, 0);
			cav.closeCavity(m2, 1);
			g.area.getCavities().add(cav);
			// These command lines, including an 'm' line that is not a drawn element, must come
			// back unchanged after the round trip.
			String commands = "m mbad 0.5 n1\nxaxis m1 phi lin 0 90 100\nyaxis abs\n";
			g.ws.setCommands(commands);
			assertEquals("Luxor 1.1*", g.ws.getTitle());

			File file = dir.resolve("ifo.kat").toFile();
			// The chosen name has no extension, yet the file checked is ifo.kat, and the title
			// loses its '*' once saved.
			Gui.chooseFile(dir.resolve("ifo").toFile());
			g.menu("Save As");
			assertEquals("Luxor 1.1", g.ws.getTitle());
			String saved = text(file);
			assertTrue(saved.contains("m* m2 0.5 0.5 0 "), saved);
			assertTrue(saved.contains("pd1 pd1 10M 90 n"), saved);
			assertTrue(saved.matches("(?s).*\nad ad1 0 n\\d+\\*\n.*"), saved);
			assertTrue(saved.contains(" # input mirror\n"), saved);
			List<String> before = describe(g.elements());
			String cavLine = "cav c1 m1 " + m1.getNodeNames()[0] + " m2 " + m2.getNodeNames()[1] + "\n";
			assertTrue(saved.contains(cavLine), saved);
			assertTrue(saved.contains("gauss* g2 bs1 " + g.element("bs1").getNodeNames()[2] + " 0.3 5\n"), saved);

			g.menu("New");
			assertEquals(0, g.elements().size());
			assertEquals("", Gui.field(g.ws, "commands"));
			Gui.chooseFile(file);
			g.menu("Open");
			assertEquals("Luxor 1.1", g.ws.getTitle());
			assertEquals(before, describe(g.elements()));
			assertEquals(commands, Gui.field(g.ws, "commands"));
			assertEquals(1, g.area.getCavities().size());
			// saved once more, the file is the same
			g.menu("Save");
			// Saving the opened drawing again gives the same text, so opening keeps everything
			// that saving writes.
			assertEquals(saved, text(file));
		} finally {
			g.close();
		}
	}

	@Test
	void saveFirstQuestionAndTheSaveKeys() throws Exception {
		Gui g = new Gui();
		try {
			File a = dir.resolve("a.kat").toFile(), b = dir.resolve("b.kat").toFile();
			g.place("mirror", 100, 100, 0);
			Gui.chooseFile(a);
			g.tool("save configuration");
			assertTrue(text(a).startsWith("m m1 "));
			assertEquals("Luxor 1.1", g.ws.getTitle());
			g.place("mirror", 200, 100, 0);
			assertEquals("Luxor 1.1*", g.ws.getTitle());
			g.key(KeyEvent.VK_F2, KeyEvent.CHAR_UNDEFINED);
			assertTrue(text(a).contains("m m2 "));
			assertEquals("Luxor 1.1", g.ws.getTitle());

			// Cancel stops, No goes on without saving
			g.place("mirror", 300, 100, 0);
			// The answer is set before the question comes. Cancel keeps all three mirrors, while
			// No clears them without a.kat ever getting m3.
			Gui.answer("Save first", "Cancel");
			g.menu("New");
			assertEquals(3, g.elements().size());
			Gui.answer("Save first", "No");
			g.menu("New");
			assertEquals(0, g.elements().size());
			assertFalse(text(a).contains("m3"));

			// Yes on a drawing without a file asks for one, then opens
			g.place("beamsplitter", 100, 100, 0);
			Gui.answer("Save first", "Yes");
			// Yes with no file yet needs two choices in turn: b.kat to save the beamsplitter into,
			// then a.kat to open. Each join waits until that choice has been taken before the next
			// one is set.
			Thread two = new Thread(() -> {
				try {
					Gui.chooseFile(b).join();
					Gui.chooseFile(a).join();
				} catch (InterruptedException e) {
				}
			});
			two.start();
			g.menu("Open");
			two.join();
			assertTrue(text(b).startsWith("bs bs1 "));
			assertEquals("[m1, m2]", g.elements().toString());
			assertEquals("Luxor 1.1", g.ws.getTitle());

			// the toolbar's open asks the same
			g.click(100, 300);
			Gui.answer("Save first", "Cancel");
			g.tool("open configuration");
			assertEquals(3, g.elements().size());
			Gui.answer("Save first", "No");
			Gui.chooseFile(a);
			g.tool("open configuration");
			assertEquals("[m1, m2]", g.elements().toString());

			// the close box: Cancel keeps the window, Yes saves to the open file and closes
			g.click(100, 300);
			Gui.answer("Save first", "Cancel");
			Gui.closeBox(g.ws);
			// Cancel leaves the window displayable. Yes writes the three elements to a.kat, one
			// line each, and then disposes the window.
			assertTrue(g.ws.isDisplayable());
			Gui.answer("Save first", "Yes");
			Gui.closeBox(g.ws);
			assertFalse(g.ws.isDisplayable());
			assertEquals(3, text(a).split("\n").length);
		} finally {
			g.close();
		}
	}

	/** Whether a dark pixel lies within 3 of (x, y). */
	private static boolean dark(BufferedImage img, int x, int y) {
		// Only the low byte, the blue channel, is tested, across the 7 by 7 square around (x, y).
		for (int i = x - 3; i <= x + 3; i++)
			for (int j = y - 3; j <= y + 3; j++)
				if ((img.getRGB(i, j) & 0xff) < 100) return true;
		return false;
	}

	@Test
	void exportToJpgWritesARealJpeg() throws Exception {
		Gui g = new Gui();
		try {
			// an empty drawing gives a blank picture
			Gui.chooseFile(dir.resolve("empty").toFile());
			g.menu("Export to JPG");
			// Even with no elements a picture 50 pixels wide is written, and '.jpg' is added to
			// the chosen name.
			assertEquals(50, ImageIO.read(dir.resolve("empty.jpg").toFile()).getWidth());
			g.place("mirror", 100, 100, 0);
			g.place("beamsplitter", 300, 200, 0);
			Gui.chooseFile(null);
			g.menu("Export to JPG");
			// A cancelled chooser writes nothing, so the folder still holds only empty.jpg.
			assertArrayEquals(new String[] {"empty.jpg"}, dir.toFile().list());
			Gui.chooseFile(dir.resolve("pic").toFile());
			g.menu("Export to JPG");
			BufferedImage img = ImageIO.read(dir.resolve("pic.jpg").toFile());
			assertNotNull(img);
			assertEquals(374, img.getWidth());
			assertEquals(274, img.getHeight());

			// scrolled down by the wheel, the picture still shows the drawing where it lies
			g.dispatch(new MouseWheelEvent(g.area, MouseEvent.MOUSE_WHEEL, System.currentTimeMillis(), 0,
					200, 200, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, 4));
			Gui.chooseFile(dir.resolve("scrolled").toFile());
			g.menu("Export to JPG");
			img = ImageIO.read(dir.resolve("scrolled.jpg").toFile());
			assertEquals(274, img.getHeight());
			assertTrue(dark(img, 100, 100), "the mirror is drawn at its place");
		} finally {
			g.close();
		}
	}
}
