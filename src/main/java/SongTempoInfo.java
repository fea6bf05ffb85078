/**
 * Holds the MPSongList passed to its constructor in a package-visible field.
 */
public class SongTempoInfo
{

	MPSongList songlist;

	public SongTempoInfo(MPSongList list)
	{
		songlist = list;
	}

}
