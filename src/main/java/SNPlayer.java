/*
 * Holds one player parsed from a comma-separated row of integers, along with that player's
 * receiving and giving entries in the social graph. Column positions come from the static index
 * constants. Counts over time query the graph entry as of a date and fall back to 0 when the
 * player has no entry. Subclasses choose which column holds plays, which getSocialRole combines
 * with the received score to pick a role.
 */
import java.util.ArrayList;
import java.util.Calendar;

public abstract class SNPlayer {
    /**
     * Column positions in a parsed row; player_age and sing_age both name column 1.
     */
    protected static final int player_id = 0;
    protected static final int player_age = 1;

    protected static final int sing_age = 1;
    protected static final int sing_comments_given = 2;
    protected static final int sing_comments_received = 3;
    protected static final int sing_loves_given = 4;
    protected static final int sing_loves_received = 5;
    protected static final int sing_open_call_invites = 6;
    protected static final int sing_invites_received = 7;
    protected static final int sing_followed = 8;
    protected static final int sing_followers = 9;
    protected static final int sing_join_others = 10;
    protected static final int join_from_others = 11;
    protected static final int sing_sings = 12;
    /**
     * Not a column but the column count that ReadUserList requires of the heading.
     */
    protected static final int sing_fields = 13;

    ArrayList<Integer> values = new ArrayList<Integer>();
    boolean is_subscriber;
    boolean is_nonrenew;

    SNSocialGraph.SNUser sn_user;
    SNSocialGraph.SNUser sn_give_user;


    /**
     * Parsing stops at the first token that throws: earlier values stay and the error is printed.
     * The graph lookups then read PlayerID from column 0.
     */
    public SNPlayer(String s, SNSocialGraph socialgraph) {
        String[] tokens = s.split(",");
        try {
            for (String str : tokens) {
                values.add(MPTxtReader.ParseInteger(str));
            }
        } catch (Exception e) {
            System.err.println(e);
        }

        sn_user = socialgraph.SNGetUser(PlayerID());
        sn_give_user = socialgraph.SNGetSendUser(PlayerID());
    }

    /**
     * Flags are only ever set to true here, and both can end up true.
     */
    public void setSubData(SNUserData userdata) {
        if (userdata.IsRenewer(PlayerID())) is_subscriber = true;
        if (userdata.IsNonRenewer(PlayerID())) is_nonrenew = true;
    }

    public boolean IsSubscriber() {
        return is_subscriber;
    }
    public boolean IsNonRenewer() {
        return is_nonrenew;
    }

    public int PlayerID() {
        return values.get(player_id);
    }

    public int PlayerAge() {
        return values.get(player_age);
    }

    /**
     * Each social count asks the receiving graph entry for its value at the given date and yields
     * 0 for players absent from the graph.
     */
    public int Joins(Calendar date) {
        if (sn_user != null)
            return sn_user.SocialValueAtTime(SNSocialGraph.SN_JOIN_ACTION, date);
        return 0;
    }

    public int Invites(Calendar date) {
        if (sn_user != null)
            return sn_user.SocialValueAtTime(SNSocialGraph.SN_INVITE_ACTION, date);
        return 0;
    }

    public int CommentsReceived(Calendar date) {
        if (sn_user != null)
            return sn_user.SocialValueAtTime(SNSocialGraph.SN_COMMENT_ACTION, date);
        return 0;
    }

    public int LovesReceived(Calendar date) {
        if (sn_user != null)
            return sn_user.SocialValueAtTime(SNSocialGraph.SN_LOVE_ACTION, date);
        return 0;
    }

    public int Followers(Calendar date) {
        if (sn_user != null)
            return sn_user.SocialValueAtTime(SNSocialGraph.SN_FOLLOW_ACTION, date);
        return 0;
    }

    /**
     * Reads the give-side graph entry, not the receiving one.
     */
    public int get30DayGiveScore(Calendar date) {
        if (sn_give_user != null)
            return sn_give_user.Social30DayGiveScoreAtTime(date);
        return 0;
    }
    /**
     * Given activity comes from the row itself: 3 comments and 4 loves score 3*COMMENT_WEIGHT +
     * 4*LOVE_WEIGHT, whatever the date.
     */
    public int getGiveScore() {
        return	values.get(SNPlayer.sing_comments_given)*SNSocialRoles.COMMENT_WEIGHT +
                values.get(SNPlayer.sing_loves_given)*SNSocialRoles.LOVE_WEIGHT;
    }
    public int getReceiveScore(Calendar date) {
        if (sn_user != null)
            return sn_user.SocialScoreAtTime(date);
        return 0;
    }

    /**
     * A player missing from the graph scores 0, so the role then rests on plays alone.
     */
    public int getSocialRole(Calendar date) {
        int score = 0;
        if (sn_user != null)
            score = sn_user.SocialScoreAtTime(date);

        return SNSocialRoles.getRole(score, Plays());
    }

    public abstract int Plays();
}
