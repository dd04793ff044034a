/*
 * Unit tests of bbmVoter's learning rules, going through its setters and a few visible fields. The
 * uniform generator is created once before any voter is made, and each case is a hand-worked
 * number with lambda 0.2 and the aspiration left at a new voter's value.
 */
package torlaRen;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import uchicago.src.sim.util.Random;

/**
 * The voter's learning rules. Inertia 0 makes every adjustment happen and inertia 1 none.
 */
class bbmVoterTest {

	static final double EPS = 1e-12;

	/**
	 * The generator is created once for the whole class, before any voter exists.
	 */
	@BeforeAll
	static void createRandom() {
		Random.createUniform();
	}

	static bbmVoter voter(int adjrule, double lambda) {
		bbmVoter v = new bbmVoter();
		v.setadjrule(adjrule);
		v.setlambda(lambda);
		return v;
	}

	@Test
	void adjustmentRulesRaiseAndLowerWithinZeroAndOne() {
		bbmVoter v = voter(1, 0.2);
		assertEquals(0.6, v.alpha(0.5, 1), EPS);
		assertEquals(0.6, v.delta(0.5, 1), EPS);
		assertEquals(0.4, v.beta(0.5, 1), EPS);
		assertEquals(0.4, v.gamma(0.5, 1), EPS);
		// Rule 2 shifts by the full lambda, while rule 1 moves 0.5 by only 0.1.
		assertEquals(0.7, v.alpha(0.5, 2), EPS);
		// Rule 2 results are held to [0, 1]: 0.9 + 0.2 gives 1, and 0.1 - 0.2 gives 0.
		assertEquals(1, v.delta(0.9, 2), EPS);
		assertEquals(0, v.beta(0.1, 2), EPS);
		assertEquals(0.3, v.gamma(0.5, 2), EPS);
		for (int rule : new int[] {0, 4}) {
			assertEquals(0.5, v.alpha(0.5, rule));
			assertEquals(0.5, v.delta(0.5, rule));
			assertEquals(0.5, v.beta(0.5, rule));
			assertEquals(0.5, v.gamma(0.5, rule));
		}
	}

	@Test
	void propadjustMovesTowardTheOtherPartyOnDisappointment() {
		bbmVoter v = voter(1, 0.2);
		double[][] cases = {
				// incumbent, payoff, expected propensity for party 1
				{1, -1, 0.4}, {1, 1, 0.6}, {1, 0, 0.5}, {0, -1, 0.6}, {0, 1, 0.4}, {0, 0, 0.5}};
		for (double[] c : cases) {
			v.setincumbent((int) c[0]);
			v.payoff = c[1];
			assertEquals(c[2], v.propadjust(0.5), EPS);
		}
		// Inertia 1 suppresses the change even when the voter is disappointed.
		v.setinertia(1);
		v.payoff = -1;
		assertEquals(0.5, v.propadjust(0.5));
	}

	@Test
	void voteadjustReinforcesTheChoiceJustMade() {
		bbmVoter v = voter(0, 0.2);
		v.setturnrule(2);
		double[][] cases = {
				// voted, payoff, expected voting chance from 0.5
				{1, -1, 0.3}, {1, 1, 0.7}, {0, -1, 0.7}, {0, 1, 0.3}, {1, 0, 0.5}};
		for (double[] c : cases) {
			v.setvotingProp(0.5);
			v.setvoted((int) c[0]);
			v.payoff = c[1];
			v.voteadjust();
			assertEquals(c[2], v.getvotingProp(), EPS);
		}
	}

	@Test
	void propsadjustStrategiesAdjustAndRenormalise() {
		double[] props = {0.5, 0.3, 0.2};
		bbmVoter v = voter(2, 0.2);
		v.numParties = 3;
		v.payoff = 1;
		v.setincumbent(0);
		v.setlastVote(2);
		v.setvoted(1);

		// Strategy 0 raises the incumbent only.
		assertArrayEquals(new double[] {0.7 / 1.2, 0.3 / 1.2, 0.2 / 1.2}, v.propsadjust(props), EPS);
		// propsadjust must not write into its argument.
		assertArrayEquals(new double[] {0.5, 0.3, 0.2}, props);

		// Strategy 1 also raises the party voted for.
		v.strat = 1;
		// The party voted for, 2, also gains 0.2, so the divisor becomes 1.4.
		assertArrayEquals(new double[] {0.7 / 1.4, 0.3 / 1.4, 0.4 / 1.4}, v.propsadjust(props), EPS);
		v.setvoted(0);
		assertArrayEquals(new double[] {0.7 / 1.2, 0.3 / 1.2, 0.2 / 1.2}, v.propsadjust(props), EPS);

		// Strategy 2 lowers only the party voted for, and nothing after abstaining.
		v.strat = 2;
		v.payoff = -1;
		v.setvoted(1);
		// Party 2 falls to 0 and the other two are divided by 0.8.
		assertArrayEquals(new double[] {0.5 / 0.8, 0.3 / 0.8, 0}, v.propsadjust(props), EPS);
		v.setvoted(0);
		assertArrayEquals(props, v.propsadjust(props), EPS);

		v.strat = 3;
		assertArrayEquals(props, v.propsadjust(props), EPS);
		v.strat = 0;
		v.setinertia(1);
		// Under inertia 1 the argument itself is returned, not a copy.
		assertSame(props, v.propsadjust(props));
	}

	@Test
	void payIsLossFromTheIncumbentPlusShockLessCost() {
		bbmVoter v = new bbmVoter();
		v.setincpos1(1);
		v.setincpos2(2);
		v.setshockmean(0.5);
		v.setcost(0.1);
		v.setvoted(1);
		v.utilf = 1;
		// Quadratic loss from (1, 2) gives -2.5, plus the shock mean 0.5, minus the cost 0.1 for
		// voting.
		assertEquals(-2.5 + 0.5 - 0.1, v.pay(), EPS);
		v.un = true;
		v.utilf = 2;
		assertEquals(-1.5 + 0.5 - 0.1, v.pay(), EPS);
		v.setvoted(0);
		// Without a vote there is no cost, leaving the absolute-loss -1.5 plus the shock mean.
		assertEquals(-1.5 + 0.5, v.pay(), EPS);
		v.utilf = 3;
		assertEquals(0, v.pay());
	}

	@Test
	void stepComparesThePayoffWithTheOldAspiration() {
		bbmVoter v = voter(1, 0.2);
		v.twoPartyComp = true;
		v.utilf = 1;
		v.setincumbent(1);
		v.setincpos1(2);
		v.setDpropensity(0.5);
		v.setaspiration(-1);
		v.setnu(0.5);

		// The payoff -2 under quadratic loss from the incumbent at x = 2 is compared with the old
		// aspiration -1. The propensity therefore falls to 0.4 before nu 0.5 moves the aspiration
		// to -1.5.
		v.step();

		assertEquals(-2, v.getPay(), EPS);
		assertEquals(0.4, v.getProp(), EPS);
		assertEquals(-1.5, v.getAsp(), EPS);
	}
}
