/*
 * Two Swing dialogs for fetching performances. Each one keeps its widgets in static fields, which
 * initializeDialogs must build before anything is shown. The download dialog reads a song UID and
 * a count, then starts a background thread. That thread asks MySQL for performance metadata,
 * fetches each audio resource from S3 into perf_directory/song_uid/, and writes a serialized
 * metadata file next to it. Progress goes to the progress dialog as a fraction of the list.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class MPDialogs 
{
	public static void initializeDialogs()
	{
		MPDownloadDialog.initialize();
		MPProgressDialog.initialize();
	}
	
	public static class MPDownloadDialog
	{
		private static JDialog modalDialog;
		private static JLabel songLabel;
		private static JLabel numberLabel;
		private static JTextField songField;
		private static JTextField numberField;
		private static JButton downloadButton;
		public static void initialize()
		{
			// A null owner frame makes this a free-standing dialog that is not tied to any window.
			modalDialog = new JDialog((Frame)null,"Performance Downloader");
			modalDialog.setPreferredSize(new Dimension(500, 100));
			JPanel center_panel = new JPanel();
			songLabel = new JLabel("Song UID: ");
			center_panel.add(songLabel);
			songField = new JTextField("twinkle_twinkle_bundled");
			songField.setPreferredSize(new Dimension(400, 30));
			center_panel.add(songField);
			numberLabel = new JLabel("Amount to Download: ");
			center_panel.add(numberLabel);
			numberField = new JTextField("50");
			numberField.setPreferredSize(new Dimension(210, 30));
			center_panel.add(numberField);
			
			 downloadButton = new JButton("Download");
			downloadButton.addActionListener(new ActionListener() 
			{
				@Override
				public void actionPerformed(ActionEvent arg0) 
				{
					hitDownload();
				}
			});
	        center_panel.add(downloadButton);
			
	        modalDialog.setLocation(100, 100);
			modalDialog.toFront();
			modalDialog.getContentPane().add(center_panel, BorderLayout.CENTER);
			modalDialog.pack();
		}
		/**
		 * Runs on the event thread, where it reads both fields and then passes the slow work to a
		 * new thread so the dialog stays responsive. A count that is not a whole number throws
		 * NumberFormatException before the thread starts.
		 */
		private static void hitDownload()
		{
			final String song_uid = songField.getText();
			final int performancesToDownload = Integer.parseInt(numberField.getText());
			
			Thread background = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					ArrayList<MPPerformance.MPMetaData> performances = MPSQL.getPerformancesForSong(song_uid, performancesToDownload);
					
					if(performances.size() <= 0)
					{
						JOptionPane.showMessageDialog(null, "No Performances Found. Check song_uid.");
					}
					
					MPProgressDialog.showProgressDialog("Downloading Performances For\n"+song_uid, false);
					
					// Counts every loop pass, whether or not the S3 download succeeded, because
					// the result of downloadResourceToFile is not checked; the final printed total
					// is attempts.
					int perfIndex = 0;
					for(MPPerformance.MPMetaData perfData : performances)
					{
						perfIndex++;
						// For example, the 3rd of 50 performances reports 0.06, which the bar
						// shows as 6.
						MPProgressDialog.updateProgress(((float) perfIndex) / performances.size());
						File localFile = new File(MPAnalyzer.GetPerfDirectory() + song_uid + "/" + perfData.resourceUUID);
						MPAWS.downloadResourceToFile(perfData.resourceUUID, localFile); 
						
						// The metadata file name is the resource UUID without its last five
						// characters plus ".meta", stored in the same folder as the audio file.
						File metaFile = new File(MPAnalyzer.GetPerfDirectory() + song_uid + "/" + perfData.resourceUUID.substring(0,perfData.resourceUUID.length() - 5) + ".meta");
						// Try-with-resources closes both streams even when writeObject fails; a
						// failure only prints a warning and the loop goes on to the next
						// performance.
						try (FileOutputStream fos = new FileOutputStream(metaFile);
								ObjectOutputStream oos = new ObjectOutputStream(fos))
						{
							oos.writeObject(perfData);
						}
						catch(FileNotFoundException e)
						{
							System.out.println("Warning: Couldn't write performance meta-data to file (no location info)");
						}
						catch(IOException e)
						{
							System.out.println("Warning: Couldn't write performance meta-data to file (no location info)");
						}
					}
					System.out.println("Total performances downloaded "+ perfIndex);
					MPProgressDialog.hideProgressDialog();
				}
			});
			background.start();
		}
		public static void showDownloadDialog()
		{
			modalDialog.setVisible(true);
			modalDialog.pack();
		}
	}
	
	public static class MPProgressDialog
	{
		private static JDialog modalDialog;
		private static JLabel progressLabel;
		private static JProgressBar progressBar;
		public static void initialize()
		{
			modalDialog = new JDialog((Frame)null,"Magic Piano Analyzer");
			modalDialog.setPreferredSize(new Dimension(600, 100));
			JPanel center_panel = new JPanel();
			progressLabel = new JLabel("Progress: ");
			center_panel.add(progressLabel);
			progressBar = new JProgressBar(0,100);
			progressBar.setPreferredSize(new Dimension(550,40));
			progressBar.setStringPainted(true);
			progressBar.setValue(0);
			center_panel.add(progressBar);
			
			modalDialog.setLocation(100, 300);
			modalDialog.toFront();
			modalDialog.getContentPane().add(center_panel, BorderLayout.CENTER);
			modalDialog.pack();
		}
		public static void showProgressDialog(String message, boolean indeterminate)
		{
			progressLabel.setText(message);
			progressBar.setValue(0);
			progressBar.setIndeterminate(indeterminate);
			modalDialog.setVisible(true);
			modalDialog.pack();
		}
		public static void updateProgress(final float progress)
		{
			try 
			{
			    // Runs the update on the event thread and blocks the calling worker until the bar
			    // is set; the fraction is scaled to 0 to 100 and truncated, so 0.333 becomes 33.
			    SwingUtilities.invokeAndWait(new Runnable() 
			    {
			        @Override
			        public void run() 
			        {
			        	int intProgress = (int)(100.0f * progress);
			            progressBar.setValue(intProgress);
			        }
			    });
			} 
			catch (InterruptedException e) 
			{
			    e.printStackTrace();
			}
			catch (InvocationTargetException e) 
			{
			    e.printStackTrace();
			}
		}
		public static void hideProgressDialog()
		{
			// Only hides the dialog, so the same instance can be shown again by the next download.
			modalDialog.setVisible(false);
		}
	}
}
