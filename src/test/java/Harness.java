import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Runs each test against a fresh printer stand-in, a CG at 203 dpi and a CT at 305 dpi, whose log
 * lines are kept in log, and closes the stand-in and the program's windows afterwards.
 */
abstract class Harness {
	static final PrintStream console = System.out;
	final ByteArrayOutputStream log = new ByteArrayOutputStream();
	final PrinterStandIn.Device cg = PrinterStandIn.cg();
	final PrinterStandIn.Device ct = PrinterStandIn.ct();
	PrinterStandIn standIn;

	@BeforeEach
	void startStandIn() throws Exception {
		System.setOut(new PrintStream(log, true));
		standIn = new PrinterStandIn(cg, ct);
	}

	@AfterEach
	void stop() throws Exception {
		standIn.close();
		System.setOut(console);
		onEdt(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
			return null;
		});
	}

	static <T> T onEdt(Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<>(call);
		SwingUtilities.invokeLater(task);
		return task.get(30, TimeUnit.SECONDS);
	}

	static void waitFor(String what, BooleanSupplier condition) throws Exception {
		long deadline = System.currentTimeMillis() + 20000;
		while (!onEdt(condition::getAsBoolean)) {
			if (System.currentTimeMillis() > deadline)
				fail("waited in vain for " + what);
			Thread.sleep(50);
		}
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(owner);
	}

	/** The first component of the type under root, with that text where text is not null. */
	static <T extends Component> T find(Container root, Class<T> type, String text) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText())))
				return type.cast(c);
			T found = c instanceof Container ? find((Container) c, type, text) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	/** A button on tab 0 (Network) or tab 1 (printer settings) of a Settings window. */
	static JButton button(Settings settings, int tab, String text) {
		return find((Container) find(settings, JTabbedPane.class, null).getComponentAt(tab), JButton.class, text);
	}

	static JFrame startMain() throws Exception {
		Main.main(new String[0]);
		return onEdt(() -> {
			for (Frame f : Frame.getFrames())
				if (f.isShowing() && f.getTitle().startsWith("CG/CT Tool"))
					return (JFrame) f;
			return null;
		});
	}

	/** Selects the listed printer whose entry starts with entry, presses Select and returns its window. */
	static Settings open(JFrame main, String entry) throws Exception {
		JList<?> list = find(main, JList.class, null);
		waitFor(entry + " in the list", () -> {
			for (int i = 0; i < list.getModel().getSize(); i++)
				if (list.getModel().getElementAt(i).toString().startsWith(entry)) {
					list.setSelectedIndex(i);
					return true;
				}
			return false;
		});
		return onEdt(() -> {
			find(main, JButton.class, "Select").doClick();
			Settings opened = null;
			for (Window w : Window.getWindows())
				if (w instanceof Settings && w.isShowing())
					opened = (Settings) w;
			return opened;
		});
	}

	/** Waits for the message dialog, then closes it and returns its message. */
	static String message() throws Exception {
		JDialog[] dialog = new JDialog[1];
		waitFor("a message", () -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
					dialog[0] = (JDialog) w;
			return dialog[0] != null;
		});
		return onEdt(() -> {
			dialog[0].dispose();
			return String.valueOf(find(dialog[0], JOptionPane.class, null).getMessage());
		});
	}

	int logged(String text) {
		return log.toString().split(Pattern.quote(text), -1).length - 1;
	}
}
