/*
 * Opens the main window and checks its title, its five menus from File to Help, the toolbar, the
 * ten kinds in the drop-down, the edit column and the drawing area.
 */
import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JComboBox;
import javax.swing.JMenuBar;

import org.junit.jupiter.api.Test;

class StartTest {
	@Test
	void mainWindowOpensWithMenusToolbarDropDownColumnAndDrawing() throws Exception {
		Gui g = new Gui();
		try {
			assertEquals("Luxor 1.1", g.ws.getTitle());
			JMenuBar bar = g.ws.getJMenuBar();
			assertEquals(5, bar.getMenuCount());
			assertEquals("File", bar.getMenu(0).getText());
			assertEquals("Help", bar.getMenu(4).getText());
			assertTrue(Gui.find(g.ws, Quicks.class).isShowing());
			assertEquals(10, Gui.find(Gui.find(g.ws, ButtonPanel.class), JComboBox.class).getItemCount());
			assertTrue(Gui.find(g.ws, EditColumn.class).isShowing());
			assertTrue(g.area.isShowing());
			// the value column shows the element drawn last
			g.click(200, 200);
			// element() throws if no element has the tag bs1, so this checks the drawing holds
			// one.
			assertEquals("bs1", g.element("bs1").toString());
			// The value column holds a ShowMaster after the click.
			assertNotNull(Gui.find(Gui.find(g.ws, EditColumn.class), ShowMaster.class));
		} finally {
			g.close();
		}
	}
}
