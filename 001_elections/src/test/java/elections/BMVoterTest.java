/*
 * Unit tests of BMVoter's learning rules that set fields directly on a fresh voter and call one
 * method at a time. The expected values are hand-worked cases with lambda 0.2 and aspiration 0,
 * where the sign of the payoff decides the direction of each adjustment.
 */
package elections;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

/**
 * The voter's learning rules. Inertia 0 makes every adjustment happen and inertia 1 none.
 */
class BMVoterTest {

    static final double EPS = 1e-12;

    /**
     * Only adjrule and lambda are set; every other field keeps the value a new BMVoter has.
     */
    static BMVoter voter(int adjrule, double lambda) {
        BMVoter v = new BMVoter();
        v.adjrule = adjrule;
        v.lambda = lambda;
        return v;
    }

    @Test
    void adjustmentRulesRaiseAndLowerWithinZeroAndOne() {
        BMVoter v = voter(1, 0.2);
        // Rule 1 moves 0.5 by 0.1 in either direction, while rule 2 moves it by the full 0.2.
        assertEquals(0.6, v.alpha(0.5, 1), EPS);
        assertEquals(0.6, v.delta(0.5, 1), EPS);
        assertEquals(0.4, v.beta(0.5, 1), EPS);
        assertEquals(0.4, v.gamma(0.5, 1), EPS);
        assertEquals(0.7, v.alpha(0.5, 2), EPS);
        // Rule 2 keeps results in [0, 1]: 0.9 raised by 0.2 gives 1, and 0.1 lowered by 0.2 gives
        // 0.
        assertEquals(1, v.delta(0.9, 2), EPS);
        assertEquals(0, v.beta(0.1, 2), EPS);
        assertEquals(0.3, v.gamma(0.5, 2), EPS);
        // Rules 0 and 4 leave the value exactly as given.
        for (int rule : new int[] {0, 4}) {
            assertEquals(0.5, v.alpha(0.5, rule));
            assertEquals(0.5, v.delta(0.5, rule));
            assertEquals(0.5, v.beta(0.5, rule));
            assertEquals(0.5, v.gamma(0.5, rule));
        }
    }

    @Test
    void propadjustMovesTowardTheOtherPartyOnDisappointment() {
        BMVoter v = voter(1, 0.2);
        v.aspiration = 0;
        double[][] cases = {
                // incumbent, payoff, expected propensity for party 1
                {1, -1, 0.4}, {1, 1, 0.6}, {1, 0, 0.5}, {0, -1, 0.6}, {0, 1, 0.4}, {0, 0, 0.5}};
        for (double[] c : cases) {
            v.incumbent = (int) c[0];
            v.payoff = c[1];
            assertEquals(c[2], v.propadjust(0.5), EPS);
        }
        v.inertia = 1;
        v.payoff = -1;
        assertEquals(0.5, v.propadjust(0.5));
    }

    @Test
    void voteadjustReinforcesTheChoiceJustMade() {
        BMVoter v = voter(0, 0.2);
        v.turnrule = 2;
        v.aspiration = 0;
        double[][] cases = {
                // voted, payoff, expected voting chance from 0.5
                {1, -1, 0.3}, {1, 1, 0.7}, {0, -1, 0.7}, {0, 1, 0.3}, {1, 0, 0.5}};
        for (double[] c : cases) {
            v.votingProp = 0.5;
            v.voted = (int) c[0];
            v.payoff = c[1];
            v.voteadjust();
            assertEquals(c[2], v.votingProp, EPS);
        }
    }

    @Test
    void propsadjustStrategiesAdjustAndRenormalise() {
        double[] props = {0.5, 0.3, 0.2};
        BMVoter v = voter(2, 0.2);
        v.numParties = 3;
        v.aspiration = 0;
        v.payoff = 1;
        v.incumbent = 0;
        v.lastVote = 2;
        v.voted = 1;

        // Strategy 0 raises the incumbent only.
        assertArrayEquals(new double[] {0.7 / 1.2, 0.3 / 1.2, 0.2 / 1.2}, v.propsadjust(props), EPS);
        // The input array must be left as it was, since propsadjust works on a copy.
        assertArrayEquals(new double[] {0.5, 0.3, 0.2}, props);

        // Strategy 1 also raises the party voted for.
        v.strat = 1;
        // Voting for party 2 also lifts its 0.2 to 0.4, so the sum is 1.4.
        assertArrayEquals(new double[] {0.7 / 1.4, 0.3 / 1.4, 0.4 / 1.4}, v.propsadjust(props), EPS);
        v.voted = 0;
        assertArrayEquals(new double[] {0.7 / 1.2, 0.3 / 1.2, 0.2 / 1.2}, v.propsadjust(props), EPS);

        // Strategy 2 lowers only the party voted for, and nothing after abstaining.
        v.strat = 2;
        v.payoff = -1;
        v.voted = 1;
        // Disappointment drops party 2 from 0.2 to 0, and the rest are divided by 0.8.
        assertArrayEquals(new double[] {0.5 / 0.8, 0.3 / 0.8, 0}, v.propsadjust(props), EPS);
        v.voted = 0;
        assertArrayEquals(props, v.propsadjust(props), EPS);

        v.strat = 3;
        assertArrayEquals(props, v.propsadjust(props), EPS);
        v.strat = 0;
        v.inertia = 1;
        // With inertia 1 the very same array comes back, not a copy.
        assertSame(props, v.propsadjust(props));
    }

    @Test
    void payIsLossFromTheIncumbentPlusShockLessCost() {
        BMVoter v = new BMVoter();
        v.incpos1 = 1;
        v.incpos2 = 2;
        v.shockmean = 0.5;
        v.cost = 0.1;
        v.voted = 1;
        v.utilf = 1;
        // Under quadratic loss from incumbent (1, 2): -0.5 × (1 + 4) = -2.5, plus the shock mean
        // 0.5, less the voting cost 0.1.
        assertEquals(-2.5 + 0.5 - 0.1, v.pay(), EPS);
        v.un = 1;
        v.utilf = 2;
        // Utility 2 uses absolute distances: -0.5 × (1 + 2) = -1.5.
        assertEquals(-1.5 + 0.5 - 0.1, v.pay(), EPS);
        v.voted = 0;
        // Not voting removes the cost.
        assertEquals(-1.5 + 0.5, v.pay(), EPS);
        v.utilf = 3;
        assertEquals(0, v.pay());
    }

    @Test
    void stepComparesThePayoffWithTheOldAspiration() {
        BMVoter v = voter(1, 0.2);
        v.twoPartyComp = true;
        v.utilf = 1;
        v.incumbent = 1;
        v.incpos1 = 2;
        v.Dpropensity = 0.5;
        v.aspiration = -1;
        v.nu = 0.5;

        // The payoff -0.5 × 2² = -2 is below the old aspiration -1, so the propensity drops to
        // 0.4. The aspiration then moves halfway (nu 0.5) toward -2, giving -1.5.
        v.step();

        assertEquals(-2, v.payoff, EPS);
        assertEquals(0.4, v.Dpropensity, EPS);
        assertEquals(-1.5, v.aspiration, EPS);
    }
}
