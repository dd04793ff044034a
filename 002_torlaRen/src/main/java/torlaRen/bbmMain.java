/*
 * Runs a Repast election simulation in which voters and parties hold positions in a one- or
 * two-dimensional policy space, and an election is held each tick. Setters turn parameter labels
 * into codes (adjrule, searchrule, turnrule) and flags (DownsianVoters, twoPartyComp) that steer
 * later branches. setup() reloads defaults, then begin() calls buildModel, buildDisplay and
 * buildSchedule in that order. Each tick finds each voter's closest parties, runs the election,
 * steps voters and parties, recolours the grids, recomputes statistics and records them. Shared
 * fields such as winner, impl1, impl2, the bins and the means carry results to the graphs and the
 * recorder.
 */
package torlaRen;

import cern.jet.random.Normal;
import cern.jet.random.Uniform;
import cern.jet.random.sampling.RandomSampler;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

import uchicago.src.reflector.BooleanPropertyDescriptor;
import uchicago.src.reflector.ListPropertyDescriptor;
import uchicago.src.sim.analysis.DataRecorder;
import uchicago.src.sim.analysis.DataSource;
import uchicago.src.sim.analysis.Histogram;
import uchicago.src.sim.analysis.OpenSequenceGraph;
import uchicago.src.sim.analysis.Plot;
import uchicago.src.sim.analysis.Sequence;
import uchicago.src.sim.engine.BasicAction;
import uchicago.src.sim.engine.Schedule;
import uchicago.src.sim.engine.ScheduleBase;
import uchicago.src.sim.engine.SimInit;
import uchicago.src.sim.engine.SimModelImpl;
import uchicago.src.sim.gui.DisplaySurface;
import uchicago.src.sim.gui.Drawable;
import uchicago.src.sim.gui.MultiObject2DDisplay;
import uchicago.src.sim.gui.Object2DDisplay;
import uchicago.src.sim.space.Multi2DGrid;
import uchicago.src.sim.space.Object2DGrid;
import uchicago.src.sim.util.Random;

/**
 * Holds every model parameter, the agent lists and grids, and the per-tick statistics. Repast
 * reads and writes the parameters through the get/set pairs and drives the run through setup,
 * begin and getSchedule.
 */
public class bbmMain extends SimModelImpl {

	/**
	 * Voters, parties and the single implemented policy are stored as Drawable so the display
	 * objects can take them. Each use casts back to bbmVoter, bbmParty or bbmPolicy, and setup()
	 * replaces all three lists with empty ones.
	 */
	private ArrayList<Drawable> voterList = new ArrayList<Drawable>();
	/**
	 * Parties are appended in partyNum order, from 0 upward, so a party's list index equals its
	 * partyNum. election() indexes vote counts both ways and relies on that match.
	 */
	private ArrayList<Drawable> partyList = new ArrayList<Drawable>();
	/**
	 * Holds one bbmPolicy, added in buildModel at index 0. govFormation and drawPolicy read it
	 * with get(0).
	 */
	private ArrayList<Drawable> policyList = new ArrayList<Drawable>();
	
	/**
	 * Created afresh in setup() and filled by buildSchedule.
	 */
	private Schedule schedule;
	
	/**
	 * Collects one row per tick for ./ibm_data.csv in the working directory. buildSchedule has it
	 * written to file on pause and at the end of the run.
	 */
	private DataRecorder recorder;
	
	private OpenSequenceGraph incumbentGraph;//...to track party winner
	private OpenSequenceGraph propensityGraph;//...to track propensity mean, var, correct vote, and correlation
	private OpenSequenceGraph turnoutGraph;//...to track turnout mean, var, and correlation
	private OpenSequenceGraph voteShareGraph;//...to track D vote
	
	private DisplaySurface surface;
	
	/**
	 * Several voters may share a cell here, which is why setVoterCol blends the colours of all
	 * voters in a cell.
	 */
	private Multi2DGrid voterSpace;
	/**
	 * Parties may share a cell. setPartyPos moves them every tick and blends the colours of
	 * parties that share one.
	 */
	private Multi2DGrid partySpace;
	/**
	 * Holds one object per cell: the implemented-policy marker, which drawPolicy moves.
	 */
	private Object2DGrid policySpace;
	
	/**
	 * The four histograms are built in makeHistograms only under the same conditions that later
	 * step and display them, and stay null otherwise.
	 */
	private Histogram propDist;
	private Histogram turnDist;
	private Histogram payDist;
	private Histogram aspDist;
	
	/**
	 * Plot of each party's share of the votes cast. govFormation refills it only when there is no
	 * two-party competition.
	 */
	private Plot voteCountPlot;
	
	/**
	 * When true, payoff and aspiration histograms are built, stepped every tick and displayed.
	 */
	private boolean extraHist;
	
	private double inertia;
	/**
	 * Tick at which the run is stopped. A value of 0 or less schedules no stop.
	 */
	private int electionsEnd;
	
	/**
	 * Grid size in cells. initVoterProps, initPartyProps, setPartyPos and drawPolicy all use the
	 * same formula to map policy coordinates onto 0..49 on each axis.
	 */
	private int worldSizeX = 50;
	private int worldSizeY = 50;
	
	/**
	 * Number of voters that voterStart creates. It is also the divisor for distcentmean and the
	 * distcent variance, and the index range from which citizen candidates are drawn.
	 */
	private int N;
	private String voterDistn;
	/**
	 * Means and spreads of voter positions on the two axes. Several voterStart branches overwrite
	 * them with values that fit the distribution actually built. The grid mapping and the payoff
	 * histogram then use these overwritten values as their drawing scale.
	 */
	private double bliss1mean;
	private double bliss1stdev;
	private double bliss2mean;
	private double bliss2stdev;
	private double lambda;
	private String StrategyAdjustment;
	private String VoterUtility;
	private String PropensityInitDist;
	private double propinitmean;
	private double propinitstdev;
	private String PropensityAdjustment;
	/**
	 * Propensity rule code, set only by setPropensityAdjustment: 0 for no adjustment, 1
	 * Bush-Mosteller, 2 equal adjustment, 4 stick with initial values. No label maps to 3. The
	 * code is copied to each voter, and the test adjrule > 0 decides which propensity statistics,
	 * graphs and columns exist.
	 */
	private int adjrule;
	private String TurnoutInitDist;
	private double turninitmean;
	private double turninitstdev;
	private String TurnoutAdjustment;
	/**
	 * Turnout rule code, set only by setTurnoutAdjustment: 0 for full turnout, and 1, 2 or 4 for
	 * the other rules. Any value above 0 turns on the voting cost, the turnout draw in election(),
	 * and the turnout statistics, histogram, graph and recorder columns.
	 */
	private int turnrule;
	private double nu;
	private double votingCost;
	private boolean shockUniform;
	private double shockmean;
	private double shockstdev;
	private String AspirationsInitDist;
	private double aspinitmean;
	private double aspinitstdev;
	/**
	 * True only for the no-adjustment propensity label. election() then sends each voter to one of
	 * its closest parties instead of drawing by propensity.
	 */
	private boolean DownsianVoters;
	private int numParties;
	/**
	 * True only for the two-party label. It switches election(), colouring, default aspirations,
	 * recorder columns and graphs to the form with party 0 (Republican) against party 1
	 * (Democrat).
	 */
	private boolean twoPartyComp;
	private String partyDistn;
	/**
	 * Under two-party competition these are the two parties' coordinates: party 0 at (0a, 0b) and
	 * party 1 at (1a, 1b). The other party distributions reuse them, with 0a and 1a as centres on
	 * the first and second axis and 0b and 1b as spreads.
	 */
	private double partyPosition0a;
	private double partyPosition0b;
	private double partyPosition1a;
	private double partyPosition1b;
	private String PartySearchRule;
	/**
	 * Search rule code, 0 to 4 in the order of the search labels. setPartySearchRule sets it and
	 * initPartyProps copies it to each party.
	 */
	private int searchrule;
	private double partySearchMean1;
	private double partySearchStdev1;
	private double partySearchMean2;
	private double partySearchStdev2;
	private double partySophisticationLevel;
	
	/**
	 * partyNum of the latest election's winner. govFormation sets it to -1 before picking, and the
	 * runner passes it to every voter as the incumbent.
	 */
	private int winner;
	/**
	 * Policy position of the latest winner, copied from its polLoc1 and polLoc2. It is handed to
	 * voters, parties and the policy marker.
	 */
	private double impl1;
	private double impl2;
	/**
	 * Per-tick summary values, filled by propbinsCalc and read by graph sequences and recorder
	 * sources.
	 */
	private double propmean;
	private double aspmean;
	private double paymean;
	private double turnmean;
	private double turncorr;
	private double distcentmean;
	private double distcentstdev;
	private double correctvoteper;
	private double correctvotecorr;
	/**
	 * Counts of voters whose propensity or turnout probability falls in each tenth of [0, 1]. The
	 * runner zeroes them at the start of every tick, so each array holds one tick's counts.
	 */
	private int[] propbins = new int[10];
	private int[] turnbins = new int[10];
	private int numDemWin = 0; //...Number of elections where winner is democrat
	private double percentD = 0;//...Percent of voters who voted for democrat
	/**
	 * Set only in the left-middle-right and triangle voter branches of voterStart, from
	 * bliss1stdev and bliss2stdev. The triangle party layout reads them, so it depends on
	 * voterStart having run first.
	 */
	private double loc1;//...For use in drawing Party locations
	private double loc2;
	
	/**
	 * Each label is both the text offered in a parameter drop-down and the key compared with
	 * equals in the branching code. Some groups reuse the same text, such as the evenly placed
	 * voter and party labels. Each field is compared only with labels of its own group.
	 */
	private String evenly1DVoters = "Evenly placed in 1-D";
	private String evenly2DVoters = "Evenly placed in 2-D";
	private String uniform1DVoters = "Uniform in 1-D";
	private String uniform2DVoters = "Uniform in 2-D";
	private String normal1DVoters = "Normal in 1-D, One Maximum";
	private String normal2DVoters = "Normal in 2-D, One Maximum";
	private String normal5MaximaVoters = "Normal, 5 Maxima";
	private String bimodal1DVoters = "Bimodal in 1-D";
	private String leftMiddleRight1DVoters = "Left, Middle, Right in 1-D";
	private String triangleVoters = "Triangle";
	
	private String downsianPropAdj = "No Adjustment--Downsian Voters";
	private String bushMostellerPropAdj = "Symmetric Bush-Mosteller (lambda)";
	private String equalPropAdj = "Symmetric Equal Adj (lambda)";
	private String stickPropAdj = "No Adjustment--Stick with Initial Values";
	
	private String noSearch = "No Search";
	private String localUniformSearch = "Local (Incremental) Uniform  Search";
	private String globalUniformSearch = "Global Uniform Search";
	private String localNormalSearch = "Local (Incremental) Normal Search";
	private String globalNormalSearch = "Global Normal Search";
	
	private String fullTurnout = "Full Turnout";
	private String bushMostellerTurnoutAdj = "Symmetric Bush-Mosteller (lambda)";
	private String equalTurnoutAdj = "Symmetric Equal Adj (lambda)";
	private String stickTurnoutAdj = "No Adjustment--Stick with Initial Values";
	
	private String twoPartyCompetition = "Two Party Competition";
	private String evenly1DParties = "Evenly placed in 1-D";
	private String evenly2DParties = "Evenly placed in 2-D";
	private String uniform1DParties = "Uniform in 1-D";
	private String uniform2DParties = "Uniform in 2-D";
	private String normal1DParties = "Normal in 1-D, One Maximum";
	private String normal2DParties = "Normal in 2-D, One Maximum";
	private String citizenCandidateParties = "Citizen Candidates";
	private String naderGoreBushParties = "Nader, Gore, Bush";
	private String triangleParties = "Triangle";
	
	/**
	 * Party 0 is the Republican and party 1 the Democrat throughout. For example, the
	 * all-Democratic label sets Dpropensity to 1 and props[1] to 1.
	 */
	private String normalPropensityInit = "Distributed Normally with given Parameters";
	private String uniformPropensityInit = "Distributed Uniformly";
	private String allRepublicanPropensityInit = "All Republican (party 0)";
	private String allDemocraticPropensityInit = "All Democratic (party 1)";
	
	private String normalTurnoutInit = "Distributed Normally with given Parameters";
	private String uniformTurnoutInit = "Distributed Uniformly";
	private String everyoneVotesInit = "Everyone Votes";
	private String noOneVotesInit = "No One Votes";
	private String extremistsVoteMoreInit = "Extremists Vote More";
	private String moderatesVoteMoreInit = "Moderates Vote More";
	
	private String incumbentPerfOnlyStrategy = "Update on Incumbent Performance Only";
	private String incumbentPerfAndLastVoteStrategy = "Update on Incumbent Performance and Last Vote";
	private String lastVoteOnlyStrategy = "Update on Last Vote Only";
	
	private String defaultAspirationInit = "Default (Near Center of Payoff Dist)";
	private String normalAspirationInit = "Distributed Normally with given Parameters";
	private String uniformAspirationInit = "Distributed Uniformly with given Parameters";
	private String veryHighAspirationInit = "Very High (100)";
	private String veryLowAspirationInit = "Very Low (-100)";
	private String extremistsHigherAspirationInit = "Extremists Higher";
	private String moderatesHigherAspirationInit = "Moderates Higher";
	
	private String quadraticLossUtility = "Quadratic Loss";
	private String piecewiseLinearLossUtility = "Piecewise Linear (Abs Value) Loss";
	
	/**
	 * Registers a drop-down for each label group, and a check box for each of the two boolean
	 * options, in the inherited descriptors map. Each key is the property name of a get/set pair
	 * in this class, for example VoterDistribution for getVoterDistribution and
	 * setVoterDistribution.
	 */
	public bbmMain() {
		
		Vector<String> voterDistributionOptions = new Vector<String>();
		
		voterDistributionOptions.add(evenly1DVoters);
		voterDistributionOptions.add(evenly2DVoters);
		voterDistributionOptions.add(uniform1DVoters);
		voterDistributionOptions.add(uniform2DVoters);
		voterDistributionOptions.add(normal1DVoters);
		voterDistributionOptions.add(normal2DVoters);
		voterDistributionOptions.add(normal5MaximaVoters);
		voterDistributionOptions.add(bimodal1DVoters);
		voterDistributionOptions.add(leftMiddleRight1DVoters);
		voterDistributionOptions.add(triangleVoters);
		
		ListPropertyDescriptor voterDistributionDescriptor = new ListPropertyDescriptor("VoterDistribution",voterDistributionOptions);//...To set Voter Distribution option
		descriptors.put("VoterDistribution", voterDistributionDescriptor);
		
		Vector<String> propensityAdjustmentOptions = new Vector<String>();
		
		propensityAdjustmentOptions.add(downsianPropAdj);
		propensityAdjustmentOptions.add(bushMostellerPropAdj);
		propensityAdjustmentOptions.add(equalPropAdj);
		propensityAdjustmentOptions.add(stickPropAdj);
		
		ListPropertyDescriptor propensityAdjustmentDescriptor = new ListPropertyDescriptor("PropensityAdjustment",propensityAdjustmentOptions);//...To set Propensity Adjustment options
		descriptors.put("PropensityAdjustment", propensityAdjustmentDescriptor);
		
		Vector<String> partySearchRuleOptions = new Vector<String>();
		
		partySearchRuleOptions.add(noSearch);
		partySearchRuleOptions.add(localUniformSearch);
		partySearchRuleOptions.add(globalUniformSearch);
		partySearchRuleOptions.add(localNormalSearch);
		partySearchRuleOptions.add(globalNormalSearch);
		
		ListPropertyDescriptor partySearchRuleDescriptor = new ListPropertyDescriptor("PartySearchRule",partySearchRuleOptions);//...To set Party Search Rule options
		descriptors.put("PartySearchRule", partySearchRuleDescriptor);
		
		Vector<String> turnoutAdjustmentOptions = new Vector<String>();
		
		turnoutAdjustmentOptions.add(fullTurnout);
		turnoutAdjustmentOptions.add(bushMostellerTurnoutAdj);
		turnoutAdjustmentOptions.add(equalTurnoutAdj);
		turnoutAdjustmentOptions.add(stickTurnoutAdj);
		
		ListPropertyDescriptor turnoutAdjustmentDescriptor = new ListPropertyDescriptor("TurnoutAdjustment",turnoutAdjustmentOptions);//...To set Turnout options
		descriptors.put("TurnoutAdjustment", turnoutAdjustmentDescriptor);
		
		Vector<String> partyDistributionOptions = new Vector<String>();
		
		partyDistributionOptions.add(twoPartyCompetition);
		partyDistributionOptions.add(evenly1DParties);
		partyDistributionOptions.add(evenly2DParties);
		partyDistributionOptions.add(uniform1DParties);
		partyDistributionOptions.add(uniform2DParties);
		partyDistributionOptions.add(normal1DParties);
		partyDistributionOptions.add(normal2DParties);
		partyDistributionOptions.add(citizenCandidateParties);
		partyDistributionOptions.add(naderGoreBushParties);
		partyDistributionOptions.add(triangleParties);
		
		ListPropertyDescriptor partyDistributionDescriptor = new ListPropertyDescriptor("PartyDistribution",partyDistributionOptions);//...To set Party Distribution options
		descriptors.put("PartyDistribution", partyDistributionDescriptor);
		
		Vector<String> propensityInitDistOptions = new Vector<String>();
		
		propensityInitDistOptions.add(normalPropensityInit);
		propensityInitDistOptions.add(uniformPropensityInit);
		propensityInitDistOptions.add(allRepublicanPropensityInit);
		propensityInitDistOptions.add(allDemocraticPropensityInit);
		
		ListPropertyDescriptor propensityInitDistDescriptor = new ListPropertyDescriptor("PropensityInitDist",propensityInitDistOptions);//...To set Propensity Distribution options
		descriptors.put("PropensityInitDist", propensityInitDistDescriptor);
		
		Vector<String> turnoutInitDistOptions = new Vector<String>();
		
		turnoutInitDistOptions.add(normalTurnoutInit);
		turnoutInitDistOptions.add(uniformTurnoutInit);
		turnoutInitDistOptions.add(everyoneVotesInit);
		turnoutInitDistOptions.add(noOneVotesInit);
		turnoutInitDistOptions.add(extremistsVoteMoreInit);
		turnoutInitDistOptions.add(moderatesVoteMoreInit);
		
		ListPropertyDescriptor turnoutInitDistDescriptor = new ListPropertyDescriptor("TurnoutInitDist",turnoutInitDistOptions);//...To set Turnout Distribution options
		descriptors.put("TurnoutInitDist", turnoutInitDistDescriptor);
		
		Vector<String> strategyAdjustmentOptions = new Vector<String>();
		
		strategyAdjustmentOptions.add(incumbentPerfOnlyStrategy);
		strategyAdjustmentOptions.add(incumbentPerfAndLastVoteStrategy);
		strategyAdjustmentOptions.add(lastVoteOnlyStrategy);
		
		ListPropertyDescriptor strategyAdjustmentDescriptor = new ListPropertyDescriptor("StrategyAdjustment",strategyAdjustmentOptions);//...To set strategy update options
		descriptors.put("StrategyAdjustment", strategyAdjustmentDescriptor);
		
		Vector<String> aspirationsInitDistOptions = new Vector<String>();
		
		aspirationsInitDistOptions.add(defaultAspirationInit);
		aspirationsInitDistOptions.add(normalAspirationInit);
		aspirationsInitDistOptions.add(uniformAspirationInit);
		aspirationsInitDistOptions.add(veryHighAspirationInit);
		aspirationsInitDistOptions.add(veryLowAspirationInit);
		aspirationsInitDistOptions.add(extremistsHigherAspirationInit);
		aspirationsInitDistOptions.add(moderatesHigherAspirationInit);
		
		ListPropertyDescriptor aspirationsInitDistDescriptor = new ListPropertyDescriptor("AspirationsInitDist",aspirationsInitDistOptions);//...To set Aspiration Distribution options
		descriptors.put("AspirationsInitDist", aspirationsInitDistDescriptor);
		
		Vector<String> voterUtilityOptions = new Vector<String>();
		
		voterUtilityOptions.add(quadraticLossUtility);
		voterUtilityOptions.add(piecewiseLinearLossUtility);
		
		ListPropertyDescriptor voterUtilityDescriptor = new ListPropertyDescriptor("VoterUtility",voterUtilityOptions);//...To set Voter Utility options
		descriptors.put("VoterUtility", voterUtilityDescriptor);
		
		BooleanPropertyDescriptor extraHistDescriptor = new BooleanPropertyDescriptor("extraHist", false);//...To set extraHist option
		descriptors.put("extraHist", extraHistDescriptor);
		
		BooleanPropertyDescriptor shockUniformDescriptor = new BooleanPropertyDescriptor("shockUniform", false);//...To set shockUniform option
		descriptors.put("shockUniform", shockUniformDescriptor);
		
	}
	
	public int getN(){
		return N;
	}
	
	public void setN(int N){
		this.N=N;
	}
	
	public String getStrategyAdjustment(){
		return StrategyAdjustment;
	}
	
	public void setStrategyAdjustment(String StrategyAdjustment){
		this.StrategyAdjustment=StrategyAdjustment;
	}
	
	public String getVoterUtility(){
		return VoterUtility;
	}
	
	public void setVoterUtility(String VoterUtility){
		this.VoterUtility=VoterUtility;
	}
	
	public boolean getshockUniform(){
		return shockUniform;
	}

	public void setshockUniform(boolean shockUniform){
		this.shockUniform=shockUniform;
	}
	
	public int getnumParties(){
		return numParties;
	}
	
	public void setnumParties(int numParties){
		this.numParties=numParties;
	}
	
	public String getAspirationsInitDist(){
		return AspirationsInitDist;
	}
	
	public void setAspirationsInitDist(String AspirationsInitDist){
		this.AspirationsInitDist=AspirationsInitDist;
	}
	
	public double getaspinitstdev(){
		return aspinitstdev;
	}
	
	public double getaspinitmean(){
		return aspinitmean;
	}

	public void setaspinitstdev(double aspinitstdev){
		this.aspinitstdev=aspinitstdev;
	}
	
	public void setaspinitmean(double aspinitmean){
		this.aspinitmean=aspinitmean;
	}
	
	public String getPropensityAdjustment(){
		return PropensityAdjustment;
	}
	
	/**
	 * Stores the label and derives adjrule and DownsianVoters from it. A label that matches none
	 * of the four leaves both at their previous values. A null label throws a NullPointerException
	 * from equals.
	 */
	public void setPropensityAdjustment(String propadj){
		PropensityAdjustment=propadj;
		if(propadj.equals(downsianPropAdj)){
			adjrule=0;
			DownsianVoters = true;
		}
		else if(propadj.equals(bushMostellerPropAdj)){
			adjrule=1;
			DownsianVoters = false;
		}
		else if(propadj.equals(equalPropAdj)){
			adjrule=2;
			DownsianVoters = false;
		}
		else if(propadj.equals(stickPropAdj)){
			adjrule=4;
			DownsianVoters = false;
		}
	}
	
	public String getPropensityInitDist(){
		return PropensityInitDist;
	}
	
	public void setPropensityInitDist(String PropensityInitDist){
		this.PropensityInitDist=PropensityInitDist;
	}
	
	public double getpropinitstdev(){
		return propinitstdev;
	}
	
	public double getpropinitmean(){
		return propinitmean;
	}
	
	public double getturninitstdev(){
		return turninitstdev;
	}
	
	public double getturninitmean(){
		return turninitmean;
	}

	public String getTurnoutInitDist(){
		return TurnoutInitDist;
	}
	
	public void setTurnoutInitDist(String TurnoutInitDist){
		this.TurnoutInitDist=TurnoutInitDist;
	}
	
	public void setpropinitstdev(double propinitstdev){
		this.propinitstdev=propinitstdev;
	}
	
	public void setpropinitmean(double propinitmean){
		this.propinitmean=propinitmean;
	}
	
	public void setturninitstdev(double turninitstdev){
		this.turninitstdev=turninitstdev;
	}
	
	public void setturninitmean(double turninitmean){
		this.turninitmean=turninitmean;
	}
	
	public double getlambda(){
		return lambda;
	}
	
	public void setlambda(double lambda){
		this.lambda=lambda;
	}
	
	public double getinertia(){
		return inertia;
	}
	
	public void setinertia(double inertia){
		this.inertia = inertia;
	}

	public void setnu(double nu){
		this.nu=nu;
	}
	
	public double getnu(){
		return nu;
	}
	public void setshockmean(double shockmean){
		this.shockmean=shockmean;
	}
	
	public double getshockmean(){
		return shockmean;
	}
	
	public void setshockstdev(double shockstdev){
		this.shockstdev=shockstdev;  
	}
	
	public double getshockstdev(){
		return shockstdev;
	}
	
	public double getpartyPosition0a(){
		return partyPosition0a;
	}
	
	public void setpartyPosition0a(double partyPosition0a){
		this.partyPosition0a=partyPosition0a;
	}
	
	public double getpartyPosition0b(){
		return partyPosition0b;  
	}
	
	
	public void setpartyPosition0b(double partyPosition0b){
		this.partyPosition0b=partyPosition0b;
	}
	
	public void setpartyPosition1a(double partyPosition1a){
		this.partyPosition1a=partyPosition1a;
	}
	
	public double getpartyPosition1a(){
		return partyPosition1a;
	}
	
	public void setpartyPosition1b(double partyPosition1b){
		this.partyPosition1b=partyPosition1b;
	}
	
	public double getpartyPosition1b(){
		return partyPosition1b;
	}
	
	public void setVoterDistribution(String voterDistn){
		this.voterDistn=voterDistn;
	}
	
	public String getVoterDistribution(){
		return voterDistn;
	}
	
	public void setbliss1mean(double bliss1mean){
		this.bliss1mean=bliss1mean;
	}
	
	public double getbliss1mean(){
		return bliss1mean;
	}
	
	public void setbliss1stdev(double bliss1stdev){
		this.bliss1stdev=bliss1stdev;
	}
	
	public double getbliss1stdev(){
		return bliss1stdev;
	}
	
	public void setbliss2mean(double bliss2mean){
		this.bliss2mean=bliss2mean;
	}
	
	public double getbliss2mean(){
		return bliss2mean;
	}
	
	public void setbliss2stdev(double bliss2stdev){
		this.bliss2stdev=bliss2stdev;
	}
	
	public double getbliss2stdev(){
		return bliss2stdev;
	}
	
	public boolean getextraHist(){
		return extraHist;
	}
	
	public void setextraHist(boolean extraHist){
		this.extraHist=extraHist;
	}
	
	public String getPartyDistribution(){
		return partyDistn;
	}

	/**
	 * Also derives twoPartyComp: any label other than the two-party one clears it.
	 */
	public void setPartyDistribution(String partyDistn){
		this.partyDistn=partyDistn;
		if(partyDistn.equals(twoPartyCompetition)){
			twoPartyComp = true;
		}
		else {
			twoPartyComp=false;
		}
	}
	
	public String getPartySearchRule(){
		return PartySearchRule;
	}

	/**
	 * Maps the label to searchrule 0 to 4. An unknown label keeps the old code.
	 */
	public void setPartySearchRule(String PartySearchRule){
		this.PartySearchRule=PartySearchRule;
		if (PartySearchRule.equals(noSearch)){
			searchrule=0;
		}
		else if(PartySearchRule.equals(localUniformSearch)){
			searchrule=1;
		}
		else if(PartySearchRule.equals(globalUniformSearch)){
			searchrule=2;
		}
		else if(PartySearchRule.equals(localNormalSearch)){
			searchrule=3;
		}
		else if(PartySearchRule.equals(globalNormalSearch)){
			searchrule=4;
		}
	}
	
	public double getpartySophisticationLevel(){
		return partySophisticationLevel;
	}
	
	public void setpartySophisticationLevel(double partySophisticationLevel){
		this.partySophisticationLevel=partySophisticationLevel;
	}
	
	public double getpartySearchMean1(){
		return partySearchMean1;
	}

	public void setpartySearchMean1(double partySearchMean1){
		this.partySearchMean1=partySearchMean1;
	}
	
	public double getpartySearchMean2(){
		return partySearchMean2;
	}

	public void setpartySearchMean2(double partySearchMean2){
		this.partySearchMean2=partySearchMean2;
	}
	
	public double getpartySearchStdev1(){
		return partySearchStdev1;
	}

	public void setpartySearchStdev1(double partySearchStdev1){
		this.partySearchStdev1=partySearchStdev1;
	}
	
	public double getpartySearchStdev2(){
		return partySearchStdev2;
	}

	public void setpartySearchStdev2(double partySearchStdev2){
		this.partySearchStdev2=partySearchStdev2;
	}
	
	public double getvotingCost(){
		return votingCost;
	}
	
	public void setvotingCost(double votingCost){
		this.votingCost = votingCost;
	}
	
	public String getTurnoutAdjustment(){
		return TurnoutAdjustment;
	}

	/**
	 * Maps the label to turnrule: full turnout is 0, and the other three rules are 1, 2 and 4. An
	 * unknown label keeps the old code.
	 */
	public void setTurnoutAdjustment(String turnadj){
		TurnoutAdjustment=turnadj;
		if(turnadj.equals(fullTurnout)){
			turnrule=0;
		}
		else if (turnadj.equals(bushMostellerTurnoutAdj)){
			turnrule=1;
		}
		else if(turnadj.equals(equalTurnoutAdj)){
			turnrule=2;
		}
		else if(turnadj.equals(stickTurnoutAdj)){
			turnrule=4;
		}
	}
	
	public int getelectionsEnd(){
		return electionsEnd;
	}
	
	public void setelectionsEnd(int electionsEnd){
		this.electionsEnd=electionsEnd;
	}
	
	public ArrayList<Drawable> getVoterList(){
		return voterList;
	}

	public ArrayList<Drawable> getPartyList(){
		return partyList;
	}

	/**
	 * Sets every parameter in one call, as setup() does with the defaults. The four label setters
	 * run after the plain assignments, so the codes and flags follow the labels. Near the end,
	 * each propensity or turnout standard deviation comes before its mean. So setup()'s 0.0, 0.5
	 * means a spread of 0 and a mean of 0.5.
	 */
	public void setGeneralProps(int N, String StrategyAdjustment, String VoterUtility, String partyDistn,
			int numParties, String PartySearchRule, double partySophisticationLevel, double partySearchMean1, double partySearchMean2,
			double partySearchStdev1, double partySearchStdev2, String AspirationsInitDist, double aspinitmean, double aspinitstdev, 
			String PropensityAdjustment, double inertia, double lambda, double nu, boolean shockUniform, double shockmean,
			double shockstdev, double partyPosition0a, double partyPosition0b, double partyPosition1a, double partyPosition1b,
			String voterDistn, double bliss1mean, double bliss1stdev, double bliss2mean, double bliss2stdev,
			double votingCost, String TurnoutAdjustment, int electionsEnd, boolean extraHist,
			String PropensityInitDist, double propinitstdev, double propinitmean, String TurnoutInitDist,
			double turninitstdev, double turninitmean){
		
		this.N=N;
		
		this.StrategyAdjustment=StrategyAdjustment;
		
		this.VoterUtility=VoterUtility;
		
		this.partyDistn = partyDistn;
		setPartyDistribution(partyDistn);	
		
		this.numParties=numParties;
		
		this.PartySearchRule=PartySearchRule;
		setPartySearchRule(PartySearchRule);
		this.partySophisticationLevel=partySophisticationLevel;
		this.partySearchMean1=partySearchMean1;
		this.partySearchMean2=partySearchMean2;
		this.partySearchStdev1=partySearchStdev1;
		this.partySearchStdev2=partySearchStdev2;
		
		this.AspirationsInitDist=AspirationsInitDist;
		this.aspinitstdev=aspinitstdev;
		this.aspinitmean=aspinitmean;
		
		this.PropensityAdjustment=PropensityAdjustment;
		setPropensityAdjustment(PropensityAdjustment);
		this.inertia = inertia;
		this.lambda=lambda;
		this.nu=nu;
		
		this.shockUniform=shockUniform;
		this.shockmean=shockmean;
		this.shockstdev=shockstdev;
		this.partyPosition0a = partyPosition0a;
		this.partyPosition0b = partyPosition0b;
		this.partyPosition1a = partyPosition1a;
		this.partyPosition1b = partyPosition1b;
		
		this.voterDistn = voterDistn;
		this.bliss1mean = bliss1mean;
		this.bliss1stdev = bliss1stdev;
		this.bliss2mean = bliss2mean;
		this.bliss2stdev = bliss2stdev;
		
		this.votingCost = votingCost;
		this.TurnoutAdjustment=TurnoutAdjustment;
		setTurnoutAdjustment(TurnoutAdjustment);
		
		this.electionsEnd=electionsEnd;
		
		this.extraHist=extraHist;
		
		this.PropensityInitDist=PropensityInitDist;
		this.propinitstdev=propinitstdev;
		this.propinitmean=propinitmean;
		
		this.TurnoutInitDist=TurnoutInitDist;
		this.turninitstdev=turninitstdev;
		this.turninitmean=turninitmean;
		
	}

	/**
	 * Creates N voters placed by the chosen voter distribution and finishes each one through
	 * initVoterProps, then computes distcentstdev. distcent is a voter's distance from the centre,
	 * scaled to roughly [0, 1]. The turnout and aspiration initialisers and the correlation
	 * statistics read it. A label that matches no branch creates no voters.
	 */
	public void voterStart(){
		if (voterDistn.equals(evenly1DVoters)){
			
			// The evenly spaced layout is centred on 0, so the means are zeroed for the grid
			// mapping and the later statistics.
			bliss1mean = 0;
			bliss2mean = 0;
			
			for(int i = 0; i < N; i++){
				
				bbmVoter voter = new bbmVoter();
				
				// Spreads voters evenly over [-3s, 3s] with s = bliss1stdev. With N = 1000 and s =
				// 1, voter 0 is at -3, voter 999 at 3, and voter 500 at (1000/999 - 1) * 3, about
				// 0.003. distcent divides by 3s, so the ends get 1 and the middle about 0.
				voter.setbliss1((2*i/((double) N-1) - 1) * 3 * bliss1stdev );
				voter.setbliss2(0);
				voter.distcent = Math.abs(voter.bliss1/(3*bliss1stdev));
				
				initVoterProps(voter);
				
				voterList.add(voter);
			
			}
			
		}
		else if (voterDistn.equals(evenly2DVoters)){
			
			bliss1mean = 0;
			bliss2mean = 0;
			
			// Distance from the centre to a corner of the 3-sigma box, used to scale distcent to
			// [0, 1].
			double maxdist = Math.sqrt(Math.pow(3*bliss1stdev, 2.0)+Math.pow(3*bliss2stdev, 2.0));
			
			//find ratio of the larger stdev to the smaller one
			double frac = Math.max(bliss1stdev, bliss2stdev) / Math.min(bliss1stdev, bliss2stdev);
			
			//then want to divide N into frac*z by z cells; voters left over when this isn't an integer go to the center
			double z = Math.sqrt(N/frac);
			//more grid points along the axis with the larger stdev
			int x;
			int y;
			// Example: N = 1000 with bliss1stdev 2 and bliss2stdev 1 gives frac 2 and z =
			// sqrt(500), about 22.36. That makes y = 22 rows and x = 44 columns holding 968
			// voters, and the other 32 sit at the centre. Equal spreads give frac 1 and a 31 by 31
			// grid of 961.
			if(bliss1stdev >= bliss2stdev){
				y = (int)Math.floor(z);
				x = (int)Math.floor(frac*z);
			}
			else{
				x = (int)Math.floor(z);
				y = (int)Math.floor(frac*z);
			}
			
			for (int i = 0; i < N; i++){
				
				bbmVoter voter = new bbmVoter();
				
				if (i < (x*y)) {
					
					// Voter i fills column i % x and row floor(i / x), each mapped onto [-3s, 3s]
					// on its own axis, so the first x voters form the lowest bliss2 row.
					voter.setbliss1((2*(i % x)/((double) x-1) - 1) * 3 * bliss1stdev );
					voter.setbliss2((2*(Math.floor((double)i/x))/((double) y-1) - 1) * 3 * bliss2stdev);
					voter.distcent = Math.sqrt(Math.pow(voter.bliss1, 2.0) + Math.pow(voter.bliss2, 2.0))/maxdist;
				}
				
				else {
					
					// Voters beyond the full x by y grid are placed at the centre with distcent 0.
					voter.setbliss1(0.0);
					voter.setbliss2(0.0);
					voter.distcent = 0.0;
					
				}
				
				initVoterProps(voter);
				
				voterList.add(voter);
				
			}
			
		}
		
		else if (voterDistn.equals(uniform1DVoters)){

			// Zeroing both the second-axis mean and spread makes the grid mapping compute 0 / 0
			// for the vertical coordinate. Math.round turns the resulting NaN into 0, so these
			// voters are drawn on row y = 49. The same holds in every branch that zeroes both
			// values.
			bliss2mean = 0;
			bliss2stdev = 0;
			
			for(int i = 0; i < N; i++){

				bbmVoter voter = new bbmVoter();

				// Uniform over the 3-sigma interval around bliss1mean. distcent is |bliss1| / 3s,
				// which stays within [0, 1] only when bliss1mean is 0.
				voter.setbliss1(Random.uniform.nextDoubleFromTo(-3*bliss1stdev + bliss1mean, 3*bliss1stdev + bliss1mean));
				voter.setbliss2(0);
				voter.distcent = Math.abs(voter.bliss1/(3*bliss1stdev));
				
				initVoterProps(voter);
				
				voterList.add(voter);

			}

		}
		
		else if (voterDistn.equals(uniform2DVoters)){
			
			// The corner distance of the 3-sigma box, measured from the origin rather than from
			// the means, is the scale for distcent.
			double maxdist = Math.sqrt(Math.pow(3*bliss1stdev, 2.0)+Math.pow(3*bliss2stdev, 2.0));
			
			for(int i = 0; i < N; i++){

				bbmVoter voter = new bbmVoter();

				voter.setbliss1(Random.uniform.nextDoubleFromTo(-3*bliss1stdev + bliss1mean, 3*bliss1stdev + bliss1mean));
				voter.setbliss2(Random.uniform.nextDoubleFromTo(-3*bliss2stdev + bliss2mean, 3*bliss2stdev + bliss2mean));
				voter.distcent = Math.sqrt(Math.pow(voter.bliss1, 2.0) + Math.pow(voter.bliss2, 2.0))/maxdist;
				
				initVoterProps(voter);

				voterList.add(voter);

			}
			
		}
		
		else if (voterDistn.equals(normal1DVoters)){

			bliss2mean = 0;
			bliss2stdev = 0;
			
			for(int i = 0; i < N; i++){

				bbmVoter voter = new bbmVoter();

				// Every normal draw asks Colt for (0, 1) and scales it: Colt keeps the second value
				// of each pair for the next call with its own (0, 1), whatever that pair was for.
				voter.setbliss1(bliss1mean + bliss1stdev * Normal.staticNextDouble(0, 1));
				voter.setbliss2(0);
				// distcent is the absolute z-score divided by 3 and capped at 1. A voter 1.5
				// standard deviations out gets 0.5, and any voter beyond 3 gets 1.
				voter.distcent = Math.min(Math.abs((voter.bliss1-bliss1mean)/bliss1stdev)/3, 1);
				
				initVoterProps(voter);
				
				voterList.add(voter);

			}

		}
		
		else if (voterDistn.equals(normal2DVoters)){

			for(int i = 0; i < N; i++){

				bbmVoter voter = new bbmVoter();

				voter.setbliss1(bliss1mean + bliss1stdev * Normal.staticNextDouble(0, 1));
				voter.setbliss2(bliss2mean + bliss2stdev * Normal.staticNextDouble(0, 1));
				// Each axis gets a capped z-score over 3, as in the 1-D case. Dividing their
				// Euclidean combination by sqrt(2) keeps the result in [0, 1].
				double distcent2 = Math.min(Math.abs((voter.bliss2-bliss2mean)/bliss2stdev)/3, 1);
				double distcent1 = Math.min(Math.abs((voter.bliss1-bliss1mean)/bliss1stdev)/3, 1);
				voter.distcent = Math.sqrt(Math.pow(distcent1, 2.0) + Math.pow(distcent2, 2.0))/Math.sqrt(2);
				
				initVoterProps(voter);
				
				voterList.add(voter);

			}

		}
		
		else if (voterDistn.equals(normal5MaximaVoters)){
			
			// The five clusters are centred at (1, 1), (-1, -1), (-1, 1), (1, -1) and (0, 0), so
			// the stored means are set to 0 and only the spreads are used.
			bliss1mean = 0;
			bliss2mean = 0;

			for(int i = 0; i < N; i++){

				bbmVoter voter = new bbmVoter();

				// Voters are split into fifths by comparing 5i with multiples of N - 1. With N =
				// 1000, voters 0 to 199 go to (1, 1), 200 to 399 to (-1, -1), 400 to 599 to (-1,
				// 1), 600 to 799 to (1, -1), and the last 200 to the centre. Outer clusters get
				// distcent 1 and the centre 0.
				if(5*i < (N-1))
				{
					voter.setbliss1(1 + bliss1stdev * Normal.staticNextDouble(0, 1));
					voter.setbliss2(1 + bliss2stdev * Normal.staticNextDouble(0, 1));
					voter.distcent = 1;
				}
				else if(5*i < 2*(N-1))
				{
					voter.setbliss1(-1 + bliss1stdev * Normal.staticNextDouble(0, 1));
					voter.setbliss2(-1 + bliss2stdev * Normal.staticNextDouble(0, 1));
					voter.distcent = 1;
				}
				else if(5*i < 3*(N-1))
				{
					voter.setbliss1(-1 + bliss1stdev * Normal.staticNextDouble(0, 1));
					voter.setbliss2(1 + bliss2stdev * Normal.staticNextDouble(0, 1));
					voter.distcent = 1;
				}
				else if(5*i < 4*(N-1))
				{
					voter.setbliss1(1 + bliss1stdev * Normal.staticNextDouble(0, 1));
					voter.setbliss2(-1 + bliss2stdev * Normal.staticNextDouble(0, 1));
					voter.distcent = 1;
				}
				else
				{
					voter.setbliss1(0 + bliss1stdev * Normal.staticNextDouble(0, 1));
					voter.setbliss2(0 + bliss2stdev * Normal.staticNextDouble(0, 1));
					voter.distcent = 0;
				}
					
				initVoterProps(voter);
				
				voterList.add(voter);

			}

		}
		
		else if (voterDistn.equals(bimodal1DVoters)){

			// Sets the stored mean and spread to those of the two-point distribution at -1 and 1,
			// so the grid mapping and statistics use them.
			bliss1mean = 0;
			bliss2mean = 0;
			bliss1stdev = 1;
			bliss2stdev = 0;

			for(int i = 0; i < N; i++){

				bbmVoter voter = new bbmVoter();

				// Integer division puts the first N / 2 voters at -1. With odd N the extra voter
				// goes to +1; N = 1001 gives 500 and 501.
				if (i < (N/2)) {
					voter.setbliss1(-1);
				}
				else {
					voter.setbliss1(1);
				}
				voter.setbliss2(0);
				voter.distcent = Math.abs(voter.bliss1);
				
				initVoterProps(voter);
				
				voterList.add(voter);

			}

		}
		
		else if (voterDistn.equals(leftMiddleRight1DVoters)){
			
			// In this layout the inputs are reinterpreted. bliss1mean is the share of voters at
			// loc2, bliss2mean the share at 0, and the rest sit at loc1, with the two stdev fields
			// giving loc1 and loc2. The mean and population standard deviation of that three-point
			// distribution then replace the stored values. Example: shares 0.3 and 0.4 with loc1 =
			// 2 and loc2 = -2 give mean 0 and standard deviation sqrt(2.4), about 1.55. For N =
			// 1000, voters 0 to 299 sit at -2, 300 to 699 at 0, and 700 to 999 at 2.
			double oldbliss1mean = bliss1mean;
			double oldbliss2mean = bliss2mean;
			
			loc1= bliss1stdev;
			loc2= bliss2stdev;
			bliss1mean = loc1*(1-oldbliss1mean-oldbliss2mean) + oldbliss1mean*loc2;
			bliss2mean = 0;
			bliss1stdev = Math.sqrt(oldbliss1mean*Math.pow((bliss1mean-loc2), 2.0) + oldbliss2mean*Math.pow((bliss1mean), 2.0) + (1-oldbliss1mean-oldbliss2mean)*Math.pow((bliss1mean-loc1), 2.0));
			bliss2stdev = 0;
			
			for(int i = 0; i < N; i++){

				bbmVoter voter = new bbmVoter();

				if (i < (oldbliss1mean*N))
				{
					voter.setbliss1(loc2);
				}
				else if (i < (oldbliss1mean+oldbliss2mean)*N)
				{
					voter.setbliss1(0);
				}
				else
				{
					voter.setbliss1(loc1);
				}
				
				voter.setbliss2(0);
				
				// distcent divides by the farther of the two outer points (by loc2 when they tie),
				// so voters at that point get 1 and the middle group gets 0.
				if(Math.abs(loc1) > Math.abs(loc2))
				{
					voter.distcent = Math.abs(voter.bliss1/loc1);
				}
				else
				{
					voter.distcent = Math.abs(voter.bliss1/loc2);
				}
				
				initVoterProps(voter);
				
				voterList.add(voter);

			}

		}
		
		else if (voterDistn.equals(triangleVoters)){
			
			// Reinterprets the inputs as in the left-middle-right layout. A share bliss1mean sits
			// at (0, -1), a share bliss2mean at (0, loc2), and the rest at (loc1, 0), with loc1
			// and loc2 taken from the stdev fields. The stored means and spreads are then replaced
			// by those of this three-point distribution on each axis.
			double oldbliss1mean = bliss1mean;
			double oldbliss2mean = bliss2mean;
			
			loc1 = bliss1stdev;    //For use in drawing point locations later
			loc2= bliss2stdev;
			bliss1mean = (1-oldbliss1mean-oldbliss2mean)*loc1;
			bliss2mean = loc2*oldbliss2mean-oldbliss1mean;
			bliss1stdev = Math.sqrt((oldbliss1mean+oldbliss2mean)*Math.pow(bliss1mean, 2.0) + (1-oldbliss1mean-oldbliss2mean)*Math.pow(((loc1)-bliss1mean), 2.0));
			bliss2stdev = Math.sqrt(oldbliss1mean*Math.pow((bliss2mean+1), 2.0) + oldbliss2mean*Math.pow((bliss2mean-loc2), 2.0) + (1-oldbliss1mean-oldbliss2mean)*Math.pow((bliss2mean), 2.0));
			
			// Together the three branches give maxdist = max(|loc1|, |loc2|, 1), the largest
			// distance of a triangle corner from the origin, so distcent lands in [0, 1]. Example:
			// loc1 = 2 and loc2 = 0.5 give 2, and the corner (0, -1) gets distcent 0.5.
			double maxdist = 0.0;
			
			if(Math.abs(loc1)>=1 && Math.abs(loc1)>=Math.abs(loc2))
			{
				maxdist = Math.abs(loc1);
			}
			else if(Math.abs(loc2)>=1 && Math.abs(loc2)>=Math.abs(loc1))
			{
				maxdist = Math.abs(loc2);
			}
			else if(Math.abs(loc1)<=1 && 1>=Math.abs(loc2))
			{
				maxdist = 1.0;
			}
			
			for(int i = 0; i < N; i++){
				
				bbmVoter voter = new bbmVoter();
				
				if (i < (oldbliss1mean*N))
				{
					voter.setbliss1(0);
					voter.setbliss2(-1);
					voter.distcent = 1.0/maxdist;

				}
				else if (i < (oldbliss1mean+oldbliss2mean)*N)
				{
					voter.setbliss1(0);
					voter.setbliss2(loc2);
					voter.distcent = Math.abs(loc2)/maxdist;
				}
				else
				{
					voter.setbliss1(loc1);
					voter.setbliss2(0);
					voter.distcent = Math.abs(loc1)/maxdist;
				}
				
				initVoterProps(voter);
				
				voterList.add(voter);
				
			}
			
		}
		
		// initVoterProps accumulates distcentmean one voter at a time, so it is complete only
		// after every voter exists. The loop then takes the population standard deviation about
		// it, which propbinsCalc uses in both correlation formulas.
		ListIterator<Drawable> li= voterList.listIterator();
		
		double distcentvar = 0;
		
		while(li.hasNext()){
			
			bbmVoter voter = (bbmVoter) li.next();
			
			distcentvar += ( Math.pow( (voter.distcent - distcentmean), 2.0) ) / (N);
			
		}
		
		distcentstdev = Math.sqrt(distcentvar);
		
	}
	
	/**
	 * Creates the parties for the chosen party distribution and finishes each one through
	 * initPartyProps. It must run after voterStart for three reasons: citizen candidates copy
	 * voter positions, the triangle layout reads loc1 and loc2, and the grid mapping uses the
	 * voter means and spreads that voterStart leaves.
	 */
	public void partyStart(){
		
		if(partyDistn.equals(twoPartyCompetition)){ //...Two Party Competition
			
			// With the default settings, party 0 sits at (1, 0) and party 1 at (-1, 0).
			bbmParty party0 = new bbmParty(this);
			party0.setbliss1(partyPosition0a);
			party0.setbliss2(partyPosition0b);
			party0.partyNum = 0;

			initPartyProps(party0);
			
			partyList.add(party0);

			bbmParty party1 = new bbmParty(this);
			party1.setbliss1(partyPosition1a);
			party1.setbliss2(partyPosition1b);
			party1.partyNum = 1;

			initPartyProps(party1);
			
			partyList.add(party1);

		}
		
		else {
		
			if(partyDistn.equals(evenly1DParties)){
				
				for (int i = 0; i < numParties; i++){
					
					bbmParty party = new bbmParty(this);
					
					// Same even spacing as for voters, over [-3 * partyPosition0b, 3 *
					// partyPosition0b] and not shifted by partyPosition0a. For example, 3 parties
					// with spread 1 sit at -3, 0 and 3.
					party.setbliss1((2*i/((double) numParties-1) - 1) * 3 * partyPosition0b );
					party.setbliss2(0);
					party.partyNum = i;
					
					initPartyProps(party);
					
					partyList.add(party);
				
				}
				
			}
			
			else if(partyDistn.equals(evenly2DParties)){
				
				//find ratio of the larger spread to the smaller one
				double frac = Math.max(partyPosition0b, partyPosition1b) / Math.min(partyPosition0b, partyPosition1b);
				
				//then want to divide numParties into frac*z by z cells; parties left over go to the center
				double z = Math.sqrt(numParties / frac);
				//more grid points along the axis with the larger spread
				int x;
				int y;
				// Uses partyPosition0b and partyPosition1b as the spreads of the party grid and
				// builds it the same way as the evenly placed 2-D voters. When the spreads are
				// equal, either branch gives the same square grid.
				if(partyPosition0b > partyPosition1b){
					y = (int)Math.floor(z);
					x = (int)Math.floor(frac*z);
				}
				else{
					x = (int)Math.floor(z);
					y = (int)Math.floor(frac*z);
				}
				
				for (int i = 0; i < numParties; i++){
					
					bbmParty party = new bbmParty(this);
					
					if (i < (x*y)) {
						
						party.setbliss1((2*(i % x)/((double) x-1) - 1) * 3 * partyPosition0b );
						party.setbliss2((2*(Math.floor((double)i/x))/((double) y-1) - 1) * 3 * partyPosition1b);
						
					}
					
					else {
						
						party.setbliss1(0.0);
						party.setbliss2(0.0);
						
					}
					
					party.partyNum = i;
					
					initPartyProps(party);
					
					partyList.add(party);
					
				}
				
			}
				
			else if(partyDistn.equals(uniform1DParties)){
				
				for (int i = 0; i < numParties; i++){
					
					bbmParty party = new bbmParty(this);
					
					// Uniform over the interval of three spreads around partyPosition0a.
					party.setbliss1(Random.uniform.nextDoubleFromTo(-3*partyPosition0b + partyPosition0a, 3*partyPosition0b + partyPosition0a));
					party.setbliss2(0);
					party.partyNum = i;
					
					initPartyProps(party);
					
					partyList.add(party);
					
				}
			
			}
			
			else if(partyDistn.equals(uniform2DParties)){
				
				for (int i = 0; i < numParties; i++){
					
					bbmParty party = new bbmParty(this);
					
					party.setbliss1(Random.uniform.nextDoubleFromTo(-3*partyPosition0b + partyPosition0a, 3*partyPosition0b + partyPosition0a));
					party.setbliss2(Random.uniform.nextDoubleFromTo(-3*partyPosition1b + partyPosition1a, 3*partyPosition1b + partyPosition1a));
					party.partyNum = i;
					
					initPartyProps(party);
					
					partyList.add(party);
					
				}
			
			}
			
			else if(partyDistn.equals(normal1DParties)){
				
				for (int i = 0; i <  numParties; i++){
					
					bbmParty party = new bbmParty(this);
					
					party.setbliss1(partyPosition0a + partyPosition0b * Normal.staticNextDouble(0, 1));
					party.setbliss2(0);
					party.partyNum = i;
					
					initPartyProps(party);
					
					partyList.add(party);
					
				}
				
			}
			
			else if(partyDistn.equals(normal2DParties)){
				
				for (int i = 0; i < numParties; i++){
					
					bbmParty party = new bbmParty(this);
					
					party.setbliss1(partyPosition0a + partyPosition0b * Normal.staticNextDouble(0, 1));
					party.setbliss2(partyPosition1a + partyPosition1b * Normal.staticNextDouble(0, 1));
					party.partyNum = i;
					
					initPartyProps(party);	
					
					partyList.add(party);
					
				}
			
			}
			
			else if(partyDistn.equals(citizenCandidateParties)){
				
				// Picks numParties distinct voters and puts a party at each one's position. This
				// layout therefore needs numParties no larger than N, and the voters must already
				// be built.
				long[] smple = new long[numParties];
				
				// Colt's sampler fills smple with numParties distinct indices from 0 to N - 1 in
				// ascending order.
				RandomSampler.sample(numParties, N, numParties, 0, smple, 0, null);
				
				for (int i = 0; i < numParties; i++){
					
					bbmParty party = new bbmParty(this);
					
					bbmVoter voter = (bbmVoter) voterList.get((int) smple[i]);
					
					party.setbliss1(voter.bliss1);
					party.setbliss2(voter.bliss2);
					party.partyNum = i;
					
					initPartyProps(party);
					
					partyList.add(party);
					
				}
				
			}
			
			else if(partyDistn.equals(naderGoreBushParties)){
				
				// Three fixed parties at (1, 1), (-1, -1) and (-2, -2). Their centroid (-2/3,
				// -2/3) is the reference point for the default aspiration in initVoterProps.
				bbmParty party0 = new bbmParty(this);
				
				party0.setbliss1(1);
				party0.setbliss2(1);
				party0.partyNum = 0;
				
				initPartyProps(party0);
				
				partyList.add(party0);
				
				bbmParty party1 = new bbmParty(this);
				
				party1.setbliss1(-1);
				party1.setbliss2(-1);
				party1.partyNum = 1;
				
				initPartyProps(party1);
				
				partyList.add(party1);
				
				bbmParty party2 = new bbmParty(this);
				
				party2.setbliss1(-2);
				party2.setbliss2(-2);
				party2.partyNum = 2;
				
				initPartyProps(party2);
				
				partyList.add(party2);
				
			}
			
			else if(partyDistn.equals(triangleParties)){
				
				// Parties sit on the same three corners as the triangle voter layout: (0, -1), (0,
				// loc2) and (loc1, 0).
				bbmParty party0 = new bbmParty(this);
				
				party0.setbliss1(0);
				party0.setbliss2(-1);
				party0.partyNum = 0;
				
				initPartyProps(party0);
				
				partyList.add(party0);
				
				bbmParty party1 = new bbmParty(this);
				
				party1.setbliss1(0);
				party1.setbliss2(loc2);
				party1.partyNum = 1;
				
				initPartyProps(party1);
				
				partyList.add(party1);
				
				bbmParty party2 = new bbmParty(this);
				
				party2.setbliss1(loc1);
				party2.setbliss2(0);
				party2.partyNum = 2;
				
				initPartyProps(party2);
				
				partyList.add(party2);
				
			}
				
		}
			
	}
	
	/**
	 * Copies the model-wide settings into one voter and draws its initial propensities, turnout
	 * probability and aspiration. It then adds the voter's share to distcentmean and places it on
	 * the voter grid. The voter's position and distcent must be set before the call, because
	 * turnout, aspiration and placement read them.
	 */
	public void initVoterProps(bbmVoter voter){
		
		voter.setadjrule(adjrule);
		voter.setinertia(inertia);
		voter.setlambda(lambda);
		voter.setnu(nu);
		voter.un=shockUniform;
		voter.setshockmean(shockmean);
		voter.setshockstdev(shockstdev);
		voter.setturnrule(turnrule);
		// Under full turnout voting is free, so the cost is 0. Every other turnout rule charges
		// votingCost.
		if (voter.turnrule > 0){
			voter.setcost(votingCost);
		}
		else {
			voter.setcost(0);
		}
		voter.twoPartyComp = twoPartyComp;
		
		// strat codes: 0 for incumbent performance only, 1 for performance and last vote, 2 for
		// last vote only.
		if(StrategyAdjustment.equals(incumbentPerfOnlyStrategy)){
			voter.strat = 0;
		}
		else if(StrategyAdjustment.equals(incumbentPerfAndLastVoteStrategy)){
			voter.strat = 1;
		}
		else if(StrategyAdjustment.equals(lastVoteOnlyStrategy)){
			voter.strat = 2;
		}
		
		// utilf is 1 for quadratic loss and 2 for absolute-value loss.
		if(VoterUtility.equals(quadraticLossUtility)){
			voter.utilf = 1;
		}
		else if(VoterUtility.equals(piecewiseLinearLossUtility)){
			voter.utilf = 2;
		}
		
		voter.numParties = numParties;
		
		double Dpropensity = 0;

		if(PropensityInitDist.equals(normalPropensityInit)){
			
			// Dpropensity is drawn separately from the props array. Dpropensity drives only the
			// two-party election, and props only the multi-party one.
			Dpropensity = Math.max(Math.min(propinitmean + propinitstdev * Normal.staticNextDouble(0, 1), 1), 0);
			
			double tmpsum = 0;
			
			for(int i = 0; i < numParties; i++){
			
				// Each party's propensity is drawn and clamped to [0, 1], then all are divided by
				// their sum so that props adds up to 1. With the defaults (mean 0.5, spread 0),
				// two parties get 0.5 each and three parties get 1/3 each.
				voter.props[i] = Math.max(Math.min(propinitmean + propinitstdev * Normal.staticNextDouble(0, 1), 1), 0);
				tmpsum += voter.props[i];
				
			}
			
			for(int i = 0; i < numParties; i++){
				
				voter.props[i] = (voter.props[i] / tmpsum);
				
			}
			
		}
		else if(PropensityInitDist.equals(uniformPropensityInit)){
			
			// Uniform draws, normalised the same way. Dpropensity is a separate draw.
			Dpropensity = Uniform.staticNextDouble();
			
			double tmpsum = 0;

			for(int i = 0; i < numParties; i++){

				voter.props[i] = Uniform.staticNextDouble();
				tmpsum += voter.props[i];
				
			}

			for(int i = 0; i < numParties; i++){
				
				voter.props[i] = voter.props[i] / tmpsum;
				
			}

		}
		else if(PropensityInitDist.equals(allRepublicanPropensityInit)){
			
			// Every voter starts certain to pick party 0: Dpropensity 0 in the two-party election
			// and props[0] = 1 in the multi-party one.
			Dpropensity = 0;

			for(int i = 0; i < numParties; i++){

				if(i==0){
					voter.props[i] = 1.0;
				}
				else{
					voter.props[i] = 0.0;
				}

			}

		}
		else if(PropensityInitDist.equals(allDemocraticPropensityInit)){
			
			Dpropensity = 1;
			
			for(int i = 0; i < numParties; i++){
				
				if(i==1){
					voter.props[i] = 1.0;
				}
				else{
					voter.props[i] = 0.0;
				}
				
			}
			
		}
		
		voter.setDpropensity(Dpropensity);
		
		double votingProp = 0;
		
		if(TurnoutInitDist.equals(normalTurnoutInit)){
			
			// Clamped normal draw. The defaults, mean 0.5 and spread 0, give every voter 0.5.
			votingProp = Math.max(Math.min(turninitmean + turninitstdev * Normal.staticNextDouble(0, 1), 1), 0);
			
		}
		else if(TurnoutInitDist.equals(uniformTurnoutInit)){
			
			votingProp = Uniform.staticNextDouble();
			
		}
		else if(TurnoutInitDist.equals(everyoneVotesInit)){
			
			votingProp = 1.0;
			
		}

		else if(TurnoutInitDist.equals(noOneVotesInit)){
			
			votingProp = 0;
			
		}
		
		else if(TurnoutInitDist.equals(extremistsVoteMoreInit)){
			
			// Uses distcent directly as the turnout probability. A voter at distcent 0.2 votes
			// with probability 0.2 here, and with 0.8 under the next rule.
			votingProp = voter.distcent;
			
		}
		
		else if(TurnoutInitDist.equals(moderatesVoteMoreInit)){
			
			votingProp = 1 - voter.distcent;
			
		}
		
		voter.setvotingProp(votingProp);
		
		//set initial values for last vote
		voter.setlastVote(-1);
		
		// Each voter adds distcent / N, so after all N voters distcentmean is their mean. It is
		// reset only in setup(), so voterStart must run once per setup.
		distcentmean += voter.distcent / N;
		
		double aspiration = 0;
		
		// The default aspiration is the utility, under the chosen loss, of a reference point plus
		// shockmean. Half the voting cost is taken off when turnout is not full.
		if(AspirationsInitDist.equals(defaultAspirationInit)){
			
			if(VoterUtility.equals(quadraticLossUtility)){
				
				if(twoPartyComp){
					
					// Two-party case: the average of the utilities of the two party positions.
					// With the defaults, a voter at (0.5, 0) gets -1.125 from party 1 at (-1, 0)
					// and -0.125 from party 0 at (1, 0), averaging -0.625. The 0.2 voting cost
					// then lowers it to -0.725.
					double tempD = -.5*(Math.pow(partyPosition1a - voter.bliss1, 2) + Math.pow(partyPosition1b - voter.bliss2, 2));
					double tempR = -.5*(Math.pow(partyPosition0a - voter.bliss1, 2) + Math.pow(partyPosition0b - voter.bliss2, 2));
					
					aspiration =  ((tempD + tempR)/2)+shockmean;
					
				}
				else if(partyDistn.equals(evenly1DParties) || partyDistn.equals(evenly2DParties)){
					
					// Evenly placed parties are centred on the origin, so the origin is the
					// reference point.
					aspiration = -.5*(Math.pow(voter.bliss1, 2) + Math.pow(voter.bliss2,2))+shockmean;
				}
				else if(partyDistn.equals(uniform1DParties) || partyDistn.equals(normal1DParties)){
					
					// Random 1-D parties use (partyPosition0a, 0), their centre.
					aspiration = -.5*(Math.pow(partyPosition0a - voter.bliss1, 2) + Math.pow(voter.bliss2, 2))+shockmean;
					
				}
				else if(partyDistn.equals(uniform2DParties) || partyDistn.equals(normal2DParties)){
					
					aspiration = -.5*(Math.pow(partyPosition0a - voter.bliss1, 2) + Math.pow(partyPosition1a - voter.bliss2,2))+shockmean;
					
				}
				else if(partyDistn.equals(naderGoreBushParties)){
					
					aspiration = -.5*(Math.pow(-2.0/3.0 - voter.bliss1, 2) + Math.pow(-2.0/3.0 - voter.bliss2,2))+shockmean;
					
				}
				else if(partyDistn.equals(citizenCandidateParties) || partyDistn.equals(triangleParties)){
					
					// Citizen-candidate and triangle parties use the voter mean. For the triangle
					// layout this is the value recomputed in voterStart.
					aspiration = -.5*(Math.pow(bliss1mean - voter.bliss1,2) + Math.pow(bliss2mean - voter.bliss2,2))+shockmean;
					
				}
				else{
					
					// Any other party label falls back to (partyPosition0a, partyPosition1a).
					aspiration = -.5*(Math.pow(partyPosition0a - voter.bliss1, 2) + Math.pow(partyPosition1a - voter.bliss2,2))+shockmean;
					
				}
					
			}
			else if(VoterUtility.equals(piecewiseLinearLossUtility)){
				
				if(twoPartyComp){
					
					// Same reference points with absolute-value loss: -0.5 times the sum of the
					// absolute coordinate differences. For the voter at (0.5, 0) with the default
					// parties, this gives -0.75 and -0.25, averaging -0.5.
					double tempD = -.5*(Math.abs(partyPosition1a - voter.bliss1) + Math.abs(partyPosition1b - voter.bliss2));
					double tempR = -.5*(Math.abs(partyPosition0a - voter.bliss1) + Math.abs(partyPosition0b - voter.bliss2));
					
					aspiration =  ((tempD + tempR)/2)+shockmean;
					
				}
				else if(partyDistn.equals(evenly1DParties) || partyDistn.equals(evenly2DParties)){
					
					aspiration = -.5*(Math.abs(voter.bliss1) + Math.abs(voter.bliss2))+shockmean;
				}
				else if(partyDistn.equals(uniform1DParties) || partyDistn.equals(normal1DParties)){
					
					aspiration = -.5*(Math.abs(partyPosition0a - voter.bliss1) + Math.abs(voter.bliss2))+shockmean;
					
				}
				else if(partyDistn.equals(uniform2DParties) || partyDistn.equals(normal2DParties)){
					
					aspiration = -.5*(Math.abs(partyPosition0a - voter.bliss1) + Math.abs(partyPosition1a - voter.bliss2))+shockmean;
					
				}
				else if(partyDistn.equals(naderGoreBushParties)){
					
					aspiration = -.5*(Math.abs(-2.0/3.0 - voter.bliss1) + Math.abs(-2.0/3.0 - voter.bliss2))+shockmean;
					
				}
				else if(partyDistn.equals(citizenCandidateParties) || partyDistn.equals(triangleParties)){
					
					aspiration = -.5*(Math.abs(bliss1mean - voter.bliss1) + Math.abs(bliss2mean - voter.bliss2))+shockmean;
					
				}
				else{
					
					aspiration = -.5*(Math.abs(partyPosition0a - voter.bliss1) + Math.abs(partyPosition1a - voter.bliss2))+shockmean;
					
				}
					
			}
			
			// Voting costs something when turnout is not full, so half the cost is taken off the
			// aspiration.
			if (turnrule > 0){
			
				aspiration -= .5*voter.cost;
			
			}
		
		}
		
		else if(AspirationsInitDist.equals(normalAspirationInit)){
			
			aspiration = aspinitmean + aspinitstdev * Normal.staticNextDouble(0, 1);
			
		}
		
		else if(AspirationsInitDist.equals(uniformAspirationInit)){
			
			// Uniform over the interval of three spreads around aspinitmean.
			aspiration = Uniform.staticNextDoubleFromTo(-3*aspinitstdev + aspinitmean, 3*aspinitstdev + aspinitmean);
			
		}
		
		else if(AspirationsInitDist.equals(veryHighAspirationInit)){
			
			aspiration = 100.0;
			
		}
		
		else if(AspirationsInitDist.equals(veryLowAspirationInit)){
			
			aspiration = -100.0;
			
		}
		
		else if(AspirationsInitDist.equals(extremistsHigherAspirationInit)){
			
			// Linear in distcent: distcent 0 gives aspinitmean - 3 * aspinitstdev, 1 gives
			// aspinitmean + 3 * aspinitstdev, and 0.5 gives the mean. The next rule is the mirror
			// image.
			aspiration = aspinitmean + (3 * aspinitstdev * (2 * voter.distcent - 1));
		}
		
		else if(AspirationsInitDist.equals(moderatesHigherAspirationInit)){
			
			aspiration = aspinitmean + (3 * aspinitstdev * (1 - 2 * voter.distcent));
			
		}
		
		voter.setaspiration(aspiration);
		
		// Maps a position onto the 50 by 50 grid: the value is divided by 6 * stdev + 2 * mean,
		// shifted by 0.5 and scaled by the world size. With mean 0 and stdev 1, bliss1 = -3 maps
		// to 0, 0 maps to 25, and 3 maps to 50, which is clamped to 49.
		int tempx = (int) Math.round((voter.bliss1/(6*bliss1stdev + 2*bliss1mean)+.5)*worldSizeX);
		int tempy = (int) Math.round((voter.bliss2/(6*bliss2stdev + 2*bliss2mean)+.5)*worldSizeY);
		int x = Math.min(Math.max(0,tempx),worldSizeX-1);
		// Rows are flipped so that larger bliss2 is drawn higher. tempy is clamped to 1..50, so y
		// stays in 0..49.
		int y = worldSizeY - Math.min(Math.max(1,tempy),worldSizeY);
		
		voterSpace.putObjectAt(x, y, voter);
		voter.initdraw(x, y, Color.green);
		
	}
	
	/**
	 * Copies the search settings into one party, starts its policy at its bliss point and places
	 * it on the party grid in magenta.
	 */
	public void initPartyProps(bbmParty party){
		
		party.setsearchrule(searchrule);
		party.setsophLevel(partySophisticationLevel);
		party.setmean1(partySearchMean1);
		party.setmean2(partySearchMean2);
		party.setstdev1(partySearchStdev1);
		party.setstdev2(partySearchStdev2);
		party.setinOffice(false);
		party.timeswon = 0;
		
		party.setinertia(inertia);
		
		//Initialize policy location
		
		party.polLoc1 = party.bliss1;
		party.polLoc2 = party.bliss2;
		
		// oldpolLoc starts equal to polLoc. The runner updates it again before each party step.
		party.oldpolLoc1 = party.polLoc1;
		party.oldpolLoc2 = party.polLoc2;
		
		// For the 1-D voter layouts the second policy coordinate is pinned to 0, and the runner
		// re-applies this after every party step. The 2-D and triangle layouts keep it.
		if (voterDistn.equals(evenly1DVoters) || voterDistn.equals(uniform1DVoters) || voterDistn.equals(normal1DVoters) || voterDistn.equals(bimodal1DVoters) || voterDistn.equals(leftMiddleRight1DVoters)){
			
			party.polLoc2 = 0;
			party.oldpolLoc2 = 0;
			
		}
		
		// Same mapping as for voters, applied to the bliss point. On later ticks setPartyPos maps
		// polLoc instead.
		int tempx = (int) Math.round((party.bliss1/(6*bliss1stdev + 2*bliss1mean)+.5)*worldSizeX);
		int tempy = (int) Math.round((party.bliss2/(6*bliss2stdev + 2*bliss2mean)+.5)*worldSizeY);
		int x = Math.min(Math.max(0,tempx),worldSizeX-1);
		int y = worldSizeY - Math.min(Math.max(1,tempy),worldSizeY);
		
		partySpace.putObjectAt(x, y, party);
		party.initdraw(x, y, Color.magenta);
		
	}

	public bbmVoter getVoterAt(int x, int y){
		return (bbmVoter) voterSpace.getObjectAt(x, y);
	}

	public bbmParty getPartyAt(int x, int y){
		return (bbmParty) partySpace.getObjectAt(x, y);
	}

	/**
	 * Each voter turns out with probability votingProp (always, under full turnout) and picks a
	 * party by one of three rules. Abstainers keep their previous lastVote. Shares of the votes
	 * cast are stored on the parties, and govFormation picks the winner.
	 */
	public void election(){//...Run multi-party election, and set winner
		
		int ps = partyList.size();
		
		int[] sum = new int[ps];
		
		int numVoted = 0;
		
		for(int i=0; i < ps; i++){
			
			sum[i] = 0;
			
			bbmParty party = (bbmParty) partyList.get(i);
			
			party.setinOffice(false);
			
		}
		
		ListIterator<Drawable> li = voterList.listIterator();
		
		if(DownsianVoters){
			
			while(li.hasNext()){
				
				bbmVoter voter = (bbmVoter) li.next();
				
				// A uniform draw at or below votingProp means the voter turns out.
				if(turnrule == 0 || Random.uniform.nextDouble() <= voter.votingProp){
					
					voter.voted = 1;
					
					numVoted++;
					
					// Splits [0, 1] into equal slices, one per closest party. With two tied
					// parties and a draw of 0.7, slice one ends at 0.5 and slice two at 1.0, so
					// the second party gets the vote. Setting i to the size ends the loop.
					double chnce = Random.uniform.nextDouble();
					
					double probvote = 1.0 / voter.closestparty.size();
					
					for (int i = 0; i < voter.closestparty.size(); i++){
						
						if(chnce <= (i+1)*probvote){
							
							// closestparty holds partyList indices while sum is indexed by
							// partyNum. The two agree because parties are added in partyNum order.
							bbmParty party = (bbmParty) partyList.get(voter.closestparty.get(i));
							
							voter.setlastVote(party.partyNum);
							
							sum[party.partyNum]++;
							
							i = voter.closestparty.size();
							
						}
						
					}
					
				}
				
				else{
					
					voter.voted = 0;
					
				}
				
			}
			
		}
		
		else if(twoPartyComp){
			
			while(li.hasNext()){
				
				bbmVoter voter = (bbmVoter) li.next();
				
				if(turnrule == 0 || Random.uniform.nextDouble() <= voter.votingProp){
					
					voter.voted = 1;
					
					numVoted++;
					
					// Votes for party 1 with probability Dpropensity, otherwise for party 0.
					if(Random.uniform.nextDouble() <= voter.Dpropensity){
						
						voter.setlastVote(1);
						
						sum[1]++;
						
					}
					else{
						
						voter.setlastVote(0);
						
						sum[0]++;
						
					}
					
				}
				else{
					
					voter.voted = 0;
					
				}
				
			}
			
		}
		
		else{
			
			while(li.hasNext()){
				
				bbmVoter voter = (bbmVoter) li.next();
				
				if(turnrule == 0 || Random.uniform.nextDouble() <= voter.votingProp){//Random Rule: Random.uniform <= vprop -> voter votes
				
					voter.voted = 1;
					
					numVoted++;
					
					// Walks the cumulative props until the total passes the draw. With props (0.2,
					// 0.5, 0.3) and a draw of 0.6, the running totals are 0.2 then 0.7, so party 1
					// gets the vote.
					double chnce = Random.uniform.nextDouble();
					
					double totalprob = 0.0;
					
					for (int i = 0; i < ps; i++){
						
						totalprob += voter.props[i];
						
						if(chnce <= totalprob){
							
							voter.setlastVote(i);
							
							sum[i]++;
							
							i = ps;
							
						}
						
					}
					
				}
				else{
					
					voter.voted = 0;
					
				}
				
			}
			
		}
		
		for (int i = 0; i < ps; i++){
			
			bbmParty party = (bbmParty) partyList.get(i);
			
			// Share of the votes actually cast, not of all voters.
			party.voteshare = (double) sum[i] / numVoted;
			
		}
		
		govFormation(sum, numVoted, ps);
		
	}
	
	/**
	 * Records the vote shares for display, finds the largest count, breaks ties uniformly at
	 * random and puts the chosen party in office. The winner's current policy becomes impl1 and
	 * impl2 and is copied to the policy marker.
	 */
	public void govFormation(int[] sum, int numVoted, int ps){
		
		winner = -1;
		
		double[] tempsum = new double[ps];
		
		//Set Plot of votes:
		if(!twoPartyComp){
			voteCountPlot.clear(0);
		}
		else{
			// In the two-party case only party 1's share is kept, as percentD.
			percentD = (double) sum[1] / numVoted;
		}
		for(int i=0; i<ps; i++){
			
			tempsum[i] = sum[i];
			
			if(!twoPartyComp){
				voteCountPlot.plotPoint(i, (double) sum[i]/numVoted, 0);
			}
			
		}
		
		// Sorting a copy gives the largest count in the last slot without disturbing the party
		// order of sum.
		Arrays.sort(tempsum);
		
		ArrayList<bbmParty> winparty = new ArrayList<bbmParty>();
		
		for(int i=0; i < ps; i++){
			
			bbmParty party = (bbmParty) partyList.get(i);
			
			if(sum[i] == tempsum[ps-1]){ //...tie broken by random draw
				
				winparty.add(party);
				
			}
			
		}
		
		// Example: counts of 300, 450 and 450 tie parties 1 and 2. With a draw of 0.3, the first
		// slice (up to 0.5) picks party 1.
		double chnce = Random.uniform.nextDouble();
		
		double probvote = 1.0 / winparty.size();
		
		for(int i=0; i < winparty.size(); i++){
			
			if(chnce <= (i+1)*probvote){
				
				bbmParty party = winparty.get(i);
				
				winner = party.partyNum;
				
				party.setinOffice(true);
				party.timeswon++;
				
				//Set Policy for implementation for this period:
				
				impl1 = party.polLoc1;
				impl2 = party.polLoc2;
				
				bbmPolicy policy = (bbmPolicy) policyList.get(0);
				
				policy.impl1 = impl1;
				policy.impl2 = impl2;
				
				i = winparty.size();
				
			}
			
		}
		
	}
	
	/**
	 * Colours voters by their last vote. In the two-party case party 1 is blue and party 0 red;
	 * otherwise the incumbent is red and any other party blue. Full colour marks a voter who voted
	 * this tick, alpha 80 one who abstained, and faded green one who has never voted (lastVote
	 * -1). Voters already marked colorDone are skipped, so a shared cell is coloured once, by the
	 * first of its voters reached.
	 */
	public void setVoterCol(){
		
		ListIterator<Drawable> li = voterList.listIterator();
		
		if(twoPartyComp){
			
			while (li.hasNext()) {//Each voter
				
				bbmVoter voter = (bbmVoter) li.next();
				
				if (!voter.colorDone) {
					
					int x = voter.getX();
					int y = voter.getY();
					
					int cellsize = voterSpace.getCellSizeAt(x, y);
					
					// A voter alone in its cell gets a pure colour; shared cells are blended
					// below.
					if (cellsize == 1) {
						//Voter is one on spot
						
						if (voter.getlastVote() == 1) { //...voted for Democrat
							
							if (voter.voted == 1) { //...voted in the election
								
								voter.setCol(Color.blue);
								
							}
							else { //...did not vote in the election
								
								voter.setCol(new Color(0, 0 ,255, 80));
								
							}
							
						}
						else if (voter.getlastVote() == 0) { //...voted for Republican
							
							if (voter.voted == 1) { //...voted in the election
								
								voter.setCol(Color.red);
								
							}
							else { //...did not vote in the election
								
								voter.setCol(new Color(255, 0 , 0, 80));
								
							}
							
						}
						
						else{ //...has not voted yet
							
							voter.setCol(new Color(0, 255 , 0, 80));
							
						}
						
						voter.colorDone = true;
						
					}
					else {
						
						List<?> cell = voterSpace.getObjectsAt(x, y);
						
						ListIterator<?> cellIt = cell.listIterator();
						
						double demvote = 0;
						double whovoted = 0;
						
						while (cellIt.hasNext()) {//Get votes for each party from each voter
							
							bbmVoter cellVoter = (bbmVoter) cellIt.next();
							
							if (cellVoter.lastVote == 1) {
								
								demvote += 1;
								
							}
							
							if (cellVoter.voted == 1) {
								
								whovoted += 1;
								
							}
							
						}
						
						// Blend for a shared cell: blue is the share whose last vote was party 1,
						// red is the rest, and alpha grows with turnout. cellsize / 2 is integer
						// division. With 4 voters, 3 of whom last chose party 1 and 2 of whom
						// voted, blue = 191, red = 63 and alpha = floor(4 / 8 * 255) = 127. For an
						// even count, alpha runs from about 63 when nobody voted to about 191 when
						// all did.
						int blueness = (int) Math.floor((demvote / cellsize) * 255);
						int redness = (int) Math.floor((1 - demvote / cellsize) * 255);
						int alpha = (int) Math.floor( ( ( whovoted + (cellsize/2) ) / (2.0 * cellsize) ) * 255);
						
						Color clr2 = new Color(redness, 0, blueness, alpha);
						
						ListIterator<?> colorIt = cell.listIterator();
						
						while (colorIt.hasNext()) {
							
							bbmVoter colorVoter = (bbmVoter) colorIt.next();
							
							colorVoter.setCol(clr2);
							colorVoter.colorDone = true;
							
						}
						
					}
					
				}
				
			}
			
		}
		
		else{
		
			while (li.hasNext()) {//Each voter
				
				bbmVoter voter = (bbmVoter) li.next();
				
				if (!voter.colorDone) {
					
					int x = voter.getX();
					int y = voter.getY();
					
					int cellsize = voterSpace.getCellSizeAt(x, y);
					
					if (cellsize == 1) {
						//Voter is one on spot
						
						if (voter.lastVote >= 0) {
							
							// The runner sets incumbent on each voter just before this call.
							if (voter.lastVote == voter.incumbent) {//...voted for incumbent
								
								if (voter.voted == 1) { //...voted in the election
									
									voter.setCol(Color.red);
									
								}
								else { //...did not vote in the election
									
									voter.setCol(new Color(255, 0 , 0, 80));
									
								}
								
							}
							else{//...did not vote for incumbent
								
								if (voter.voted == 1) { //...voted in the election
									
									voter.setCol(Color.blue);
									
								}
								else { //...did not vote in the election
									
									voter.setCol(new Color(0, 0 , 255, 80));
									
								}
								
							}
							
						} 
						else{
							
							voter.setCol(new Color(0, 255 , 0, 80));
							
						}
						
						voter.colorDone = true;
						
					}
					else {
						
						List<?> cell = voterSpace.getObjectsAt(x, y);
						
						ListIterator<?> cellIt = cell.listIterator();
						
						double incvote = 0;
						double whovoted = 0;
						
						while (cellIt.hasNext()) {//Get votes for the incumbent from each voter
							
							bbmVoter cellVoter = (bbmVoter) cellIt.next();
							
							if (cellVoter.lastVote == cellVoter.incumbent) {
								
								incvote += 1;
								
							}
							
							if (cellVoter.voted == 1) {
								
								whovoted += 1;
								
							}
							
						}
						
						// Same blend as in the two-party case, with red for last votes matching
						// the incumbent and blue for the rest.
						int blueness = (int) Math.floor((1 - incvote / cellsize) * 255);
						int redness = (int) Math.floor((incvote / cellsize) * 255);
						int alpha = (int) Math.floor( ( ( whovoted + (cellsize/2) ) / (2.0 * cellsize) ) * 255);
						
						Color clr2 = new Color(redness, 0, blueness, alpha);
						
						ListIterator<?> colorIt = cell.listIterator();
						
						while (colorIt.hasNext()) {
							
							bbmVoter colorVoter = (bbmVoter) colorIt.next();
							
							colorVoter.setCol(clr2);
							colorVoter.colorDone = true;
							
						}
						
					}
					
				}
				
			}
			
		}
		
	}
	
	/**
	 * Moves every party to the grid cell of its current policy, then colours parties in shades of
	 * green by partyNum. The party in office gets full alpha and the others alpha 80. Parties
	 * sharing a cell get their average shade, at full alpha if any of them holds office. moveDone
	 * marks parties already coloured, so a shared cell is handled once.
	 */
	public void setPartyPos(){
		
		ListIterator<Drawable> partyIt = partyList.listIterator();
		
		while(partyIt.hasNext()){
			
			bbmParty party = (bbmParty) partyIt.next();
			
			int oldx = party.getX();
			int oldy = party.getY();
			// The party is removed from its old cell before being put in the new one, so it
			// appears in only one cell.
			partySpace.removeObjectAt(oldx,oldy,party);
			
			int tempx = (int) Math.round((party.polLoc1/(6*bliss1stdev + 2*bliss1mean)+.5)*worldSizeX);
			int tempy = (int) Math.round((party.polLoc2/(6*bliss2stdev + 2*bliss2mean)+.5)*worldSizeY);
			int newx = Math.min(Math.max(0,tempx),worldSizeX-1);
			int newy = worldSizeY - Math.min(Math.max(1,tempy),worldSizeY);
			
			partySpace.putObjectAt(newx, newy, party);
			party.setLoc(newx,newy);
			
		}
		
		ListIterator<Drawable> partyColorIt = partyList.listIterator();
		
		int ps = partyList.size();
		
		Color[] outCols = new Color[ps];
		
		for(int i = 0; i < ps; i++){
			
			// Integer arithmetic gives evenly spaced greens: with 3 parties, party 0 gets 85,
			// party 1 170 and party 2 255. Both arrays are indexed by partyNum.
			outCols[i] = new Color(0, 255*(i+1)/ps, 0, 80);
			
		}
		
		Color[] inCols = new Color[ps];
		
		for(int i = 0; i < ps; i++){
			
			inCols[i] = new Color(0, 255*(i+1)/ps, 0, 255);
			
		}
		
		while(partyColorIt.hasNext()){
			
			bbmParty party = (bbmParty) partyColorIt.next();
			
			if (!party.moveDone) {
				
				int x = party.getX();
				int y = party.getY();
				
				int cellsize = partySpace.getCellSizeAt(x, y);
				
				if (cellsize == 1) {
					
					if(party.inOffice){
						
						party.setCol(inCols[party.partyNum]);
						
					}
					else{
						
						party.setCol(outCols[party.partyNum]);
						
					}
					
					party.moveDone = true;
					
				}
				else {
					
					double greenness = 0;
					
					boolean winnerthere = false;
					
					List<?> cell = partySpace.getObjectsAt(x, y);
					
					ListIterator<?> cellIt = cell.listIterator();
					
					while (cellIt.hasNext()) {
						
						bbmParty cellParty = (bbmParty) cellIt.next();
						
						// Averages (partyNum + 1) / ps over the cell. Parties 0 and 2 of 3 sharing
						// a cell get 255 * (1/3 + 1) / 2 = 170.
						greenness += ((cellParty.partyNum+1.0)/ps);
						
						if (cellParty.inOffice) {
							
							winnerthere = true;							
	
						}
						
					}
					
					greenness = 255 * greenness / cell.size();
					
					Color clr2;
					
					if(winnerthere){
						clr2 = new Color(0, (int) greenness, 0, 255);
					}
					else{
						clr2 = new Color(0, (int) greenness, 0, 80);						
					}
					
					ListIterator<?> cellColorIt = cell.listIterator();
					
					while (cellColorIt.hasNext()) {
						
						bbmParty colorParty = (bbmParty) cellColorIt.next();
						
						colorParty.setCol(clr2);
						colorParty.moveDone = true;
						
					}
					
				}
			
			}
			
		}
		
	}
	
	/**
	 * Moves the implemented-policy marker to the grid cell of impl1 and impl2. The old cell is
	 * cleared first because an Object2DGrid holds one object per cell.
	 */
	public void drawPolicy(){
		
		bbmPolicy policy = (bbmPolicy) policyList.get(0);
		
		int oldx = policy.getX();
		int oldy = policy.getY();
		
		policySpace.putObjectAt(oldx,oldy,null);
		
		int tempx = (int) Math.round((policy.impl1/(6*bliss1stdev + 2*bliss1mean)+.5)*worldSizeX);
		int tempy = (int) Math.round((policy.impl2/(6*bliss2stdev + 2*bliss2mean)+.5)*worldSizeY);
		int newx = Math.min(Math.max(0,tempx),worldSizeX-1);
		int newy = worldSizeY - Math.min(Math.max(1,tempy),worldSizeY);
		
		policySpace.putObjectAt(newx, newy, policy);
		policy.setLoc(newx, newy);
		
	}
	
	/**
	 * Rebuilds each voter's closestparty list: the indices of all parties at the smallest squared
	 * distance from the voter's bliss point to the party's current policy. Ties are kept only when
	 * distances are exactly equal; a voter at 0 with parties at 1 and -1 gets both. It must run
	 * before election(), which reads the list for Downsian voters, and before propbinsCalc, which
	 * uses it to judge correct votes.
	 */
	public void closestPartyCalc() {
		
		int ps = partyList.size();
		
		ListIterator<Drawable> li = voterList.listIterator();
		
		while(li.hasNext()){
			
			bbmVoter voter = (bbmVoter) li.next();
			
			voter.closestparty = new ArrayList<Integer>(); //...Clear out old closest party
			
			double[] dist = new double[ps];//...Distances from current voter to each party
			
			double[] tempdist = new double[ps];//...Copy of the distances, sorted to find the smallest
			
			for (int i = 0; i < ps; i++){
				
				bbmParty party = (bbmParty) partyList.get(i);
				
				// Squared distance is enough because only the order of distances matters.
				dist[i] = Math.pow(voter.bliss1 - party.polLoc1, 2) + Math.pow(voter.bliss2 - party.polLoc2, 2);
				
				tempdist[i] = dist[i];
				
			}
			
			Arrays.sort(tempdist);
			
			for (int i = 0; i < ps; i++){
				
				if(dist[i] == tempdist[0]){
					
					voter.closestparty.add(i);
					
				}
				
			}
			
		}
		
	}
	
	/**
	 * Computes the tick's summary statistics in one pass over the voters. It covers propensity
	 * bins, mean propensity and the correct-voting measures (two-party case with an adjusting
	 * rule), turnout bins, mean turnout and its correlation (turnout not full), and always mean
	 * aspiration and payoff. Means whose condition is false keep their previous values.
	 */
	public void propbinsCalc() {
		
		ListIterator<Drawable> li = voterList.listIterator();
		
		if(twoPartyComp && adjrule > 0){
			propmean = 0;
		}
		if(turnrule > 0){
			turnmean = 0;
		}
		aspmean = 0;
		paymean = 0;
		turncorr = 0;
		correctvoteper = 0;
		correctvotecorr = 0;
		
		int numvoted = 0;
		int numnotvoted = 0;
		double meandistcentvoted = 0;
		double meandistcentnotvoted = 0;
		int numvotec = 0;
		int numvoteinc = 0;
		double meandistcentvotec = 0;
		double meandistcentvoteinc = 0;
		
		while(li.hasNext()){
			
			bbmVoter voter = (bbmVoter) li.next();
			
			if(twoPartyComp && adjrule > 0){
				
				// Tenth-wide bins: 0.35 falls in bin 3, and 1.0 lands in bin 9 because the last
				// test is <= 1.0.
				if(voter.Dpropensity < 0.1){
					propbins[0]++;
				}
				else if(voter.Dpropensity < 0.2){
					propbins[1]++;
				}
				else if(voter.Dpropensity < 0.3){
					propbins[2]++;
				}
				else if(voter.Dpropensity < 0.4){
					propbins[3]++;
				}
				else if(voter.Dpropensity < 0.5){
					propbins[4]++;
				}
				else if(voter.Dpropensity < 0.6){
					propbins[5]++;
				}
				else if(voter.Dpropensity < 0.7){
					propbins[6]++;
				}
				else if(voter.Dpropensity < 0.8){
					propbins[7]++;
				}
				else if(voter.Dpropensity < 0.9){
					propbins[8]++;
				}
				else if(voter.Dpropensity <= 1.0){
					propbins[9]++;
				}
				
				propmean += voter.Dpropensity;
				
				// A vote is correct when it went to one of the voter's closest parties. Voters who
				// abstained are counted in neither group.
				if(voter.voted == 1){
					
					ListIterator<Integer> closestIt = voter.closestparty.listIterator();
					
					boolean closep = false;
					
					while(closestIt.hasNext()){
						
						int cparty = closestIt.next();
						
						if(voter.lastVote == cparty){
							
							numvotec++;
							meandistcentvotec += voter.distcent;
							
							closep = true;
							
						}
						
					}
					
					if(!closep){
						
						numvoteinc++;
						meandistcentvoteinc += voter.distcent;
						
					}
					
				}
				
			}
			
			if(turnrule > 0){
				
				if(voter.votingProp < 0.1){
					turnbins[0]++;
				}
				else if(voter.votingProp < 0.2){
					turnbins[1]++;
				}
				else if(voter.votingProp < 0.3){
					turnbins[2]++;
				}
				else if(voter.votingProp < 0.4){
					turnbins[3]++;
				}
				else if(voter.votingProp < 0.5){
					turnbins[4]++;
				}
				else if(voter.votingProp < 0.6){
					turnbins[5]++;
				}
				else if(voter.votingProp < 0.7){
					turnbins[6]++;
				}
				else if(voter.votingProp < 0.8){
					turnbins[7]++;
				}
				else if(voter.votingProp < 0.9){
					turnbins[8]++;
				}
				else if(voter.votingProp <= 1.0){
					turnbins[9]++;
				}
				
				// voted is 0 or 1, so turnmean holds the number of voters who voted until it is
				// divided further down.
				turnmean += voter.voted;
				
				if(voter.voted==1){
					numvoted++;
					meandistcentvoted += voter.distcent;
				}
				else{
					numnotvoted++;
					meandistcentnotvoted += voter.distcent;
				}
				
			}
			
			aspmean += voter.aspiration;
			
			paymean += voter.payoff;
			
		}
		
		if(twoPartyComp && adjrule > 0){
			
			propmean = propmean/voterList.size();
			
			double totvots = 0;
			
			// Reads turnmean before it is divided below, so totvots is the count of voters who
			// voted. Under full turnout everyone votes.
			if(turnrule > 0){
				totvots = turnmean;
			}
			else{
				totvots = voterList.size();
			}

			correctvoteper = numvotec / totvots;
			
			if(numvotec == 0 || numvoteinc == 0){
				correctvotecorr = 0;
			}
			else{
				meandistcentvotec = meandistcentvotec/numvotec;
				meandistcentvoteinc = meandistcentvoteinc/numvoteinc;
				// Point-biserial correlation of correct voting with distcent: (M1 - M0) * sqrt(n1
				// * n0) / (s * n). Example: 600 correct and 200 incorrect voters with mean
				// distcent 0.3 and 0.5 and s = 0.29 give -0.2 * 346.4 / 232, about -0.30. It is 0
				// when either group is empty.
				correctvotecorr = (meandistcentvotec-meandistcentvoteinc)*Math.sqrt(numvotec*numvoteinc) / (distcentstdev*totvots);
			}
			
		}
		
		aspmean = aspmean/voterList.size();
		paymean = paymean/voterList.size();
		
		if(turnrule > 0){
			
			turnmean = turnmean/voterList.size();
			
			if(numvoted == 0 || numnotvoted == 0){
				turncorr = 0;
			}
			else{
				meandistcentvoted = meandistcentvoted/numvoted;
				meandistcentnotvoted = meandistcentnotvoted/numnotvoted;
				// Same point-biserial form for turnout, comparing voters who voted with those who
				// did not, over all voters.
				turncorr = (meandistcentvoted-meandistcentnotvoted)*Math.sqrt(numvoted*numnotvoted) / (distcentstdev*voterList.size());
			}
			
		}
		
	}
	
	/**
	 * Sample standard deviation (dividing by n - 1) of Dpropensity around propmean. It is current
	 * only after propbinsCalc has run in this tick.
	 */
	public double propVar(){
		
		ListIterator<Drawable> li = voterList.listIterator();
		
		double pv = 0;
		
		while(li.hasNext()){
			
			bbmVoter voter = (bbmVoter) li.next();
			
			pv += Math.pow(voter.Dpropensity - propmean, 2.0);
			
		}
		
		pv = Math.sqrt(pv / ((double)voterList.size()-1));
		
		return pv;
		
	}
	
	/**
	 * Sample standard deviation of the 0/1 voted flags around turnmean. Example: 600 of 1000
	 * voting gives turnmean 0.6, a sum of squares of 240, and sqrt(240 / 999), about 0.49.
	 */
	public double turnVar(){
		
		ListIterator<Drawable> li = voterList.listIterator();
		
		double tv = 0;
		
		while(li.hasNext()){
			
			bbmVoter voter = (bbmVoter) li.next();
			
			tv += Math.pow(voter.voted - turnmean, 2.0);
			
		}
		
		tv = Math.sqrt(tv / ((double)voterList.size()-1));
		
		return tv;
		
	}

	/**
	 * 1 divided by the sum of squared vote shares. Shares of 0.5, 0.3 and 0.2 give 1 / 0.38, about
	 * 2.63, and two equal shares give 2.
	 */
	public double ENP(){//...For computing effective number of parties
		
		ListIterator<Drawable> li = partyList.listIterator();
		
		double enp = 0;
		
		while(li.hasNext()){
			
			bbmParty party = (bbmParty) li.next();
			
			enp += Math.pow(party.getvoteshare(),2.0);
			
		}
		
		enp = 1 / enp;
		
		return enp;
		
	}
	
	/**
	 * Builds the agents, grids and recorder. numParties is fixed at 2 for two-party competition
	 * before voterStart, because initVoterProps copies it into each voter and loops over it. Each
	 * grid is created just before the agents placed on it, and voters come before parties for the
	 * reasons noted at partyStart.
	 */
	private void buildModel(){
		
		if(partyDistn.equals(twoPartyCompetition)){
			numParties = 2;
		}
		
		voterSpace = new Multi2DGrid(worldSizeX,worldSizeY, false);
		
		voterStart();//...Build and display voters
		
		//Build Parties:
		
		partySpace = new Multi2DGrid(worldSizeX,worldSizeY, true);
		
		partyStart();

		//Build Policies:
		
		policySpace = new Object2DGrid(worldSizeX,worldSizeY);
		
		policyList.add(new bbmPolicy(0,0,Color.black));
		
		//Setup Recorder:
		
		recorder = new DataRecorder("./ibm_data.csv", this);
		
		// Each data source is read when recorder.record() runs at the end of a tick, so the fields
		// it returns must be set by then.
		recorder.addObjectDataSource("Number of Voters", new DataSource(){
				public Object execute(){
					return voterList.size();
				}
			}
		);
		
		if(!twoPartyComp){
			
			for (int i = 0; i < numParties; i++){
				
				bbmParty party = (bbmParty) partyList.get(i);
				
				// createNumericDataSource calls the named method on the given object by name.
				// Renaming getpolLoc1, getpolLoc2, getvoteshare, gettimeswon, turnVar or propVar
				// therefore breaks these columns.
				recorder.createNumericDataSource("X-coord of "+i, party, "getpolLoc1");
				recorder.createNumericDataSource("Y-coord of "+i, party, "getpolLoc2");
				
			}
			
		}
		else{
			
			bbmParty party0 = (bbmParty) partyList.get(0);
			
			recorder.createNumericDataSource("Repub X-coord", party0, "getpolLoc1");
			recorder.createNumericDataSource("Repub Y-coord", party0, "getpolLoc2");
			
			bbmParty party1 = (bbmParty) partyList.get(1);
			
			recorder.createNumericDataSource("Dem X-coord", party1, "getpolLoc1");
			recorder.createNumericDataSource("Dem Y-coord", party1, "getpolLoc2");
			
		}
		
		//add recorder for winner 

		recorder.addObjectDataSource("Incumbent", new DataSource(){
				public Object execute(){
					return winner;
				}
			}
		);
		
		recorder.addObjectDataSource("X-Pos of Incumbent", new DataSource(){
			public Object execute(){
				return impl1;
				}
			}
		);

		recorder.addObjectDataSource("Y-Pos of Incumbent", new DataSource(){
			public Object execute(){
				return impl2;
				}
			}
		);
		
		if(!twoPartyComp){
			
			for (int i = 0; i < numParties; i++){
				
				bbmParty party = (bbmParty) partyList.get(i);
				
				recorder.createNumericDataSource("Vote Share for "+i, party, "getvoteshare");		
				recorder.createNumericDataSource("Number Times "+i+" is Winner", party, "gettimeswon");
				
			}
			
		}
		else{
			
			recorder.addObjectDataSource("Percent of Votes Captured by D", new DataSource(){
					public Object execute(){
						return percentD;
					}
				}
			);
			recorder.addObjectDataSource("Percent of Elections Won by D", new DataSource(){
					public Object execute(){
						// numDemWin counts ticks won by party 1 and is divided by the tick count.
						return numDemWin/getTickCount();
					}
				}
			);
			
		}
		
		recorder.addObjectDataSource("Effective Number of Parties", new DataSource(){
			public Object execute(){
				return ENP();
				}
			}
		);		
		
		recorder.addObjectDataSource("Mean Aspiration Level", new DataSource(){
			public Object execute(){
				return aspmean;
				}
			}
		);
		
		recorder.addObjectDataSource("Mean Payoff", new DataSource(){
			public Object execute(){
				return paymean;
				}
			}
		);
		
		// Turnout columns exist only when turnout is not full, matching the statistics
		// propbinsCalc fills.
		if(turnrule > 0){
		
			recorder.addObjectDataSource("Mean Turnout Level", new DataSource(){
				public Object execute(){
					return turnmean;
					}
				}
			);
			
			recorder.createNumericDataSource("Standard Deviation of Turnout", this, "turnVar");
			
			recorder.addObjectDataSource("Correlation of Turnout with Interests", new DataSource(){
				public Object execute(){
					return turncorr;
					}
				}
			);

			recorder.addObjectDataSource("0-10%", new DataSource(){
					public Object execute(){
						return turnbins[0];
					}
				}
			);

			recorder.addObjectDataSource("10-20%", new DataSource(){
					public Object execute(){
						return turnbins[1];
					}
				}
			);
			
			recorder.addObjectDataSource("20-30%", new DataSource(){
					public Object execute(){
						return turnbins[2];
					}
				}
			);
			
			recorder.addObjectDataSource("30-40%", new DataSource(){
					public Object execute(){
						return turnbins[3];
					}
				}
			);
			
			recorder.addObjectDataSource("40-50%", new DataSource(){
					public Object execute(){
						return turnbins[4];
					}
				}
			);
			
			recorder.addObjectDataSource("50-60%", new DataSource(){
					public Object execute(){
						return turnbins[5];
					}
				}
			);
			
			recorder.addObjectDataSource("60-70%", new DataSource(){
					public Object execute(){
						return turnbins[6];
					}
				}
			);
			
			recorder.addObjectDataSource("70-80%", new DataSource(){
					public Object execute(){
						return turnbins[7];
					}
				}
			);
			
			recorder.addObjectDataSource("80-90%", new DataSource(){
					public Object execute(){
						return turnbins[8];
					}
				}
			);
			
			recorder.addObjectDataSource("90-100%", new DataSource(){
					public Object execute(){
						return turnbins[9];
					}
				}
			);
		
		}
		
		// Propensity columns exist only in the two-party case with an adjusting propensity rule.
		if(twoPartyComp && adjrule > 0){
			
			recorder.addObjectDataSource("Mean Propensity", new DataSource(){
				public Object execute(){
					return propmean;
					}
				}
			);
			
			recorder.createNumericDataSource("Standard Deviation of Propensities", this, "propVar");
			
			recorder.addObjectDataSource("Correct Voting Percent", new DataSource(){
				public Object execute(){
					return correctvoteper;
					}
				}
			);
			
			recorder.addObjectDataSource("Correlation of Correct Voting with Interests", new DataSource(){
				public Object execute(){
					return correctvotecorr;
					}
				}
			);
		
			recorder.addObjectDataSource("0-10%", new DataSource(){
					public Object execute(){
						return propbins[0];
					}
				}
			);

			recorder.addObjectDataSource("10-20%", new DataSource(){
					public Object execute(){
						return propbins[1];
					}
				}
			);
			
			recorder.addObjectDataSource("20-30%", new DataSource(){
					public Object execute(){
						return propbins[2];
					}
				}
			);
			
			recorder.addObjectDataSource("30-40%", new DataSource(){
					public Object execute(){
						return propbins[3];
					}
				}
			);
			
			recorder.addObjectDataSource("40-50%", new DataSource(){
					public Object execute(){
						return propbins[4];
					}
				}
			);
			
			recorder.addObjectDataSource("50-60%", new DataSource(){
					public Object execute(){
						return propbins[5];
					}
				}
			);
			
			recorder.addObjectDataSource("60-70%", new DataSource(){
					public Object execute(){
						return propbins[6];
					}
				}
			);
			
			recorder.addObjectDataSource("70-80%", new DataSource(){
					public Object execute(){
						return propbins[7];
					}
				}
			);
			
			recorder.addObjectDataSource("80-90%", new DataSource(){
					public Object execute(){
						return propbins[8];
					}
				}
			);
			
			recorder.addObjectDataSource("90-100%", new DataSource(){
					public Object execute(){
						return propbins[9];
					}
				}
			);
		
		}
				
		//Make Histograms:

		makeHistograms();
		
	}
	
	/**
	 * Builds only the histograms whose statistics exist. The propensity and turnout histograms use
	 * 11 bins over [0, 1.1], so a value of exactly 1.0 gets its own last bin.
	 */
	private void makeHistograms() {//...Make histograms
		
		if(twoPartyComp && adjrule > 0){
			
			propDist = new Histogram("Propensity Distribution", 11, 0, 1.1, this);
			propDist.createHistogramItem("Propensity Distribution",voterList,"getProp");
			
		}
		
		if(turnrule > 0){
			
			turnDist = new Histogram("Turnout Distribution", 11, 0, 1.1, this);
			turnDist.createHistogramItem("Turnout Distribution",voterList,"getVProp");
			
		}
		
		if(extraHist){
		
			double low = 0;
			double high = 1.1;
			int binno = 11;
			if(VoterUtility.equals(quadraticLossUtility)){
				
				// The payoff range comes from the largest 3-sigma distance R. Quadratic loss gives
				// [floor(-2R - 3 shockmean), ceil(R + 3 shockmean)]. With both spreads 1 and
				// shockmean 0, R is about 4.24, the range runs from -9 to 5, and binno is 14.
				low = Math.floor(-2.0*Math.sqrt(Math.pow(3*bliss1stdev, 2.0)+Math.pow(3*bliss2stdev, 2.0)) - 3*shockmean);
				high = Math.ceil(Math.sqrt(Math.pow(3*bliss1stdev, 2.0)+Math.pow(3*bliss2stdev, 2.0)) + 3*shockmean);
				
			}
			else if(VoterUtility.equals(piecewiseLinearLossUtility)){
				
				low = Math.floor(-2*(Math.abs(3*bliss1stdev) + Math.abs(3*bliss2stdev)) - 3*shockmean);
				high = Math.ceil(Math.abs(3*bliss1stdev) + Math.abs(3*bliss2stdev) + 3*shockmean);
				
			}
			
			// The bin count equals the range width, so each bin is one unit wide.
			binno = (int) (high-low);
			
			payDist = new Histogram("Payoff Distribution", binno, low, high, this);
			payDist.createHistogramItem("Payoff Distribution",voterList,"getPay");
			
			aspDist = new Histogram("Aspiration Distribution", binno, low, high, this);
			aspDist.createHistogramItem("Aspiration Distribution",voterList,"getAsp");
		
		}
		
	}
	
	/**
	 * Layers the voter, party and policy displays on one surface and configures the graphs. The
	 * conditions match those in makeHistograms, the runner and begin, so a graph not configured
	 * here is also neither stepped nor displayed.
	 */
	private void buildDisplay(){
		
		MultiObject2DDisplay voterDisplay = new MultiObject2DDisplay(voterSpace);
		voterDisplay.setObjectList(voterList);
		surface.addDisplayableProbeable(voterDisplay, "Voters");
		
		MultiObject2DDisplay partyDisplay = new MultiObject2DDisplay(partySpace);
		partyDisplay.setObjectList(partyList);
		surface.addDisplayableProbeable(partyDisplay, "Parties");
		
		Object2DDisplay policyDisplay = new Object2DDisplay(policySpace);
		policyDisplay.setObjectList(policyList);
		surface.addDisplayableProbeable(policyDisplay, "Implemented Policy");
		
		addSimEventListener(surface);

		surface.setBackground(Color.white);
		
		//...to track winner
		incumbentGraph.addSequence("Incumbent", new Sequence(){
				public double getSValue(){
					return winner;
				}
			}
		);
		//...to track number of elections for which democrat is winner
		if(twoPartyComp){
			
			incumbentGraph.addSequence("Percent Won by D", new Sequence(){
					public double getSValue(){
						return numDemWin/getTickCount();
					}
				}
			);
			
		}
		
		incumbentGraph.setAxisTitles("Time", "Winner");
		incumbentGraph.setXRange(0,10);
		
		if(twoPartyComp){
			// Under two parties the winner is 0 or 1, and the D share lies in [0, 1].
			incumbentGraph.setYRange(0,1);
		}
		else{
			incumbentGraph.setYRange(0,numParties);
		}
		
		incumbentGraph.setYAutoExpand(false);
		incumbentGraph.setSize(400,150);
		
		
		//...to track propensity mean and variance, or vote counts otherwise
		
		if(twoPartyComp && adjrule > 0){
			
			propensityGraph.addSequence("Propensity Mean", new Sequence(){
					public double getSValue(){
						return propmean;
					}
				}
			);
			propensityGraph.addSequence("Propensity Standard Deviation", new Sequence(){
					public double getSValue(){
						return propVar();
					}
				}
			);
			propensityGraph.addSequence("Correct Voting Percent", new Sequence(){
					public double getSValue(){
						return correctvoteper;
					}
				}
			);
			propensityGraph.addSequence("Correlation of Correct Voting with Interests", new Sequence(){
					public double getSValue(){
						return correctvotecorr;
					}
				}
			);
			
			propensityGraph.setAxisTitles("Time", "Voter Propensity Descriptors");
			propensityGraph.setXRange(0,10);
			propensityGraph.setYRange(-1,1);
			propensityGraph.setYAutoExpand(false);
			propensityGraph.setSize(400,150);
			
		}
		else{
			
			// Parties are numbered 0 to numParties - 1 on the x axis, with vote share in [0, 1] on
			// the y axis.
			voteCountPlot.setAxisTitles("Party Number", "Vote Count");
			voteCountPlot.setXRange(0, numParties-1);
			
			for(int i = 0; i < numParties; i++){
				voteCountPlot.setXTick(i, "Party "+i);
			}
			
			voteCountPlot.setYRange(0,1);
			voteCountPlot.setSize(400,150);
			voteCountPlot.setConnected(true);
			
		}
		
		if(turnrule > 0){
			
			//...to track turnout mean and variance
			
			turnoutGraph.addSequence("Turnout Mean", new Sequence(){
					public double getSValue(){
						return turnmean;
					}
				}
			);
			turnoutGraph.addSequence("Turnout Standard Deviation", new Sequence(){
					public double getSValue(){
						return turnVar();
					}
				}
			);
			turnoutGraph.addSequence("Correlation of Turnout with Interests", new Sequence(){
					public double getSValue(){
						return turncorr;
					}
				}
			);
			
			turnoutGraph.setAxisTitles("Time", "Turnout Level Descriptors");
			turnoutGraph.setXRange(0,10);
			turnoutGraph.setYRange(-1,1);
			turnoutGraph.setYAutoExpand(false);
			turnoutGraph.setSize(400,150);
			
		}
		
		if(twoPartyComp){
			
			//...to track D's vote share
			
			voteShareGraph.addSequence("D's Vote Share", new Sequence(){
					public double getSValue(){
						return percentD;
					}
				}
			);
			voteShareGraph.setAxisTitles("Time", "D's Vote Share");
			voteShareGraph.setXRange(0,10);
			voteShareGraph.setYRange(0,1);
			voteShareGraph.setYAutoExpand(false);
			voteShareGraph.setSize(400,150);
			
		}
		
	}
	
	/**
	 * Schedules the per-tick election step from tick 0, an optional stop at electionsEnd, and
	 * writing the recorder to file on pause and at the end.
	 */
	private void buildSchedule(){

		// One tick of the model, in this order. Closest parties are found from the parties'
		// current policies, and the election uses them. Voters learn the winner before they step,
		// and statistics are taken after voters step. Parties save their old policy and step last,
		// and only then are parties and policy redrawn, graphs stepped and a data row recorded.
		class bbmRunner extends BasicAction{
						
			@Override
			public void execute(){
				
				// Bins count afresh each tick, so they are cleared before propbinsCalc fills them.
				for(int i = 0; i < 10; i++){
					propbins[i] = 0;
					turnbins[i] = 0;
				}
				
				closestPartyCalc(); //...Find voters closest parties
				
				election(); //...Run Election
				
				if(winner == 1){
					numDemWin++;
				}
				
				ListIterator<Drawable> li = voterList.listIterator();
				
				while(li.hasNext()){//Update voters
					
					bbmVoter voter = (bbmVoter) li.next();
					
					// Set before step() and before setVoterCol, which compares lastVote with
					// incumbent.
					voter.incumbent = winner;
					voter.incpos1 = impl1;
					voter.incpos2 = impl2;
					
					voter.step();
					
				}
				
				setVoterCol(); //...Set voter colors
				
				propbinsCalc(); //...Group voters into propensity bins
								
				ListIterator<Drawable> partyIt = partyList.listIterator();
				
				while(partyIt.hasNext()){//Update parties
					
					bbmParty party = (bbmParty) partyIt.next();
					
					party.impl1 = impl1;
					party.impl2 = impl2;
					
					// Saves the policy before step() may change it.
					party.oldpolLoc1 = party.polLoc1;
					party.oldpolLoc2 = party.polLoc2;
					
					party.step();
					
					// Re-pins the second coordinate for the 1-D voter layouts after each step, as
					// initPartyProps does at the start.
					if (voterDistn.equals(evenly1DVoters) || voterDistn.equals(uniform1DVoters) || voterDistn.equals(normal1DVoters) || voterDistn.equals(bimodal1DVoters) || voterDistn.equals(leftMiddleRight1DVoters))
					{
						party.polLoc2 = 0;
					}
					
				}
				
				setPartyPos(); //...Set Party locations; do after running step() on parties
				
				//Draw implemented policy for next time step
				
				drawPolicy();
				
				incumbentGraph.step();//...for Party Series
				if(twoPartyComp && adjrule > 0){
					propensityGraph.step();
					propDist.step();
				}
				else{
					voteCountPlot.updateGraph();
				}
				if(turnrule > 0){
					turnoutGraph.step();
					turnDist.step();
				}
				if(extraHist){
					payDist.step();
					aspDist.step();
				}
				if(twoPartyComp){
					voteShareGraph.step();
				}
				surface.updateDisplay();//...Display voter, party changes
				
				recorder.record();

			}
			
		}
		
		//start sequence
		schedule.scheduleActionBeginning(0,new bbmRunner());
		
		//...end election stuff at electionsEnd
		if(electionsEnd > 0){
			// ScheduleBase.LAST places the stop after the other actions of that tick.
			schedule.scheduleActionAt(electionsEnd, this, "stop", ScheduleBase.LAST);
		}

		// Rows reach the file through writeToFile, which is called here on pause and at the end.
		schedule.scheduleActionAtPause(recorder, "writeToFile");
		schedule.scheduleActionAtEnd(recorder, "writeToFile");
		
	}
	
	public String[] getInitParam() {
		
		String[] params = {"PartyDistribution", "numParties", "partyPosition0a", "partyPosition0b", "partyPosition1a", "partyPosition1b", 
				"partySophisticationLevel", "PartySearchRule", "partySearchMean1", "partySearchStdev1", "partySearchMean2", "partySearchStdev2",
				"N", "shockUniform", "shockmean", "shockstdev", "votingCost", "AspirationAdjustment", "nu", "PropensityAdjustment",
				"TurnoutAdjustment", "lambda", "StrategyAdjustment", "VoterUtility", "VoterDistribution", "bliss1mean", "bliss1stdev", "bliss2mean",
				"bliss2stdev", "ElectionRule", "inertia", "electionsEnd", "extraHist", "PropensityInitDist", "propinitmean", "propinitstdev",
				"TurnoutInitDist", "turninitmean", "turninitstdev", "AspirationsInitDist", "aspinitmean", "aspinitstdev"};
		
		return params;
	}
	
	/**
	 * Builds the model, then the display, then the schedule, and opens the windows whose graphs
	 * were set up, under the same conditions.
	 */
	public void begin() {
		buildModel();
		buildDisplay();
		buildSchedule();
		incumbentGraph.display();
		if(twoPartyComp && adjrule > 0){
			propensityGraph.display();
			propDist.display();
		}
		else{
			voteCountPlot.display();
		}
		if(turnrule > 0){
			turnoutGraph.display();
			turnDist.display();
		}
		surface.display();
		if(extraHist){
			payDist.display();
			aspDist.display();
		}
		if(twoPartyComp){
			voteShareGraph.display();
		}
	}
	
    /**
     * Resets the model for a new run. The dispose and null steps test twoPartyComp, adjrule and
     * turnrule as the previous run left them, because setGeneralProps at the end reloads the
     * defaults. It then creates fresh lists, surface, schedule and graphs and zeroes the counters
     * that accumulate across a run.
     */
    public void setup() { //...To set default values, create new objects
    	
    	// Random.uniform is used by the uniform placement rules, the turnout and vote draws and
    	// tie-breaking, so it is created before any of them can run.
    	Random.createUniform();
    	
    	if (surface != null) surface.dispose();
    	if (propDist != null) propDist.dispose();
    	if (turnDist != null) turnDist.dispose();
    	if (payDist != null) payDist.dispose();
    	if (aspDist != null) aspDist.dispose();
    	if (incumbentGraph != null) incumbentGraph.dispose();
		if(twoPartyComp && adjrule > 0){
	    	if (propensityGraph != null) propensityGraph.dispose();
		}
		else{
	    	if (voteCountPlot != null) voteCountPlot.dispose();
		}
		if(turnrule > 0){
	    	if (turnoutGraph != null) turnoutGraph.dispose();
		}
		if(twoPartyComp){
			if (voteShareGraph != null) voteShareGraph.dispose();
		}
    	
    	voterSpace = null;
    	partySpace = null;
    	policySpace = null;
    	
    	surface = null;
    	schedule = null;
    	
		payDist = null;
		aspDist = null;
		incumbentGraph = null;
		if(twoPartyComp && adjrule > 0){
			propensityGraph = null;
			propDist = null;
		}
		else{
			voteCountPlot = null;
		}
		if(turnrule > 0){
			turnoutGraph = null;
			turnDist = null;
		}
		if(twoPartyComp){
			voteShareGraph = null;
		}
    	
    	System.gc();
    	
    	surface = new DisplaySurface(this, "IBM Display");
		registerDisplaySurface("Main", surface);
    	
    	schedule = new Schedule(1);
		voterList = new ArrayList<Drawable>();
		partyList = new ArrayList<Drawable>();
		policyList = new ArrayList<Drawable>();
		
        incumbentGraph = new OpenSequenceGraph("Incumbent", this);
        registerMediaProducer("IncumbentPlot", incumbentGraph);
        
        propensityGraph = new OpenSequenceGraph("Propensity Descriptors", this);
        registerMediaProducer("PropensityPlot", propensityGraph);
        
        turnoutGraph = new OpenSequenceGraph("Turnout Descriptors", this);
        registerMediaProducer("TurnoutPlot", turnoutGraph);
        
        voteShareGraph = new OpenSequenceGraph("D's Vote share", this);
        registerMediaProducer("VoteSharePlot", voteShareGraph);
        
        voteCountPlot = new Plot("Vote Count",this);
        registerMediaProducer("VotePlot", voteCountPlot);
    	
    	propbins = new int[10];
    	turnbins = new int[10];
    	numDemWin = 0;
    	// distcentmean must start at 0 because initVoterProps adds to it.
    	distcentmean = 0;
    	
    	// Defaults: 1000 evenly spaced 1-D voters and two parties at (1, 0) and (-1, 0).
    	// Propensity and turnout use Bush-Mosteller rules with lambda 0.1, initial propensity and
    	// turnout are all 0.5, voting cost is 0.2, and no stopping tick is set.
    	setGeneralProps(1000, incumbentPerfOnlyStrategy, quadraticLossUtility, twoPartyCompetition, 2, localUniformSearch, 0, 0, 0, 0.3, 0.3, defaultAspirationInit, 0.5, 0.0, bushMostellerPropAdj, 0.01, 0.1,
    			0.1, false, 0, 0.1, 1, 0.0, -1.0, 0.0, evenly1DVoters, 0.0, 1.0, 0.0, 1.0, 0.2, bushMostellerTurnoutAdj, 0, false, normalPropensityInit, 0.0, 0.5, normalTurnoutInit, 0.0, 0.5);
    	
    }
	
	public Schedule getSchedule(){
		return schedule;
	}

	public String getName(){
		return "bbmMain";
	}

	/**
	 * Loads the model into the Repast GUI in non-batch mode with no parameter file.
	 */
	public static void main(String[] args) {

		SimInit init = new SimInit();
		bbmMain model = new bbmMain();
		init.loadModel(model,null,false);
		
	}
	
}
