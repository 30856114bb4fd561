/*
 * Drives the main window through the Gui helper to check how Finesse is launched. setOptions fills
 * the Set Options dialog with the command and options, a Run menu item or toolbar button starts
 * the command on the saved file, and waitRun polls until no run is active. Stub executables stand
 * in for Finesse and record what they receive.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FinesseTest {
	@TempDir
	File dir;

	private static void setOptions(Gui g, String command, String options) throws Exception {
		// The waiter must start before the menu call, because the modal dialog can block this
		// thread until the waiter presses OK.
		Thread t = Gui.when("Set Options", w -> {
			List<JTextField> f = Gui.findAll(w, JTextField.class);
			f.get(0).setText(command);
			f.get(1).setText(options);
			Gui.button(w, "OK").doClick();
		});
		g.menu("Set Options");
		t.join(5000);
	}

	private static void waitRun(Gui g) throws Exception {
		// Polls 100 times at 100 ms, so the assertion fails after about ten seconds.
		for (int i = 0; i < 100 && g.ws.finesseRuns(); i++) Thread.sleep(100);
		assertFalse(g.ws.finesseRuns());
	}

	private File script(String name, String body) throws Exception {
		File f = new File(dir, name);
		Files.writeString(f.toPath(), "#!/bin/sh\n" + body + "\n");
		// Without the execute bit the run could not start.
		assertTrue(f.setExecutable(true));
		return f;
	}

	private String read(String name) throws Exception {
		return Files.readString(new File(dir, name).toPath()).trim();
	}

	@Test
	void runWritesStandInOutputBesideTheSavedCavity() throws Exception {
		File kat = new File(dir, "cavity.kat");
		// The file holds five elements: the laser, two spaces and two mirrors.
		Files.writeString(kat.toPath(), "l l1 1 0 n0\ns s0 1 n0 n1\nm m1 0.9 0.1 0 n1 n2\n"
				+ "s s1 1 n2 n3\nm m2 0.9 0.1 0 n3 n4\nxaxis m1 phi lin 0 180 10\n");
		Gui g = new Gui();
		try {
			Gui.chooseFile(kat);
			g.menu("Open");
			assertEquals(5, g.elements().size());
			setOptions(g, new File("stubs/kat").getAbsolutePath(), "");
			g.menu("Run Finesse");
			waitRun(g);
			// The output is named after the input and written beside it in the same folder.
			String out = read("cavity.out");
			for (String s : new String[] { "component m m1", "component m m2", "component s s1",
					"xaxis m1 phi lin 0 180 10" })
				assertTrue(out.contains(s), out);
		} finally {
			g.close();
		}
	}

	@Test
	void optionsReachOnlyTheRunWithOptions() throws Exception {
		File args = script("args.sh", "echo \"$@\" > args.txt");
		File kat = new File(dir, "a.kat");
		Gui g = new Gui();
		try {
			setOptions(g, args.getAbsolutePath(), " -c  -x ");
			// Trailing blanks are cut from the stored command, but the inner double space is kept.
			assertEquals(args.getAbsolutePath() + " -c  -x", g.ws.getFinesseCommand());
			// no file yet: it asks for a name and saves first
			Gui.chooseFile(kat);
			g.menu("Run Finesse");
			waitRun(g);
			assertTrue(kat.exists());
			assertEquals(kat.getAbsolutePath(), read("args.txt"));
			g.menu("Run with Options");
			waitRun(g);
			// echo joins its arguments with single spaces, so the options arrive split into -c and
			// -x, ahead of the file path.
			assertEquals("-c -x " + kat.getAbsolutePath(), read("args.txt"));
			// Deleting the file makes the next assertion read output written by the toolbar run,
			// not the previous one.
			new File(dir, "args.txt").delete();
			g.tool("launch finesse (with options)");
			waitRun(g);
			assertEquals("-c -x " + kat.getAbsolutePath(), read("args.txt"));
		} finally {
			g.close();
		}
	}

	@Test
	void escapeEndsARunAndACommandThatCannotStartRunsNothing() throws Exception {
		Gui g = new Gui();
		try {
			// exec turns the script into sleep, so the run lasts 30 seconds unless Escape ends it.
			setOptions(g, script("slow.sh", "exec sleep 30").getAbsolutePath(), "");
			Gui.chooseFile(new File(dir, "b.kat"));
			g.menu("Run Finesse");
			assertTrue(g.ws.finesseRuns());
			g.key(KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED);
			waitRun(g);

			setOptions(g, new File(dir, "missing").getAbsolutePath(), "");
			Thread error = Gui.answer("Run Finesse", "OK");
			g.menu("Run Finesse");
			error.join(5000);
			// The dialog appeared only if the waiter finished within five seconds.
			assertFalse(error.isAlive());
			assertFalse(g.ws.finesseRuns());
		} finally {
			// Stops any run left going by a failed assertion.
			g.ws.quitFinesse();
			g.close();
		}
	}
}
