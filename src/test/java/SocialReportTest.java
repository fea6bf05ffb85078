/*
 * Runs MPAnalyzer's social-network report from start to finish and checks the rest of it directly.
 * Each report test writes the graph and one folder of three CSVs, runs main with sn_analyze on,
 * and reads data/sn_data.xls as tab-separated lines. The other tests pin the role thresholds of
 * SNSocialRoles.getRole and the date cut-off of SNSocialGraph's scores.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The social-network report (sn_analyze) and the roles and scores it rests on.
 */
class SocialReportTest {
	private static long day(int d) {
		// Month index 2 is March, because GregorianCalendar counts months from 0, so day(d) is
		// noon on March d.
		return new GregorianCalendar(2013, 2, d, 12, 0).getTimeInMillis();
	}

	private static String event(int receiver, String action, int sender, long time) {
		return "\"" + receiver + "\",\"" + action + "\",\"" + sender + "\",\"" + time + "\",\"0\",\"0\"\n";
	}

	/** users 1..5: install, lonesome, newbie, lurker, power on March 20 */
	static final String GRAPH = "receiver,action,sender,time,day,install\n"
			+ event(3, "COMMENT", 9, day(1))
			+ event(4, "COMMENT", 9, day(2)) + event(4, "COMMENT", 9, day(3)) + event(4, "FOLLOW", 9, day(4)) + event(4, "LOVE", 9, day(5))
			+ event(5, "COMMENT", 9, day(2)) + event(5, "COMMENT", 8, day(3)) + event(5, "COMMENT", 7, day(4)) + event(5, "LOVE", 9, day(5))
			+ event(5, "JOIN", 9, day(6))
			+ event(1, "COMMENT", 9, day(25)) + event(1, "LOVE", 9, day(26));

	/** runs sn_analyze on GRAPH and one folder of these files; returns the report */
	private static List<String> report(String social, String activesubs, String subsbydate) throws Exception {
		TestData.reset();
		TestData.config("sn_analyze", "true");
		TestData.write("sn/socialgraph.csv", GRAPH);
		TestData.write("snpath.txt", "sn/socialgraph.csv\nsn/march\n");
		TestData.write("sn/march/social.csv", social);
		TestData.write("sn/march/activesubs.csv", activesubs);
		TestData.write("sn/march/subsbydate.csv", subsbydate);
		MPAnalyzer.main(new String[0]);
		return TestData.lines("data/sn_data.xls");
	}

	@Test
	void reportsRolesAndSubscribers() throws Exception {
		StringBuilder social = new StringBuilder("id,age,cg,cr,lg,lr,oi,ir,fd,fs,jo,jf,sings\n");
		// By March 20, GRAPH gives users 1 and 2 a score of 0, user 3 a score of 3, and users 4
		// and 5 a score of 11. With these plays, users 1 to 5 become install, lonesome, newbie,
		// lurker and power.
		int[] sings = { 2, 10, 3, 2, 9 };
		for (int id = 1; id <= 5; id++) {
			social.append("\"" + id + "\",\"" + (10 * id) + "\",\"1\",\"0\",\"1\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"" + sings[id - 1] + "\"\n");
		}
		// User 5 subscribed on March 18, when its comments and love had already reached 11 with 9
		// plays, so it was power. User 3 subscribed on March 20 with a score of 3, so it was a
		// newbie.
		List<String> report = report(social.toString(), "uid,status\n\"5\",\"Active\"\n\"2\",\"Cancelled\"\n",
				"uid,date\n\"5\",\"2013-03-18\"\n\"3\",\"2013-03-20\"\n");

		assertTrue(report.get(0).startsWith("sn/march/social.csv\t\t\tMAU"));
		// MAU 5; give score 5 users x (1 comment x 3 + 1 love x 2)
		assertTrue(report.get(1).startsWith("\t\t\t5\t25.0\t"), report.get(1));
		String[] roles = { "installs", "lonesome", "newbies", "lurker", "power" };
		for (int i = 0; i < roles.length; i++) {
			// Each role holds one of the five users, so each count is 1 and each share is 1/5 =
			// 0.2.
			assertTrue(report.get(3 + i).startsWith(roles[i] + "\t1\t0.2\t"), report.get(3 + i));
		}
		assertTrue(report.get(7).contains("\t100.0%\t0.0%\t50.0\t"), "power user 5 subscribes: " + report.get(7));
		assertTrue(report.get(4).contains("\t0.0%\t100.0%\t"), "lonesome user 2 cancelled: " + report.get(4));
		// subscribers by their role on the day they subscribed
		assertEquals(List.of("installs\t0.0", "lonesome\t0.0", "newbies\t1.0", "lurkers\t0.0", "power\t1.0"),
				report.subList(9, 14));
	}

	@Test
	void roleStatisticsAreSampleMeansAndDeviations() throws Exception {
		// two installs, users 11 and 12 out of the graph: plays 2 and 4, ages 10 and 20
		List<String> report = report("id,age,cg,cr,lg,lr,oi,ir,fd,fs,jo,jf,sings\n"
				+ "\"11\",\"10\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"2\"\n"
				+ "\"12\",\"20\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"4\"\n",
				"uid,status\n", "uid,date\n\"12\",\"2013-03-20\"\n");

		// plays 3 +- sqrt(2), receive score 0 +- 0, age 15 +- sqrt(50)
		String installs = report.get(3);
		// Both users are missing from GRAPH, so they score 0 and are installs. The deviations
		// divide by n - 1: plays give sqrt((1 + 1) / 1) = 1.414 and ages give sqrt((25 + 25) / 1)
		// = 7.071.
		assertTrue(installs.startsWith("installs\t2\t1.0\t3.0\t1.414\t0.0\t0.0\t15.0\t7.071\t"), installs);
	}

	@Test
	void rolesByScoreAndPlays() {
		// The arguments are score, then plays. A score of 0 splits install from lonesome at 5
		// plays. A score from 1 to 10 is newbie whatever the plays. A score of 11 or more splits
		// lurker from power at 5 plays.
		assertEquals(SNSocialRoles.INSTALL_ROLE, SNSocialRoles.getRole(0, 4));
		assertEquals(SNSocialRoles.LONESOME_ROLE, SNSocialRoles.getRole(0, 5));
		assertEquals(SNSocialRoles.NEWBIE_ROLE, SNSocialRoles.getRole(1, 0));
		assertEquals(SNSocialRoles.NEWBIE_ROLE, SNSocialRoles.getRole(10, 50));
		assertEquals(SNSocialRoles.LURKER_ROLE, SNSocialRoles.getRole(11, 4));
		assertEquals(SNSocialRoles.POWER_ROLE, SNSocialRoles.getRole(11, 5));
		assertEquals(SNSocialRoles.POWER_ROLE, SNSocialRoles.getRole(2, 1, 2, 5));
	}

	@Test
	void scoresUpToADate() throws Exception {
		TestData.write("sn/graph.csv", GRAPH);
		SNSocialGraph graph = new SNSocialGraph("sn/graph.csv");
		Calendar march20 = new GregorianCalendar(2013, 2, 20);
		// comments 3, loves 2, follows 3; joins count nothing
		assertEquals(3 + 3 + 3 + 2, graph.SNGetScoreAtTime(4, march20));
		// Events exactly at the cut-off count: the comments at noon on March 2 and 3 give 3 + 3.
		assertEquals(3 + 3, graph.SNGetScoreAtTime(4, new GregorianCalendar(2013, 2, 3, 12, 0)));
		assertEquals(0, graph.SNGetScoreAtTime(1, march20));
		// With no cut-off, user 1's later comment and love count: 3 + 2.
		assertEquals(5, graph.SNGetScore(1));
		assertEquals(0, graph.SNGetScoreAtTime(42, march20));
		assertEquals(SNSocialRoles.LURKER_ROLE, graph.SNGetRoleAtTime(5, 4, march20));
		assertEquals(3, graph.SNGetUser(5).SocialValueAtTime(SNSocialGraph.SN_COMMENT_ACTION, march20));
		// The comments sent by 9 up to March 20 are one to user 3, two to user 4 and one to user
		// 5; the one on March 25 is too late.
		assertEquals(4, graph.SNGetSendUser(9).SocialValueAtTime(SNSocialGraph.SN_COMMENT_ACTION, march20));
	}
}
