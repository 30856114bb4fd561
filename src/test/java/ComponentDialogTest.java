/*
 * Drives the running editor through clicks and typed text to check the value column beside the
 * drawing and the dialogs that a double click opens. Each test builds a fresh Gui and places
 * elements. It reads all text fields of a container as one '|'-joined string, writes into fields
 * by index, then checks the values stored on the element. The finally block closes the Gui even
 * when an assertion fails.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Container;
import java.awt.event.InputEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ComponentDialogTest {
	private static List<JTextField> fields(Container c) {
		return Gui.findAll(c, JTextField.class);
	}

	/** Types into the column's field i and presses Enter there. */
	private static void enter(Gui g, int i, String text) throws Exception {
		// The column is looked up again on each call, and the field is picked by its index among
		// all text fields in it. postActionEvent fires the field's action listeners as Enter
		// would, and that is what writes the text back. Both run inside invokeAndWait, so the
		// write is finished before the caller's next assertion.
		JTextField f = fields(Gui.find(g.ws, EditColumn.class)).get(i);
		SwingUtilities.invokeAndWait(() -> { f.setText(text); f.postActionEvent(); });
	}

	private static String texts(Container c) {
		StringBuilder b = new StringBuilder();
		// A '|' follows every field, so an empty last field ends the string in '||'. For example,
		// the mirror's 'm1|0.5|0.5|0||' is five fields: the tag, three values and an empty
		// comment, which index 4 later fills.
		for (JTextField f : fields(c)) b.append(f.getText()).append('|');
		return b.toString();
	}

	@Test
	void valueColumnShowsTheLastClickedElementAndWritesEditsBack() throws Exception {
		Gui g = new Gui();
		try {
			g.place("mirror", 100, 100, 0);
			g.place("photodiode", 300, 100, 0);
			g.place("beamsplitter", 100, 300, 0);
			EditColumn col = Gui.find(g.ws, EditColumn.class);
			g.click(100, 100);
			assertEquals("mirror", Gui.find(col, JLabel.class).getText());
			assertEquals("m1|0.5|0.5|0||", texts(col));
			enter(g, 1, "0.9");
			enter(g, 0, "mx");
			enter(g, 4, "front");
			Gui.find(col, JCheckBox.class).doClick();
			Mirror m = (Mirror) g.element("mx");
			assertEquals("[0.9, 0.5, 0]", Arrays.toString(m.getPropValues()));
			assertEquals("front", m.getComment());
			assertEquals("*", m.getUsage());

			g.click(300, 100);
			assertEquals("pd1|||", texts(col));
			// The photodiode shows only three fields, so index 1 here is the field read back as
			// its usage.
			enter(g, 1, "10M 0");
			Gui.find(col, JCheckBox.class).doClick();
			PhotoDiode pd = (PhotoDiode) g.element("pd1");
			assertEquals("10M 0", pd.getUsage());
			assertEquals("*", pd.getAltBeam());

			g.click(100, 300);
			assertEquals("bs1|0.5|0.5|0|45||", texts(col));
			assertFalse(Gui.find(col, JCheckBox.class).isSelected());
			// back on the mirror: its edited values and the ticked box show
			g.click(100, 100);
			assertEquals("mx|0.9|0.5|0|front|", texts(col));
			assertTrue(Gui.find(col, JCheckBox.class).isSelected());
		} finally {
			g.close();
		}
	}

	@Test
	void doubleClickEditsAllDetectorsOnASpotOrTheLaserAndWritesBackOnClose() throws Exception {
		Gui g = new Gui();
		try {
			// Shift + click on empty space draws one detector, on a detector a second one there
			g.place("amplitude detector", 200, 200, InputEvent.SHIFT_DOWN_MASK);
			assertEquals("[ad1]", g.elements().toString());
			g.place("amplitude detector", 200, 200, InputEvent.SHIFT_DOWN_MASK);
			assertEquals("[ad1, ad2]", g.elements().toString());
			for (Object o : g.elements()) {
				assertTrue(((Detector) o).isGrouped());
				assertEquals("200,200", (int) ((Element) o).getPosition().getCenterX() + ","
						+ (int) ((Element) o).getPosition().getCenterY());
			}
			String[] seen = new String[1];
			Thread t = Gui.when("Edit Detectors", w -> {
				seen[0] = texts(w);
				fields(w).get(1).setText("1k");
				fields(w).get(4).setText("2k");
				Gui.closeBox(w);
			});
			g.click(200, 200, 0, 2);
			// The join waits until the handler has read, filled and closed the dialog, so the
			// values checked below are the ones written back on close.
			t.join();
			// There is one three-field group for each detector on the spot, so indices 1 and 4 are
			// each detector's first value.
			assertEquals("ad1|0||ad2|0||", seen[0]);
			assertEquals("1k", g.element("ad1").getPropValues()[0]);
			assertEquals("2k", g.element("ad2").getPropValues()[0]);

			g.place("input light", 400, 200, 0);
			t = Gui.when("Edit Input Light", w -> {
				seen[0] = texts(w);
				fields(w).get(1).setText("5");
				Gui.closeBox(w);
			});
			g.click(400, 200, 0, 2);
			t.join();
			assertEquals("l1|1|0|||", seen[0]);
			assertEquals("5", g.element("l1").getPropValues()[0]);
		} finally {
			g.close();
		}
	}
}
