/*
 * Shows the given command text in a scrollable area of 20 rows by 50 columns, where it can be
 * edited freely. The text is read back only when the user closes the window: the close listener
 * then passes the whole area text to setCommands on the owning Workspace. initTextArea replaces
 * the shown text without creating a new dialog.
 */
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The "Edit Commands" window (not modal) with the extra command text of the .kat file; the text
 * goes back to the workspace when the window closes.
 */
final class CommDialog extends JDialog
{
	private Workspace system;
	private JTextArea area;

	public CommDialog(Workspace system, String commands, Point p)
	{
		// The workspace is both the owner and the receiver of the text, and false makes the dialog
		// modeless.
		super(system, "Edit Commands", false);
		this.system = system;
		addWindowListener(new WindowCloser(this));
		// The listeners run before the dispose, so the text reaches the workspace before the
		// window goes away.
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setLocation((int)p.getX() + 150, (int)p.getY() + 100);
		GridBagLayout gd1 = new GridBagLayout();
		Container c = getContentPane();
		c.setLayout(gd1);
		area = new JTextArea(commands, 20, 50);
		JScrollPane scroll = new JScrollPane(area);
		GridBagConstraints gdc = makegbc(0, 0, 1, 1);
		// Weights of 1 and fill BOTH let the scroll pane take all extra space when the dialog is
		// resized.
		gdc.weightx = 1.0;
		gdc.weighty = 1.0;
		gdc.fill = GridBagConstraints.BOTH;
		gd1.setConstraints(scroll, gdc);
		c.add(scroll);
		pack();
	}

	public String getText()
	{
		return area.getText();
	}

	public void initTextArea(String commands)
	{
		area.setText(commands);
	}

	private static class WindowCloser extends WindowAdapter
	{
		private final CommDialog dialog;

		public WindowCloser(CommDialog dialog)
		{
			this.dialog = dialog;
		}

		public void windowClosing(WindowEvent event)
		{
			dialog.system.setCommands(dialog.getText());
		}
	}

	private GridBagConstraints makegbc(int x, int y, int w, int h)
	{
		GridBagConstraints gd = new GridBagConstraints();
		gd.gridx = x;
		gd.gridy = y;
		gd.gridwidth = w;
		gd.gridheight = h;
		gd.insets = new Insets(1, 1, 1, 1);
		return gd;
	}
}
