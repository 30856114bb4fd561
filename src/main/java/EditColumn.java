import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * The value column beside the drawing: shows a ShowMaster for the element last clicked.
 */
final class EditColumn extends JPanel
{
	public EditColumn()
	{
		setLayout(new BorderLayout());
	}

	//shows the values of the element, nothing for null
	public void setList(Element e)
	{
		// Old contents go first so at most one ShowMaster is shown; revalidate and repaint make
		// the swap visible.
		removeAll();
		if(e != null)
		{
			add(new ShowMaster(e), BorderLayout.NORTH);
		}
		revalidate();
		repaint();
	}

	public void noList()
	{
		setList(null);
	}
}
