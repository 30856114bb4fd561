import java.awt.BorderLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Drop-down list of the components that draw mode places; OptSystem reads the chosen name.
 */
final class ButtonPanel extends JPanel
{
	/**
	 * Same order as Collection's identities, entry for entry; changing one list means changing the
	 * other.
	 */
	private static final String[] COMPONENTS = {"beamsplitter", "mirror", "length",
		"input light", "modulator", "isolator", "thin lens", "amplitude detector",
		"photodiode", "beam analyser"};

	private JComboBox list;

	public ButtonPanel()
	{
		setLayout(new BorderLayout());
		add(new JLabel("component"), BorderLayout.NORTH);
		list = new JComboBox(COMPONENTS);
		list.setEditable(false);
		add(list, BorderLayout.CENTER);
	}

	public String getSelection()
	{
		// The list is not editable, so the result is always one of the names above.
		return (String)list.getSelectedItem();
	}
}
