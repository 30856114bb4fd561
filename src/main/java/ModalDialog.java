import javax.swing.JOptionPane;

/**
 * Modal questions of the main window.
 */
final class ModalDialog
{
	private static final String[] ANSWERS = {"Yes", "No", "Cancel"};

	//asks whether the changed drawing is to be saved first: "Yes", "No" or "Cancel"
	public static String SaveFirst(Workspace system)
	{
		int answer = JOptionPane.showOptionDialog(system,
				"The configuration has changed. Save it first?", "Save first",
				JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null,
				ANSWERS, ANSWERS[0]);
		// Closing the dialog without choosing gives a negative value, which counts as Cancel.
		if(answer < 0)
			return "Cancel";
		// The index of the chosen option picks its label from the same array.
		return ANSWERS[answer];
	}
}
