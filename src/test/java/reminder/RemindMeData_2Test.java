/*
 * Drives the note window end to end: each test empties the notes folder under APPDATA, may write
 * starting notes as name.txt files, calls main, then finds the frame, list and text area by
 * walking the component tree. Every read or change of Swing state goes through onEdt, which runs a
 * Callable on the event dispatch thread and blocks for its result, and waitFor repeats such a
 * probe until it returns non-null. Save clicks are queued with invokeLater because the modal name
 * dialog would block the caller, and answerNameDialog then presses OK or Cancel in it.
 */
package reminder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * One test for each job, run through the window that main opens. The JVM's APPDATA points under
 * target/ (see pom.xml).
 */
public class RemindMeData_2Test {

	private static final String TITLE = "RemindMeData - The digital Mini-Agenda !";
	/**
	 * Each note is a name.txt file here; the list shows the name without the extension.
	 */
	private static final File NOTES = new File(System.getenv("APPDATA"), "RemindMeData");

	private JFrame frame;
	private JList list;
	private JTextArea textArea;

	@Before
	public void emptyNotesFolder() {
		// The folder must exist first, since listFiles returns null for a missing directory.
		NOTES.mkdirs();
		for (File f : NOTES.listFiles()) {
			f.delete();
		}
	}

	@After
	public void closeWindow() throws Exception {
		// Stays null when a test failed before start found the window.
		if (frame != null) {
			EventQueue.invokeAndWait(frame::dispose);
		}
	}

	@Test
	public void startOpensTheMainWindow() throws Exception {
		start();
		assertTrue(frame.isShowing());
		assertEquals(0, list.getModel().getSize());
	}

	@Test
	public void saveWritesTheNoteAndListsItAndCancelSavesNothing() throws Exception {
		start();
		onEdt(() -> { textArea.setText("milk eggs"); return null; });

		// Queued rather than run through onEdt, because the click opens a modal dialog and would
		// not return until it is answered.
		clickLater("Save");
		answerNameDialog(null);
		assertEquals(0, NOTES.list().length);
		assertArrayEquals(new Object[0], names());

		clickLater("Save");
		answerNameDialog("groceries");
		assertEquals("milk eggs", new String(Files.readAllBytes(new File(NOTES, "groceries.txt").toPath()), StandardCharsets.UTF_8));
		assertArrayEquals(new Object[] { "groceries" }, names());

		// Saving under a listed name replaces the note and keeps one entry.
		onEdt(() -> { textArea.setText("bread"); return null; });
		clickLater("Save");
		answerNameDialog("groceries");
		assertEquals("bread", new String(Files.readAllBytes(new File(NOTES, "groceries.txt").toPath()), StandardCharsets.UTF_8));
		assertArrayEquals(new Object[] { "groceries" }, names());

		// A note whose file cannot be written is not listed.
		clickLater("Save");
		// The slashes point into subfolders that do not exist, so the write fails.
		answerNameDialog("no/such/folder");
		assertArrayEquals(new Object[] { "groceries" }, names());
	}

	@Test
	public void pickingANoteShowsItsText() throws Exception {
		write("alpha", "first");
		write("beta", "second");
		start();
		onEdt(() -> { list.setSelectedValue("beta", false); return null; });
		// The shown text ends with a line separator even though the file was written without one.
		assertEquals("second" + System.lineSeparator(), onEdt(textArea::getText));
	}

	@Test
	public void removeDeletesThePickedNoteOnly() throws Exception {
		write("alpha", "first");
		write("beta", "second");
		start();

		// With nothing selected, Remove deletes no file and no entry.
		onEdt(() -> { button("Remove").doClick(); return null; });
		assertEquals(2, NOTES.list().length);
		assertEquals(2, names().length);

		onEdt(() -> { list.setSelectedValue("alpha", false); button("Remove").doClick(); return null; });
		assertFalse(new File(NOTES, "alpha.txt").exists());
		assertTrue(new File(NOTES, "beta.txt").exists());
		assertArrayEquals(new Object[] { "beta" }, names());
	}

	@Test
	public void notesInTheFolderAreListedAtStart() throws Exception {
		write("groceries", "milk eggs");
		start();
		assertArrayEquals(new Object[] { "groceries" }, names());
	}

	private void start() throws Exception {
		RemindMeData_2.main(new String[0]);
		// main may show the window later on the event thread, so this polls until a showing frame
		// with the expected title appears.
		frame = waitFor(() -> {
			for (Frame f : Frame.getFrames()) {
				if (f.isShowing() && TITLE.equals(f.getTitle())) {
					return (JFrame) f;
				}
			}
			return null;
		});
		list = onEdt(() -> find(frame, JList.class, null));
		textArea = onEdt(() -> find(frame, JTextArea.class, null));
	}

	/** Answers the modal name dialog with OK and the given name, or with Cancel when it is null. */
	private void answerNameDialog(String name) throws Exception {
		JDialog dialog = waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && "Name".equals(((JDialog) w).getTitle())) {
					return (JDialog) w;
				}
			}
			return null;
		});
		onEdt(() -> {
			if (name == null) {
				// Button labels come from UIManager, so the same text JOptionPane uses is matched
				// in any locale.
				find(dialog, AbstractButton.class, UIManager.getString("OptionPane.cancelButtonText")).doClick();
			} else {
				find(dialog, JTextField.class, null).setText(name);
				find(dialog, AbstractButton.class, UIManager.getString("OptionPane.okButtonText")).doClick();
			}
			return null;
		});
		// The Save listener goes on once the dialog is gone; wait until it has run.
		waitFor(() -> dialog.isShowing() ? null : dialog);
		// The listener's remaining work runs in the same event-thread task as the click, so this
		// empty task returns only after it has finished.
		onEdt(() -> null);
	}

	private void clickLater(String text) {
		EventQueue.invokeLater(() -> button(text).doClick());
	}

	private AbstractButton button(String text) {
		return find(frame, AbstractButton.class, text);
	}

	private Object[] names() throws Exception {
		return onEdt(() -> {
			Object[] names = new Object[list.getModel().getSize()];
			for (int i = 0; i < names.length; i++) {
				names[i] = list.getModel().getElementAt(i);
			}
			return names;
		});
	}

	private static <T> T find(Component c, Class<T> type, String text) {
		// A non-null text is checked by casting to AbstractButton, so it may only be passed with a
		// button type; with null the first match in depth-first order wins.
		if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) {
			return type.cast(c);
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				T found = find(child, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static <T> T onEdt(Callable<T> task) throws Exception {
		FutureTask<T> future = new FutureTask<T>(task);
		EventQueue.invokeLater(future);
		// get blocks until the task has run and rethrows its failure wrapped in an
		// ExecutionException.
		return future.get();
	}

	private static <T> T waitFor(Callable<T> probe) throws Exception {
		// 100 tries with 100 ms pauses give about ten seconds before the test fails.
		for (int i = 0; i < 100; i++) {
			T found = onEdt(probe);
			if (found != null) {
				return found;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("timed out");
	}

	private static void write(String name, String text) throws Exception {
		// Written as UTF-8 with no trailing newline, as the assertions on read text expect.
		Files.write(new File(NOTES, name + ".txt").toPath(), text.getBytes(StandardCharsets.UTF_8));
	}
}
