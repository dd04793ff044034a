package torlaRen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import uchicago.src.sim.util.Random;

/**
 * The party's search. With a search stdev of 0 each rule lands on its centre.
 */
class bbmPartyTest {

	static bbmMain model;

	@BeforeAll
	static void model() {
		Random.createUniform();
		model = new bbmMain();
		model.setbliss1mean(1);
		model.setbliss1stdev(1);
		model.setbliss2mean(0);
		model.setbliss2stdev(0.5);
	}

	@Test
	void onlyPartiesOutOfOfficeSearchAndStayWithinThreeStdevs() {
		bbmParty party = new bbmParty(model);
		party.setsearchrule(1);
		party.setstdev1(10);
		party.setstdev2(10);
		party.polLoc1 = 0.5;

		party.setinOffice(true);
		party.step();
		assertEquals(0.5, party.getpolLoc1());

		party.setinOffice(false);
		boolean atBound = false;
		for (int i = 0; i < 50; i++) {
			party.step();
			assertTrue(party.getpolLoc1() >= -2 && party.getpolLoc1() <= 4, "x " + party.getpolLoc1());
			assertTrue(Math.abs(party.getpolLoc2()) <= 1.5, "y " + party.getpolLoc2());
			atBound |= party.getpolLoc1() == -2 || party.getpolLoc1() == 4;
		}
		assertTrue(atBound);

		party.setinertia(1);
		double x = party.getpolLoc1();
		party.step();
		assertEquals(x, party.getpolLoc1());
	}

	@Test
	void searchRulesCentreOnTheirPointAndPullTowardTheBlissMean() {
		bbmParty party = new bbmParty(model);
		party.setmean1(3);
		party.setsophLevel(0.5);
		for (int rule : new int[] {2, 4}) {
			// Global rules centre on the search mean: halfway from 3 to the bliss mean 1.
			party.setsearchrule(rule);
			party.polLoc1 = -1;
			party.search();
			assertEquals(2, party.getpolLoc1(), 1e-12);
			assertEquals(0, party.getpolLoc2(), 1e-12);
		}
		for (int rule : new int[] {1, 3}) {
			// Local rules centre on the position moved by the search mean: 0 + 3, then pulled to 2.
			party.setsearchrule(rule);
			party.polLoc1 = 0;
			party.search();
			assertEquals(2, party.getpolLoc1(), 1e-12);
		}

		// A positive rule with no search only clamps; rule 0 leaves the position alone.
		party.polLoc1 = 10;
		party.setsearchrule(5);
		party.search();
		assertEquals(4, party.getpolLoc1());
		party.polLoc1 = 10;
		party.setsearchrule(0);
		party.search();
		assertEquals(10, party.getpolLoc1());
	}
}
