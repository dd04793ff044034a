/*
 * Runs a batch of agent-based election simulations and writes their statistics to CSV files.
 * ReadParams() loads fixed settings and swept parameter ranges from IBMInput.txt and opens the
 * output file. MainModel() writes the settings, then for every combination of the 27 swept ranges
 * calls ModelRun(), which repeats a fixed number of runs, each of a fixed number of elections.
 * Each run builds voters and then parties; each election finds every voter's nearest parties,
 * counts votes, picks a winner, steps voters and then parties, and gathers statistics. Per-run
 * values and across-run means sit in parallel arrays, printed per election, with an optional
 * per-run dump file.
 */
package elections;

import cern.jet.random.Normal;
import cern.jet.random.Uniform;
import cern.jet.random.sampling.RandomSampler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StreamTokenizer;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ListIterator;

/**
 * Holds every model setting, the current voter and party lists and all gathered statistics as
 * instance fields, so its methods pass data through shared state rather than arguments. Each
 * method relies on fields that an earlier step in main() or ModelRun() has filled in. The integer
 * mode fields choose among branches in voterStart(), partyStart(), initVoterProps() and
 * election(). The double fields take the current values of the parameter sweep for each
 * combination.
 */
public class BMMain {

    /**
     * Replaced with a fresh list by runBegin() at the start of every run. List position equals the
     * order in which voters were created, which partyDistn 7 relies on when it picks voters by
     * index.
     */
    private ArrayList<BMVoter> voterList = new ArrayList<>();
    /**
     * Parties are added in the order of their partyNum, from 0 up, so a list index equals the
     * party's partyNum. election() indexes its counts by partyNum while govFormation() and
     * closestPartyCalc() use list position, and both depend on this match.
     */
    private ArrayList<BMParty> partyList = new ArrayList<>();

    /**
     * Modes 9 and 10 reuse bliss1mean and bliss2mean as group shares and bliss1stdev and
     * bliss2stdev as locations. Several modes overwrite the bliss fields with the values they
     * actually produce, and ModelRun() restores the swept values from the holder fields before
     * every run.
     */
    private int voterDistn;    //voter ideal dist :  1=1D uniform;     2=2D uniform;   3=1D random uniform;    4=2D pure unif;   5=1D normal;   6=2D pure normal;   7=5 cluster;   8=1D Bimodal;  9/10=three-point distributions
    private int adjrule;       //propensity adj rule: 0=none
    private int searchrule;    //party search rule
    private int turnrule;      //turnout adj rule:      0=none
    /**
     * partyDistn 0 also marks the two-party case: initVoterProps() sets twoPartyComp from it,
     * election() then draws votes from Dpropensity, and ReadParams() pins numParties to 2 when
     * setting 5 is 0. Mode 9 places parties at loc1 and loc2, which only voterDistn 9 and 10 set.
     */
    private int partyDistn;    //party search dist:     0=2 fixed parties; 1=1D uniform:   2=2D;    3=1D random uniform;   4=2D pure unif;     5=1D normal;   6=2D normal;  7=sample voters;  8-9=three fixed parties
    private int propinitdist, turninitdist, aspinitdist;    //initial dist: 1=normal;   2=uniform
    private int electionsEnd, runs;        //ending point, number of runs
    private int StrategyAdjustment;        //how much to search strategy
    private int shockUniform;    //0=normal shocks;  1=uniform shocks
    private int VoterUtility;    //1=quadratic; 2=absolute value
    private int dumpAllData;    //0=none; 1=all
    private int dumpEveryNElections;
    private double inertia, nu, lambda, votingCost, shockmean, shockstdev,        //voter parameters
            bliss1mean, bliss1stdev, bliss2mean, bliss2stdev;        //voter parameters

    /**
     * Both are set from the sweep for each combination. numParties sizes the per-party statistics
     * arrays in initDataGather(). partyStart() creates numParties parties except in modes 0, 8 and
     * 9, which make two, three and three parties.
     */
    private int N, numParties;            //number of voters and parties

    private double partyPosition0a, partyPosition0b, partyPosition1a, partyPosition1b,       //party parameters
            partySearchMean1, partySearchStdev1, partySearchMean2, partySearchStdev2,
            partySophisticationLevel;    //party parameters

    private double propinitmean, propinitstdev, turninitmean, turninitstdev,        //initial distribution parameters
            aspinitmean, aspinitstdev;    //initial distribution parameters

    /**
     * winner is the partyNum chosen by govFormation(), and -1 before the first election of a run.
     * impl1 and impl2 copy the winner's policy location and are handed to every voter and party
     * after each election.
     */
    private int winner;
    private double impl1, impl2;
    /**
     * Per-election summaries filled by propbinsCalc(). propmean, correctvoteper and
     * correctvotecorr are recomputed only in the two-party propensity case (partyDistn 0 with
     * adjrule above 0), and turnmean only when turnrule is above 0.
     */
    private double propmean, aspmean, paymean, turnmean, turncorr,    //output and internally important variables
            correctvoteper, correctvotecorr;    //output and internally important variables

    /**
     * Mean and population standard deviation of every voter's distcent in the current run.
     * initVoterProps() adds distcent / N to the mean as each voter is made, voterStart() then
     * derives the deviation, and propbinsCalc() divides by the deviation in both correlations.
     */
    private double distcentmean, distcentstdev;

    /**
     * Ten counts of voters by Dpropensity and by votingProp, in bands 0.1 wide. ModelRun() zeroes
     * them before each election and propbinsCalc() adds to them.
     */
    private int propbins[] = new int[10];
    private int turnbins[] = new int[10];

    /**
     * Locations read from bliss1stdev and bliss2stdev by voterDistn 9 and 10 and reused by
     * partyDistn 9 to place its parties. They keep their value across runs until one of those
     * modes sets them again.
     */
    private double loc1, loc2;
    /**
     * Swept values of the four bliss fields, saved by MainModel() for each combination. ModelRun()
     * restores them before every run, because voterStart() overwrites the bliss fields in several
     * modes.
     */
    private double b1mholder, b1sholder, b2mholder, b2sholder;
    /**
     * Per election, the number of runs whose correlation entered the mean. initDataGather() starts
     * each entry at runs, and ModelRun() lowers it for each run it leaves out.
     */
    private int[] turncorrRuns, correctvotecorrRuns;

    /**
     * Main CSV output. ReadParams() opens it and initSettings() and MainModel() write to it, so
     * ReadParams() must run first.
     */
    PrintStream pr = null;

    /**
     * settings is indexed by input line number (1 to 15). Each row of params holds start, end and
     * step for one swept parameter; rows 0 to 26 are used.
     */
    private double settings[] = new double[16];
    private double params[][] = new double[32][3];

    /**
     * Statistics arrays. Those ending in pp hold one value per election and run, with a leading
     * party or band index where present; those ending in m hold the mean across runs for each
     * election. initDataGather() allocates them for each parameter combination, ModelRun() fills
     * them and MainModel() prints them.
     */
    private double xcoordpp[][][], xcoordm[][], ycoordpp[][][], ycoordm[][], incumbpp[][], incumbm[],
            incumbxpospp[][], incumbxposm[], incumbypospp[][], incumbyposm[],
            vtsharepp[][][], vtsharem[][], enppp[][], enpm[], numWinpp[][][], numWinm[][],
            turnmeanpp[][], turnmeanm[], aspmeanpp[][], aspmeanm[], paymeanpp[][], paymeanm[],
            turncorrpp[][], turncorrm[], turnbinspp[][][], turnbinsm[][], propmeanpp[][], propmeanm[],
            propbinspp[][][], propbinsm[][], correctvoteperpp[][], correctvoteperm[], correctvotecorrpp[][], correctvotecorrm[];

    public double getbliss1mean() {
        return bliss1mean;
    }

    public double getbliss1stdev() {
        return bliss1stdev;
    }

    public double getbliss2mean() {
        return bliss2mean;
    }

    public double getbliss2stdev() {
        return bliss2stdev;
    }

    /**
     * Returns the live list held in the field, not a copy, so changes made through it reach the
     * model. runBegin() replaces the list every run, so a reference kept across runs no longer
     * matches the model.
     */
    public ArrayList getVoterList() {
        return voterList;
    }

    public ArrayList getPartyList() {
        return partyList;
    }

    /**
     * Creates N voters in the layout chosen by voterDistn. It sets each voter's ideal point
     * (bliss1, bliss2) and distcent, a distance from the centre that most modes scale into 0 to 1,
     * then passes each voter to initVoterProps() before adding it. distcentmean is reset first
     * because initVoterProps() adds to it. The method ends with the population standard deviation
     * of distcent. Several modes overwrite the bliss mean and deviation fields with the values
     * their layout actually produces.
     */
    public void voterStart() {
        BMVoter voter;
        double maxdist;
        double frac, z;
        int x, y;
        ListIterator<BMVoter> li;
        double distcentvar;

        // Reset here because initVoterProps() adds distcent / N to distcentmean for every voter
        // created below.
        distcentmean = 0;
        distcentstdev = 0;

        // Mode 1 spaces voters evenly from -3*bliss1stdev to +3*bliss1stdev on one axis. For N = 5
        // and bliss1stdev = 1, i = 0..4 gives -3, -1.5, 0, 1.5 and 3, with distcent 1, 0.5, 0, 0.5
        // and 1. The spacing divides by N - 1, so it needs N of at least 2.
        if (voterDistn == 1) {
            bliss1mean = 0;
            bliss2mean = 0;
            for (int i = 0; i < N; i++) {
                voter = new BMVoter();
                voter.setbliss1((((double) (2 * i) / (N - 1)) - 1) * 3 * bliss1stdev);
                voter.setbliss2(0);
                voter.distcent = Math.abs(voter.bliss1 / (3 * bliss1stdev));
                initVoterProps(voter);
                voterList.add(voter);
            }
        } else if (voterDistn == 2) {
            // Mode 2 lays voters on an x-by-y grid centred at the origin, with its side lengths
            // following the ratio of the two deviations. distcent is the distance from the origin
            // divided by the distance to a corner.
            bliss1mean = 0;
            bliss2mean = 0;
            maxdist = Math.sqrt(Math.pow(3 * bliss1stdev, 2) + Math.pow(3 * bliss2stdev, 2));
            // For N = 100, bliss1stdev = 2 and bliss2stdev = 1: frac = 2 and z = sqrt(50), about
            // 7.07. The first deviation is larger, so y = 7 rows and x = 14 columns hold 98 voters
            // spanning -6..6 by -3..3. maxdist = sqrt(36 + 9), about 6.71, gives the corners
            // distcent 1.
            frac = Math.max(bliss1stdev, bliss2stdev) / Math.min(bliss1stdev, bliss2stdev);  //ratio of largest to smallest std dev
            z = Math.sqrt(N / frac);
            if (bliss1stdev >= bliss2stdev) {
                y = (int) Math.floor(z);
                x = (int) Math.floor(frac * z);
            } else {
                x = (int) Math.floor(z);
                y = (int) Math.floor(frac * z);
            }
            for (int i = 0; i < N; i++) {
                voter = new BMVoter();
                // Floor rounding keeps x*y at or below N, since x*y is at most frac*z^2 = N. The
                // leftover voters, two in the example above, sit at the origin with distcent 0.
                if (i < x * y) {
                    // Column i % x is spread from -3*bliss1stdev to +3*bliss1stdev and row floor(i
                    // / x) from -3*bliss2stdev to +3*bliss2stdev. In the example, voter 15 is in
                    // column 1, row 1, at about (-5.08, -2).
                    voter.setbliss1((((double) (2 * (i % x)) / (x - 1)) - 1) * 3 * bliss1stdev);
                    voter.setbliss2(((2 * Math.floor((double) i / x) / (y - 1)) - 1) * 3 * bliss2stdev);
                    voter.distcent =
                            Math.sqrt(Math.pow((voter.bliss1), 2) + Math.pow((voter.bliss2), 2)) / maxdist;
                } else {
                    voter.setbliss1(0);
                    voter.setbliss2(0);
                    voter.distcent = 0;
                }
                initVoterProps(voter);
                voterList.add(voter);
            }
        } else if (voterDistn == 3) {
            // Mode 3 draws each voter uniformly from bliss1mean plus or minus 3*bliss1stdev on one
            // axis, and zeroes the second axis with its mean and deviation fields. distcent is
            // |bliss1| / (3*bliss1stdev), measured from zero.
            bliss2mean = 0;
            bliss2stdev = 0;
            for (int i = 0; i < N; i++) {
                voter = new BMVoter();
                voter.setbliss1(Uniform.staticNextDoubleFromTo(-3 * bliss1stdev + bliss1mean, 3 * bliss1stdev + bliss1mean));
                voter.setbliss2(0);
                voter.distcent = Math.abs(voter.bliss1 / (3 * bliss1stdev));
                initVoterProps(voter);
                voterList.add(voter);
            }
        } else if (voterDistn == 4) {
            // Mode 4 draws both coordinates uniformly within 3 deviations of their means. distcent
            // is the distance from the origin divided by maxdist, the half-diagonal of a box of 3
            // deviations on each axis.
            maxdist = Math.sqrt(Math.pow(3 * bliss1stdev, 2) + Math.pow(3 * bliss2stdev, 2));
            for (int i = 0; i < N; i++) {
                voter = new BMVoter();
                voter.setbliss1(Uniform.staticNextDoubleFromTo(-3 * bliss1stdev + bliss1mean, 3 * bliss1stdev + bliss1mean));
                voter.setbliss2(Uniform.staticNextDoubleFromTo(-3 * bliss2stdev + bliss2mean, 3 * bliss2stdev + bliss2mean));
                voter.distcent = Math.sqrt(Math.pow((voter.bliss1), 2) + Math.pow((voter.bliss2), 2)) / maxdist;
                initVoterProps(voter);
                voterList.add(voter);
            }
        } else if (voterDistn == 5) {
            // Mode 5 draws bliss1 from a normal distribution and zeroes the second axis. distcent
            // is the absolute z-score divided by 3 and capped at 1, so z = 1.5 gives 0.5 and any
            // |z| of 3 or more gives 1.
            bliss2mean = 0;
            bliss2stdev = 0;
            for (int i = 0; i < N; i++) {
                voter = new BMVoter();
                // Every normal draw asks Colt for (0, 1) and scales it: Colt keeps the second value
                // of each pair for the next call with its own (0, 1), whatever that pair was for.
                voter.setbliss1(bliss1mean + bliss1stdev * Normal.staticNextDouble(0, 1));
                voter.setbliss2(0);
                voter.distcent = Math.min(Math.abs((voter.bliss1 - bliss1mean) / bliss1stdev) / 3, 1);
                initVoterProps(voter);
                voterList.add(voter);
            }
        } else if (voterDistn == 6) {
            // Mode 6 draws both coordinates from independent normals. Each axis gets a capped
            // distcent as in mode 5, and the two are combined as sqrt(d1^2 + d2^2) / sqrt(2), so a
            // voter at the cap on both axes has distcent exactly 1.
            double distcent1, distcent2;
            for (int i = 0; i < N; i++) {
                voter = new BMVoter();
                voter.setbliss1(bliss1mean + bliss1stdev * Normal.staticNextDouble(0, 1));
                voter.setbliss2(bliss2mean + bliss2stdev * Normal.staticNextDouble(0, 1));
                distcent2 = Math.min(Math.abs((voter.bliss2 - bliss2mean) / bliss2stdev) / 3, 1);
                distcent1 = Math.min(Math.abs((voter.bliss1 - bliss1mean) / bliss1stdev) / 3, 1);
                voter.distcent = (Math.sqrt(Math.pow(distcent1, 2) + Math.pow(distcent2, 2)) / Math.sqrt(2));
                initVoterProps(voter);
                voterList.add(voter);
            }
        } else if (voterDistn == 7) {
            // Mode 7 splits voters into five normal clusters centred at (1,1), (-1,-1), (-1,1),
            // (1,-1) and (0,0), with bliss1stdev and bliss2stdev as the cluster spread. Outer
            // clusters get distcent 1 and the centre cluster 0, whatever each voter's drawn
            // position.
            bliss1mean = 0;
            bliss2mean = 0;
            for (int i = 0; i < N; i++) {
                voter = new BMVoter();
                // Groups are cut where 5*i passes multiples of N - 1. For N = 11 the thresholds
                // are 10, 20, 30 and 40, so voters 0-1, 2-3, 4-5 and 6-7 fill the four outer
                // clusters and voters 8-10 go to the centre.
                if (5 * i < N - 1) {
                    voter.setbliss1(1 + bliss1stdev * Normal.staticNextDouble(0, 1));
                    voter.setbliss2(1 + bliss2stdev * Normal.staticNextDouble(0, 1));
                    voter.distcent = 1;
                } else if (5 * i < 2 * (N - 1)) {
                    voter.setbliss1(-1 + bliss1stdev * Normal.staticNextDouble(0, 1));
                    voter.setbliss2(-1 + bliss2stdev * Normal.staticNextDouble(0, 1));
                    voter.distcent = 1;
                } else if (5 * i < 3 * (N - 1)) {
                    voter.setbliss1(-1 + bliss1stdev * Normal.staticNextDouble(0, 1));
                    voter.setbliss2(1 + bliss2stdev * Normal.staticNextDouble(0, 1));
                    voter.distcent = 1;
                } else if (5 * i < 4 * (N - 1)) {
                    voter.setbliss1(1 + bliss1stdev * Normal.staticNextDouble(0, 1));
                    voter.setbliss2(-1 + bliss2stdev * Normal.staticNextDouble(0, 1));
                    voter.distcent = 1;
                } else {
                    voter.setbliss1(0 + bliss1stdev * Normal.staticNextDouble(0, 1));
                    voter.setbliss2(0 + bliss2stdev * Normal.staticNextDouble(0, 1));
                    voter.distcent = 0;
                }
                initVoterProps(voter);
                voterList.add(voter);
            }
        } else if (voterDistn == 8) {
            // Mode 8 puts the first N / 2 voters (integer division) at -1 and the rest at +1, so N
            // = 5 gives two at -1 and three at +1. The deviation fields are overwritten with 1 and
            // 0. Every voter has distcent 1, so distcentstdev ends at 0.
            bliss1mean = 0;
            bliss2mean = 0;
            bliss1stdev = 1;
            bliss2stdev = 0;
            for (int i = 0; i < N; i++) {
                voter = new BMVoter();
                if (i < N / 2) {
                    voter.setbliss1(-1);
                } else {
                    voter.setbliss1(1);
                }
                voter.setbliss2(0);
                voter.distcent = Math.abs(voter.bliss1);
                initVoterProps(voter);
                voterList.add(voter);
            }
        } else if (voterDistn == 9) {
            // Mode 9 reads the input fields as a three-point distribution on one axis. A share
            // bliss1mean of voters sits at loc2, a share bliss2mean at 0 and the rest at loc1,
            // where loc1 and loc2 come from bliss1stdev and bliss2stdev. The old means are kept in
            // locals because the fields are overwritten below with the actual mean and population
            // deviation.
            double oldbliss1mean = bliss1mean;
            double oldbliss2mean = bliss2mean;
            loc1 = bliss1stdev;
            loc2 = bliss2stdev;

            // Weighted mean of the three points. With shares 0.25 and 0.25, loc1 = 2 and loc2 =
            // -2: 2 * 0.5 + 0.25 * (-2) = 0.5.
            bliss1mean = loc1 * (1 - oldbliss1mean - oldbliss2mean) + oldbliss1mean * loc2;
            bliss2mean = 0;
            // Population deviation around that mean. The example gives 0.25*6.25 + 0.25*0.25 +
            // 0.5*2.25 = 2.75, so bliss1stdev is about 1.658.
            bliss1stdev = Math.sqrt(oldbliss1mean * Math.pow((bliss1mean - loc2), 2) + oldbliss2mean * Math.pow(bliss1mean, 2) + (1 -
                    oldbliss1mean - oldbliss2mean) * Math.pow((bliss1mean - loc1), 2));
            bliss2stdev = 0;
            for (int i = 0; i < N; i++) {
                voter = new BMVoter();
                // Groups follow list position. With N = 8 in the example, voters 0-1 go to loc2,
                // voters 2-3 to 0 and voters 4-7 to loc1.
                if (i < oldbliss1mean * N) {
                    voter.setbliss1(loc2);
                } else if (i < (oldbliss1mean + oldbliss2mean) * N) {
                    voter.setbliss1(0);
                } else {
                    voter.setbliss1(loc1);
                }
                voter.setbliss2(0);
                // distcent is scaled by the farther of the two locations, so that point has
                // distcent 1 and the origin 0. In the example both have size 2, and the groups get
                // 1, 0 and 1.
                if (Math.abs(loc1) > Math.abs(loc2)) {
                    voter.distcent = Math.abs(voter.bliss1 / loc1);
                } else {
                    voter.distcent = Math.abs(voter.bliss1 / loc2);
                }
                initVoterProps(voter);
                voterList.add(voter);
            }
        } else if (voterDistn == 10) {
            // Mode 10 is the two-dimensional three-point case. A share bliss1mean of voters sits
            // at (0, -1), a share bliss2mean at (0, loc2) and the rest at (loc1, 0). As in mode 9,
            // the fields are rewritten with each axis's mean and population deviation.
            double oldbliss1mean = bliss1mean;
            double oldbliss2mean = bliss2mean;
            loc1 = bliss1stdev;
            loc2 = bliss2stdev;
            // Per-axis means. Only the (loc1, 0) group moves the first axis; the second axis mixes
            // -1, weighted by the first share, with loc2, weighted by the second.
            bliss1mean = (1 - oldbliss1mean - oldbliss2mean) * loc1;
            bliss2mean = loc2 * oldbliss2mean - oldbliss1mean;
            bliss1stdev = Math.sqrt((oldbliss1mean + oldbliss2mean) * Math.pow((bliss1mean), 2) +
                    (1 - oldbliss1mean - oldbliss2mean) * Math.pow(loc1 - bliss1mean, 2));
            bliss2stdev = Math.sqrt(oldbliss1mean * Math.pow((bliss2mean + 1), 2) + oldbliss2mean * Math.pow((bliss2mean - loc2), 2) +
                    (1
                            - oldbliss1mean - oldbliss2mean) * Math.pow(bliss2mean, 2));

            // maxdist becomes the largest of |loc1|, |loc2| and 1, the distance of the farthest of
            // the three points from the origin, so every distcent is at most 1. For loc1 = 3 and
            // loc2 = 2 it is 3, and the groups get 1/3, 2/3 and 1.
            if (Math.abs(loc1) >= 1 && Math.abs(loc1) >= Math.abs(loc2)) {
                maxdist = Math.abs(loc1);
            } else if (Math.abs(loc2) >= 1 && Math.abs(loc2) >= Math.abs(loc1)) {
                maxdist = Math.abs(loc2);
            } else if (Math.abs(loc1) <= 1 && 1 >= Math.abs(loc2)) {
                maxdist = 1;
            } else {
                maxdist = 0;
            }

            for (int i = 0; i < N; i++) {
                voter = new BMVoter();
                if (i < oldbliss1mean * N) {
                    voter.setbliss1(0);
                    voter.setbliss2(-1);
                    voter.distcent = 1 / maxdist;
                } else if (i < (oldbliss1mean + oldbliss2mean) * N) {
                    voter.setbliss1(0);
                    voter.setbliss2(loc2);
                    voter.distcent = Math.abs(loc2) / maxdist;
                } else {
                    voter.setbliss1(loc1);
                    voter.setbliss2(0);
                    voter.distcent = Math.abs(loc1) / maxdist;
                }
                initVoterProps(voter);
                voterList.add(voter);
            }

        }

        // distcentmean is complete here, since initVoterProps() has added every voter's share. The
        // loop sums squared deviations divided by N to give the population variance.
        li = voterList.listIterator();
        distcentvar = 0;
        while (li.hasNext()) {
            voter = li.next();
            distcentvar += Math.pow(voter.distcent - distcentmean, 2) / N;
        }

        distcentstdev = Math.sqrt(distcentvar);
    }

    /**
     * Creates the parties for a run in the layout chosen by partyDistn, numbering them from 0 in
     * the order they are added, and hands each one to initPartyProps(). It runs after voterStart()
     * in runBegin(), which mode 7 needs in order to sample existing voters and mode 9 needs for
     * loc1 and loc2. Modes 1 to 6 mirror voterDistn 1 to 6. They use partyPosition0b and
     * partyPosition1b as spreads and, from mode 3 on, partyPosition0a and partyPosition1a as
     * centres.
     */
    public void partyStart() {
        // Mode 0 places exactly two parties at the input positions. Party 0 and party 1 are the
        // two sides between which the Dpropensity vote in election() chooses.
        if (partyDistn == 0) {
            BMParty party0, party1;

            party0 = new BMParty(this);
            party0.setbliss1(partyPosition0a);
            party0.setbliss2(partyPosition0b);
            party0.partyNum = 0;
            initPartyProps(party0);
            partyList.add(party0);

            party1 = new BMParty(this);
            party1.setbliss1(partyPosition1a);
            party1.setbliss2(partyPosition1b);
            party1.partyNum = 1;
            initPartyProps(party1);
            partyList.add(party1);
        } else if (partyDistn == 1) {
            // Evenly spaced on one axis from -3*partyPosition0b to +3*partyPosition0b. With three
            // parties and partyPosition0b = 1 they sit at -3, 0 and 3. The spacing divides by
            // numParties - 1.
            BMParty party;

            for (int i = 0; i < numParties; i++) {
                party = new BMParty(this);
                party.setbliss1((((double) (2 * i) / (numParties - 1)) - 1) * 3 * partyPosition0b);
                party.setbliss2(0);
                party.partyNum = i;
                initPartyProps(party);
                partyList.add(party);
            }
        } else if (partyDistn == 2) {
            // Grid built as in voterDistn 2, with partyPosition0b and partyPosition1b as the
            // spreads. Parties left over after the x-by-y grid go to the origin.
            BMParty party;
            double frac, z;
            int x, y;

            frac = Math.max(partyPosition0b, partyPosition1b) / Math.min(partyPosition0b, partyPosition1b);
            z = Math.sqrt(numParties / frac);
            if (partyPosition0b > partyPosition1b) {
                y = (int) Math.floor(z);
                x = (int) Math.floor(frac * z);
            } else {
                x = (int) Math.floor(z);
                y = (int) Math.floor(frac * z);
            }
            for (int i = 0; i < numParties; i++) {
                party = new BMParty(this);
                if (i < x * y) {
                    party.setbliss1((((double) (2 * (i % x)) / (x - 1)) - 1) * 3 * partyPosition0b);
                    party.setbliss2(((2 * Math.floor((double) i / x) / (y - 1)) - 1) * 3 * partyPosition1b);
                } else {
                    party.setbliss1(0);
                    party.setbliss2(0);
                }
                party.partyNum = i;
                initPartyProps(party);
                partyList.add(party);
            }
        } else if (partyDistn == 3) {
            // Modes 3 and 4 draw positions uniformly within 3 spreads of the centres; mode 4 does
            // this on both axes.
            BMParty party;

            for (int i = 0; i < numParties; i++) {
                party = new BMParty(this);
                party.setbliss1(Uniform.staticNextDoubleFromTo(-3 * partyPosition0b + partyPosition0a, 3 * partyPosition0b + partyPosition0a));
                party.setbliss2(0);
                party.partyNum = i;
                initPartyProps(party);
                partyList.add(party);
            }
        } else if (partyDistn == 4) {
            BMParty party;

            for (int i = 0; i < numParties; i++) {
                party = new BMParty(this);
                party.setbliss1(Uniform.staticNextDoubleFromTo(-3 * partyPosition0b + partyPosition0a, 3 * partyPosition0b + partyPosition0a));
                party.setbliss2(Uniform.staticNextDoubleFromTo(-3 * partyPosition1b + partyPosition1a, 3 * partyPosition1b + partyPosition1a));
                party.partyNum = i;
                initPartyProps(party);
                partyList.add(party);
            }
        } else if (partyDistn == 5) {
            // Modes 5 and 6 draw positions from normal distributions, with the centres as means
            // and the spreads as deviations; mode 6 does this on both axes.
            BMParty party;

            for (int i = 0; i < numParties; i++) {
                party = new BMParty(this);
                party.setbliss1(partyPosition0a + partyPosition0b * Normal.staticNextDouble(0, 1));
                party.setbliss2(0);
                party.partyNum = i;
                initPartyProps(party);
                partyList.add(party);
            }
        } else if (partyDistn == 6) {
            BMParty party;

            for (int i = 0; i < numParties; i++) {
                party = new BMParty(this);
                party.setbliss1(partyPosition0a + partyPosition0b * Normal.staticNextDouble(0, 1));
                party.setbliss2(partyPosition1a + partyPosition1b * Normal.staticNextDouble(0, 1));
                party.partyNum = i;
                initPartyProps(party);
                partyList.add(party);
            }
        } else if (partyDistn == 7) {
            BMParty party;
            BMVoter voter;

            // Mode 7 puts each party on the ideal point of a different voter. Colt's RandomSampler
            // fills smple with numParties distinct indices from 0 to N - 1, and the null generator
            // argument selects its default random source. This needs numParties no greater than N.
            long smple[] = new long[numParties];
            RandomSampler.sample(numParties, N, numParties, 0, smple, 0, null);
            for (int i = 0; i < numParties; i++) {
                party = new BMParty(this);
                voter = voterList.get((int) smple[i]);
                party.setbliss1(voter.bliss1);
                party.setbliss2(voter.bliss2);
                party.partyNum = i;
                initPartyProps(party);
                partyList.add(party);
            }
        } else if (partyDistn == 8) {
            // Mode 8 places three parties on the diagonal at (1,1), (-1,-1) and (-2,-2). Their
            // mean, (-2/3, -2/3), is the reference point that initVoterProps() uses for
            // aspirations in this mode.
            BMParty party0, party1, party2;

            party0 = new BMParty(this);
            party0.setbliss1(1);
            party0.setbliss2(1);
            party0.partyNum = 0;
            initPartyProps(party0);
            partyList.add(party0);

            party1 = new BMParty(this);
            party1.setbliss1(-1);
            party1.setbliss2(-1);
            party1.partyNum = 1;
            initPartyProps(party1);
            partyList.add(party1);

            party2 = new BMParty(this);
            party2.setbliss1(-2);
            party2.setbliss2(-2);
            party2.partyNum = 2;
            initPartyProps(party2);
            partyList.add(party2);
        } else if (partyDistn == 9) {
            // Mode 9 places three parties on the three voter points of voterDistn 10, (0,-1),
            // (0,loc2) and (loc1,0), using the loc fields that voterStart() set earlier in the
            // same run.
            BMParty party0, party1, party2;

            party0 = new BMParty(this);
            party0.setbliss1(0);
            party0.setbliss2(-1);
            party0.partyNum = 0;
            initPartyProps(party0);
            partyList.add(party0);

            party1 = new BMParty(this);
            party1.setbliss1(0);
            party1.setbliss2(loc2);
            party1.partyNum = 1;
            initPartyProps(party1);
            partyList.add(party1);

            party2 = new BMParty(this);
            party2.setbliss1(loc1);
            party2.setbliss2(0);
            party2.partyNum = 2;
            initPartyProps(party2);
            partyList.add(party2);
        }
    }

    /**
     * Copies the run-wide voter settings into one voter and draws its starting propensities,
     * turnout propensity and aspiration. It reads voter.distcent, so callers must set distcent
     * first, and it adds distcent / N to distcentmean, so it must run exactly once per voter in a
     * run. The best-payoff aspiration is computed from the input position fields or the voter
     * means rather than from the parties themselves, so it can run before partyStart() has made
     * any party.
     */
    public void initVoterProps(BMVoter voter) {
        double Dpropensity, votingProp, aspiration, tmpsum;
        int i;

        voter.setadjrule(adjrule);
        voter.setinertia(inertia);
        voter.setlambda(lambda);
        voter.setnu(nu);
        voter.un = shockUniform;
        voter.setshockmean(shockmean);
        voter.setshockstdev(shockstdev);
        voter.setturnrule(turnrule);
        // The voting cost only applies when turnout adjusts. With turnrule 0, election() lets
        // every voter vote, and the cost is set to 0.
        if (voter.turnrule > 0) {
            voter.setcost(votingCost);
        } else {
            voter.setcost(0);
        }
        voter.strat = StrategyAdjustment;
        voter.utilf = VoterUtility;    //1=quadratic; 2=absolute value
        voter.numParties = numParties;
        // twoPartyComp is true only for partyDistn 0, the case in which election() draws the vote
        // from Dpropensity instead of props.
        if (partyDistn == 0) {
            voter.twoPartyComp = true;
        } else {
            voter.twoPartyComp = false;
        }
        // In the normal and uniform modes Dpropensity is drawn separately from
        // props, so Dpropensity and props[1] are independent values.
        Dpropensity = 0;
        // Normal mode: each value is a normal draw clamped to [0, 1], and props is then divided by
        // its sum so its entries add to 1. Draws of 0.2 and 0.6 become 0.25 and 0.75. election()
        // walks props as a running sum, which is why the total matters.
        if (propinitdist == 1)        //normal
        {
            Dpropensity = Math.max(Math.min(propinitmean + propinitstdev * Normal.staticNextDouble(0, 1), 1), 0);
            tmpsum = 0;
            for (i = 0; i < numParties; i++) {
                voter.props[i] = Math.max(Math.min(propinitmean + propinitstdev * Normal.staticNextDouble(0, 1), 1), 0);
                tmpsum += voter.props[i];
            }
            for (i = 0; i < numParties; i++) {
                voter.props[i] = voter.props[i] / tmpsum;
            }
        } else if (propinitdist == 2)    //uniform
        {
            // Uniform mode draws Dpropensity and each props entry from Colt's open interval (0,
            // 1), and normalises props the same way.
            Dpropensity = Uniform.staticNextDouble();
            tmpsum = 0;
            for (i = 0; i < numParties; i++) {
                voter.props[i] = Uniform.staticNextDouble();
                tmpsum += voter.props[i];
            }
            for (i = 0; i < numParties; i++) {
                voter.props[i] = voter.props[i] / tmpsum;
            }
        } else if (propinitdist == 3)    //preference - republican (party 0)
        {
            // Modes 3 and 4 fix the voter on one party. Mode 3 gives Dpropensity 0 and all weight
            // to party 0; mode 4 gives Dpropensity 1 and all weight to party 1. Whichever
            // propensity path election() takes, the voter picks that party.
            Dpropensity = 0;
            for (i = 0; i < numParties; i++) {
                if (i == 0) {
                    voter.props[i] = 1;
                } else {
                    voter.props[i] = 0;
                }
            }
        } else if (propinitdist == 4)    //preference - democrat (party 1)
        {
            Dpropensity = 1;
            for (i = 0; i < numParties; i++) {
                if (i == 1) {
                    voter.props[i] = 1;
                } else {
                    voter.props[i] = 0;
                }
            }
        }
        voter.setDpropensity(Dpropensity);

        // Starting turnout propensity: a clamped normal, a uniform draw, always 1, always 0,
        // distcent itself (mode 5) or 1 - distcent (mode 6). In modes 5 and 6, voters far from the
        // centre start out more likely or less likely to vote.
        votingProp = 0;
        if (turninitdist == 1)        //normal
        {
            votingProp = Math.max(Math.min(turninitmean + turninitstdev * Normal.staticNextDouble(0, 1), 1), 0);
        } else if (turninitdist == 2)    //uniform
        {
            votingProp = Uniform.staticNextDouble();
        } else if (turninitdist == 3)    //all vote
        {
            votingProp = 1;
        } else if (turninitdist == 4)    //all abstain
        {
            votingProp = 0;
        } else if (turninitdist == 5)    //equals distance from center
        {
            votingProp = voter.distcent;
        } else if (turninitdist == 6)    //one minus distance from center
        {
            votingProp = 1 - voter.distcent;
        }
        voter.setvotingProp(votingProp);
        // lastVote -1 marks a voter who has not voted yet. propbinsCalc() compares lastVote with
        // closest-party indices, which are never negative.
        voter.setlastVote(-1);

        // Because the running mean is built here, creating a voter without this method, or calling
        // it twice for one voter, would shift distcentmean and the deviation that voterStart()
        // derives from it.
        distcentmean += (voter.distcent / N);    //used in standard deviation calculation

        aspiration = 0;
        // Mode 0 starts each voter at the payoff of a reference policy plus shockmean. The payoff
        // is minus half the squared distance under VoterUtility 1, or minus half the summed
        // absolute distances under VoterUtility 2. The reference point depends on the party
        // layout, for example the origin for grids centred there.
        if (aspinitdist == 0)        //best payoff
        {
            if (VoterUtility == 1) {
                if (partyDistn == 0)        //2 party preferences
                {
                    double tempD, tempR;
                    // Two-party case: the aspiration is the average of the payoffs from the two
                    // party positions. A voter at (0,0) with parties at (1,0) and (-1,0) gets -0.5
                    // from each, so its aspiration is -0.5 + shockmean.
                    tempD = -0.5 * (Math.pow((partyPosition1a - voter.bliss1), 2) + Math.pow((partyPosition1b - voter.bliss2), 2));
                    tempR = -0.5 * (Math.pow((partyPosition0a - voter.bliss1), 2) + Math.pow((partyPosition0b - voter.bliss2), 2));
                    aspiration = ((tempD + tempR) / 2) + shockmean;
                } else if (partyDistn == 1 || partyDistn == 2)        //grid centered around 0,0
                {
                    // Party grids are centred on the origin, so the reference point is (0, 0).
                    aspiration = -0.5 * (Math.pow((voter.bliss1), 2) + Math.pow((voter.bliss2), 2)) + shockmean;
                } else if (partyDistn == 3 || partyDistn == 5)        //1D uniform or normal centered around partyPosition0a
                {
                    aspiration = -0.5 * (Math.pow((partyPosition0a - voter.bliss1), 2) + Math.pow((voter.bliss2), 2)) + shockmean;
                } else if (partyDistn == 4 || partyDistn == 6)        //2D uniform or normal centered around partyPosition0a, partyPosition1a
                {
                    aspiration =
                            -0.5 * (Math.pow((partyPosition0a - voter.bliss1), 2) + Math.pow((partyPosition1a - voter.bliss2), 2)) + shockmean;
                } else if (partyDistn == 8)    //three fixed parties, centered at their mean
                {
                    // Mean of the three fixed parties of partyDistn 8: (1 - 1 - 2) / 3 = -2/3 on
                    // each axis.
                    aspiration = -0.5 * (Math.pow((-2.0 / 3 - voter.bliss1), 2) + Math.pow((-2.0 / 3 - voter.bliss2), 2)) + shockmean;
                } else if (partyDistn == 7 || partyDistn == 9)        //centered around voter means
                {
                    // Sampled parties and the three-point layout use the voter means as reference.
                    // For voterDistn 9 and 10, voterStart() has already rewritten these means
                    // before creating any voter.
                    aspiration = -0.5 * (Math.pow((bliss1mean - voter.bliss1), 2) + Math.pow((bliss2mean - voter.bliss2), 2)) + shockmean;
                } else {
                    // Any other partyDistn falls back to partyPosition0a and partyPosition1a as
                    // the reference point.
                    aspiration = -0.5 * (Math.pow((partyPosition0a - voter.bliss1), 2) + Math.pow((partyPosition1a - voter.bliss2), 2)) + shockmean;
                }
            } else if (VoterUtility == 2) {
                if (partyDistn == 0)        //2 party preferences
                {
                    double tempD, tempR;
                    // Same reference points as above, with absolute distances. A voter at (0,0)
                    // with parties at (1,0) and (-1,0) gets -0.5 * 1 from each, again giving -0.5
                    // + shockmean.
                    tempD = -0.5 * (Math.abs(partyPosition1a - voter.bliss1) + Math.abs(partyPosition1b - voter.bliss2));
                    tempR = -0.5 * (Math.abs(partyPosition0a - voter.bliss1) + Math.abs(partyPosition0b - voter.bliss2));
                    aspiration = ((tempD + tempR) / 2) + shockmean;
                } else if (partyDistn == 1 || partyDistn == 2)        //grid centered around 0,0
                {
                    aspiration = -0.5 * (Math.abs(voter.bliss1) + Math.abs(voter.bliss2)) + shockmean;
                } else if (partyDistn == 3 || partyDistn == 5)        //1D uniform or normal centered around partyPosition0a
                {
                    aspiration = -0.5 * (Math.abs(partyPosition0a - voter.bliss1) + Math.abs(voter.bliss2)) + shockmean;
                } else if (partyDistn == 4 || partyDistn == 6)        //2D uniform or normal centered around partyPosition0a, partyPosition1a
                {
                    aspiration = -0.5 * (Math.abs(partyPosition0a - voter.bliss1) + Math.abs(partyPosition1a - voter.bliss2)) + shockmean;
                } else if (partyDistn == 8)    //three fixed parties, centered at their mean
                {
                    aspiration = -0.5 * (Math.abs(-2.0 / 3 - voter.bliss1) + Math.abs(-2.0 / 3 - voter.bliss2)) + shockmean;
                } else if (partyDistn == 7 || partyDistn == 9)        //centered around voter means
                {
                    aspiration = -0.5 * (Math.abs(bliss1mean - voter.bliss1) + Math.abs(bliss2mean - voter.bliss2)) + shockmean;
                } else {
                    aspiration = -0.5 * (Math.abs(partyPosition0a - voter.bliss1) + Math.abs(partyPosition1a - voter.bliss2)) + shockmean;
                }
            }
            // With turnout adjustment on, half the voting cost is taken off the best-payoff
            // aspiration; a cost of 0.4 lowers it by 0.2.
            if (turnrule > 0) {
                aspiration -= 0.5 * voter.cost;
            }
        } else if (aspinitdist == 1)    //random normal
        {
            // Random modes: a normal draw around aspinitmean, or a uniform draw within 3
            // aspinitstdev of it.
            aspiration = aspinitmean + aspinitstdev * Normal.staticNextDouble(0, 1);
        } else if (aspinitdist == 2)    //random uniform
        {
            aspiration = Uniform.staticNextDoubleFromTo(-3 * aspinitstdev + aspinitmean, 3 * aspinitstdev + aspinitmean);
        } else if (aspinitdist == 3)    //think you always win
        {
            // Fixed values of 100 or -100, the same for every voter.
            aspiration = 100;
        } else if (aspinitdist == 4)    //no one would vote like you
        {
            aspiration = -100;
        } else if (aspinitdist == 5)    //equals distance from center (-3mu, 3mu)
        {
            // Modes 5 and 6 map distcent linearly onto aspinitmean plus or minus 3*aspinitstdev,
            // in opposite directions. With aspinitmean 0, aspinitstdev 1 and distcent 0.25, mode 5
            // gives 3 * (0.5 - 1) = -1.5 and mode 6 gives +1.5.
            aspiration = aspinitmean + 3 * aspinitstdev * (2 * voter.distcent - 1);
        } else if (aspinitdist == 6)    //different sign of distance from center (-3mu, 3mu)
        {
            aspiration = aspinitmean + 3 * aspinitstdev * (1 - 2 * voter.distcent);
        }
        voter.setaspiration(aspiration);
    }

    /**
     * Copies the run-wide party settings into one party, marks it out of office with no wins, and
     * starts both its policy location and its previous location at its ideal point. It must run
     * after the party's bliss coordinates are set, since the policy location is read from them.
     * The party receives the same inertia value as the voters.
     */
    public void initPartyProps(BMParty party) {
        party.setsearchrule(searchrule);
        party.setsophLevel(partySophisticationLevel);

        party.setmean1(partySearchMean1);
        party.setmean2(partySearchMean2);
        party.setstdev1(partySearchStdev1);
        party.setstdev2(partySearchStdev2);

        party.setinOffice(false);
        party.timeswon = 0;
        party.setinertia(inertia);

        party.polLoc1 = party.bliss1;
        party.polLoc2 = party.bliss2;
        party.oldpolLoc1 = party.polLoc1;
        party.oldpolLoc2 = party.polLoc2;
        // The one-dimensional voter layouts (1, 3, 5, 8 and 9) all give voters bliss2 = 0. In
        // those layouts the second policy coordinate is forced to 0 so parties stay on the same
        // axis, and ModelRun() repeats this after every party step.
        if (voterDistn == 1 || voterDistn == 3 || voterDistn == 5 || voterDistn == 8 || voterDistn == 9)        //X-Y orthogonal model case
        {
            party.polLoc2 = 0;
            party.oldpolLoc2 = 0;
        }
    }

    /**
     * Holds one election. It clears the office flags, lets each voter turn out and choose a party,
     * stores each party's share of the votes cast, and hands the counts to govFormation(). With
     * adjrule 0 a voter picks among its closest parties, so closestPartyCalc() must run first;
     * otherwise the choice is random, weighted by propensity. If nobody votes, every share is 0 /
     * 0, which is NaN.
     */
    public void election()        //voting and result
    {
        BMVoter voter;
        BMParty party;
        int numVoted;
        double chnce, probvote, totalprob;
        int i, ps = partyList.size();
        // Vote counts indexed by party number, which equals list position because partyStart()
        // numbers parties in order.
        int sum[] = new int[ps];    //dimension is number of parties

        numVoted = 0;

        for (i = 0; i < ps; i++)                    //reset vote counts and office
        {
            sum[i] = 0;
            party = partyList.get(i);
            party.setinOffice(false);
        }

        ListIterator<BMVoter> li = voterList.listIterator();
        if (adjrule == 0)    //calculate on the basis of closest party
        {
            while (li.hasNext()) {
                voter = li.next();
                // With turnrule 0 everyone votes. Otherwise the voter turns out when a uniform
                // draw is at or below votingProp, so votingProp 0.3 means a 30% chance. The
                // short-circuit skips the draw when turnrule is 0, so the random stream differs
                // between the two settings.
                if (turnrule == 0 || Uniform.staticNextDouble() <= voter.votingProp) {
                    voter.voted = 1;
                    numVoted++;

                    // Ties among equally close parties are broken uniformly by comparing one draw
                    // with steps of 1/k. With closestparty [0, 2] and a draw of 0.7, the first
                    // step, 0.5, fails and the second, 1.0, picks party 2. Setting i to the list
                    // size ends the loop after the first match.
                    chnce = Uniform.staticNextDouble();    //roll dice for closest party in split cases
                    probvote = 1 / (double) voter.closestparty.size();
                    for (i = 0; i < voter.closestparty.size(); i++) {
                        if (chnce <= (i + 1) * probvote) {
                            party = partyList.get(voter.closestparty.get(i));
                            voter.setlastVote(party.partyNum);
                            sum[party.partyNum]++;
                            i = voter.closestparty.size();
                        }
                    }
                } else {
                    voter.voted = 0;
                }
            }
        } else        //calculate on the basis of propensity to vote for given party
        {
            // Two-party propensity: a uniform draw at or below Dpropensity gives the vote to party
            // 1, otherwise to party 0, so Dpropensity is the chance of choosing party 1.
            if (partyDistn == 0)    //special 2 party case: party 1 is democrat, party 0 is republican
            {
                while (li.hasNext()) {
                    voter = li.next();
                    if (turnrule == 0 || Uniform.staticNextDouble() <= voter.votingProp) {
                        voter.voted = 1;
                        numVoted++;
                        if (Uniform.staticNextDouble() <= voter.Dpropensity) {
                            voter.setlastVote(1);    //democrat
                            sum[1]++;
                        } else {
                            voter.setlastVote(0);    //republican
                            sum[0]++;
                        }
                    } else {
                        voter.voted = 0;
                    }
                }
            } else        //other cases - must allow as many propensity parameters as there are parties
            {
                while (li.hasNext()) {
                    voter = li.next();
                    if (turnrule == 0 || Uniform.staticNextDouble() <= voter.votingProp) {
                        voter.voted = 1;
                        numVoted++;
                        // Many-party propensity: props is treated as a probability vector, and the
                        // draw is matched against its running sum. With props {0.2, 0.5, 0.3} and
                        // a draw of 0.6, the running sums 0.2 and 0.7 put the vote on party 1.
                        // Setting i to ps ends the loop.
                        chnce = Uniform.staticNextDouble();
                        totalprob = 0;
                        for (i = 0; i < ps; i++) {
                            totalprob += voter.props[i];
                            if (chnce <= totalprob) {
                                voter.setlastVote(i);
                                sum[i]++;
                                i = ps;
                            }
                        }
                    } else {
                        voter.voted = 0;
                    }
                }
            }
        }
        for (i = 0; i < ps; i++)    //assign a value to each party's vote share from the sum array.
        {
            party = partyList.get(i);
            // Shares are fractions of the voters who turned out, not of N.
            party.voteshare = ((double) sum[i] / numVoted);
        }

        // govFormation() gets the raw integer counts, so ties are found by exact comparison.
        govFormation(sum, numVoted, ps);
    }

    /**
     * Picks one winner among the parties with the most votes, breaking ties uniformly. It marks
     * the winner in office, adds one to its win count and copies its policy location into impl1
     * and impl2. Sorting a copy of the counts gives the maximum in the last slot, and every party
     * matching it joins the candidate list. For counts {3, 5, 5}, parties 1 and 2 tie, each step
     * is 0.5, and a draw of 0.3 picks party 1.
     */
    public void govFormation(int[] sum, int numVoted, int ps)        //handles a single winner if there are parties with equal votes
    {
        ArrayList<BMParty> winparty;
        BMParty party;
        double chnce, probvote;
        double[] tempsum = new double[ps];
        winner = -1;

        for (int i = 0; i < ps; i++) {
            tempsum[i] = sum[i];
        }
        Arrays.sort(tempsum);

        winparty = new ArrayList<>();

        for (int i = 0; i < ps; i++)        //selects the largest vote receiving party (or parties)
        {
            party = partyList.get(i);
            if (sum[i] == tempsum[ps - 1])    //dimension is party size - 1 because 0 is first
            {
                winparty.add(party);
            }
        }

        chnce = Uniform.staticNextDouble();
        probvote = 1 / (double) winparty.size();
        for (int i = 0; i < winparty.size(); i++) {
            if (chnce <= (i + 1) * probvote) {
                party = winparty.get(i);
                winner = party.partyNum;
                party.setinOffice(true);
                party.timeswon++;
                // impl1 and impl2 hold the winner's policy as it stood at this election, before
                // ModelRun() steps the parties, and ModelRun() passes them to every voter and
                // party.
                impl1 = party.polLoc1;
                impl2 = party.polLoc2;
                i = winparty.size();
            }
        }

    }

    /**
     * Rebuilds each voter's closestparty list: the index of every party whose current policy
     * location (polLoc1, polLoc2), not its ideal point, lies at the smallest squared Euclidean
     * distance from the voter's ideal point. Ties need exact equality, so a voter at 0 with
     * parties at -1 and 1 gets both, [0, 1]. The list feeds the vote in election() under adjrule 0
     * and the correct-vote count in propbinsCalc().
     */
    public void closestPartyCalc()
    {
        BMParty party;
        BMVoter voter;
        int ps = partyList.size();
        double dist[];
        double tempdist[];

        ListIterator<BMVoter> li = voterList.listIterator();
        while (li.hasNext())                        //cycle through voters
        {
            voter = li.next();
            // A fresh list per voter on each call, so indices from the previous election never
            // carry over.
            voter.closestparty = new ArrayList<>();
            dist = new double[ps];
            tempdist = new double[ps];

            for (int i = 0; i < ps; i++)            //party's true location
            {
                party = partyList.get(i);
                dist[i] = Math.pow(voter.bliss1 - party.polLoc1, 2) + Math.pow(voter.bliss2 - party.polLoc2, 2);
                tempdist[i] = dist[i];
            }
            // Sorting the copy only serves to put the minimum distance at tempdist[0]; dist keeps
            // party order for the index scan below.
            Arrays.sort(tempdist);

            for (int i = 0; i < ps; i++) {
                if (dist[i] == tempdist[0]) {
                    voter.closestparty.add(i);
                }
            }
        }
    }

    /**
     * Summarises voters after an election and their step: propensity and turnout histograms, mean
     * aspiration and payoff, turnout rate, the share of votes cast for a closest party, and two
     * point-biserial correlations of distcent with voting and with voting correctly. ModelRun()
     * calls it after voter.step() and before the parties move, and zeroes propbins and turnbins
     * first, since this method only adds to them. Propensity figures need partyDistn 0 with
     * adjrule above 0; turnout figures need turnrule above 0.
     */
    public void propbinsCalc()
    {
        BMVoter voter;
        ListIterator<Integer> cp;
        int cparty, numvotec, numvoteinc, numvoted, numnotvoted;
        double totvots, meandistcentvotec, meandistcentvoteinc,
                meandistcentvoted, meandistcentnotvoted;
        ListIterator<BMVoter> li = voterList.listIterator();

        // These means are reset only in the cases that recompute them. Otherwise they keep their
        // old value, which ModelRun() does not record in those cases.
        if (partyDistn == 0 && adjrule > 0) {
            propmean = 0;
        }
        if (turnrule > 0) {
            turnmean = 0;
        }
        aspmean = 0;
        paymean = 0;
        turncorr = 0;
        correctvoteper = 0;
        correctvotecorr = 0;

        numvoted = 0;
        numnotvoted = 0;
        meandistcentvoted = 0;
        meandistcentnotvoted = 0;
        numvotec = 0;
        numvoteinc = 0;
        meandistcentvotec = 0;
        meandistcentvoteinc = 0;

        while (li.hasNext()) {
            voter = li.next();
            if (partyDistn == 0 && adjrule > 0) {
                // Bands are 0.1 wide and include their lower bound. Anything below 0.1 lands in
                // band 0, exactly 1.0 lands in band 9, and a value above 1.0 lands in no band.
                // Dpropensity 0.35 is counted in band 3.
                if (voter.Dpropensity < 0.1) {
                    propbins[0]++;
                } else if (voter.Dpropensity < 0.2) {
                    propbins[1]++;
                } else if (voter.Dpropensity < 0.3) {
                    propbins[2]++;
                } else if (voter.Dpropensity < 0.4) {
                    propbins[3]++;
                } else if (voter.Dpropensity < 0.5) {
                    propbins[4]++;
                } else if (voter.Dpropensity < 0.6) {
                    propbins[5]++;
                } else if (voter.Dpropensity < 0.7) {
                    propbins[6]++;
                } else if (voter.Dpropensity < 0.8) {
                    propbins[7]++;
                } else if (voter.Dpropensity < 0.9) {
                    propbins[8]++;
                } else if (voter.Dpropensity <= 1.0) {
                    propbins[9]++;
                }
                propmean += voter.Dpropensity;

                // A vote counts as correct when lastVote matches any party in closestparty, so
                // with closestparty [0, 1] either vote is correct. closep keeps a voter who
                // matched from also being counted as incorrect.
                if (voter.voted == 1)        //voted case
                {
                    cp = voter.closestparty.listIterator();
                    boolean closep = false;
                    while (cp.hasNext())                //correct voting
                    {
                        cparty = cp.next();
                        if (voter.lastVote == cparty) {
                            numvotec++;
                            meandistcentvotec += voter.distcent;
                            closep = true;
                        }
                    }
                    if (closep == false)    //incorrect voting
                    {
                        numvoteinc++;
                        meandistcentvoteinc += voter.distcent;
                    }
                }
            }
            // turnbins counts votingProp the same way. turnmean first sums the 0-or-1 voted flags,
            // so it is a count of voters until it is divided further down.
            if (turnrule > 0) {
                if (voter.votingProp < 0.1) {
                    turnbins[0]++;
                } else if (voter.votingProp < 0.2) {
                    turnbins[1]++;
                } else if (voter.votingProp < 0.3) {
                    turnbins[2]++;
                } else if (voter.votingProp < 0.4) {
                    turnbins[3]++;
                } else if (voter.votingProp < 0.5) {
                    turnbins[4]++;
                } else if (voter.votingProp < 0.6) {
                    turnbins[5]++;
                } else if (voter.votingProp < 0.7) {
                    turnbins[6]++;
                } else if (voter.votingProp < 0.8) {
                    turnbins[7]++;
                } else if (voter.votingProp < 0.9) {
                    turnbins[8]++;
                } else if (voter.votingProp <= 1.0) {
                    turnbins[9]++;
                }
                turnmean += voter.voted;

                if (voter.voted == 1)        //voted case
                {
                    numvoted++;
                    meandistcentvoted += voter.distcent;
                } else        //not voted case
                {
                    numnotvoted++;
                    meandistcentnotvoted += voter.distcent;
                }
            }
            // Aspiration and payoff are averaged over all voters, whether or not they voted.
            aspmean += voter.aspiration;

            paymean += voter.payoff;
        }

        if (partyDistn == 0 && adjrule > 0) {
            propmean = propmean / voterList.size();
            totvots = 0;
            // totvots uses turnmean while it is still the count of voters who turned out, so this
            // must stay before turnmean is divided. With turnrule 0 every voter voted, and the
            // list size is used.
            if (turnrule > 0) {
                totvots = turnmean;
            } else {
                totvots = voterList.size();
            }
            // numvotec is an int and totvots a double, so this is a fractional share; 45 correct
            // votes out of 60 gives 0.75.
            correctvoteper = numvotec / totvots;
            if (numvotec == 0 || numvoteinc == 0)    //one of the groups is empty
            {
                correctvotecorr = 0;
            } else {
                meandistcentvotec = meandistcentvotec / numvotec;
                meandistcentvoteinc = meandistcentvoteinc / numvoteinc;
                // Point-biserial correlation between distcent and voting correctly, using the
                // population deviation of distcent over all voters and the number of votes cast.
                correctvotecorr =
                        (meandistcentvotec - meandistcentvoteinc) * Math.sqrt((double) numvotec * numvoteinc) /
                                (distcentstdev * totvots);
            } //(mu_x2-mu_x1)*sqrt(n1*n2)/(stdev_x*N)
        }

        // aspmean and paymean are reset on every call, so these are the means for this election
        // alone.
        aspmean = aspmean / voterList.size();
        paymean = paymean / voterList.size();

        if (turnrule > 0) {
            turnmean = turnmean / voterList.size();
            if (numvoted == 0 || numnotvoted == 0)    //one of the groups is empty
            {
                turncorr = 0;
            } else {
                meandistcentvoted = meandistcentvoted / numvoted;
                meandistcentnotvoted = meandistcentnotvoted / numnotvoted;
                // Same formula for turning out versus abstaining, with N as the total. With 6
                // voters at mean distcent 0.6, 4 abstainers at 0.4, distcentstdev 0.2 and N = 10:
                // 0.2 * sqrt(24) / (0.2 * 10), about 0.49.
                turncorr =
                        (meandistcentvoted - meandistcentnotvoted) * Math.sqrt((double) numvoted * numnotvoted) /
                                (distcentstdev * voterList.size());
            } //(mu_x2-mu_x1)*sqrt(n1*n2)/(stdev_x*N)
        }
    }

    /**
     * Sample standard deviation of the first rns entries of vec around the given mean mn, dividing
     * by rns - 1. For {1, 3} with mean 2: (1 + 1) / 1 = 2, giving about 1.414. MainModel() passes
     * the across-run mean from the m arrays. With rns = 1 the divisor is 0, so no finite result
     * comes out.
     */
    public double stdevCalc(double[] vec, double mn, int rns) {
        double stdev;

        stdev = 0;
        for (int i = 0; i < rns; i++) {
            stdev += Math.pow((vec[i] - mn), 2);
        }
        stdev = Math.sqrt(stdev / (rns - 1));

        return stdev;
    }

    /**
     * Effective number of parties: 1 divided by the sum of squared vote shares from the last
     * election. Shares 0.5 and 0.5 give 1 / 0.5 = 2; shares 0.7, 0.2 and 0.1 give 1 / 0.54, about
     * 1.85. It reads voteshare, so it must follow election().
     */
    public double ENP()    //laakso taagepera formula
    {
        ListIterator<BMParty> li;
        BMParty party;
        double enp;

        li = partyList.listIterator();
        enp = 0;
        while (li.hasNext()) {
            party = li.next();
            enp += Math.pow(party.getvoteshare(), 2);
        }
        enp = 1 / enp;

        return enp;
    }

    /**
     * Allocates the statistics arrays for one parameter combination, sized by the current
     * numParties, electionsEnd and runs, so MainModel() must set numParties first. The
     * turnout-band arrays and the propensity and correct-vote arrays are created only when their
     * case is active, and every later read or write of them sits behind the same condition.
     */
    public void initDataGather() {
        xcoordpp = new double[numParties][electionsEnd][runs];
        xcoordm = new double[numParties][electionsEnd];
        ycoordpp = new double[numParties][electionsEnd][runs];
        ycoordm = new double[numParties][electionsEnd];
        incumbpp = new double[electionsEnd][runs];
        incumbm = new double[electionsEnd];
        incumbxpospp = new double[electionsEnd][runs];
        incumbxposm = new double[electionsEnd];
        incumbypospp = new double[electionsEnd][runs];
        incumbyposm = new double[electionsEnd];
        vtsharepp = new double[numParties][electionsEnd][runs];
        vtsharem = new double[numParties][electionsEnd];
        numWinpp = new double[numParties][electionsEnd][runs];
        numWinm = new double[numParties][electionsEnd];
        enppp = new double[electionsEnd][runs];
        enpm = new double[electionsEnd];
        turnmeanpp = new double[electionsEnd][runs];
        turnmeanm = new double[electionsEnd];
        aspmeanpp = new double[electionsEnd][runs];
        aspmeanm = new double[electionsEnd];
        paymeanpp = new double[electionsEnd][runs];
        paymeanm = new double[electionsEnd];
        turncorrpp = new double[electionsEnd][runs];
        turncorrm = new double[electionsEnd];
        turncorrRuns = new int[electionsEnd];
        // turncorrRuns and correctvotecorrRuns start at the full run count and are lowered for each
        // run whose correlation is left out of the mean.
        for (int j = 0; j < electionsEnd; j++) {
            turncorrRuns[j] = runs;
        }

        if (turnrule > 0) {
            turnbinspp = new double[10][electionsEnd][runs];
            turnbinsm = new double[10][electionsEnd];
        }

        if (partyDistn == 0 && adjrule > 0) {
            propmeanpp = new double[electionsEnd][runs];
            propmeanm = new double[electionsEnd];
            propbinspp = new double[10][electionsEnd][runs];
            propbinsm = new double[10][electionsEnd];
            correctvoteperpp = new double[electionsEnd][runs];
            correctvoteperm = new double[electionsEnd];
            correctvotecorrpp = new double[electionsEnd][runs];
            correctvotecorrm = new double[electionsEnd];
            correctvotecorrRuns = new int[electionsEnd];
            for (int j = 0; j < electionsEnd; j++) {
                correctvotecorrRuns[j] = runs;
            }
        }
    }

    /**
     * Starts a run with new voter and party lists, empty bands and no winner, then builds voters
     * before parties. partyStart() may sample voters or read the loc fields that voterStart()
     * sets, so this order is required.
     */
    public void runBegin() {
        voterList = new ArrayList<>();
        partyList = new ArrayList<>();
        propbins = new int[10];
        turnbins = new int[10];
        winner = -1;

        voterStart();
        partyStart();
    }

    /**
     * Runs every run of the current parameter combination and records the statistics. Each run
     * restores the swept bliss values and builds a new population. Then, for each election, it
     * finds the closest parties, votes, steps every voter with the result, summarises the voters,
     * steps every party and stores the outcome. Means are built by adding value / runs each time,
     * so after the last run they equal the mean across runs; runs = 4 with winners 0, 1, 1, 0
     * gives incumbm 0.5.
     */
    private void ModelRun() {
        BMVoter voter;
        ListIterator<BMVoter> li;
        ListIterator<BMParty> li2;
        BMParty party;

        // Arrays are allocated for each combination, so a changed numParties gets arrays of
        // matching size.
        initDataGather();

        for (int rn = 0; rn < runs; rn++) {
            // voterStart() overwrites these fields in several modes, so they are restored from the
            // swept values before each run; otherwise a later run would start from the values
            // derived in the run before.
            bliss1mean = b1mholder;        //resets for loop
            bliss1stdev = b1sholder;
            bliss2mean = b2mholder;
            bliss2stdev = b2sholder;

            runBegin();

            for (int elect = 0; elect < electionsEnd; elect++) {
                // propbinsCalc() only adds to the bands, so they are zeroed before each election.
                if (partyDistn == 0 && adjrule > 0) {
                    for (int i = 0; i < 10; i++) {
                        propbins[i] = 0;
                    }
                }
                if (turnrule > 0) {
                    for (int i = 0; i < 10; i++) {
                        turnbins[i] = 0;
                    }
                }
                // The m arrays are zeroed during the first run, before any run adds to that
                // election's slot.
                if (rn == 0) {
                    incumbm[elect] = 0;
                    incumbxposm[elect] = 0;
                    incumbyposm[elect] = 0;

                    for (int j = 0; j < numParties; j++) {
                        xcoordm[j][elect] = 0;
                        ycoordm[j][elect] = 0;
                        vtsharem[j][elect] = 0;
                        numWinm[j][elect] = 0;
                    }
                    enpm[elect] = 0;
                    turnmeanm[elect] = 0;
                    aspmeanm[elect] = 0;
                    paymeanm[elect] = 0;
                    turncorrm[elect] = 0;

                    if (turnrule > 0) {
                        for (int j = 0; j < 10; j++) {
                            turnbinsm[j][elect] = 0;
                        }
                    }

                    if (partyDistn == 0 && adjrule > 0) {
                        for (int j = 0; j < 10; j++) {
                            propbinsm[j][elect] = 0;
                        }
                        propmeanm[elect] = 0;
                        correctvoteperm[elect] = 0;
                        correctvotecorrm[elect] = 0;
                    }
                }

                // Order within an election matters. Closest parties use the positions the parties
                // held after the last step, voters step knowing the new incumbent, the summary
                // sees voters after their step, and parties move last, so the next election's
                // closest parties see the new positions.
                closestPartyCalc();

                election();

                li = voterList.listIterator();
                while (li.hasNext()) {
                    voter = li.next();
                    // Each voter gets the winner and its policy location in fields before its
                    // step() is called.
                    voter.incumbent = winner;
                    voter.incpos1 = impl1;
                    voter.incpos2 = impl2;
                    voter.step();
                }

                propbinsCalc();

                li2 = partyList.listIterator();
                while (li2.hasNext()) {
                    party = li2.next();
                    party.impl1 = impl1;
                    party.impl2 = impl2;
                    // oldpolLoc is set to the location held before step() runs, so after the step
                    // the pair holds the previous and the current location.
                    party.oldpolLoc1 = party.polLoc1;
                    party.oldpolLoc2 = party.polLoc2;
                    party.step();
                    // Same one-dimensional voter modes as in initPartyProps(); the second
                    // coordinate is forced back to 0 after each step.
                    if (voterDistn == 1 || voterDistn == 3 || voterDistn == 5 || voterDistn == 8 || voterDistn == 9)    //orthogonal model
                    {
                        party.polLoc2 = 0;
                    }
                }

                // The incumbent's mean is the average party number across runs. With two parties
                // it equals the share of runs that party 1 won.
                incumbpp[elect][rn] = winner;        //data gathering
                incumbm[elect] += (double) winner / runs;

                incumbxpospp[elect][rn] = impl1;
                incumbxposm[elect] += impl1 / runs;

                incumbypospp[elect][rn] = impl2;
                incumbyposm[elect] += impl2 / runs;

                // ENP() reads the vote shares that election() set above.
                enppp[elect][rn] = ENP();
                enpm[elect] += enppp[elect][rn] / runs;

                // Columns are keyed by partyNum, which equals i here. timeswon starts at 0 each
                // run and govFormation() adds one per win, so numWin holds the wins so far in this
                // run.
                for (int i = 0; i < numParties; i++) {
                    party = partyList.get(i);
                    xcoordpp[party.partyNum][elect][rn] = party.polLoc1;
                    xcoordm[party.partyNum][elect] += party.polLoc1 / runs;

                    ycoordpp[party.partyNum][elect][rn] = party.polLoc2;
                    ycoordm[party.partyNum][elect] += party.polLoc2 / runs;

                    vtsharepp[party.partyNum][elect][rn] = party.voteshare;
                    vtsharem[party.partyNum][elect] += party.voteshare / runs;

                    numWinpp[party.partyNum][elect][rn] = party.timeswon;
                    numWinm[party.partyNum][elect] += (double) party.timeswon / runs;
                }

                // With turnrule 0 everyone votes, so turnout is recorded as 1 and the mean is set
                // to 1 directly.
                if (turnrule == 0) {
                    turnmeanpp[elect][rn] = 1;
                    turnmeanm[elect] = 1;
                } else {
                    turnmeanpp[elect][rn] = turnmean;
                    turnmeanm[elect] += turnmean / runs;
                }

                aspmeanpp[elect][rn] = aspmean;
                aspmeanm[elect] += aspmean / runs;

                paymeanpp[elect][rn] = paymean;
                paymeanm[elect] += paymean / runs;

                turncorrpp[elect][rn] = turncorr;
                // The open bound (-100, 100) also drops NaN and infinite values, since every
                // comparison with NaN is false. Those appear when distcentstdev is 0, for example
                // with voterDistn 8, where every voter has distcent 1. A dropped run lowers
                // turncorrRuns[elect], so the mean printed later is divided only by the runs kept
                // here. The per-run array still holds the dropped value.
                if (turncorrpp[elect][rn] > -100 && turncorrpp[elect][rn] < 100) {
                    turncorrm[elect] += turncorrpp[elect][rn];
                } else {
                    turncorrRuns[elect]--;
                }

                // Band counts are raw numbers of voters, so their means are the average number of
                // voters per band, not fractions.
                if (turnrule > 0) {
                    for (int i = 0; i < 10; i++) {
                        turnbinspp[i][elect][rn] = turnbins[i];
                        turnbinsm[i][elect] += (double) turnbins[i] / runs;
                    }
                }

                if (partyDistn == 0 && adjrule > 0) {
                    propmeanpp[elect][rn] = propmean;
                    propmeanm[elect] += propmean / runs;

                    for (int i = 0; i < 10; i++) {
                        propbinspp[i][elect][rn] = propbins[i];
                        propbinsm[i][elect] += (double) propbins[i] / runs;
                    }

                    correctvoteperpp[elect][rn] = correctvoteper;
                    correctvoteperm[elect] += correctvoteper / runs;

                    correctvotecorrpp[elect][rn] = correctvotecorr;
                    // Same filter as for turncorr: out-of-range, infinite or NaN correlations are
                    // left out of the sum and correctvotecorrRuns[elect] is lowered, so the later
                    // mean covers only the kept runs.
                    if (correctvotecorrpp[elect][rn] > -100 && correctvotecorrpp[elect][rn] < 100) {
                        correctvotecorrm[elect] += correctvotecorrpp[elect][rn];
                    } else {
                        correctvotecorrRuns[elect]--;
                    }
                }
            }

        }
    }

    /**
     * Reads IBMInput.txt into settings and params, then opens the first free output file name.
     */
    public void ReadParams() {
        FileReader fin;
        BufferedReader rin;
        StreamTokenizer in;
        File outFile;
        FileOutputStream fout;
        int ln, i;

        try {
            // The input is read from the working directory. A missing or unreadable file stops the
            // program through the UncheckedIOException below.
            fin = new FileReader("./IBMInput.txt");
            rin = new BufferedReader(fin);
            in = new StreamTokenizer(rin);
            in.slashStarComments(true);
            in.eolIsSignificant(false);
            in.parseNumbers();

            while (in.nextToken() != StreamTokenizer.TT_EOF) {
                ln = in.lineno();
                if (ln < 16) {
                    settings[ln] = in.nval;
                } else {
                    // The end and step are read with two more nextToken() calls, so all three
                    // values of a row are taken together, even if they spill onto the next line.
                    params[ln - 16][0] = in.nval;
                    in.nextToken();
                    params[ln - 16][1] = in.nval;
                    in.nextToken();
                    params[ln - 16][2] = in.nval;
                }
            }

            // Setting 5 is partyDistn. In the two-party case the numParties row is forced to start
            // 2, end 2, step 1, so the sweep yields exactly two parties.
            if (settings[5] == 0)    //two-party case
            {
                numParties = 2;
                params[11][0] = 2;
                params[11][1] = 2;
                params[11][2] = 1;
            }

            rin.close();
            fin.close();

        } catch (IOException ex) {
            // The exception is printed and rethrown unchecked, which ends the program through
            // main().
            System.out.println(ex);
            throw new UncheckedIOException(ex);
        }

        // The output name is the first free one: ibm-batch-out.csv, then ibm-batch-out-1.csv, -2
        // and so on. If the plain name and -1 exist, -2 is used.
        outFile = new File("./ibm-batch-out.csv");
        if (outFile.exists()) {
            i = 1;
            outFile = new File("./ibm-batch-out-" + i + ".csv");
            while (outFile.exists()) {
                i++;
                outFile = new File("./ibm-batch-out-" + i + ".csv");
            }
        }

        try {
            fout = new FileOutputStream(outFile);
            pr = new PrintStream(fout);
        } catch (IOException ex) {
            System.out.println(ex);
            throw new UncheckedIOException(ex);
        }
    }

    /**
     * Reads the fixed settings and writes them as the first two lines of the output
     * file.
     */
    public void initSettings()    //apply the fixed settings and write them to the output
    {
        pr.println(
                "VoterDistribution,PropensityAdjustment,PartySearchRule,TurnoutAdjustment,PartyDistribution,PropensityInitDist,TurnoutInitDist,AspirationsInitDist,StrategyAdjustment,shockUniform,VoterUtility,runs,electionsEnd,dumpAllData,dumpEveryNElections");

        // settings slots 1 to 15 are the first 15 lines of the input file, in the same order as the
        // header columns printed above.
        voterDistn = (int) settings[1];
        pr.print(voterDistn + ",");
        // Casting truncates toward zero, so a setting written as 2.7 becomes mode 2.
        adjrule = (int) settings[2];
        pr.print(adjrule + ",");
        searchrule = (int) settings[3];
        pr.print(searchrule + ",");
        turnrule = (int) settings[4];
        pr.print(turnrule + ",");
        partyDistn = (int) settings[5];
        pr.print(partyDistn + ",");
        propinitdist = (int) settings[6];    //initial dist: 1=normal;   2=uniform
        pr.print(propinitdist + ",");
        turninitdist = (int) settings[7];
        pr.print(turninitdist + ",");
        aspinitdist = (int) settings[8];
        pr.print(aspinitdist + ",");
        StrategyAdjustment = (int) settings[9];
        pr.print(StrategyAdjustment + ",");
        shockUniform = (int) settings[10];
        pr.print(shockUniform + ",");
        VoterUtility = (int) settings[11];    //1=quadratic; 2=absolute value
        pr.print(VoterUtility + ",");
        runs = (int) settings[12];
        pr.print(runs + ",");
        electionsEnd = (int) settings[13];
        pr.print(electionsEnd + ",");
        dumpAllData = (int) settings[14];    //0=none; 1=all
        pr.print(dumpAllData + ",");
        dumpEveryNElections = (int) settings[15];
        pr.println(dumpEveryNElections);
    }

    /**
     * Writes the settings, then sweeps all 27 parameter ranges as nested loops, with inertia
     * outermost and aspinitstdev innermost. For each combination it copies the loop values into
     * the model fields, runs ModelRun(), and writes a block to the main file: a blank line, a
     * header, then one row per election with across-run means and sample deviations. When
     * dumpAllData is 1, it also writes a separate dump file for each combination. The number of
     * blocks is the product of the value counts of all the ranges.
     */
    public void MainModel() {
        double inertiaVal, bliss1meanVal, bliss1stdevVal, bliss2meanVal, bliss2stdevVal, nuVal, lambdaVal,
                votingCostVal, shockmeanVal, shockstdevVal,
                partyPosition0aVal, partyPosition0bVal, partyPosition1aVal, partyPosition1bVal, partySearchMean1Val, partySearchStdev1Val,
                partySearchMean2Val,
                partySearchStdev2Val, partySophisticationLevelVal, propinitmeanVal, propinitstdevVal, turninitmeanVal, turninitstdevVal,
                aspinitmeanVal, aspinitstdevVal;
        int nVal, numPartiesVal;

        int i;
        PrintStream pr2 = null;
        File outFile2;
        FileOutputStream fout2;

        // initSettings() writes to pr, so ReadParams() must already have run.
        initSettings();

        // Each params row is an inclusive sweep from start to end by step, and the loop order
        // matches the parameter columns of the output header. A step of 0 never ends, and the
        // integer rows (N, numParties) need whole positive steps because the step is cast to int.
        // Float steps add up with rounding (0.1 + 0.1 + 0.1 lands just above 0.3), so each float
        // end gets a tolerance of a millionth of its step. The integer rows 1 and 11 keep theirs.
        for (i = 0; i < 27; i++) {
            if (i != 1 && i != 11) {
                params[i][1] += Math.abs(params[i][2]) * 1e-6;
            }
        }
        // A row gives start, end and step. Start 0, end 1, step 0.5 yields 0, 0.5 and 1.0, and a
        // row whose end equals its start yields one value. Printed loop values keep their
        // rounding: starting at 0.1 and adding 0.1 twice prints 0.30000000000000004.
        for (inertiaVal = params[0][0]; inertiaVal <= params[0][1]; inertiaVal += params[0][2]) {

            for (nVal = (int) params[1][0]; nVal <= (int) params[1][1]; nVal += (int) params[1][2]) {

                for (bliss1meanVal = params[2][0]; bliss1meanVal <= params[2][1]; bliss1meanVal += params[2][2]) {

                    for (bliss1stdevVal = params[3][0]; bliss1stdevVal <= params[3][1]; bliss1stdevVal += params[3][2]) {

                        for (bliss2meanVal = params[4][0]; bliss2meanVal <= params[4][1]; bliss2meanVal += params[4][2]) {

                            for (bliss2stdevVal = params[5][0]; bliss2stdevVal <= params[5][1]; bliss2stdevVal += params[5][2]) {

                                for (nuVal = params[6][0]; nuVal <= params[6][1]; nuVal += params[6][2]) {

                                    for (lambdaVal = params[7][0]; lambdaVal <= params[7][1]; lambdaVal += params[7][2]) {

                                        for (votingCostVal = params[8][0]; votingCostVal <= params[8][1]; votingCostVal += params[8][2]) {

                                            for (shockmeanVal = params[9][0]; shockmeanVal <= params[9][1]; shockmeanVal += params[9][2]) {

                                                for (shockstdevVal = params[10][0]; shockstdevVal <= params[10][1]; shockstdevVal += params[10][2]) {

                                                    // In the two-party case, ReadParams() has forced
                                                    // this row to the single value 2.
                                                    for (numPartiesVal = (int) params[11][0]; numPartiesVal <= (int) params[11][1]; numPartiesVal += (int) params[11][2]) {

                                                        for (partyPosition0aVal = params[12][0]; partyPosition0aVal <= params[12][1]; partyPosition0aVal += params[12][2]) {

                                                            for (partyPosition0bVal = params[13][0]; partyPosition0bVal <= params[13][1]; partyPosition0bVal += params[13][2]) {

                                                                for (partyPosition1aVal = params[14][0]; partyPosition1aVal <= params[14][1]; partyPosition1aVal += params[14][2]) {

                                                                    for (partyPosition1bVal = params[15][0]; partyPosition1bVal <= params[15][1]; partyPosition1bVal += params[15][2]) {

                                                                        for (partySearchMean1Val = params[16][0]; partySearchMean1Val <= params[16][1]; partySearchMean1Val += params[16][2]) {

                                                                            for (partySearchStdev1Val = params[17][0]; partySearchStdev1Val <= params[17][1]; partySearchStdev1Val += params[17][2]) {

                                                                                for (partySearchMean2Val = params[18][0]; partySearchMean2Val <= params[18][1]; partySearchMean2Val += params[18][2]) {

                                                                                    for (partySearchStdev2Val = params[19][0]; partySearchStdev2Val <= params[19][1]; partySearchStdev2Val += params[19][2]) {

                                                                                        for (partySophisticationLevelVal = params[20][0]; partySophisticationLevelVal <= params[20][1]; partySophisticationLevelVal += params[20][2]) {


                                                                                            for (propinitmeanVal = params[21][0]; propinitmeanVal <= params[21][1]; propinitmeanVal += params[21][2]) {

                                                                                                for (propinitstdevVal = params[22][0]; propinitstdevVal <= params[22][1]; propinitstdevVal += params[22][2]) {


                                                                                                    for (turninitmeanVal = params[23][0]; turninitmeanVal <= params[23][1]; turninitmeanVal += params[23][2]) {

                                                                                                        for (turninitstdevVal = params[24][0]; turninitstdevVal <= params[24][1]; turninitstdevVal += params[24][2]) {


                                                                                                            for (aspinitmeanVal = params[25][0]; aspinitmeanVal <= params[25][1]; aspinitmeanVal += params[25][2]) {

                                                                                                                for (aspinitstdevVal = params[26][0]; aspinitstdevVal <= params[26][1]; aspinitstdevVal += params[26][2]) {


                                                                                                                    // Each combination's block starts with an empty
                                                                                                                    // line, which separates the blocks in the CSV.
                                                                                                                    pr.println();
                                                        /*For every election, report everything*/

                                                                                                                    inertia = inertiaVal;
                                                                                                                    // The loop values go into the model fields that
                                                                                                                    // voterStart(), partyStart(), initVoterProps() and
                                                                                                                    // initDataGather() read.
                                                                                                                    N = nVal;
                                                                                                                    bliss1mean = bliss1meanVal;
                                                                                                                    bliss1stdev = bliss1stdevVal;
                                                                                                                    bliss2mean = bliss2meanVal;
                                                                                                                    bliss2stdev = bliss2stdevVal;
                                                                                                                    nu = nuVal;
                                                                                                                    lambda = lambdaVal;
                                                                                                                    votingCost = votingCostVal;
                                                                                                                    shockmean = shockmeanVal;
                                                                                                                    shockstdev = shockstdevVal;
                                                                                                                    numParties = numPartiesVal;
                                                                                                                    partyPosition0a = partyPosition0aVal;
                                                                                                                    partyPosition0b = partyPosition0bVal;
                                                                                                                    partyPosition1a = partyPosition1aVal;
                                                                                                                    partyPosition1b = partyPosition1bVal;
                                                                                                                    partySearchMean1 = partySearchMean1Val;
                                                                                                                    partySearchStdev1 = partySearchStdev1Val;
                                                                                                                    partySearchMean2 = partySearchMean2Val;
                                                                                                                    partySearchStdev2 = partySearchStdev2Val;
                                                                                                                    partySophisticationLevel = partySophisticationLevelVal;

                                                                                                                    propinitmean = propinitmeanVal;
                                                                                                                    propinitstdev = propinitstdevVal;
                                                                                                                    turninitmean = turninitmeanVal;
                                                                                                                    turninitstdev = turninitstdevVal;
                                                                                                                    aspinitmean = aspinitmeanVal;
                                                                                                                    aspinitstdev = aspinitstdevVal;

                                                                                                                    // Saved copies of the bliss values, which ModelRun()
                                                                                                                    // restores before each run because voterStart() may
                                                                                                                    // overwrite the fields.
                                                                                                                    b1mholder = bliss1mean;
                                                                                                                    b1sholder = bliss1stdev;
                                                                                                                    b2mholder = bliss2mean;
                                                                                                                    b2sholder = bliss2stdev;

                                                                                                                    //runs model
                                                                                                                    ModelRun();

                                                                                                            /*ibm-batch-out Output*/
                                                                                                                    pr.print(
                                                                                                                            "inertia,N,bliss1mean,bliss1stdev,bliss2mean,bliss2stdev,nu,lambda,votingCost,shockmean,shockstdev,numParties,partyPosition0a,partyPosition0b,partyPosition1a,partyPosition1b,partySearchMean1,partySearchStdev1,partySearchMean2,partySearchStdev2,partySophisticationLevel,propinitmean,propinitstdev,turninitmean,turninitstdev,aspinitmean,aspinitstdev,");
                                                                                                                    // Header columns follow the order of the row printed
                                                                                                                    // for each election below. The turnout and
                                                                                                                    // propensity groups appear only in the cases that
                                                                                                                    // gather them, matching the data rows.
                                                                                                                    pr.print("Election,Mean Incumbent,StDev Incumbent,");
                                                                                                                    pr.print(
                                                                                                                            "Mean X-coord of Incumbent,Mean Y-coord of Incumbent,");
                                                                                                                    pr.print(
                                                                                                                            "StDev X-coord of Incumbent,StDev Y-coord of Incumbent,");
                                                                                                                    // Per-party columns are grouped: all coordinate
                                                                                                                    // means, then all their deviations, then vote shares
                                                                                                                    // and their deviations, then wins and their
                                                                                                                    // deviations, each for parties 0 to numParties - 1.
                                                                                                                    for (i = 0; i < numParties; i++) {
                                                                                                                        pr.print(
                                                                                                                                "Mean X-coord of " + i + ",");
                                                                                                                        pr.print(
                                                                                                                                "Mean Y-coord of " + i + ",");
                                                                                                                    }
                                                                                                                    for (i = 0; i < numParties; i++) {
                                                                                                                        pr.print(
                                                                                                                                "StDev of X-coord of " + i + ",");
                                                                                                                        pr.print(
                                                                                                                                "StDev of Y-coord of " + i + ",");
                                                                                                                    }
                                                                                                                    for (i = 0; i < numParties; i++) {
                                                                                                                        pr.print(
                                                                                                                                "Mean Vote Share of " + i + ",");
                                                                                                                    }
                                                                                                                    for (i = 0; i < numParties; i++) {
                                                                                                                        pr.print(
                                                                                                                                "StDev of Vote Share of " + i + ",");
                                                                                                                    }
                                                                                                                    for (i = 0; i < numParties; i++) {
                                                                                                                        pr.print(
                                                                                                                                "Mean Number Times Winner for " + i + ",");
                                                                                                                    }
                                                                                                                    for (i = 0; i < numParties; i++) {
                                                                                                                        pr.print(
                                                                                                                                "StDev of Number Times Winner for " + i + ",");
                                                                                                                    }
                                                                                                                    pr.print(
                                                                                                                            "Mean Effective Number of Parties,StDev Effective Number of Parties,");
                                                                                                                    pr.print(
                                                                                                                            "Mean Aspiration Level,StDev Aspiration Level,Mean Payoff,StDev Payoff");
                                                                                                                    if (turnrule > 0) {
                                                                                                                        pr.print(
                                                                                                                                ",Mean Turnout,StDev Turnout,Mean Correlation of Turnout with Interests,StDev Correlation of Turnout with Interests,0-10%,10-20%,20-30%,30-40%,40-50%,50-60%,60-70%,70-80%,80-90%,90-100%");
                                                                                                                    }
                                                                                                                    if (partyDistn == 0 && adjrule > 0) {
                                                                                                                        pr.println(
                                                                                                                                ",Mean Propensity,StDev Propensity,Mean Correct Voting Percent,StDev Correct Voting Percent,Mean Correlation of Correct Voting with Interests,StDev Correlation of Correct Voting with Interests,0-10%,10-20%,20-30%,30-40%,40-50%,50-60%,60-70%,70-80%,80-90%,90-100%");
                                                                                                                    } else {
                                                                                                                        pr.println();
                                                                                                                    }

                                                                                                                    for (int elect = 0; elect < electionsEnd; elect++) {
                                                                                                                        // The correlation means are divided in place by the
                                                                                                                        // number of kept runs. This must come before
                                                                                                                        // stdevCalc() reads them as the mean. If every run
                                                                                                                        // was dropped for an election, turncorrRuns or correctvotecorrRuns is 0
                                                                                                                        // and the result is NaN.
                                                                                                                        turncorrm[elect] = turncorrm[elect] /
                                                                                                                                turncorrRuns[elect];
                                                                                                                        if (partyDistn == 0 && adjrule > 0) {
                                                                                                                            correctvotecorrm[elect] = correctvotecorrm[elect] /
                                                                                                                                    correctvotecorrRuns[elect];
                                                                                                                        }

                                                                                                                        // Each row starts with the 27 parameter values of
                                                                                                                        // the combination, matching the first header
                                                                                                                        // columns.
                                                                                                                        pr.print(
                                                                                                                                inertiaVal + "," + nVal +
                                                                                                                                        "," + bliss1meanVal + "," +
                                                                                                                                        bliss1stdevVal + "," +
                                                                                                                                        bliss2meanVal + "," +
                                                                                                                                        bliss2stdevVal +
                                                                                                                                        "," + nuVal + "," +
                                                                                                                                        lambdaVal + "," +
                                                                                                                                        votingCostVal + "," +
                                                                                                                                        shockmeanVal + "," +
                                                                                                                                        shockstdevVal + "," +
                                                                                                                                        numPartiesVal + "," +
                                                                                                                                        partyPosition0aVal + "," +
                                                                                                                                        partyPosition0bVal + "," +
                                                                                                                                        partyPosition1aVal + "," +
                                                                                                                                        partyPosition1bVal + "," +
                                                                                                                                        partySearchMean1Val + "," +
                                                                                                                                        partySearchStdev1Val + "," +
                                                                                                                                        partySearchMean2Val + "," +
                                                                                                                                        partySearchStdev2Val + "," +
                                                                                                                                        partySophisticationLevelVal +
                                                                                                                                        "," +
                                                                                                                                        propinitmeanVal + "," +
                                                                                                                                        propinitstdevVal + "," +
                                                                                                                                        turninitmeanVal + "," +
                                                                                                                                        turninitstdevVal + "," +
                                                                                                                                        aspinitmeanVal + "," +
                                                                                                                                        aspinitstdevVal + ",");
                                                                                                                        // Election numbers are printed from 1. Each mean is
                                                                                                                        // followed by stdevCalc() over all runs around that
                                                                                                                        // printed mean.
                                                                                                                        pr.print((elect + 1) + "," + incumbm[elect] + "," +
                                                                                                                                stdevCalc(
                                                                                                                                        incumbpp[elect], incumbm[elect], runs) +
                                                                                                                                ",");
                                                                                                                        pr.print(
                                                                                                                                incumbxposm[elect] + "," +
                                                                                                                                        incumbyposm[elect] + ",");
                                                                                                                        pr.print(stdevCalc(incumbxpospp[elect],
                                                                                                                                incumbxposm[elect], runs) + "," +
                                                                                                                                stdevCalc(
                                                                                                                                        incumbypospp[elect], incumbyposm[elect],
                                                                                                                                        runs) + ",");
                                                                                                                        for (i = 0; i < numParties; i++) {
                                                                                                                            pr.print(xcoordm[i][elect] + ",");
                                                                                                                            pr.print(ycoordm[i][elect] + ",");
                                                                                                                        }
                                                                                                                        for (i = 0; i < numParties; i++) {
                                                                                                                            pr.print(stdevCalc(xcoordpp[i][elect],
                                                                                                                                    xcoordm[i][elect], runs) + ",");
                                                                                                                            pr.print(stdevCalc(ycoordpp[i][elect],
                                                                                                                                    ycoordm[i][elect], runs) + ",");
                                                                                                                        }
                                                                                                                        for (i = 0; i < numParties; i++) {
                                                                                                                            pr.print(vtsharem[i][elect] + ",");
                                                                                                                        }
                                                                                                                        for (i = 0; i < numParties; i++) {
                                                                                                                            pr.print(stdevCalc(vtsharepp[i][elect],
                                                                                                                                    vtsharem[i][elect], runs) + ",");
                                                                                                                        }
                                                                                                                        for (i = 0; i < numParties; i++) {
                                                                                                                            pr.print(numWinm[i][elect] + ",");
                                                                                                                        }
                                                                                                                        for (i = 0; i < numParties; i++) {
                                                                                                                            pr.print(stdevCalc(numWinpp[i][elect],
                                                                                                                                    numWinm[i][elect], runs) + ",");
                                                                                                                        }
                                                                                                                        pr.print(enpm[elect] + "," + stdevCalc(enppp[elect],
                                                                                                                                enpm[elect], runs) + ",");
                                                                                                                        pr.print(
                                                                                                                                aspmeanm[elect] + "," + stdevCalc(aspmeanpp[elect],
                                                                                                                                        aspmeanm[elect], runs) + "," +
                                                                                                                                        paymeanm[elect] + "," +
                                                                                                                                        stdevCalc(paymeanpp[elect],
                                                                                                                                                paymeanm[elect], runs));
                                                                                                                        // The turnout columns give the mean turnout and its
                                                                                                                        // deviation, the correlation and its deviation, and
                                                                                                                        // the ten mean band counts.
                                                                                                                        if (turnrule > 0) {
                                                                                                                            pr.print("," +
                                                                                                                                    turnmeanm[elect] + "," +
                                                                                                                                    stdevCalc(turnmeanpp[elect],
                                                                                                                                            turnmeanm[elect], runs) +
                                                                                                                                    "," +
                                                                                                                                    turncorrm[elect] + "," +
                                                                                                                                    stdevCalc(turncorrpp[elect],
                                                                                                                                            turncorrm[elect], runs) + "," +
                                                                                                                                    turnbinsm[0][elect] +
                                                                                                                                    "," +
                                                                                                                                    turnbinsm[1][elect] +
                                                                                                                                    "," +
                                                                                                                                    turnbinsm[2][elect] +
                                                                                                                                    "," +
                                                                                                                                    turnbinsm[3][elect] +
                                                                                                                                    "," +
                                                                                                                                    turnbinsm[4][elect] +
                                                                                                                                    "," +
                                                                                                                                    turnbinsm[5][elect] +
                                                                                                                                    "," +
                                                                                                                                    turnbinsm[6][elect] +
                                                                                                                                    "," +
                                                                                                                                    turnbinsm[7][elect] +
                                                                                                                                    "," +
                                                                                                                                    turnbinsm[8][elect] +
                                                                                                                                    "," +
                                                                                                                                    turnbinsm[9][elect]);
                                                                                                                        }
                                                                                                                        // The two-party propensity columns end the row with
                                                                                                                        // println; otherwise the else branch ends it.
                                                                                                                        if (partyDistn == 0 && adjrule > 0) {
                                                                                                                            pr.println("," +
                                                                                                                                    propmeanm[elect] + "," +
                                                                                                                                    stdevCalc(propmeanpp[elect],
                                                                                                                                            propmeanm[elect], runs) +
                                                                                                                                    "," +
                                                                                                                                    correctvoteperm[elect]
                                                                                                                                    + "," +
                                                                                                                                    stdevCalc(correctvoteperpp[elect],
                                                                                                                                            correctvoteperm[elect], runs) +
                                                                                                                                    "," +
                                                                                                                                    correctvotecorrm[elect] +
                                                                                                                                    "," +
                                                                                                                                    stdevCalc(correctvotecorrpp[elect],
                                                                                                                                            correctvotecorrm[elect],
                                                                                                                                            runs) +
                                                                                                                                    "," +
                                                                                                                                    propbinsm[0][elect] +
                                                                                                                                    "," +
                                                                                                                                    propbinsm[1][elect] +
                                                                                                                                    "," +
                                                                                                                                    propbinsm[2][elect] +
                                                                                                                                    "," +
                                                                                                                                    propbinsm[3][elect] +
                                                                                                                                    "," +
                                                                                                                                    propbinsm[4][elect] +
                                                                                                                                    "," +
                                                                                                                                    propbinsm[5][elect] +
                                                                                                                                    "," +
                                                                                                                                    propbinsm[6][elect] +
                                                                                                                                    "," +
                                                                                                                                    propbinsm[7][elect] +
                                                                                                                                    "," +
                                                                                                                                    propbinsm[8][elect] +
                                                                                                                                    "," + propbinsm[9][elect]);
                                                                                                                        } else {
                                                                                                                            pr.println();
                                                                                                                        }
                                                                                                                    }

                                                                                                            /*ibm-batch-out-dump Output*/
                                                                                                                    if (dumpAllData == 1) {
                                                                                                                        // Each combination gets a new dump file under the
                                                                                                                        // first free name, ibm-batch-out-dump.csv then -1,
                                                                                                                        // -2 and so on, and the file is closed after
                                                                                                                        // writing.
                                                                                                                        pr2 = null;
                                                                                                                        outFile2 = new File("./ibm-batch-out-dump.csv");
                                                                                                                        if (outFile2.exists()) {
                                                                                                                            i = 1;
                                                                                                                            outFile2 =
                                                                                                                                    new File("./ibm-batch-out-dump-" + i + ".csv");
                                                                                                                            while (outFile2.exists()) {
                                                                                                                                i++;
                                                                                                                                outFile2 = new File(
                                                                                                                                        "./ibm-batch-out-dump-" + i +
                                                                                                                                                ".csv");
                                                                                                                            }
                                                                                                                        }

                                                                                                                        try {
                                                                                                                            fout2 = new FileOutputStream(outFile2);
                                                                                                                            pr2 = new PrintStream(fout2);
                                                                                                                        } catch (IOException ex) {
                                                                                                                            System.out.println(ex);
                                                                                                                            throw new UncheckedIOException(ex);
                                                                                                                        }

                                                                                                                        // The dump opens with a header naming all settings
                                                                                                                        // and swept parameters and a line with their values,
                                                                                                                        // followed by a blank line and the per-run data
                                                                                                                        // header.
                                                                                                                        pr2.println(
                                                                                                                                "VoterDistribution,PropensityAdjustment,PartySearchRule,TurnoutAdjustment,PartyDistribution,PropensityInitDist,TurnoutInitDist,AspirationsInitDist,StrategyAdjustment,shockUniform,VoterUtility,runs,electionsEnd,inertia,N,bliss1mean,bliss1stdev,bliss2mean,bliss2stdev,nu,lambda,votingCost,shockmean,shockstdev,numParties,partyPosition0a,partyPosition0b,partyPosition1a,partyPosition1b,partySearchMean1,partySearchStdev1,partySearchMean2,partySearchStdev2,partySophisticationLevel,propinitmean,propinitstdev,turninitmean,turninitstdev,aspinitmean,aspinitstdev,");
                                                                                                                        pr2.println(
                                                                                                                                voterDistn + "," + adjrule +
                                                                                                                                        "," + searchrule + "," +
                                                                                                                                        turnrule + "," +
                                                                                                                                        partyDistn + "," +
                                                                                                                                        propinitdist + "," +
                                                                                                                                        turninitdist + "," +
                                                                                                                                        aspinitdist + "," +
                                                                                                                                        StrategyAdjustment +
                                                                                                                                        "," +
                                                                                                                                        shockUniform + "," +
                                                                                                                                        VoterUtility + "," +
                                                                                                                                        runs + "," +
                                                                                                                                        electionsEnd +
                                                                                                                                        "," + inertiaVal + "," +
                                                                                                                                        nVal + "," +
                                                                                                                                        bliss1meanVal + "," +
                                                                                                                                        bliss1stdevVal + "," +
                                                                                                                                        bliss2meanVal + "," +
                                                                                                                                        bliss2stdevVal + "," +
                                                                                                                                        nuVal + "," +
                                                                                                                                        lambdaVal + "," +
                                                                                                                                        votingCostVal + "," +
                                                                                                                                        shockmeanVal + "," +
                                                                                                                                        shockstdevVal + "," +
                                                                                                                                        numPartiesVal + "," +
                                                                                                                                        partyPosition0aVal + "," +
                                                                                                                                        partyPosition0bVal + "," +
                                                                                                                                        partyPosition1aVal + "," +
                                                                                                                                        partyPosition1bVal + "," +
                                                                                                                                        partySearchMean1Val + "," +
                                                                                                                                        partySearchStdev1Val +
                                                                                                                                        "," +
                                                                                                                                        partySearchMean2Val + "," +
                                                                                                                                        partySearchStdev2Val +
                                                                                                                                        "," +
                                                                                                                                        partySophisticationLevelVal +
                                                                                                                                        "," +
                                                                                                                                        propinitmeanVal + "," +
                                                                                                                                        propinitstdevVal + "," +
                                                                                                                                        turninitmeanVal + "," +
                                                                                                                                        turninitstdevVal + "," +
                                                                                                                                        aspinitmeanVal + "," +
                                                                                                                                        aspinitstdevVal + ",");

                                                                                                                        pr2.println();
                                                                                                                        pr2.print("Election,Incumbent,");
                                                                                                                        pr2.print(
                                                                                                                                "X-coord of Incumbent,Y-coord of Incumbent,");
                                                                                                                        for (i = 0; i < numParties; i++) {
                                                                                                                            pr2.print(
                                                                                                                                    "X-coord of " + i + ",");
                                                                                                                            pr2.print(
                                                                                                                                    "Y-coord of " + i + ",");
                                                                                                                        }
                                                                                                                        for (i = 0; i < numParties; i++) {
                                                                                                                            pr2.print(
                                                                                                                                    "Vote Share of " + i + ",");
                                                                                                                        }
                                                                                                                        for (i = 0; i < numParties; i++) {
                                                                                                                            pr2.print(
                                                                                                                                    "Number Times Winner for " + i +
                                                                                                                                            ",");
                                                                                                                        }
                                                                                                                        pr2.print("Effective Number of Parties,");
                                                                                                                        pr2.print("Aspiration Level,Payoff");
                                                                                                                        if (turnrule > 0) {
                                                                                                                            pr2.print(",Turnout,Correlation of Turnout with Interests,0-10%,10-20%,20-30%,30-40%,40-50%,50-60%,60-70%,70-80%,80-90%,90-100%");
                                                                                                                        }
                                                                                                                        if (partyDistn == 0 && adjrule > 0) {
                                                                                                                            pr2.println(",Propensity,Correct Voting Percent,Correlation of Correct Voting with Interests,0-10%,10-20%,20-30%,30-40%,40-50%,50-60%,60-70%,70-80%,80-90%,90-100%");
                                                                                                                        } else {
                                                                                                                            pr2.println();
                                                                                                                        }

                                                                                                                        // Only every dumpEveryNElections-th election is
                                                                                                                        // written, counted from 1. With a value of 5 and 12
                                                                                                                        // elections, indices 4 and 9 print as elections 5
                                                                                                                        // and 10, each with one row per run.
                                                                                                                        for (int elect = dumpEveryNElections - 1; elect < electionsEnd; elect +=
                                                                                                                                dumpEveryNElections) {
                                                                                                                            for (int rns = 0; rns < runs; rns++) {

                                                                                                                                pr2.print(
                                                                                                                                        (elect + 1) + "," +
                                                                                                                                                incumbpp[elect][rns] +
                                                                                                                                                ",");
                                                                                                                                pr2.print(
                                                                                                                                        incumbxpospp[elect][rns] +
                                                                                                                                                "," + incumbypospp[elect][rns] +
                                                                                                                                                ",");
                                                                                                                                for (i = 0; i < numParties; i++) {
                                                                                                                                    pr2.print(
                                                                                                                                            xcoordpp[i][elect][rns] + ",");
                                                                                                                                    pr2.print(
                                                                                                                                            ycoordpp[i][elect][rns] + ",");
                                                                                                                                }
                                                                                                                                for (i = 0; i < numParties; i++) {
                                                                                                                                    pr2.print(
                                                                                                                                            vtsharepp[i][elect][rns] +
                                                                                                                                                    ",");
                                                                                                                                }
                                                                                                                                for (i = 0; i < numParties; i++) {
                                                                                                                                    pr2.print(numWinpp[i][elect][rns] +
                                                                                                                                            ",");
                                                                                                                                }
                                                                                                                                pr2.print(
                                                                                                                                        enppp[elect][rns] + ",");
                                                                                                                                pr2.print(
                                                                                                                                        aspmeanpp[elect][rns] + "," +
                                                                                                                                                paymeanpp[elect][rns]);
                                                                                                                                if (turnrule > 0) {
                                                                                                                                    pr2.print("," +
                                                                                                                                            turnmeanpp[elect][rns] + "," +
                                                                                                                                            turncorrpp[elect][rns] + "," +
                                                                                                                                            turnbinspp[0][elect][rns] +
                                                                                                                                            "," +
                                                                                                                                            turnbinspp[1][elect][rns] +
                                                                                                                                            "," +
                                                                                                                                            turnbinspp[2][elect][rns] +
                                                                                                                                            "," +
                                                                                                                                            turnbinspp[3][elect][rns] +
                                                                                                                                            "," +
                                                                                                                                            turnbinspp[4][elect][rns] +
                                                                                                                                            "," +
                                                                                                                                            turnbinspp[5][elect][rns] +
                                                                                                                                            "," +
                                                                                                                                            turnbinspp[6][elect][rns] +
                                                                                                                                            "," +
                                                                                                                                            turnbinspp[7][elect][rns] +
                                                                                                                                            "," +
                                                                                                                                            turnbinspp[8][elect][rns] +
                                                                                                                                            "," +
                                                                                                                                            turnbinspp[9][elect][rns]);
                                                                                                                                }
                                                                                                                                if (partyDistn == 0 && adjrule > 0) {
                                                                                                                                    pr2.println("," +
                                                                                                                                            propmeanpp[elect][rns] + "," +
                                                                                                                                            correctvoteperpp[elect][rns] +
                                                                                                                                            "," +
                                                                                                                                            correctvotecorrpp[elect][rns] +
                                                                                                                                            "," +
                                                                                                                                            propbinspp[0][elect][rns] +
                                                                                                                                            "," +
                                                                                                                                            propbinspp[1][elect][rns] +
                                                                                                                                            "," +
                                                                                                                                            propbinspp[2][elect][rns] +
                                                                                                                                            "," +
                                                                                                                                            propbinspp[3][elect][rns] +
                                                                                                                                            "," +
                                                                                                                                            propbinspp[4][elect][rns] +
                                                                                                                                            "," +
                                                                                                                                            propbinspp[5][elect][rns] +
                                                                                                                                            "," +
                                                                                                                                            propbinspp[6][elect][rns] +
                                                                                                                                            "," +
                                                                                                                                            propbinspp[7][elect][rns] +
                                                                                                                                            "," +
                                                                                                                                            propbinspp[8][elect][rns] +
                                                                                                                                            "," +
                                                                                                                                            propbinspp[9][elect][rns]);
                                                                                                                                } else {
                                                                                                                                    pr2.println();
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                        pr2.close();
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the input and opens the output, then runs the sweep. MainModel() depends on the
     * settings, ranges and output stream that ReadParams() prepares.
     */
    public static void main(String[] args) {
        BMMain model = new BMMain();
        model.ReadParams();
        model.MainModel();
    }
}
