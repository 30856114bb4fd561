/*
 * Builds the main window from the toolbar, quick bar, edit column and drawing area, and handles
 * every menu command in actionPerformed by comparing the command's text. It keeps the file state
 * (current file, last folder, extra command text) and passes it to ObjectIO when saving or
 * opening. While a non-modal CommDialog is showing, saving and Set Plot-Layout read the commands
 * from it instead of from the stored copy. A Finesse run first saves the drawing, then starts one
 * outside process on the saved file, and a new run is refused while the previous one is still
 * alive.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

/**
 * The main window: toolbar, component list, value column and drawing area, and the listener of
 * every menu item. It keeps the .kat file, the extra command text and the Finesse run.
 */
final class Workspace extends JFrame implements ActionListener
{
	/**
	 * getResource gives null when help.html is not beside the Luxor class.
	 */
	public URL help = Luxor.class.getResource("help.html");

	private OptSystem drawarea;
	private ButtonPanel buttonpanel;
	private EditColumn editcolumn;
	private Quicks quicks;
	private CommDialog commdialog;
	/**
	 * The text is written after the drawing on save; a showing CommDialog may hold a newer copy,
	 * which saveCurrent takes first.
	 */
	private String commands = "";
	private File currentfile;//null while the drawing has no file
	private File currentdir;
	/**
	 * Index 0 holds the element list and index 1 the cavity list, the order Paste reads them in.
	 */
	private ArrayList copied;//elements and cavities of the last copy
	/**
	 * Kept apart so that Run Finesse uses only the command, while getFinesseCommand joins both for
	 * Run with Options.
	 */
	private String finessecommand = "kat", finesseoptions = "";
	/**
	 * Only the last started run is kept; finesseRuns asks it whether it is alive.
	 */
	private Process finesse;

	public Workspace(String title)
	{
		super(title);
		buttonpanel = new ButtonPanel();
		// The button panel must exist first, since the drawing area takes it when it is built.
		drawarea = new OptSystem(this, buttonpanel);
		editcolumn = new EditColumn();
		drawarea.setEditColumn(editcolumn);
		quicks = new Quicks(drawarea, this);
		setJMenuBar(new MainMenu(this));

		JPanel left = new JPanel(new BorderLayout());
		left.setPreferredSize(new Dimension(280, 0));//the drawing keeps its place whatever the column shows
		left.add(buttonpanel, BorderLayout.NORTH);
		left.add(editcolumn, BorderLayout.CENTER);
		getContentPane().add(quicks, BorderLayout.NORTH);
		getContentPane().add(left, BorderLayout.WEST);
		getContentPane().add(drawarea, BorderLayout.CENTER);

		// Closing does nothing by itself, so that exit can ask to save and keep the window open
		// when the user stops.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			public void windowActivated(WindowEvent evt)
			{
				// Each activation, including the return from a closed dialog, gives the focus back
				// to the drawing.
				drawarea.giveSubFocus();
			}

			public void windowClosing(WindowEvent evt)
			{
				exit();
			}
		});
		setSize(900, 650);
	}

	public void actionPerformed(ActionEvent evt)
	{
		// The tests are separate ifs, not else-ifs, so a label must match a menu item's text
		// exactly, and the repaint at the end runs even when nothing matched.
		String item = evt.getActionCommand();

		if(item.equals("New") && saveFirst())
		{
			drawarea.removeAll();
			setCommands("");
			currentfile = null;
			drawarea.setSaved(true);
		}
		if(item.equals("Open") && saveFirst())
			openNewSystem();
		if(item.equals("Save"))
		{
			// With no file yet, Save behaves as Save As and opens the chooser.
			if(currentfile == null)
				createAllFiles();
			else
				saveCurrent();
		}
		if(item.equals("Save As"))
			createAllFiles();
		if(item.equals("Export to JPG"))
			drawarea.exportPicture();
		if(item.equals("Exit"))
			exit();

		if(item.equals("Undo"))
			drawarea.undo();
		if(item.equals("Redo"))
			drawarea.redo();
		if(item.equals("Select All"))
			drawarea.selectAll();
		if(item.equals("Copy"))
			copied = drawarea.cloneElements(drawarea.getChosenElements(),
					drawarea.getChosenCavities());
		// Paste before any Copy does nothing, because copied is still null.
		if(item.equals("Paste") && copied != null)
		{
			//a fresh clone each time, so the same copy can be pasted again
			ArrayList paste = drawarea.cloneElements((ArrayList)copied.get(0),
					(ArrayList)copied.get(1));
			drawarea.unselectElements();
			drawarea.pasteElements((ArrayList)paste.get(0), (ArrayList)paste.get(1));
		}

		if(item.equals("Clear All"))
			drawarea.removeAll();
		if(item.equals("Show Names"))
		{
			drawarea.toggleNames();
			quicks.flipSigns();
		}

		// A new dialog, loaded with the stored commands, is made only when none is showing; a
		// second request otherwise does nothing.
		if(item.equals("Edit Commands") && (commdialog == null || !commdialog.isShowing()))
		{
			commdialog = new CommDialog(this, commands, getLocation());
			commdialog.setVisible(true);
		}
		if(item.equals("Edit Cavities"))
		{
			drawarea.addtoList();//for undo
			showModal(new CavityDialog(drawarea.getCavities(), getLocation()));
		}
		if(item.equals("Edit Gaussians"))
		{
			// The copy is sorted by tag for the dialog's rows, and the drawing's own list keeps
			// its order.
			ArrayList sorted = new ArrayList(drawarea.getElements());
			new SortArray().alphaSort(sorted);
			drawarea.addtoList();//for undo
			showModal(new GaussDialog(sorted, getLocation()));
		}
		if(item.equals("Edit Signals"))
		{
			drawarea.addtoList();//for undo
			showModal(new SignalDialog(drawarea.getElements(), getLocation()));
		}
		if(item.equals("Set Plot-Layout"))
		{
			// The open dialog's unsaved text wins; PlotLayout also gets the dialog, so it can
			// write lines into it.
			String text = commands;
			if(commdialog != null && commdialog.isShowing())
				text = commdialog.getText();
			new PlotLayout(this, commdialog, text, drawarea.getElements(), getLocation()).show();
		}
		if(item.equals("Run Finesse"))
			runFinesse(finessecommand);
		if(item.equals("Run with Options"))
			runFinesse(getFinesseCommand());
		if(item.equals("Set Options"))
			setOptions();

		if(item.equals("Luxor Help"))
			new HelpWindow(help, getLocation());
		// The title carries a "*" while the drawing is unsaved, and that mark is stripped here.
		if(item.equals("About Luxor"))
			JOptionPane.showMessageDialog(this, getTitle().replace("*", "") +
					"\nA drawing editor for the .kat input files of Finesse.",
					"About Luxor", JOptionPane.INFORMATION_MESSAGE);

		drawarea.repaint();
	}

	private void showModal(JDialog dialog)
	{
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// show on a modal dialog returns only once the dialog has closed, so the repaint
		// afterwards sees its edits.
		dialog.show();
	}

	//asks to save a changed drawing; false when the user stops
	private boolean saveFirst()
	{
		// An unchanged drawing never asks. "No" goes on without saving, "Yes" saves (through the
		// chooser when there is no file, where cancelling returns false), and any other answer
		// stops.
		if(!drawarea.hasChanged())
			return true;
		String answer = ModalDialog.SaveFirst(this);
		if(answer.equals("No"))
			return true;
		if(answer.equals("Yes"))
		{
			if(currentfile == null)
				return createAllFiles();
			saveCurrent();
			return true;
		}
		return false;
	}

	private void exit()
	{
		if(saveFirst())
		{
			// The run is stopped before the windows go, and every Frame is disposed, not only this
			// one, so help and other frames close too.
			quitFinesse();
			Frame[] frames = Frame.getFrames();
			for(int i = 0; i < frames.length; i++)
				frames[i].dispose();
		}
	}

	private JFileChooser katChooser()
	{
		JFileChooser chooser = new JFileChooser();
		// currentdir is null until a chooser has been used once, and JFileChooser then starts in
		// the user's default folder.
		chooser.setCurrentDirectory(currentdir);
		chooser.setFileFilter(new FileFilter()
		{
			public boolean accept(File f)
			{
				// Folders pass the filter so the user can move between them.
				return f.getName().endsWith(".kat") || f.isDirectory();
			}

			public String getDescription()
			{
				return "Finesse Input Files (*.kat)";
			}
		});
		return chooser;
	}

	public String getCurrentFile()
	{
		if(currentfile == null)
			return "noname.kat";
		return currentfile.getPath();
	}

	//asks for a file name and saves there; false when the user cancels
	public boolean createAllFiles()
	{
		JFileChooser chooser = katChooser();
		int answer = chooser.showSaveDialog(this);
		// The folder is remembered even when the dialog is cancelled.
		currentdir = chooser.getCurrentDirectory();
		if(answer != JFileChooser.APPROVE_OPTION)
			return false;
		String file = chooser.getSelectedFile().getAbsolutePath();
		// A name such as "run" becomes "run.kat", while "run.kat" is kept as typed.
		if(!file.endsWith(".kat")) file += ".kat";
		currentfile = new File(file);
		saveCurrent();
		return true;
	}

	public void saveCurrent()
	{
		if(commdialog != null && commdialog.isShowing())
			commands = commdialog.getText();
		ArrayList elements = drawarea.getElements();
		// noding is called on the drawing before the element list is written.
		drawarea.noding(-1, 1);
		try
		{
			new ObjectIO().writeFile(currentfile, elements, drawarea.getCavities(), commands);
			// The saved flag is set only when the write succeeded; after an IOException the
			// drawing stays marked unsaved.
			drawarea.setSaved(true);
		}
		catch(IOException e)
		{
			JOptionPane.showMessageDialog(this, "Cannot save " + currentfile + ": " +
					e.getMessage(), "Save", JOptionPane.ERROR_MESSAGE);
		}
	}

	public void openNewSystem()
	{
		JFileChooser chooser = katChooser();
		int answer = chooser.showOpenDialog(this);
		currentdir = chooser.getCurrentDirectory();
		if(answer != JFileChooser.APPROVE_OPTION)
			return;
		File file = chooser.getSelectedFile();
		ObjectIO reader = new ObjectIO();
		try
		{
			// Nothing from the reader is used until readFile has succeeded, so a failed open
			// leaves the drawing as it was.
			reader.readFile(file);
		}
		catch(IOException e)
		{
			JOptionPane.showMessageDialog(this, "Cannot open " + file + ": " + e.getMessage(),
					"Open", JOptionPane.ERROR_MESSAGE);
			return;
		}
		drawarea.buildOpticalSystem(reader.getElements());
		drawarea.setCavities(reader.getCavities());
		commands = reader.getCommands();
		if(commdialog != null && commdialog.isShowing())
			commdialog.initTextArea(commands);
		currentfile = file;
		drawarea.setSaved(true);
		drawarea.repaint();
	}

	public void setCommands(String text)
	{
		// Only a real change marks the drawing unsaved; New calls this and then sets the saved
		// flag itself.
		if(!text.equals(commands))
			drawarea.setSaved(false);
		commands = text;
	}

	//---------------------------running Finesse--------------------------------
	public String getFinesseCommand()
	{
		// Empty options give "kat" rather than "kat ".
		return (finessecommand + " " + finesseoptions).trim();
	}

	private void setOptions()
	{
		JTextField command = new JTextField(finessecommand, 20);
		JTextField options = new JTextField(finesseoptions, 20);
		JPanel panel = new JPanel(new GridLayout(4, 1));
		panel.add(new JLabel("Finesse command"));
		panel.add(command);
		panel.add(new JLabel("options"));
		panel.add(options);
		// Only OK stores the trimmed fields; Cancel or closing keeps the old values.
		if(JOptionPane.showConfirmDialog(this, panel, "Set Options",
				JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION)
		{
			finessecommand = command.getText().trim();
			finesseoptions = options.getText().trim();
		}
	}

	//saves the drawing and starts the command on its file, in the file's folder
	public void runFinesse(String command)
	{
		// A second run while one is alive returns without any message.
		if(finesseRuns())
			return;
		if(currentfile == null)
		{
			if(!createAllFiles())
				return;
		}
		else
			saveCurrent();

		// The command is split on runs of blanks and the file's absolute path is added last: "kat
		// -v" with /d/a.kat gives kat, -v, /d/a.kat.
		ArrayList args = new ArrayList(Arrays.asList(command.trim().split("\\s+")));
		args.add(currentfile.getAbsolutePath());
		try
		{
			// The run starts in the file's folder and shares this program's console through
			// inheritIO.
			finesse = new ProcessBuilder(args)
				.directory(currentfile.getAbsoluteFile().getParentFile())
				.inheritIO()
				.start();
		}
		catch(IOException e)
		{
			// Clearing the field makes finesseRuns false after a failed start.
			finesse = null;
			JOptionPane.showMessageDialog(this, "Cannot start " + command + ": " +
					e.getMessage(), "Run Finesse", JOptionPane.ERROR_MESSAGE);
		}
	}

	public boolean finesseRuns()
	{
		return finesse != null && finesse.isAlive();
	}

	public void quitFinesse()
	{
		if(finesse != null)
			finesse.destroy();
	}
}
