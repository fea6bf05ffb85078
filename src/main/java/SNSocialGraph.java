/*
 * Reads a comma-separated event log into per-user event lists and scores users from those events.
 * loadGraph skips a header line and builds an SNEvent from each following line. It files that same
 * event object under its receiver in users_receive_map and under its sender in users_send_map,
 * creating an SNUser the first time an id is seen. The graph's lookup and score methods read only
 * the receiver map and delegate to SNUser, which sums SNSocialRoles weights over events at or
 * before a given Calendar; GetRoleAtTime then turns that score and a play count into a role.
 */
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.TreeMap;

//
//  SNSocialGraph
//  creates graph of social relationships
//

public class SNSocialGraph
{
	/**
	 * Event list for one user id; whether the events are ones the user received or sent depends on
	 * which map holds this SNUser. Events are kept in file order unless SortEvents is called.
	 */
	public class SNUser
	{
		ArrayList<SNEvent>		user_events = new ArrayList<SNEvent>();
		int						user_id = 0;
	
		public SNUser(int id)
		{
			user_id = id;
		}
		
		public void AddEvent(SNEvent sne)
		{
			user_events.add(sne);
		}
		
		/**
		 * Orders events by timeofaction through SNEvent.compareTo; none of the scoring methods
		 * below depend on this order.
		 */
		public void SortEvents()
		{
			Collections.sort(user_events);
		}
		
		
		/**
		 * Weighted total for one action type up to and including date: each matching event adds
		 * getScoreWeight(soc_id), so types other than comment, love and follow always give 0.
		 * Example: three LOVE events before the date give 3 * 2 = 6.
		 */
		public int SocialScoreAtTimeX(int soc_id, Calendar date) 	
		{
			int score = 0;
			long	 the_time = date.getTime().getTime();
			
			for (SNEvent sne : user_events)
			{
				if (sne.timeofaction > the_time)
					continue;
				
				if (sne.social_id == soc_id)
				{
					score += SNSocialRoles.getScoreWeight(soc_id);
				}
			}
			
			return score;
		}
		
		/**
		 * Unweighted count of events of the given type at or before date, so three matching events
		 * give 3 whatever the type.
		 */
		public int SocialValueAtTime(int social_id, Calendar date) 
		{
			int score = 0;
			
			long	 the_time = date.getTime().getTime();
			
			for (SNEvent sne : user_events)
			{
				if (social_id == sne.social_id)
				{
					if (sne.timeofaction <= the_time)
						score++;
				}
			}
			
			return score;			
		}		

		/**
		 * Sums comment and love weights over events in the window from one month before date
		 * (exclusive) to date (inclusive); follows and other types add nothing.
		 */
		public int Social30DayGiveScoreAtTime(Calendar date)
		{
			int score = 0;
			long	 the_time = date.getTime().getTime();
			
			// window starts one month before the given date
			Calendar start_date = Calendar.getInstance();
			start_date.setTime(date.getTime());
			// Subtracting one from MONTH relies on Calendar's default leniency: for a day in
			// January the month becomes -1 and normalizes to the same day of December in the
			// previous year. The window is a calendar month, so its length in days varies.
			start_date.set(Calendar.MONTH, date.get(Calendar.MONTH)-1);
			long the_start_time = start_date.getTime().getTime();
			
			for (SNEvent sne : user_events)
			{
				// An event exactly one month before date falls outside the window, while one
				// exactly at date is inside.
				if (sne.timeofaction <= the_time && sne.timeofaction > the_start_time)
				{					
					switch(sne.social_id)
					{					
						case SNSocialGraph.SN_COMMENT_ACTION:
							score += SNSocialRoles.getCommentWeight();
							break;
						case SNSocialGraph.SN_LOVE_ACTION:
							score += SNSocialRoles.getLoveWeight();
							break;					
					}	
				}
			}
			
			return score;						
			
		}

		/**
		 * Weighted score up to and including date, with comment 3, love 2, follow 3 and every
		 * other type 0. Example: two comments, one love and one follow give 6 + 2 + 3 = 11.
		 */
		public int SocialScoreAtTime(Calendar date) 
		{
			int score = 0;
			long	 the_time = date.getTime().getTime();
			
			for (SNEvent sne : user_events)
			{
				if (sne.timeofaction <= the_time)
				{					
					switch(sne.social_id)
					{					
						case SNSocialGraph.SN_COMMENT_ACTION:
							score += SNSocialRoles.getCommentWeight();
							break;
						case SNSocialGraph.SN_LOVE_ACTION:
							score += SNSocialRoles.getLoveWeight();
							break;					
						case SNSocialGraph.SN_FOLLOW_ACTION:
							score += SNSocialRoles.getFollowerWeight();
							break;	
					}	
				}
			}
			
			return score;			
		}	

		/**
		 * Example: a score of 11 with 5 or more plays maps to POWER_ROLE, and with fewer plays to
		 * LURKER_ROLE.
		 */
		public int GetRoleAtTime(Calendar date, int plays)
		{
			int score = SocialScoreAtTime(date);
			int role = SNSocialRoles.getRole(score, plays);
			return role;
		}
		
		/**
		 * Same weighting as SocialScoreAtTime, but over every event regardless of its time.
		 */
		public int SocialScore() 
		{
			int score = 0;

			for (SNEvent sne : user_events)
			{
				switch(sne.social_id)
				{					
					case SNSocialGraph.SN_COMMENT_ACTION:
						score += SNSocialRoles.getCommentWeight();
						break;
					case SNSocialGraph.SN_LOVE_ACTION:
						score += SNSocialRoles.getLoveWeight();
						break;					
					case SNSocialGraph.SN_FOLLOW_ACTION:
						score += SNSocialRoles.getFollowerWeight();
						break;					
				}					
			}
			
			return score;
		}
	}	
	 
		
	/**
	 * One parsed log line, ordered against other events by timeofaction.
	 */
	protected class SNEvent implements Comparable<SNEvent>
	{
		/**
		 * Stays -1 when the action text is unrecognized or parsing failed before the action was
		 * read.
		 */
		protected int 	social_id = -1;
		protected int 	receiver_id = 0;	
		protected int 	sender_id = 0;
		protected long		timeofaction = 0;
		protected int		dayofaction = 0;
		protected long 		installdate = 0;
		
		/**
		 * Maps an action name, ignoring case, to its SN_*_ACTION code; unknown names are reported
		 * on stderr and give -1.
		 */
		private int socialActionID(final String soc_string)
		{
			int r = -1;
			if (soc_string.equalsIgnoreCase("JOIN"))  r = SN_JOIN_ACTION;
			else if (soc_string.equalsIgnoreCase("COMMENT"))  r = SN_COMMENT_ACTION;
			else if (soc_string.equalsIgnoreCase("LOVE"))  r = SN_LOVE_ACTION;
			else if (soc_string.equalsIgnoreCase("FOLLOW"))  r = SN_FOLLOW_ACTION;
			else if (soc_string.equalsIgnoreCase("INVITE"))  r = SN_INVITE_ACTION;
			else if (soc_string.equalsIgnoreCase("MESSAGE"))  r = SN_MESSAGE_ACTION;	
			else if (soc_string.equalsIgnoreCase("RENEW"))  r = SN_RENEW_ACTION;				
			else if (soc_string.equalsIgnoreCase("CANCEL"))  r = SN_CANCEL_ACTION;				
			else if (soc_string.equalsIgnoreCase("PURCHASE"))  r = SN_PURCHASE_ACTION;		
			else if (soc_string.equalsIgnoreCase("MENTION"))  r = SN_MENTION_ACTION;					
			else if (soc_string.equalsIgnoreCase("FAVORITE"))  r = SN_FAVORITE_ACTION;		
			else
				System.err.println("unknown social action " + soc_string);
			
			return r;
		}
		
		public int UserID()
		{
			return receiver_id;
		}
		
		public int UserSenderID()
		{
			return sender_id;
		}
		
	    /**
	     * Expects receiver, action, sender, time, day and install date in that order. Any
	     * exception while parsing, including a line with too few fields, is printed, and the
	     * remaining fields keep their defaults; loadGraph still adds the event.
	     */
	    public SNEvent(final String event_str)
	    {
	    	String[] tokens = event_str.split(",");
	    	
	    	try
	    	{
	    		receiver_id = MPTxtReader.ParseInteger(tokens[0]);
	    		social_id = socialActionID(MPTxtReader.ParseString(tokens[1]));
	    		// Only codes below SN_RENEW_ACTION (JOIN through FAVORITE, plus unknown at -1)
	    		// read a sender. For RENEW, CANCEL, PURCHASE and MENTION, sender_id stays 0, so
	    		// those events are filed under sender 0 in the send map.
	    		if (social_id < SN_RENEW_ACTION)
	    			sender_id = MPTxtReader.ParseInteger(tokens[2]);
	    		
	    		timeofaction = MPTxtReader.ParseLong(tokens[3]);
	    		dayofaction = MPTxtReader.ParseInteger(tokens[4]);	    		
	    		installdate = MPTxtReader.ParseLong(tokens[5]);
	    	}
	    	catch(final Exception e)
	    	{
	    		System.err.println(e);
	    	}
	    	
	    }

	    @Override
		public int compareTo(SNEvent arg) {
			return Long.compare(this.timeofaction, arg.timeofaction);
		}
	}
	
	/**
	 * Both maps hold the same SNEvent instances, keyed by receiver id in one and by sender id in
	 * the other.
	 */
	protected TreeMap<Integer, SNUser>			users_receive_map = null;
	protected TreeMap<Integer, SNUser>			users_send_map = null;
	
	/**
	 * The numeric order matters: the SNEvent constructor treats every code below SN_RENEW_ACTION
	 * as carrying a sender field.
	 */
	public final static int SN_JOIN_ACTION = 0;
	public final static int SN_COMMENT_ACTION = 1;
	public final static int SN_LOVE_ACTION = 2;
	public final static int SN_FOLLOW_ACTION = 3;
	public final static int SN_INVITE_ACTION = 4;
	public final static int SN_MESSAGE_ACTION = 5;
	public final static int SN_FAVORITE_ACTION = 6;
	public final static int SN_RENEW_ACTION = 7;
	public final static int SN_CANCEL_ACTION = 8;
	public final static int SN_PURCHASE_ACTION = 9;
	public final static int SN_MENTION_ACTION = 10;
	
	static int total_self_love = 0;
	
	public SNSocialGraph(final String file_path)
	{
		users_receive_map = new TreeMap<Integer, SNUser>();
		users_send_map = new TreeMap<Integer, SNUser>();
		
		loadGraph(file_path);
	}
	
	/**
	 * Checks the receiver map only, so a user who appears only as a sender reports false.
	 */
	public boolean SNUserExists(final int user_id)
	{
		return users_receive_map.containsKey(user_id);
	}
	
	public SNUser SNGetSendUser(final int user_id)
	{
		return users_send_map.get(user_id);
	}
	
	public SNUser SNGetUser(final int user_id)
	{
		return users_receive_map.get(user_id);
	}
	
	/**
	 * Unknown receivers get 0, the same value as SNSocialRoles.INSTALL_ROLE.
	 */
	public int SNGetRoleAtTime(final int user_id, final int plays, final Calendar time)
	{
		SNUser the_user = users_receive_map.get(user_id);
		if (the_user == null)
			return 0;
		return the_user.GetRoleAtTime(time, plays);
	}
	
	/**
	 * A user with no received events returns 0, the same as a user whose events carry no weight.
	 */
	public int SNGetScoreAtTime(final int user_id, final Calendar time)
	{
		SNUser the_user = users_receive_map.get(user_id);
		if (the_user == null)
			return 0;		
		return the_user.SocialScoreAtTime(time);
	}
	
	
	public int SNGetScore(final int user_id)
	{
		SNUser the_user = users_receive_map.get(user_id);
		if (the_user == null)
			return 0;		
		return the_user.SocialScore();
	}
	
	/**
	 * Creates the SNUser on the first event for an id, so each map holds at most one SNUser per
	 * id.
	 */
	private void addUserEvent(TreeMap<Integer, SNUser> users, final int user_id, SNEvent sne)
	{
		SNUser the_user = users.get(user_id);
		if (the_user == null)
		{
			the_user = new SNUser(user_id);
			users.put(user_id, the_user);
		}
		the_user.AddEvent(sne);

	}
	
	private void loadGraph(final String file_path)
	{
		MPTxtReader txrdr = new MPTxtReader(file_path);		
		String str = txrdr.MPReadTxtLn();
		
		// The first line is discarded as a header; a missing or empty first line leaves both maps
		// empty.
		if ( str == null || str.isEmpty() ) {
			txrdr.Close();
			return;
		}
		
		// Reading stops at end of input or at the first empty line, so any rows after a blank line
		// are ignored.
		while ( (str = txrdr.MPReadTxtLn()) != null && !str.isEmpty() )
		{
			SNEvent sne = new SNEvent(str);

			addUserEvent(users_receive_map, sne.UserID(), sne);
			addUserEvent(users_send_map, sne.UserSenderID(), sne);
	
		}
		
        System.out.println("total users " + users_receive_map.size() + " " + users_send_map.size());  

        txrdr.Close();
	}
	

}
