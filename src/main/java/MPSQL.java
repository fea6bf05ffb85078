/*
 * Holds one static JDBC connection and one statement that every caller shares, and uses them to
 * look up a song's MIDI performances. connectToSQL must succeed before executeQuery is used.
 * getPerformancesForSong reads up to numPerfs performance rows into memory, then runs track,
 * resource and coordinate lookups for each one. SQL errors are printed rather than thrown, so
 * callers get null result sets or partial lists.
 */
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class MPSQL
	
{

	/**
	 * Null until connectToSQL succeeds.
	 */
	private static Connection sqlConnection = null;
	private static java.sql.Statement sqlStatement = null;

	/**
	 * When true, executeQuery echoes each query before running it.
	 */
	private static boolean DEBUG_SQL = false;


	/**
	 * The server and account come from the system properties sql.url, sql.user and sql.password.
	 */
	public static boolean connectToSQL()
	{

		// On failure the error is printed and false is returned; on success both static fields are
		// replaced.
		try
		{
			sqlConnection = DriverManager.getConnection(System.getProperty("sql.url"),
					System.getProperty("sql.user"), System.getProperty("sql.password"));
			sqlStatement = sqlConnection.createStatement();
		}
		catch (SQLException e)
		{
			printSQLException(e, "connectToSQL");
			return false;
		}
		return true;

	}


	/**
	 * Returns null after printing the error if the query fails, so callers must check for null.
	 */
	public static ResultSet executeQuery(String query)
	{

		if (DEBUG_SQL)
			System.out.println("Executing MySQL query: " + query);

		ResultSet result=null;

		try
		{

			result = sqlStatement.executeQuery(query);

		}

		catch (SQLException e)
		{

			printSQLException(e, "connectToSQL");

		}

		return result;

	}

	// Escapes a value for use inside a single-quoted SQL string literal.
	private static String escapeSQL(String value)
	{
		// Null passes through unchanged; O'Neil\x becomes O''Neil\\x.
		if (value == null)
			return null;
		return value.replace("\\", "\\\\").replace("'", "''");
	}


	/**
	 * Holds the first query's rows so they survive later queries on the shared statement.
	 */
	public static class PerfData
	{
		String perf_uuid;
		int user_uuid;
		Date perf_date;
		
		public PerfData(String s,int i,Date d)
		{
			perf_uuid = s;
			user_uuid = i;
			perf_date = d;
		}
		
	}

	public static ArrayList<MPPerformance.MPMetaData> getPerformancesForSong(String song_uid,int numPerfs)
	{
		MPDialogs.MPProgressDialog.showProgressDialog("Finding Performances For " + song_uid,true);
		
		System.out.println("Downloading " + numPerfs + " performance for song " + song_uid);
		
		ArrayList<MPPerformance.MPMetaData> performances = new ArrayList<>();
		
		String query = "" +
        "SELECT uuid, user_id, created_at FROM performances WHERE song_uid = '" + escapeSQL(song_uid) + "' AND " +
        "app_uid = '" + "minipiano" + "' AND is_rendered = 1 AND " +
        "format = '" + "midi" + "' AND " +
        "app_version != '4.0.0' " +
        "LIMIT " + numPerfs;
		
		System.out.println(query);
		
		ResultSet perfResults = MPSQL.executeQuery(query);
		
		// The rows are copied out first because each executeQuery on the shared Statement closes
		// that Statement's previous ResultSet under JDBC rules.
		ArrayList<PerfData> perf_data_list = new ArrayList();

		try {
			int cnt = 0;
			// cnt caps the rows read at numPerfs, in addition to the query's LIMIT.
			while (cnt < numPerfs && perfResults != null && perfResults.next())
			{
				cnt++;
				
				
				String perfid = perfResults.getString(1);
				int userid = perfResults.getInt("user_id");
				Date perfdate = perfResults.getDate("created_at");
				
				PerfData pdata = new PerfData(perfid,userid,perfdate);
				
				perf_data_list.add(pdata);
				
			}

			if (perfResults != null) {
				perfResults.close();
			}
			
			MPDialogs.MPProgressDialog.showProgressDialog("Locating Performance Resources",false);
			
			int perfNum = 0;
			
			for(PerfData perf_data : perf_data_list)
			{
			
				perfNum++;
				// The fraction uses numPerfs as its denominator, so 5 rows found for numPerfs 10
				// leaves the bar at 0.5.
				MPDialogs.MPProgressDialog.updateProgress((float)perfNum/numPerfs);

				// get tracks
				
				query = "SELECT track_uuid FROM performances_tracks WHERE perf_uuid = '" + escapeSQL(perf_data.perf_uuid) + "'";
				
				ResultSet trackResult = MPSQL.executeQuery(query);
				
				// Only the first track of a performance is used.
				if(trackResult != null && trackResult.next())
				{
				
					String track_uuid = trackResult.getString(1);
				
					MPPerformance.MPMetaData performanceData = null;
					
					query = "SELECT resource_uuid FROM resources_tracks WHERE track_uuid = '" + escapeSQL(track_uuid) + "'";
					ResultSet resourceResult = MPSQL.executeQuery(query);

					if(resourceResult != null && resourceResult.next())
					{
					
						// The resource id plus ".midi" forms the performance's file name.
						String resource = resourceResult.getString(1) + ".midi";

						performanceData = 
							new MPPerformance.MPMetaData(resource,perf_data.user_uuid,perf_data.perf_date);

					}
					
					if(resourceResult != null)
						resourceResult.close();
					
					// get the meta
					
					query = "SELECT latitude, longitude FROM tracks WHERE uuid = '" + escapeSQL(track_uuid) + "'";
					ResultSet metaResult = MPSQL.executeQuery(query);
					
					// Coordinates are filled in only when a resource was found.
					if(performanceData != null && metaResult != null && metaResult.next())
					{
						performanceData.latitude = metaResult.getString(1);
						performanceData.longitude = metaResult.getString(2);
					}
					
					if(metaResult != null)
						metaResult.close();
					
					// Performances without a resource row are left out of the result.
					if(performanceData != null)
					{
						performances.add(performanceData);
					}
					
				} // if trackResult != null
				
				if(trackResult != null)
					trackResult.close();

			}

			return performances;
			
		} // try
		catch (SQLException e)
		{
			// On an SQL error, the performances collected so far are still returned.
			printSQLException(e, "getPerformancesForSong");
		}

		return performances;
	}

	/**
	 * Print fully all fields of the exception received as input.
	 * 
	 */
	
	public static void printSQLException(Exception e, String methodName)
	{

		System.out.println(methodName + " exception:");
		
		// Any other exception prints only its string form.
		if( e instanceof SQLException )
		{
		
			SQLException sqle =  (SQLException)e;
	
			System.out.println("Error Message:    " + sqle.getMessage());
			System.out.println("SQL Error Code:   " + sqle.getErrorCode());
			System.out.println("SQL State: " + sqle.getSQLState());
			
		}
		else
		{
			System.out.println("Exception: " + e);
		}

	}

}
