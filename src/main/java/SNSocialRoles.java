//
//  SNSocialRoles.java
//  finds social graph like roles based on social understanding
//

public class SNSocialRoles
{
	// social thresholds and weights of the social actions
	protected final static int NEWBIE_SOCIAL_SCORE = 10;
	/**
	 * Play-count threshold: at or above it, a user qualifies for LONESOME_ROLE or POWER_ROLE
	 * instead of INSTALL_ROLE or LURKER_ROLE.
	 */
	protected final static int LONESOME_SINGS_CNT = 5;
	protected final static int COMMENT_WEIGHT = 3;
	protected final static int FOLLOWER_WEIGHT = 3;	
	protected final static int LOVE_WEIGHT = 2;	
	
	protected final static int INSTALL_ROLE = 0;
	protected final static int NEWBIE_ROLE = 1;
	protected final static int LURKER_ROLE = 2;
	protected final static int POWER_ROLE = 3;
	protected final static int LONESOME_ROLE = 4;
	protected final static int NUM_ROLES = 5;
	
	public static int getCommentWeight()
	{
		return COMMENT_WEIGHT;
	}

	
	public static int getFollowerWeight()
	{
		return FOLLOWER_WEIGHT;
	}

	public static int getLoveWeight()
	{
		return LOVE_WEIGHT;
	}
	
	/**
	 * Any action other than comment, love or follow gets weight 0.
	 */
	public static int getScoreWeight(int soc_id)
	{
		int weight = 0;
		
		switch(soc_id)
		{
			case SNSocialGraph.SN_COMMENT_ACTION:
				weight = getCommentWeight();
				break;
			case SNSocialGraph.SN_LOVE_ACTION:
				weight = getLoveWeight();
				break;
			case SNSocialGraph.SN_FOLLOW_ACTION:
				weight = getFollowerWeight();
				break;
		}
		
		return weight;
	}
	
	/**
	 * Same formula as getReceiveScore: for example, 1 comment, 2 followers and 3 loves give 3 + 6
	 * + 6 = 15.
	 */
	public static int getGivenScore(final int comments, final int followers, final int loves)
	{
		int score = comments*getCommentWeight() + followers*getFollowerWeight() + loves*getLoveWeight();
		return score;
	}

	public static int getReceiveScore(final int comments, final int followers, final int loves)
	{
		int score = comments*getCommentWeight() + followers*getFollowerWeight() + loves*getLoveWeight();
		return score;
	}

	/**
	 * A score below 1 with fewer than 5 plays is INSTALL, otherwise LONESOME. A score from 1 to 10
	 * is NEWBIE whatever the plays. Above 10, fewer than 5 plays is LURKER, otherwise POWER.
	 * Example: score 15 with 4 plays gives LURKER_ROLE.
	 */
	public static int getRole(final int receive_score, final int plays)
	{
		int role = 0;
		
		if (receive_score < 1)
		{
			if (plays < LONESOME_SINGS_CNT)
				role = INSTALL_ROLE;
			else
				role = LONESOME_ROLE;
		}
		else
		{
			if (receive_score <= NEWBIE_SOCIAL_SCORE)
			{
				role = NEWBIE_ROLE;
			}
			else
			{
				if (plays < LONESOME_SINGS_CNT)
					role = LURKER_ROLE;
				else 
					role = POWER_ROLE;
			}
		}
		
		return role;
	}
	
	public static int getRole(final int comments, final int followers, final int loves, final int plays)
	{
		return getRole(getReceiveScore(comments, followers, loves), plays);
	}
}
