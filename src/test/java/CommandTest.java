/*
 * Tests the main window through the Gui helper: the Edit Commands dialog handing its text back,
 * Set Plot-Layout writing axis lines into the commands and showing them again, and the help and
 * About windows. Helpers read dialog fields by name with Gui.field and look up showing windows by
 * class and title. A modal dialog's actions run on a thread from Gui.when, which is set up before
 * the menu call that opens the dialog, because that call blocks until the dialog closes. The test
 * then joins that thread.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.util.function.Consumer;

import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.AbstractDocument;

import org.junit.jupiter.api.Test;

class CommandTest {
	/**
	 * Checked exceptions are wrapped so this can be called inside Consumer lambdas.
	 */
	private static Object f(Object o, String name) {
		try {
			return Gui.field(o, name);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns the first showing window with that class and title, or null, which lets a test prove
	 * that a dialog has gone.
	 */
	private static <T extends Window> T showing(Class<T> type, String title) {
		for (Window w : Window.getWindows())
			if (type.isInstance(w) && w.isShowing() && title.equals(Gui.title(w))) return type.cast(w);
		return null;
	}

	/** Fills the x-axis (first component, its first parameter, min, max, steps). */
	private static void xaxis(Window w, String min, String max, String steps) {
		((JComboBox) f(w, "complist")).setSelectedIndex(1);
		// The fields hold min, max and steps, in that order.
		JTextField[] data = (JTextField[]) f(w, "datax");
		data[0].setText(min);
		data[1].setText(max);
		data[2].setText(steps);
	}

	private static void copy(Window w) {
		Gui.button(w, "copy to commands").doClick();
	}

	/** Chooses Set Plot-Layout; the action runs in the modal dialog, which is then closed. */
	private static void plotLayout(Gui g, Consumer<Window> action) throws Exception {
		// Closing in finally means a failing action still ends the modal loop, which would
		// otherwise keep g.menu blocked.
		Thread t = Gui.when("Plot Layout", w -> {
			try {
				action.accept(w);
			} finally {
				Gui.closeBox(w);
			}
		});
		g.menu("Set Plot-Layout");
		// The wait is bounded to 5 s, and the assertion then checks that the dialog really closed.
		t.join(5000);
		assertNull(showing(Window.class, "Plot Layout"));
	}

	@Test
	void editCommandsWindowGivesItsTextBackWhenClosed() throws Exception {
		Gui g = new Gui();
		try {
			// Edit Commands is not modal, so the menu call returns and can run on the event
			// thread.
			SwingUtilities.invokeAndWait(() -> g.menu("Edit Commands"));
			CommDialog d = showing(CommDialog.class, "Edit Commands");
			assertNotNull(d);
			assertFalse(d.isModal());
			assertEquals("", d.getText());
			SwingUtilities.invokeAndWait(() -> Gui.find(d, JTextArea.class).setText("maxtem 2\n"));
			SwingUtilities.invokeAndWait(() -> Gui.closeBox(d));
			assertFalse(d.isShowing());
			// Closing the dialog stores its text in the workspace's commands field.
			assertEquals("maxtem 2\n", f(g.ws, "commands"));
			assertTrue(g.ws.getTitle().endsWith("*"), "changed commands mark the drawing unsaved");
			// opened again, it shows the text it gave back
			SwingUtilities.invokeAndWait(() -> g.menu("Edit Commands"));
			assertEquals("maxtem 2\n", showing(CommDialog.class, "Edit Commands").getText());
		} finally {
			g.close();
		}
	}

	@Test
	void plotLayoutCopiesAxesIntoCommandsAndShowsThemAgain() throws Exception {
		Gui g = new Gui();
		try {
			g.click(200, 200);// bs1
			Gui.idle();
			plotLayout(g, w -> {
				xaxis(w, "0", "1", "10");
				((JComboBox) f(w, "paraclist")).setSelectedItem("phi");
				((JRadioButton) f(w, "logy")).setSelected(true);
				((JComboBox) f(w, "quantities")).setSelectedItem("db");
				copy(w);
			});
			// Each line block starts with a newline, and the xaxis line keeps a space after its
			// step count.
			assertEquals("\nxaxis bs1 phi lin 0 1 10 \nyaxis log db\n", f(g.ws, "commands"));

			// a new Set Plot-Layout shows the lines again; a second copy comments the old ones out
			String[] shown = new String[5];
			plotLayout(g, w -> {
				shown[0] = String.valueOf(((JComboBox) f(w, "complist")).getSelectedItem());
				shown[1] = String.valueOf(((JComboBox) f(w, "paraclist")).getSelectedItem());
				shown[2] = ((JTextField[]) f(w, "datax"))[1].getText();
				shown[3] = String.valueOf(((JRadioButton) f(w, "logy")).isSelected());
				shown[4] = String.valueOf(((JComboBox) f(w, "quantities")).getSelectedItem());
				((JTextField[]) f(w, "datax"))[1].setText("2");
				copy(w);
			});
			assertArrayEquals(new String[] { "bs1", "phi", "1", "true", "db" }, shown);
			// The second copy comments out the earlier lines with "#" and appends the new ones.
			String two = "\n#xaxis bs1 phi lin 0 1 10 \n#yaxis log db\n"
					+ "\nxaxis bs1 phi lin 0 2 10 \nyaxis log db\n";
			assertEquals(two, f(g.ws, "commands"));

			// with Edit Commands showing, the lines go into its text; an empty field writes nothing
			SwingUtilities.invokeAndWait(() -> g.menu("Edit Commands"));
			CommDialog d = showing(CommDialog.class, "Edit Commands");
			SwingUtilities.invokeAndWait(() -> Gui.find(d, JTextArea.class).append("noise\n"));
			// The empty max field writes nothing, so only "noise\n" is added to the text.
			plotLayout(g, w -> { xaxis(w, "0", "", "10"); copy(w); });
			assertEquals(two + "noise\n", d.getText());
			plotLayout(g, w -> { xaxis(w, "0", "3", "10"); copy(w); });
			assertEquals("\n#xaxis bs1 phi lin 0 1 10 \n#yaxis log db\n"
					+ "\n#xaxis bs1 phi lin 0 2 10 \n#yaxis log db\nnoise\n"
					+ "\nxaxis bs1 R lin 0 3 10 \nyaxis log db\n", d.getText());
			// While the dialog shows, the lines go into its text, and the stored commands stay as
			// they were.
			assertEquals(two, f(g.ws, "commands"));

			// a component name typed into the box, not picked from it, is written as typed
			plotLayout(g, w -> {
				((JComboBox) f(w, "complist")).setSelectedItem("bs1");
				((JComboBox) f(w, "paraclist")).setSelectedItem("phi");
				((JTextField[]) f(w, "datax"))[1].setText("4");
				copy(w);
			});
			assertTrue(d.getText().contains("\nxaxis bs1 phi lin 0 4 10 \n"), d.getText());
		} finally {
			g.close();
		}
	}

	// the page loads on a thread of its own: read it under the document's lock
	private static boolean shows(JEditorPane page, String text) throws Exception {
		// The cast gives access to readLock, which keeps the loader thread from changing the text
		// during the read.
		AbstractDocument doc = (AbstractDocument) page.getDocument();
		doc.readLock();
		try {
			return doc.getText(0, doc.getLength()).contains(text);
		} finally {
			doc.readUnlock();
		}
	}

	private static void checkHelp() throws Exception {
		JFrame help = showing(JFrame.class, "Luxor Help");
		assertNotNull(help);
		JEditorPane page = Gui.find(help.getContentPane(), JEditorPane.class);
		// The page must be the same resource as Workspace.help.
		assertEquals(Luxor.class.getResource("help.html"), page.getPage());
		// Polls for up to 50 × 100 ms = 5 s until the loaded text appears.
		for (int i = 0; i < 50 && !shows(page, "Draw mode"); i++) Thread.sleep(100);
		assertTrue(shows(page, "Draw mode"));
		SwingUtilities.invokeAndWait(() -> Gui.closeBox(help));
		assertFalse(help.isShowing());
	}

	@Test
	void helpWindowShowsHelpPageAndAboutShowsTitle() throws Exception {
		Gui g = new Gui();
		try {
			SwingUtilities.invokeAndWait(() -> g.menu("Luxor Help"));
			checkHelp();
			// The toolbar button must open the same help window as the menu item.
			SwingUtilities.invokeAndWait(() -> g.tool("Luxor help"));
			checkHelp();
			g.click(200, 200);// an unsaved change puts a star in the title
			Gui.idle();
			String[] msg = new String[1];
			// The handler is set up first, because the message box is modal and g.menu blocks
			// until OK is clicked.
			Thread t = Gui.when("About Luxor", w -> {
				msg[0] = String.valueOf(Gui.find(w, JOptionPane.class).getMessage());
				Gui.button(w, "OK").doClick();
			});
			g.menu("About Luxor");
			t.join(5000);
			assertNotNull(msg[0]);
			// The title's unsaved "*" must not reach the message.
			assertTrue(msg[0].startsWith("Luxor 1.1\n"), msg[0]);
		} finally {
			g.close();
		}
	}
}
