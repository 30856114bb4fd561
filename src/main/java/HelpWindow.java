/*
 * Loads the page into a read-only editor pane inside a scroll pane, in a 520 by 560 frame placed
 * 50 px right of and below the given point.
 */
import java.awt.Point;
import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

/**
 * Window that shows the help page; it shows itself when created.
 */
final class HelpWindow extends JFrame
{
	public HelpWindow(URL page, Point at)
	{
		setTitle("Luxor Help");
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		JEditorPane text = new JEditorPane();
		text.setEditable(false);
		try
		{
			text.setPage(page);
		}
		catch(IOException e)
		{
			// The read error replaces the page, so the window still opens.
			text.setText("The help page cannot be read: " + e.getMessage());
		}
		getContentPane().add(new JScrollPane(text));
		setSize(520, 560);
		setLocation(at.x + 50, at.y + 50);
		setVisible(true);
	}
}
