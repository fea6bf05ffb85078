/*
 * Builds the Swing window for browsing recorded performances: a tree of the performance directory
 * beside a column of Analyze, Play and Stop buttons, under a Download menu. MPFileTree turns the
 * latest tree selection into a File in currentFile, and each button handler reads that shared
 * field. A single file is loaded and its notes printed, or played as MIDI, while a directory is
 * analyzed as one song. initializeGUI must run before any handler fires, since the handlers reach
 * the tree through the static fileTree field it sets.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

public class MPPerfBrowser {

	/**
	 * Panel holding the performance tree; it stays empty until MPFileInit is called, which
	 * initializeGUI does right after construction.
	 */
	private static class MPFileTree extends JPanel{
		
		private static final long serialVersionUID = 1L;
		private JTree fileTree;
		/**
		 * Latest tree selection as a File; null until the first selection, and read by the outer
		 * class's button handlers.
		 */
		public File currentFile = null;
		
		public MPFileTree()
		{

			
		}
		
		public void MPFileInit()
		{

			this.setLayout(new BorderLayout());
			
			System.out.println("init directory of files...");
			// The tree is built once here, so files added later do not appear while the window
			// stays open.
			File perfDirectory = new File(MPAnalyzer.GetPerfDirectory());
			fileTree = new JTree(addDirectory( perfDirectory ) );
			System.out.println("init directory done");

			fileTree.addTreeSelectionListener(new TreeSelectionListener(){

				public void valueChanged(TreeSelectionEvent e) {
					// Rebuilds a relative path from the selected node's names, root first, joined
					// by "/"; for a root named r, folder s and file f the result is
					// "../perfs/r/s/f". This prefix is fixed text and is not read from
					// GetPerfDirectory.
					String path = "../perfs/";
					for(int i=0;i<e.getPath().getPathCount();i++)
					{
						path = path + e.getPath().getPathComponent(i);
						if(i != e.getPath().getPathCount() - 1)
							path = path + "/";
					}
					// Folder selections are kept too; the handlers tell files from folders with
					// isDirectory.
					currentFile = new File(path);
				}});


			JScrollPane scrollpane = new JScrollPane();
			scrollpane.getViewport().add(fileTree);
			// With the BorderLayout set above, the scroll pane fills the whole panel.
			this.add("Center",scrollpane);
		}
		

	    /**
	     * Lists the direct subdirectories of dir, each with its files as leaves. dir.list() returns
	     * null when dir is not a readable directory, which would throw here.
	     */
	    private  DefaultMutableTreeNode addDirectory(File dir)
	    {
	        DefaultMutableTreeNode dirRoot = new DefaultMutableTreeNode(dir.getName());
	        String [] directoryItems = dir.list();
	 
	        for(int i=0;i<directoryItems.length;i++)
	        {
	            String directoryItem = directoryItems[i];
	            File fileItem = new File(dir.getPath()+File.separator+directoryItem);
	 
	            // the top-level subdirectories are listed, each with its files
	            if(fileItem.isDirectory())
	            {
	                DefaultMutableTreeNode curDir = new DefaultMutableTreeNode(fileItem.getName());
	                // Every entry of a subdirectory becomes a leaf without recursion, so a nested
	                // folder shows as a leaf; list() returning null for an unreadable folder would
	                // throw here as well.
	                for(String songItem : fileItem.list())
	                    curDir.add(new DefaultMutableTreeNode(songItem));
	                dirRoot.add(curDir);
	            }
	        }
	        return dirRoot; 
	    }
	}
	
	private static JFrame mainFrame;
	
	private static MPFileTree fileTree;

	public static void initializeGUI()
	{
		mainFrame = new JFrame("Magic Piano Performance Analyzer");
		
		// FlowLayout places the tree panel and the button column side by side at their preferred
		// sizes.
		mainFrame.setLayout(new FlowLayout());
		mainFrame.setLocation(700, 100);
		
		fileTree = new MPFileTree();
		fileTree.MPFileInit();
		fileTree.setPreferredSize(new Dimension(500,500));
		mainFrame.getContentPane().add(fileTree);
		
		JMenu downloadMenu = new JMenu("Download");
		JMenuItem downloadItem = new JMenuItem("Download Performances");
		downloadItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e)
			{
				MPDialogs.MPDownloadDialog.showDownloadDialog();
			}});


		downloadMenu.add(downloadItem);
		JMenuBar menuBar = new JMenuBar();
		menuBar.add(downloadMenu);
		mainFrame.setJMenuBar(menuBar);

		mainFrame.addWindowListener(new WindowListener(){

			@Override
			public void windowActivated(WindowEvent e) {
				
				
			}

			@Override
			public void windowClosed(WindowEvent e) {
				
				
			}

			@Override
			public void windowClosing(WindowEvent e) {
				// Closing the window ends the whole JVM with status 1, whatever else is running.
				System.exit(1);
				
			}

			@Override
			public void windowDeactivated(WindowEvent e) {
				
				
			}

			@Override
			public void windowDeiconified(WindowEvent e) {
				
				
			}

			@Override
			public void windowIconified(WindowEvent e) {
				
				
			}

			@Override
			public void windowOpened(WindowEvent e) {
				
				
			}});
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.setPreferredSize(new Dimension(150,500));
		JButton analyzeButton = new JButton("Analyze");
		analyzeButton.setPreferredSize(new Dimension(120,30));
		analyzeButton.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				
				// A plain file is analyzed as one performance, and its notes are printed only when
				// LoadPerformance reports success.
				if(MPPerfBrowser.fileTree.currentFile != null && 
						!MPPerfBrowser.fileTree.currentFile.isDirectory())
				{
					MPPerformance perf = new MPPerformance(null, fileTree.currentFile);
					if(perf.LoadPerformance())
					{
						perf.printAllNotes();
					}
				}
				else if(MPPerfBrowser.fileTree.currentFile != null &&
							MPPerfBrowser.fileTree.currentFile.isDirectory())
				{
					// A folder is treated as one song: its performances are loaded up to
					// GetPerfMax, analyzed with output written, then closed.
					boolean write_output;
					write_output = true;
					MPSong songs = new MPSong(MPPerfBrowser.fileTree.currentFile, MPAnalyzer.GetPerfMax(), write_output);
					songs.LoadSong();
					songs.AnalyzeSongData();
					songs.Close();
				}
				
			}});
		buttonPanel.add(analyzeButton);
		
		JButton playButton = new JButton("Play");
		playButton.setPreferredSize(new Dimension(120,30));
		playButton.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				// Only a plain file is played; with nothing selected or a folder selected the
				// button does nothing.
				if(MPPerfBrowser.fileTree.currentFile != null &&
						!MPPerfBrowser.fileTree.currentFile.isDirectory())
				{
					MPMIDI.playMIDI(MPPerfBrowser.fileTree.currentFile);
				}
			}});
		buttonPanel.add(playButton);
		
		JButton stopButton = new JButton("Stop");
		stopButton.setPreferredSize(new Dimension(120,30));
		stopButton.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				MPMIDI.stopMIDI();
			}});
		buttonPanel.add(stopButton);
		
		mainFrame.getContentPane().add(buttonPanel);
		// The frame is shown before pack, so its size from the preferred sizes is applied just
		// after it appears.
		mainFrame.setVisible(true);
		
		mainFrame.pack();

	}
}
