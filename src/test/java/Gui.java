import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/** Test helper: starts the main window as Luxor does and drives it as a user would. */
final class Gui {
	final Workspace ws;
	final OptSystem area;

	/** Exceptions thrown on the event thread, which would otherwise only be printed. */
	static final List<Throwable> FAULTS = new java.util.concurrent.CopyOnWriteArrayList<>();

	Gui() throws Exception {
		// One list for all instances: cleared here, filled by the default handler, checked in
		// close.
		FAULTS.clear();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> FAULTS.add(e));
		Workspace[] made = new Workspace[1];
		SwingUtilities.invokeAndWait(() -> {
			made[0] = new Workspace("Luxor 1.1");
			made[0].setVisible(true);
		});
		ws = made[0];
		area = find(ws, OptSystem.class);
		idle();
		// A fault in painting then fails the constructor, wrapped by invokeAndWait, rather than a
		// later step.
		SwingUtilities.invokeAndWait(() -> area.paintImmediately(0, 0, area.getWidth(), area.getHeight()));
	}

	static void idle() throws Exception {
		// An empty task waits until every event queued before it has run.
		SwingUtilities.invokeAndWait(() -> { });
	}

	void close() {
		try {
			SwingUtilities.invokeAndWait(() -> {
				// Every window in the JVM, including dialogs left by a failed test, so that later
				// title searches cannot find them.
				for (Window w : Window.getWindows()) if (w.isDisplayable()) w.dispose();
			});
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// Checked after disposing, so the windows close even when a fault is reported.
		if (!FAULTS.isEmpty()) throw new AssertionError("fault on the event thread", FAULTS.get(0));
	}

	static <T> T find(Container c, Class<T> type) {
		List<T> all = findAll(c, type);
		return all.isEmpty() ? null : all.get(0);
	}

	static <T> List<T> findAll(Container c, Class<T> type) {
		List<T> out = new ArrayList<>();
		for (Component k : c.getComponents()) {
			if (type.isInstance(k)) out.add(type.cast(k));
			// A menu's items sit in its popup menu, not among its children.
			if (k instanceof javax.swing.JMenu)
				out.addAll(findAll(((javax.swing.JMenu) k).getPopupMenu(), type));
			if (k instanceof Container) out.addAll(findAll((Container) k, type));
		}
		return out;
	}

	static AbstractButton button(Container c, String text) {
		for (AbstractButton b : findAll(c, AbstractButton.class))
			if (text.equals(b.getText()) || text.equals(b.getToolTipText())) return b;
		throw new AssertionError("no button " + text);
	}

	/** Chooses a menu item as the menu does: its listener gets the item's action. */
	void menu(String text) {
		JMenuItem item = (JMenuItem) button(ws.getJMenuBar(), text);
		// The listeners run on the calling thread, and any modal dialog they open holds that
		// thread until it is answered.
		for (ActionListener l : item.getActionListeners())
			l.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getActionCommand()));
	}

	/** Presses a toolbar button by its tool tip. */
	void tool(String tip) {
		AbstractButton b = button(find(ws, Quicks.class), tip);
		for (ActionListener l : b.getActionListeners())
			l.actionPerformed(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, ""));
	}

	static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	// ------------------------------ mouse and keys ------------------------------
	void mouse(int id, int x, int y, int mods, int button, int count) {
		dispatch(new MouseEvent(area, id, System.currentTimeMillis(), mods, x, y, count, false, button));
	}

	/** On the event thread, as the program gets its events, so that no paint runs meanwhile. */
	void dispatch(java.awt.AWTEvent e) {
		try {
			SwingUtilities.invokeAndWait(() -> area.dispatchEvent(e));
		} catch (java.lang.reflect.InvocationTargetException x) {
			// Unwrapped so that the test sees the program's own exception.
			throw new RuntimeException(x.getCause());
		} catch (InterruptedException x) {
			throw new RuntimeException(x);
		}
	}

	void click(int x, int y, int mods) { click(x, y, mods, 1); }

	void click(int x, int y, int mods, int count) {
		// The right button is used only with BUTTON3 in mods; with neither mask, BUTTON1 is added.
		int button = (mods & InputEvent.BUTTON3_DOWN_MASK) != 0 ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1;
		if ((mods & (InputEvent.BUTTON1_DOWN_MASK | InputEvent.BUTTON3_DOWN_MASK)) == 0)
			mods |= InputEvent.BUTTON1_DOWN_MASK;
		mouse(MouseEvent.MOUSE_PRESSED, x, y, mods, button, count);
		mouse(MouseEvent.MOUSE_RELEASED, x, y, mods, button, count);
		mouse(MouseEvent.MOUSE_CLICKED, x, y, mods, button, count);
	}

	void click(int x, int y) { click(x, y, 0); }

	/** Chooses the kind in the drop-down and clicks there: draw mode places it. */
	void place(String kind, int x, int y, int mods) throws Exception {
		javax.swing.JComboBox box = find(find(ws, ButtonPanel.class), javax.swing.JComboBox.class);
		SwingUtilities.invokeAndWait(() -> box.setSelectedItem(kind));
		click(x, y, mods);
	}

	void rightClick(int x, int y, int mods) { click(x, y, mods | InputEvent.BUTTON3_DOWN_MASK); }

	void move(int x, int y) { mouse(MouseEvent.MOUSE_MOVED, x, y, 0, MouseEvent.NOBUTTON, 0); }

	/** Presses at the start, drags in steps to the end, releases there. */
	void drag(int x0, int y0, int x1, int y1, int mods) {
		mods |= InputEvent.BUTTON1_DOWN_MASK;
		mouse(MouseEvent.MOUSE_PRESSED, x0, y0, mods, MouseEvent.BUTTON1, 1);
		// Four even steps, e.g. from (0,0) to (100,40): (25,10), (50,20), (75,30), (100,40).
		for (int i = 1; i <= 4; i++)
			mouse(MouseEvent.MOUSE_DRAGGED, x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4, mods, MouseEvent.NOBUTTON, 0);
		mouse(MouseEvent.MOUSE_RELEASED, x1, y1, mods, MouseEvent.BUTTON1, 1);
	}

	void keyDown(int code, char c) {
		dispatch(new KeyEvent(area, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, c));
	}

	void keyUp(int code, char c) {
		dispatch(new KeyEvent(area, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, code, c));
	}

	void key(int code, char c) { keyDown(code, c); keyUp(code, c); }

	// ------------------------------ dialogs ------------------------------
	/**
	 * Waits in the background for a showing window with the title, then runs the action on the
	 * event thread; the test's own thread may meanwhile be blocked in the modal dialog.
	 */
	static Thread when(String title, Consumer<Window> action) {
		return waitFor(w -> title.equals(title(w)), action);
	}

	private static Thread waitFor(Predicate<Window> which, Consumer<Window> action) {
		Thread t = new Thread(() -> {
			// Gives up after 15 s without running the action.
			long end = System.currentTimeMillis() + 15000;
			while (System.currentTimeMillis() < end) {
				for (Window w : Window.getWindows()) {
					if (w.isShowing() && which.test(w)) {
						try {
							// A short pause so that the window finishes showing before the action
							// runs.
							Thread.sleep(100);
							SwingUtilities.invokeAndWait(() -> action.accept(w));
						} catch (Exception e) {
							// Thrown on this thread, it reaches the default handler and so FAULTS.
							throw new RuntimeException(e);
						}
						return;
					}
				}
				try { Thread.sleep(50); } catch (InterruptedException e) { return; }
			}
		});
		// Daemon, so a watcher that is still waiting never keeps the JVM from ending.
		t.setDaemon(true);
		t.start();
		return t;
	}

	static String title(Window w) {
		if (w instanceof Dialog) return ((Dialog) w).getTitle();
		if (w instanceof java.awt.Frame) return ((java.awt.Frame) w).getTitle();
		return null;
	}

	/** Closes a window with the window manager's close box. */
	static void closeBox(Window w) {
		w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
	}

	/** Presses the button with that text in the dialog titled title, when it shows. */
	static Thread answer(String title, String buttonText) {
		return when(title, w -> button(w, buttonText).doClick());
	}

	/** Approves the next file chooser with that file (null: cancels it). */
	static Thread chooseFile(File f) {
		// Matches any showing window that holds a file chooser, whatever its title.
		return waitFor(w -> find(w, JFileChooser.class) != null, w -> {
			JFileChooser fc = find(w, JFileChooser.class);
			if (f == null) fc.cancelSelection();
			else { fc.setSelectedFile(f); fc.approveSelection(); }
		});
	}

	ArrayList elements() { return area.getElements(); }

	Element element(String tag) {
		for (Object o : elements()) if (o.toString().equals(tag)) return (Element) o;
		throw new AssertionError("no element " + tag);
	}
}
