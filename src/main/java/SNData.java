/*
 * Reads three CSV files from one directory and writes tab-separated community statistics to an
 * output stream. SNProcessData loads subscriber status and subscription dates, then passes the
 * social file to an inner SNCommunity. The community parses one player per row and sorts players
 * into social roles by received score and play count, as of the last subscription date. It then
 * prints per-role averages and deviations. The community reads the outer object's userdata,
 * subages and socialgraph fields, so SNProcessData must set them before ProcessSocial runs.
 */
import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TreeSet;

public class SNData {
    /**
     * Only the social graph is set here; userdata and subages stay null until SNProcessData loads
     * them.
     */
    public SNData(SNSocialGraph sg) {
        socialgraph = sg;
    }

    /**
     * Subscriber status per player id, loaded from activesubs.csv and copied onto each kept player
     * by setSubData.
     */
    SNUserData userdata;
    /**
     * Subscription records by date; its last date is the reference date for every time-bounded
     * count and the end of the aging reports' 30-day range.
     */
    SNSubscriberAge subages;
    /**
     * Source of each player's received and given social activity, looked up per player in
     * newPlayer and per subscription in ReportSubscriberAging.
     */
    SNSocialGraph socialgraph;

    /**
     * Rounds to three decimals: 0.12345 becomes 123.45, Math.round gives 123, and dividing by
     * 1000.0 yields 0.123, narrowed to float for printing.
     */
    static float MPRound(double d) {
        return (float)(Math.round(d * 1000.0) / 1000.0);
    }

    //  counts the comma separated columns of the heading line; a missing line has none
    private int parseHeading(String s) {
        if (s == null)
            return 0;
        // String.split drops trailing empty fields, so "a,b," counts 2; the loop count always
        // equals tokens.length.
        String[] tokens = s.split(",");
        int cnt = 0;
        for (String str : tokens) {
            ++cnt;
        }
        return cnt;
    }

    /**
     * Every row becomes an SNPlayerSing, whose layout is the sing_fields one that ReadUserList
     * checks the heading against.
     */
    private SNPlayer newPlayer(String s) {
        return new SNPlayerSing(s, socialgraph);
    }

    public void SNProcessData(MPOutputStream out, String path) {
        System.out.println(path);

        // The three inputs are fixed file names inside the given directory.
        String user_path = path + File.separator + "activesubs.csv";
        userdata = new SNUserData(user_path);

        String subagepath = path + File.separator + "subsbydate.csv";
        // subages is built before the community because its last date becomes the community's
        // reference date.
        subages = new SNSubscriberAge(subagepath);

        String social_path = path + File.separator + "social.csv";
        //  create the SNCommunity class and process the user data file (social.csv)
        SNCommunity sncommunity = new SNCommunity(subages.LastDate());
        sncommunity.ProcessSocial(out, social_path);
    }

    /**
     * Per-run aggregate over the social file: it holds the parsed players, five role buckets and
     * running totals, and writes the reports. The totals only grow, so running PopulateCommunity
     * twice on one instance would double them.
     */
    protected class SNCommunity {
        public SNCommunity(Calendar date) {
            last_date = date;

            // Buckets start empty; PopulateCommunity puts each player in at most one of them.
            installs = new ArrayList<SNPlayer>(0);
            lonesome = new ArrayList<SNPlayer>(0);
            newbies = new ArrayList<SNPlayer>(0);
            lurkers = new ArrayList<SNPlayer>(0);
            power = new ArrayList<SNPlayer>(0);
        }

        private Calendar last_date;
        /**
         * True when the heading has exactly sing_fields columns; it also switches on the joins and
         * subscriber columns in the reports.
         */
        private boolean is_sing;
        public Calendar GetDate() { return last_date; }

        /**
         * Running sums over the whole user list, filled by PopulateCommunity. OutputRoleTitles
         * divides all of them by the community size except total_score, which it prints as is.
         */
        private double total_score;
        private double total_comments;
        private double total_followers;
        private double total_loves;
        private double total_age;

        /**
         * Created by ReadUserList; the reports iterate it or divide by its size, so ReadUserList
         * has to run before them.
         */
        private ArrayList<SNPlayer> userlist;
        private ArrayList<SNPlayer> installs;
        private ArrayList<SNPlayer> lonesome;
        private ArrayList<SNPlayer> newbies;
        private ArrayList<SNPlayer> lurkers;
        private ArrayList<SNPlayer> power;

        public void ReadUserList(String path, SNUserData userdata) {
            userlist = new ArrayList<SNPlayer>();

            //  read and process the user file
            MPTxtReader txtreader = new MPTxtReader(path);
            // The first line is the heading; only its column count is checked.
            String s = txtreader.MPReadTxtLn();
            int size = parseHeading(s);
            is_sing = size == SNPlayer.sing_fields;

            // On a mismatched heading userlist stays empty, so every later role count is zero.
            if (!is_sing) {
                System.err.println(" user list query structure changed or non-supported app data");
                txtreader.Close();
                return;
            }

            // Ids already taken, so the first record for a player wins: ids 5, 7, 5 keep two
            // players and count one duplicate.
            TreeSet<Integer> members = new TreeSet<Integer>();
            s = txtreader.MPReadTxtLn();
            int dup_members = 0;
            // Reading stops at end of file or at the first blank line, so rows after a blank line
            // are never read.
            while (s != null && !s.isEmpty()) {
                SNPlayer snp = newPlayer(s);

                // test for duplicate records
                if (members.contains(snp.PlayerID())) {
                    ++dup_members;
                } else {
                    members.add(snp.PlayerID());
                    // Subscriber flags are set only for records that are kept.
                    snp.setSubData(userdata);
                    userlist.add(snp);
                }

                s = txtreader.MPReadTxtLn();
            }
            System.out.println("dups/size " + dup_members + " " + userlist.size());
            txtreader.Close();
        }

        /**
         * One pass assigns each player a role and adds to the community totals, which are never
         * reset here.
         */
        public void PopulateCommunity(SNSubscriberAge subscriber_ages) {
            //  process all the records (users) in the user list
            for (SNPlayer snp : userlist) {
                int give_score = snp.getGiveScore();
                total_score += give_score;

                // Stores each player's play count in subscriber_ages under the player id.
                subscriber_ages.SetPlayCount(snp.PlayerID(), snp.Plays());

                //  get the SocialRole
                int social_role = snp.getSocialRole(GetDate());

                switch (social_role) {
                    case SNSocialRoles.INSTALL_ROLE: {
                        installs.add(snp);
                        break;
                    }
                    case SNSocialRoles.NEWBIE_ROLE: {
                        newbies.add(snp);
                        break;
                    }
                    case SNSocialRoles.LURKER_ROLE: {
                        lurkers.add(snp);
                        break;
                    }
                    case SNSocialRoles.POWER_ROLE: {
                        power.add(snp);
                        break;
                    }
                    case SNSocialRoles.LONESOME_ROLE: {
                        lonesome.add(snp);
                        break;
                    }
                    default:
                        System.out.println("error: unknown role " + social_role);
                }

                total_comments += snp.CommentsReceived(GetDate());
                total_followers += snp.Followers(GetDate());
                total_loves += snp.LovesReceived(GetDate());
                total_age += snp.PlayerAge();
            }
        }

        /**
         * Writes one tab-separated row for a role, in the column order of the titles line. It
         * gives the count and the share of all users, then the mean and deviation of plays,
         * received score and age. When report_joins is set it adds per-player joins and invites,
         * followed by the subscriber and non-renewer figures.
         */
        public void OutputRoleStats(MPOutputStream out, boolean report_joins, ArrayList<SNPlayer> list, String name) {
            //  output the number of users in this role
            out.MPWrite(name + "\t" + list.size() + "\t");

            //  output the percent of users in this role
            out.MPWrite(SNData.MPRound((float) list.size() / userlist.size()) + "\t");

            // This local total_age hides the community field and covers only this role.
            double total_play = 0.0;
            double play_dev = 0.0;
            double total_receive_score = 0.0;
            double receive_dev = 0.0;
            double total_age = 0.0;
            double age_dev = 0.0;
            double joins = 0.0;
            double invites = 0.0;
            double subscribers = 0.0;
            double subage = 0.0;
            double nonrenewers = 0.0;
            double subjoins = 0.0;
            double subinvites = 0.0;
            double nonrenewerjoins = 0.0;
            double nonrenewerinvites = 0.0;

            double score = 0.0;
            for (SNPlayer snp : list) {
                if (snp.PlayerID() == 74333489)
                    System.out.println(snp.PlayerID() + " " + snp.Plays() + " " + snp.Joins(GetDate()));
                total_play += snp.Plays();
                play_dev += snp.Plays() * snp.Plays();

                // Received score at the reference date; its sum and sum of squares feed the mean
                // and deviation below.
                score = snp.getReceiveScore(GetDate());
                total_receive_score += score;
                receive_dev += score * score;

                total_age += snp.PlayerAge();
                age_dev += snp.PlayerAge() * snp.PlayerAge();

                joins += snp.Joins(GetDate());
                invites += snp.Invites(GetDate());
                // Subscribers and non-renewers are tallied separately, and one player can count in
                // both, since setSubData sets the two flags independently.
                if (snp.IsSubscriber()) {
                    ++subscribers;
                    subage += snp.PlayerAge();
                    subjoins += snp.Joins(GetDate());
                    subinvites += snp.Invites(GetDate());
                }

                if (snp.IsNonRenewer()) {
                    ++nonrenewers;
                    nonrenewerjoins += snp.Joins(GetDate());
                    nonrenewerinvites += snp.Invites(GetDate());
                }
            }

            float count = list.size();
            // Each deviation is the sample one: the sum of squares less count times the squared
            // mean, over count - 1, and its root, so an empty role gives NaN and a role of one
            // divides by zero.
            float play_ave = (float) (total_play / count);
            // For plays 2 and 4: sum 6, squares 20, mean 3, (20 - 2*9)/1 = 2, deviation about
            // 1.414.
            play_dev = (float) Math.sqrt((play_dev - (double) count * play_ave * play_ave) / (count - 1.0f));

            float receive_ave = (float) (total_receive_score / count);
            receive_dev = (float) Math.sqrt((receive_dev - (double) count * receive_ave * receive_ave) / (count - 1.0f));

            float age_ave = (float) (total_age / count);
            age_dev = (float) Math.sqrt((age_dev - (double) count * age_ave * age_ave) / (count - 1.0f));

            out.MPWrite(SNData.MPRound(play_ave) + "\t" + SNData.MPRound(play_dev) + "\t");
            out.MPWrite(SNData.MPRound(receive_ave) + "\t" + SNData.MPRound(receive_dev) + "\t");
            out.MPWrite(SNData.MPRound(age_ave) + "\t" + SNData.MPRound(age_dev) + "\t");
            if (report_joins) {
                out.MPWrite(SNData.MPRound(joins / count) + "\t");
                out.MPWrite(SNData.MPRound(invites / count) + "\t");
            } else
                out.MPWrite("\t");

            // These shares are percentages of the role size with a % suffix, unlike the second
            // column: 3 of 12 prints 25.0%.
            out.MPWrite(SNData.MPRound(subscribers * 100.0 / count) + "%\t");
            out.MPWrite(SNData.MPRound(nonrenewers * 100.0 / count) + "%\t");

            // Subscriber age, joins and invites are averaged over the role's subscribers, and the
            // last two figures over its non-renewers.
            out.MPWrite(SNData.MPRound(subage / subscribers) + "\t");
            if (report_joins) {
                out.MPWrite(SNData.MPRound(subjoins / subscribers) + "\t");
                out.MPWrite(SNData.MPRound(subinvites / subscribers) + "\t");

                out.MPWrite(SNData.MPRound(nonrenewerjoins / nonrenewers) + "\t");
                out.MPWrite(SNData.MPRound(nonrenewerinvites / nonrenewers) + "\n");
            }
        }

        /**
         * Writes the five role rows in a fixed order, passing is_sing as the flag for the joins
         * and subscriber detail columns.
         */
        void OutputRoleStats(MPOutputStream out) {
            OutputRoleStats(out, is_sing, installs, "installs");
            OutputRoleStats(out, is_sing, lonesome, "lonesome");
            OutputRoleStats(out, is_sing, newbies, "newbies");
            OutputRoleStats(out, is_sing, lurkers, "lurker");
            OutputRoleStats(out, is_sing, power, "power");
        }

        /**
         * Writes three lines: a header with the input path, a community-wide line, and the
         * per-role column titles.
         */
        void OutputRoleTitles(MPOutputStream out, String path) {
            float community_size = userlist.size();
            out.MPWriteLn(path + "\t\t\t"
                    + "MAU\t" + "soc ave\t" + "comments\t" + "loves\t"
                    + "followers\t" + "age\t"
            );

            // MAU is the user count. The social column carries the total give score without
            // averaging, while comments, loves, followers and age are means over the user list.
            out.MPWriteLn("\t\t\t"
                    + Math.round(community_size) + "\t" + SNData.MPRound(total_score) + "\t"
                    + SNData.MPRound(total_comments / community_size) + "\t"
                    + SNData.MPRound(total_loves / community_size) + "\t"
                    + SNData.MPRound(total_followers / community_size) + "\t"
                    + SNData.MPRound(total_age / community_size) + "\t"
            );
            String titles = "name\t#\t%\tsing ave\tsing std\treceive\treceive std\tage\tage dev\t";
            // The extra titles line up with the columns that OutputRoleStats writes when
            // report_joins is true.
            if (is_sing) {
                titles += "joins\tinvites";
                titles += "\tsubscribers\tnonrenewers\tsub age";
                titles += "\tsub joins\tsub invites";
                titles += "\tnonrenew joins\tnonrenew invites";
            }

            out.MPWriteLn(titles);
        }

        //  performs various  user stats  for various member roles
        void ReportRoleData(MPOutputStream out, String path) {
            OutputRoleTitles(out, path);
            OutputRoleStats(out);
            out.MPWriteLn("");
        }

        /**
         * Counts players of one role whose id is in the given subscriber set and writes that count
         * as one tab-ended cell.
         */
        void OutputRoleSubAgeData(MPOutputStream out, ArrayList<SNPlayer> list, TreeSet<Integer> subs) {
            int rolecount = 0;

            for (SNPlayer s : list) {
                int plyr_id = s.PlayerID();
                if (subs.contains(plyr_id))
                    ++rolecount;
            }

            out.MPWrite(rolecount + "\t");
        }

        void outputRoleData(MPOutputStream out, String role, float subs) {
            out.MPWriteLn(role + "\t" + subs);
        }

        //  tabulate subscribers by social role for the last 30 days
        void ReportSubscriberAging(MPOutputStream out) {
            // Covers the 30 days ending at the last subscription date. For each subscription that
            // day, the role is recomputed from the social score at the subscription time and the
            // stored play count, so it can differ from the bucket PopulateCommunity chose.
            Calendar lastdate = subages.LastDate();
            Calendar firstdate = Calendar.getInstance();

            float []subs = new float[SNSocialRoles.NUM_ROLES];
            for (int i = 0; i < SNSocialRoles.NUM_ROLES; ++i)
                subs[i] = 0;

            int DayCount = 30;
            for (int i = 0; i < DayCount; ++i) {
                // Calendar is lenient by default, so a day below 1 rolls back into the previous
                // month. Only year, month and day are set, so the time of day stays that of
                // getInstance.
                firstdate.set(lastdate.get(Calendar.YEAR), lastdate.get(Calendar.MONTH), lastdate.get(Calendar.DATE) - i);
                ArrayList <SNSubscriberAge.SNSubItem> sbd = subages.GetSubItemListByDate(firstdate);
                for (SNSubscriberAge.SNSubItem subitem : sbd) {
                    int receive_score = socialgraph.SNGetScoreAtTime(subitem.user_id, subitem.sub_date);
                    int social_role = SNSocialRoles.getRole(receive_score, subitem.play_cnt);

                    // The role indexes the array directly, so getRole has to return a value from 0
                    // to NUM_ROLES - 1.
                    subs[social_role] += 1.0f;
                }
            }
            outputRoleData(out, "installs", subs[SNSocialRoles.INSTALL_ROLE]);
            outputRoleData(out, "lonesome", subs[SNSocialRoles.LONESOME_ROLE]);
            outputRoleData(out, "newbies", subs[SNSocialRoles.NEWBIE_ROLE]);
            outputRoleData(out, "lurkers", subs[SNSocialRoles.LURKER_ROLE]);
            outputRoleData(out, "power", subs[SNSocialRoles.POWER_ROLE]);
            out.MPWriteLn("");
        }

        //  tabulate subscribers per day and role for the last 30 days
        public void ReportSubscriberAging2(MPOutputStream out) {
            out.MPWrite("\ndate\t");
            Calendar lastdate = subages.LastDate();
            int year = lastdate.get(Calendar.YEAR);
            int month = lastdate.get(Calendar.MONTH);
            int day = lastdate.get(Calendar.DATE);
            Calendar firstdate = Calendar.getInstance();
            int DayCount = 30;
            // The subscriber set for each day is fetched once and reused by every role row,
            // indexed by days back from the last date.
            ArrayList<TreeSet<Integer> > subsperday = new ArrayList<TreeSet<Integer >>(DayCount);
            for (int i = 0; i < DayCount; ++i) {
                firstdate.set(year, month, day - i);
                // getDateInstance formats with the default locale, so the header text depends on
                // it.
                DateFormat df = DateFormat.getDateInstance();
                String s = df.format(firstdate.getTime());
                out.MPWrite(s + "\t");

                TreeSet<Integer> sbd = subages.GetSubsByDate(firstdate);
                subsperday.add(sbd);
            }

            out.MPWrite("\ninstalls\t");
            for (int i = 0; i < DayCount; ++i) {
                firstdate.set(year, month, day - i);
                OutputRoleSubAgeData(out, installs, subsperday.get(i));
            }

            out.MPWrite("\nlonesome\t");
            for (int i = 0; i < DayCount; ++i) {
                firstdate.set(lastdate.get(Calendar.YEAR), lastdate.get(Calendar.MONTH), lastdate.get(Calendar.DATE) - i);
                OutputRoleSubAgeData(out, lonesome, subsperday.get(i));
            }

            out.MPWrite("\nnewbies\t");
            for (int i = 0; i < DayCount; ++i) {
                firstdate.set(year, month, day - i);
                OutputRoleSubAgeData(out, newbies, subsperday.get(i));
            }

            out.MPWrite("\nlurkers\t");
            for (int i = 0; i < DayCount; ++i) {
                firstdate.set(year, month, day - i);
                OutputRoleSubAgeData(out, lurkers, subsperday.get(i));
            }

            out.MPWrite("\npower\t");
            for (int i = 0; i < DayCount; ++i) {
                firstdate.set(lastdate.get(Calendar.YEAR), lastdate.get(Calendar.MONTH), lastdate.get(Calendar.DATE) - i);
                OutputRoleSubAgeData(out, power, subsperday.get(i));
            }

            out.MPWrite("\ndaily subs\t");
            for (int i = 0; i < DayCount; ++i) {
                firstdate.set(lastdate.get(Calendar.YEAR), lastdate.get(Calendar.MONTH), lastdate.get(Calendar.DATE) - i);
                // Daily totals are the full set sizes, so a day's role rows add up to less when
                // some subscribers are not in any role bucket.
                out.MPWrite(subsperday.get(i).size() + "\t");
            }

            out.MPWriteLn("\n\n\n");
        }

        public void CheckPowerUsers(MPOutputStream out) {
        }

        /**
         * Runs in a fixed order of reading players, assigning roles and totals, then reporting,
         * and each step relies on the state the previous one left.
         */
        public void ProcessSocial(MPOutputStream out, String path) {
            //  read the community list file into the community user data
            ReadUserList(path, userdata);

            PopulateCommunity(subages);

            //  performs various
            //  user stats  for various member roles
            ReportRoleData(out, path);
            CheckPowerUsers(out);

            // The aging table is written only when subages holds more than one entry.
            if (subages != null && subages.GetNumSubAges() > 1) {
                ReportSubscriberAging(out);
            }
        }
    }
}
