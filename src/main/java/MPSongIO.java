/*
 * Scans one song directory for MIDI performance files and reads the song's reference MIDI and JSON
 * settings from the orgperfs folder. The constructor runs initMeta, which takes the directory name
 * as the song name, loads the JSON, then adds performances until perf_max is reached. If the
 * settings file fails to open, json is null and every settings accessor returns a default: rate 1,
 * no chords, or null.
 */
import java.io.File;
import java.util.ArrayList;

public class MPSongIO
{
	protected String songFileName;
        private MPJson json;

	public void initMeta(MPSongList perfList, File dir,int perf_max)
	{
                String curPath = dir.getPath();
                // Must be set before loadJSON, which builds its path from it.
                songFileName = dir.getName();
                loadJSON();
		String[] directoryItems = dir.list();

		// The cap counts performances already in perfList; with 3 present and perf_max 5, at most
		// 2 are added.
		for(int i = 0;i < directoryItems.length && perfList.getSize() < perf_max;i++)
		{
		        String newPath;
			String directoryItem = directoryItems[i];
			// Avoids a "./" prefix when scanning the current directory.
			if(curPath.equals("."))
			        newPath = directoryItem;
			else
			        newPath = curPath + File.separator + directoryItem;

			File fileItem = new File(newPath);

			if(fileItem.isDirectory() || fileItem.isHidden())
			        continue;

                        // Matches any name ending in the letters midi, with or without a dot.
                        if(fileItem.getName().endsWith("midi"))
                        {
                                MPPerformance thePerf = new MPPerformance(this,fileItem);

                                // A performance whose files initMeta deleted can't be loaded.
                                if(!thePerf.is_pruned)
                                        perfList.Add(thePerf);
                        }
                }
        }

        public MPSongIO(MPSongList perfList, File dir, int perf_max)
        {
                initMeta(perfList,dir,perf_max);
        }

        private void loadJSON()
        {
                String curPath = "orgperfs" + File.separator + songFileName + ".json";

                json = new MPJson();
                if (!json.MPJsonOpenFile(curPath)) {
                        json = null;
                }

        }
        public float GetSongJSONRate()
        {
                if (json == null)
                        return 1.0f;
                double d = json.MPJsonGetDouble("firefly_speed");
                // The speed value is divided by 4, so 2.0 yields a rate of 0.5.
                float rate = (float)(d / 4.0);
                return rate;
        }
        public MPOriginalPerformance LoadOrgPerf()
        {
                // load midi file

                String curPath = "orgperfs" + File.separator + songFileName + ".midi";
                File fItem = new File(curPath);
                // Returns null when the reference MIDI file is absent.
                if (!fItem.isFile())
                {
                        System.err.println("failed to load org perf");
                        return null;
                }

                float rate = GetSongJSONRate();
                MPOriginalPerformance p = new MPOriginalPerformance(this, fItem, rate);
                return p;
        }

        public boolean useChords()
        {
                if (json == null)
                        return false;
                boolean b = json.MPJsonGetBoolean("use_chords");
                return b;
        }

        public int[] getChordIndex()
        {
                if (json == null)
                        return null;
                int[] intarray = json.MPJsonGetIntArray("chords");
                return intarray;
        }

        /**
         * Copies each integer of the named JSON list into a new phrase; returns null when no JSON
         * was loaded or the list lookup gives null.
         */
        public MPPhrase getPhraseIndex(String sindex)
        {
                if (json == null)
                        return null;
                ArrayList<Integer> alist = json.MPJsonGetIntList(sindex);
                if (alist == null)
                        return null;
                MPPhrase index = new MPPhrase(alist.size()-1);
                for (int i = 0; i < alist.size(); i++)
                        index.phrase[i] = alist.get(i);
                return index;
        }
	

	public String GetSongFileName()
	{
		return songFileName;
	}
	
}
