/*
 * A small Swing note keeper that stores each note as a "<name>.txt" file in a RemindMeData folder
 * under the APPDATA directory. At startup, initialize reads every file in that folder into two
 * parallel lists, allTextName and allText, and refreshList shows the names in the JList. Selecting
 * a name reads its file back into the text area. Save writes the text area's content to a named
 * file and updates the lists, and Remove drops the selected entry from both lists and deletes its
 * file.
 */
package reminder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.AbstractListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class RemindMeData_2 {

	private JFrame frmRemindmedataThe;
	private JPanel pane2;
	private JScrollPane scp;
	private JTextArea textArea;
	private JSplitPane splitPane;
	private JPanel panel;
	private JList list;
	private JButton btnSave;
	private JButton btnRemove;
	private JScrollPane scp2;

	/**
	 * allText and allTextName are parallel, and index i in each, and row i of the list, belong to
	 * the same note, so every add or remove must touch both lists at the same index.
	 */
	public ArrayList<String> allText = new ArrayList<String>(30);
	public ArrayList<String> allTextName = new ArrayList<String>(30);
	public String currentText;
	public String currentTextName;
	
	/**
	 * Field initializers run before the constructor body, so appdataPath is already set when
	 * initialize builds paths from it.
	 */
	public String appdataPath = getAppdata();

	/**
	 * Launch the application.
	 */
	
	public static void main(String[] args) {

	    try {
	       // If Nimbus cannot be set, the error is printed and the default look and feel stays in
	       // use.
	       UIManager.setLookAndFeel("javax.swing.plaf.nimbus.NimbusLookAndFeel");
	    } catch (Throwable e) {
	       e.printStackTrace();
	    }
		
		// The frame is built and shown on the event dispatch thread, where Swing components are
		// meant to be created.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					RemindMeData_2 obj = new RemindMeData_2();
					obj.frmRemindmedataThe.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Create the application.
	 */
	public RemindMeData_2() {
		initialize();
	}

	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() {
		
		// The folder must exist before the save, remove and startup listing below use it, and
		// mkdir creates only the last path level, so the APPDATA directory itself must already
		// exist.
		createFolderIfNotExists(appdataPath + "/RemindMeData");
		
		scp2 = new JScrollPane();
		pane2 = new JPanel();
		frmRemindmedataThe = new JFrame();
		splitPane = new JSplitPane();
		splitPane.setToolTipText("RemindMeData, note and write all you want. The Digital mini-agenda !");
		scp = new JScrollPane();
		textArea = new JTextArea();

		list = new JList();
		list.setToolTipText("List of all your reminders");

		panel = new JPanel();
		
		frmRemindmedataThe.setSize(500, 250);
		frmRemindmedataThe.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frmRemindmedataThe.getContentPane().setLayout(new BorderLayout());
		frmRemindmedataThe.setLocationRelativeTo(null);
		
		frmRemindmedataThe.setTitle("RemindMeData - The digital Mini-Agenda !");
		pane2.setLayout(new GridLayout(1, 1));
		frmRemindmedataThe.getContentPane().add("Center", pane2);
		
		pane2.add(splitPane);
		
		scp = new JScrollPane();
		splitPane.setRightComponent(scp);
		
		textArea = new JTextArea();
		textArea.setToolTipText("Write your text here.");
		scp.setViewportView(textArea);
		splitPane.setLeftComponent(panel);
		panel.setLayout(new BorderLayout(0, 0));

		btnSave = new JButton("Save");
		btnSave.setToolTipText("Save your memory into a note in the list below");
		// The string constraints place Save at the top, the scrolled list in the centre and Remove
		// at the bottom of the left pane.
		panel.add("North", btnSave);
		scp2.setViewportView(list);

		panel.add("Center", scp2);

		btnRemove = new JButton("Remove");
		btnRemove.setToolTipText("Remove from the list.");
		panel.add(btnRemove, "South");

		textArea.setFont(new Font("Consolas", Font.BOLD, 15));
		textArea.setForeground(Color.BLACK);

		list.setForeground(Color.BLACK);
		list.setFont(new Font("Consolas", Font.PLAIN, 20));
		list.setDragEnabled(false);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		list.addListSelectionListener(new ListSelectionListener() {

			public void valueChanged(ListSelectionEvent ev) {

				// Selection is cleared whenever the model is replaced
				if (list.getSelectedValue() == null) {
					return;
				}
				currentTextName = list.getSelectedValue().toString();
				// The note is read again from disk rather than taken from allText, so a line
				// separator ends every line, the last one included.
				currentText = getContents(appdataPath + "/RemindMeData/" + currentTextName + ".txt");

				textArea.setText(currentText);

			}
		});

		btnSave.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent event) {

				currentTextName = JOptionPane.showInputDialog(null, "Type the name of the note", "Name", JOptionPane.QUESTION_MESSAGE);
				if (currentTextName == null) {
					return;
				}
				currentText = textArea.getText();
				System.out.println(textArea.getText());
				// The note is stored as "<name>.txt", and FileWriter replaces any existing file of
				// that name, so a name already listed keeps its one entry. A note whose file could
				// not be written is not listed.
				if (!writeFile(appdataPath + "/RemindMeData/" + currentTextName + ".txt", currentText)) {
					return;
				}
				// For example, the first save of "groceries" finds index -1 and appends to both
				// lists, and a second save of the same name finds its index and replaces only the
				// stored text.
				int i = allTextName.indexOf(currentTextName);
				if (i < 0) {
					allTextName.add(currentTextName);
					allText.add(currentText);
				} else {
					allText.set(i, currentText);
				}
				refreshList();

			}
		});

		btnRemove.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				
				Object n = list.getSelectedValue();
				if (n == null) {
					return;
				}
				// The selected index is read again for the second removal, and it is unchanged
				// because the list model is not replaced until refreshList. Selecting row 2
				// therefore removes index 2 from both lists.
				allTextName.remove(list.getSelectedIndex());
				allText.remove(list.getSelectedIndex());
				
				File f = new File(appdataPath + "/RemindMeData/" + n.toString() + ".txt");
				// The result of delete is ignored. If the file stays on disk, the note is gone
				// from the list but is read back at the next startup.
				f.delete();
				
				refreshList();
				
			}
		});
		
		// Contents and names come from two separate listFiles calls and are paired by index, so
		// the pairing holds only if both calls return the files in the same order. The loop stops
		// at the shorter array.
		String[] allContents = findAllContentsInFolder(appdataPath + "/RemindMeData");
		String[] allNames = findAllNamesInFolder(appdataPath + "/RemindMeData");
		
		if(allContents != null && allNames != null) {
			for(int i = 0; i < allContents.length && i < allNames.length; i++) {
				allText.add(allContents[i]);
				// replace removes every ".txt" in the name, not only the ending, so a file
				// "a.txt.txt" is listed as "a".
				allTextName.add(allNames[i].replace(".txt", ""));
			}
			refreshList();
		} else {
			System.out.println("fffff");
		}
	}

	/**
	 * The file is read line by line, and the platform line separator is appended after each line.
	 * If an IOException occurs, the trace is printed and whatever was read so far is returned,
	 * possibly an empty string.
	 */
	public String getContents(String abstractPathname) {
		StringBuffer contents = new StringBuffer();

		try {
			BufferedReader input = new BufferedReader(new FileReader(new File(abstractPathname)));
			try {
				String line = null;

				while ((line = input.readLine()) != null) {
					contents.append(line);
					contents.append(System.getProperty("line.separator"));
				}
			} finally {
				input.close();
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return contents.toString();
	}

	public void refreshList() {
		// The model reads the lists live rather than copying them. getSize counts allText and
		// getElementAt indexes allTextName, so both lists must have the same length.
		list.setModel(new AbstractListModel() {

			@Override
			public int getSize() {
				return allText.size();
			}

			@Override
			public Object getElementAt(int index) {
				return allTextName.get(index);
			}
		});
	}

	/**
	 * This returns true only if the text was written and the writer closed without an IOException.
	 * FileWriter truncates any existing file of that name.
	 */
	public boolean writeFile(String abstractPathname, String textChoosen) {

		try {
			BufferedWriter bw = new BufferedWriter(new FileWriter(new File(abstractPathname)));
			bw.write(textChoosen);
			bw.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public static String getAppdata() {
		// Returns null when the variable is not set. The paths built from it use "/", which
		// Windows and Linux both read as a separator.
		return System.getenv("APPDATA");
	}
	
	public void createFolderIfNotExists(String fPath) {
		
		File theDir = new File(fPath);

		// The folder is created only when nothing exists at fPath. A false result from mkdir
		// prints nothing.
		if (!theDir.exists()) {
		    System.out.println("creating directory: " + fPath);
		    boolean result = theDir.mkdir();  
		    
		    if(result) {    
		       System.out.println("DIR created");  
		    }
		} else {
			System.out.println("Failed to create, or the folder already exists");
		}
	}
	
	public String[] findAllContentsInFolder(String dirName) {
		
		File dir = new File(dirName);
		// listFiles returns every entry in the folder, not only .txt files, and null when the
		// folder cannot be listed. In that case this method returns null.
		File[] allF = dir.listFiles();
		
		if(allF != null) {
			String[] allFileContents = new String[allF.length];
			for(int i = 0; i < allFileContents.length; i++) {
				allFileContents[i] = getContents(allF[i]);
			}
			return allFileContents;
		}
		return null;
	}
	
	public String[] findAllNamesInFolder(String dirName) {
		
		File dir = new File(dirName);
		File[] allF = dir.listFiles();
		
		if(allF != null) {
			String[] allFileNames = new String[allF.length];
			for(int i = 0; i < allFileNames.length; i++) {
				allFileNames[i] = allF[i].getName();
			}
			return allFileNames;
		}
		return null;
	}

	/**
	 * Static counterpart of getContents(String) that takes the File directly, as
	 * findAllContentsInFolder uses it.
	 */
	public static String getContents(File file) {
		StringBuffer contents = new StringBuffer();

		try {
			BufferedReader input = new BufferedReader(new FileReader(file));
			try {
				String line = null;

				while ((line = input.readLine()) != null) {
					contents.append(line);
					contents.append(System.getProperty("line.separator"));
				}
			} finally {
				input.close();
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return contents.toString();
	}
}
