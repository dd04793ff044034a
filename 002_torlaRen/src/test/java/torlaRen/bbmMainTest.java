/*
 * Tests of the bbmMain simulation model. Some run main headless with parameters set as system
 * properties and read the ibm_data.csv it writes. Others build a model, call setup, the setters
 * and begin, and inspect the voters and parties directly. After each test every property named by
 * getInitParam is cleared, so the next test starts from the defaults.
 */
package torlaRen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import uchicago.src.sim.engine.SimInit;
import uchicago.src.sim.gui.Drawable;
import uchicago.src.sim.space.Object2DGrid;

/**
 * Runs the model the way its main() does, headless in the Surefire working directory under
 * target/, with parameters given as system properties.
 */
class bbmMainTest {

	@BeforeEach
	void cleanWorkingDirectory() throws IOException {
		Path here = Path.of("").toAbsolutePath();
		assertTrue(here.toString().contains("target"), "tests must run under target/, not in " + here);
		// Removing the old data file ensures that data() reads only this run's output.
		Files.deleteIfExists(Path.of("ibm_data.csv"));
	}

	@AfterEach
	void clearParameters() {
		for (String name : new bbmMain().getInitParam()) {
			System.clearProperty(name);
		}
	}

	/**
	 * Arguments come as name, value pairs, so an odd count throws on the missing value.
	 */
	static void set(String... namesAndValues) {
		for (int i = 0; i < namesAndValues.length; i += 2) {
			System.setProperty(namesAndValues[i], namesAndValues[i + 1]);
		}
	}

	static List<String[]> data() throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : Files.readAllLines(Path.of("ibm_data.csv"))) {
			rows.add(line.split(",", -1));
		}
		return rows;
	}

	static int column(String[] header, String name) {
		int i = Arrays.asList(header).indexOf(name);
		assertTrue(i >= 0, "no column " + name);
		return i;
	}

	/** The grid column of a first coordinate for the default bliss1mean 0 and bliss1stdev 1. */
	static int cellX(double position) {
		// The range mean ± 3 stdev (width 6) is mapped onto 50 columns and clamped to 0–49. For
		// example, position 1 gives round((1/6 + 0.5) × 50) = 33, and 3 gives 50, which is held at
		// 49.
		return Math.min(Math.max(0, (int) Math.round((position / 6 + .5) * 50)), 49);
	}

	@Test
	void twoPartyRunRecordsOneRowPerElection() throws IOException {
		set("electionsEnd", "30", "N", "200");

		bbmMain.main(new String[0]);

		List<String[]> data = data();
		// The file holds a header and one row per election, and the first column carries the
		// election number.
		assertEquals(31, data.size());
		String[] header = data.get(0);
		column(header, "Repub X-coord");
		column(header, "Dem Y-coord");
		int incumbent = column(header, "Incumbent");
		int demWins = 0;
		for (int row = 1; row <= 30; row++) {
			assertEquals(header.length, data.get(row).length);
			assertEquals(row, Double.parseDouble(data.get(row)[0]));
			if (data.get(row)[incumbent].equals("1")) {
				demWins++;
			}
		}
		// The last row's win percentage must equal the share of the 30 rows where D (Incumbent 1)
		// won.
		assertEquals(demWins / 30.0,
				Double.parseDouble(data.get(30)[column(header, "Percent of Elections Won by D")]), 1e-12);
	}

	@Test
	void multiPartyVoteSharesAddUpToOne() throws IOException {
		set("electionsEnd", "10", "N", "200", "PartyDistribution", "Evenly placed in 1-D", "numParties", "3",
				"partyPosition0b", "1", "PropensityAdjustment", "No Adjustment--Downsian Voters");

		bbmMain.main(new String[0]);

		List<String[]> data = data();
		assertEquals(11, data.size());
		String[] header = data.get(0);
		// A three-party run has no two-party coordinate columns.
		assertFalse(Arrays.asList(header).contains("Repub X-coord"));
		for (String[] row : data.subList(1, data.size())) {
			double sum = 0;
			for (int p = 0; p < 3; p++) {
				sum += Double.parseDouble(row[column(header, "Vote Share for " + p)]);
			}
			assertEquals(1, sum, 1e-9);
		}
	}

	@Test
	void normalVotersSplitEvenlyBetweenTheTwoParties() throws IOException {
		set("electionsEnd", "3", "N", "1000", "VoterDistribution", "Normal in 1-D, One Maximum",
				"PropensityAdjustment", "No Adjustment--Downsian Voters", "PartySearchRule", "No Search",
				"TurnoutAdjustment", "Full Turnout");

		bbmMain.main(new String[0]);

		List<String[]> data = data();
		assertEquals(4, data.size());
		int share = column(data.get(0), "Percent of Votes Captured by D");
		for (String[] row : data.subList(1, data.size())) {
			double d = Double.parseDouble(row[share]);
			assertTrue(d > 0.4 && d < 0.6, "D has " + d);
		}
	}

	@Test
	void displayShowsLastVotesPartiesAndThePolicy() throws ReflectiveOperationException {
		set("electionsEnd", "5", "N", "10", "TurnoutAdjustment", "Full Turnout");
		bbmMain model = new bbmMain();

		// loadModel builds and starts the model from Java, so its spaces can be read afterwards.
		new SimInit().loadModel(model, null, false);

		Set<Integer> columns = new HashSet<Integer>();
		for (Drawable d : model.getVoterList()) {
			bbmVoter voter = (bbmVoter) d;
			// Set.add returns false on a repeat, so this catches two voters placed in one column.
			assertTrue(columns.add(voter.getX()), "voters share a cell");
			assertSame(voter, model.getVoterAt(voter.getX(), voter.getY()));
			assertEquals(voter.getlastVote() == 1 ? Color.blue : Color.red, voter.getCol());
		}
		bbmParty winner = null;
		for (Drawable d : model.getPartyList()) {
			bbmParty party = (bbmParty) d;
			assertEquals(cellX(party.getpolLoc1()), party.getX());
			assertEquals(25, party.getY());
			assertEquals(party.getX(), model.getPartyAt(party.getX(), party.getY()).getX());
			if (party.getinOffice()) {
				winner = party;
			}
		}
		// policySpace is private, so it is read by reflection. The cell at the winning party's
		// position must hold the policy it put in place.
		Field field = bbmMain.class.getDeclaredField("policySpace");
		field.setAccessible(true);
		bbmPolicy policy = (bbmPolicy) ((Object2DGrid) field.get(model)).getObjectAt(winner.getX(), winner.getY());
		assertEquals(winner.getpolLoc1(), policy.impl1);
		assertEquals(Color.black, policy.getCol());
	}

	@Test
	void unknownOptionStringsLeaveTheRulesUnchanged() {
		bbmMain model = new bbmMain();
		model.setup();
		model.setN(10);
		model.setPropensityAdjustment("Symmetric Equal Adj (lambda)");
		model.setPropensityAdjustment("unknown");
		model.setTurnoutAdjustment("No Adjustment--Stick with Initial Values");
		model.setTurnoutAdjustment("unknown");
		model.setPartySearchRule("Global Normal Search");
		model.setPartySearchRule("unknown");

		// begin builds the agents with the last valid choice of each rule, so the codes seen are
		// those of the strings set before "unknown".
		model.begin();

		bbmVoter voter = (bbmVoter) model.getVoterList().get(0);
		assertEquals(2, voter.getadjrule());
		assertEquals(4, voter.getturnrule());
		assertEquals(4, ((bbmParty) model.getPartyList().get(0)).getsearchrule());
	}

	@Test
	void defaultAspirationIsThePayoffAtTheMeanOfTheThreeFixedParties() {
		// Every voter at (1, 0); the parties at (1,1), (-1,-1) and (-2,-2) have their mean at
		// (-2/3, -2/3).
		String[] utilities = {"Quadratic Loss", "Piecewise Linear (Abs Value) Loss"};
		double[] expected = {-0.5 * (25 / 9.0 + 4 / 9.0), -0.5 * (5 / 3.0 + 2 / 3.0)};
		// A fresh model is built for each utility so that no state carries over from the previous
		// pass.
		for (int u = 0; u < 2; u++) {
			bbmMain model = new bbmMain();
			model.setup();
			model.setN(10);
			model.setVoterDistribution("Left, Middle, Right in 1-D");
			model.setbliss1mean(0);
			model.setbliss2mean(0);
			model.setPartyDistribution("Nader, Gore, Bush");
			model.setnumParties(3);
			model.setTurnoutAdjustment("Full Turnout");
			model.setVoterUtility(utilities[u]);

			model.begin();

			for (Drawable d : model.getVoterList()) {
				assertEquals(expected[u], ((bbmVoter) d).getAsp(), 1e-12, utilities[u]);
			}
		}
	}

	@Test
	void oneDimensionalLayoutsKeepTheDistanceFromCentreWithinOne() {
		for (String layout : new String[] {"Evenly placed in 1-D", "Uniform in 1-D"}) {
			bbmMain model = new bbmMain();
			model.setup();
			model.setN(11);
			// With stdev 2 the layout spans ±6, so distcent is |bliss1| / 6. "Extremists Vote
			// More" copies that value into votingProp, and the evenly placed layout reaches the
			// ends, giving exactly 1.
			model.setbliss1stdev(2);
			model.setVoterDistribution(layout);
			model.setTurnoutInitDist("Extremists Vote More");

			model.begin();

			double farthest = 0;
			for (Drawable d : model.getVoterList()) {
				bbmVoter voter = (bbmVoter) d;
				assertEquals(Math.abs(voter.getbliss1()) / 6, voter.getdistcent(), 1e-12);
				assertEquals(voter.getdistcent(), voter.getvotingProp());
				farthest = Math.max(farthest, voter.getdistcent());
			}
			assertTrue(farthest <= 1, layout);
			if (layout.startsWith("Evenly")) {
				assertEquals(1, farthest, 1e-12);
			}
		}
	}
}
