package torlaRen;

import cern.jet.random.Normal;

import java.awt.Color;
import java.util.ArrayList;

import uchicago.src.sim.gui.DisplayConstants;
import uchicago.src.sim.gui.Drawable;
import uchicago.src.sim.gui.SimGraphics;
import uchicago.src.sim.util.Random;

/**
 * A voter agent that learns by comparing each payoff with an aspiration level. twoPartyComp
 * chooses between the single Dpropensity and the props array.
 */
public class bbmVoter implements Drawable {
	
	// two-party competition
	double Dpropensity;
	
	// multiple party competition
	int numParties;
	boolean twoPartyComp;
	int strat; // strategy, referring to proportion reference rules
	int utilf; // utility function, where 1 is quadratic, and 2 is manhattan
	

	// property variables - stuff to do with the agent and things they have
	// propensity as a diagnostic selects the propensity to vote for party 1
	double[] props=new double[100];
	double aspiration;
	double votingProp;

	double lambda;
	
	// the learning rate:
	double nu;
	
		// payoff
	double payoff;
	
		// bliss points
	double bliss1;
	double bliss2;
	
		// cost of voting
	double cost;
	
		// incumbent policy location
	double incpos1;
	double incpos2;
	
		// use a uniform instead of a normal shock distribution
	boolean un;
	
		// shock distribution
	double shockmean;
	double shockstdev;
	
		// proportion adjustment rule
	int adjrule;
		// the turnout rule
	int turnrule;
		// inertia
	double inertia;
		// incumbent corresponds to the vote choice in the last period
	int incumbent;
		// lastVote is what the individual last voted for, or may have voted for
	int lastVote;
	int voted;
	
	// Spatial model stuff
	double distcent;
	ArrayList<Integer> closestparty;
	
	boolean colorDone;
	
	
	
	// methods
	public void setDpropensity(double Dpropensity){
		this.Dpropensity=Dpropensity;
	}
	public double getDpropensity(){
	    return this.Dpropensity;
    }
	public void setaspiration(double aspiration){
		this.aspiration=aspiration;
	}
	public double getaspiration(){
		return this.aspiration;
	}
	public void setlambda(double lambda){
		this.lambda=lambda;
	}
	public double getlambda(){
		return this.lambda;
	}
	public void setinertia(double inertia) {
	    this.inertia = inertia;
	}
	public double getinertia() {
	    return inertia;
	}
	public void setnu(double nu) {
	    this.nu = nu;
	}
	public double getnu() {
	    return nu;
	}
	public void setbliss1(double bliss1){
		this.bliss1=bliss1;
	}
	public double getbliss1(){
		return bliss1;
	}
	public void setbliss2(double bliss2){
		this.bliss2=bliss2;
	}
	public double getbliss2(){
		return bliss2;
	}
	public void setincpos1(double incpos1){
		this.incpos1=incpos1;
	}
	public double getincpos1(){
		return this.incpos1;
	}
	public void setincpos2(double incpos2){
		this.incpos2=incpos2;
	}
	public double getincpos2(){
		return this.incpos2;
	}
	public void setshockmean(double shockmean){
		this.shockmean=shockmean;
	}
	public double getshockmean(){
		return this.shockmean;
	}
	public void setshockstdev(double shockstdev){
		this.shockstdev=shockstdev;
	}
	public double getshockstdev(){
		return this.shockstdev;
	}
	public void setadjrule(int adjrule){
		this.adjrule=adjrule;
	}
	public int getadjrule(){
		return this.adjrule;
	}
	public void setincumbent(int incumbent){
		this.incumbent=incumbent;
	}
	public int getincumbent(){
		return this.incumbent;
	}
	public void setlastVote(int lastVote){
		this.lastVote = lastVote;
	}
	public int getlastVote(){
		return this.lastVote;
	}
	public void setcost(double cost){
		this.cost=cost;
	}
	public double getcost(){
		return this.cost;
	}
	public void setvotingProp(double votingProp){
		this.votingProp=votingProp;
	}
	public double getvotingProp(){
		return this.votingProp;
	}
	public void setturnrule(int turnrule){
		this.turnrule=turnrule;
	}
	public int getturnrule(){
		return this.turnrule;
	}
	public void setvoted(int voted){
		this.voted=voted;
	}
	public int getvoted(){
		return this.voted;
	}
	public void setdistcent(double distcent){
		this.distcent=distcent;
	}
	public double getdistcent(){
		return this.distcent;
	}
	

	private int x;
	private int y;
	private Color clr; // as this is always changing, we'll use a special
                     // method to set
	
	// default constructor
	public bbmVoter(){
		
	}
	
	// just a basic constructor
   public bbmVoter(int x, int y, Color clr) {
     initdraw(x, y, clr);
   }

   public void initdraw(int x, int y, Color clr) {
     this.x = x;
     this.y = y;
     this.clr = clr;
   }

   public void setCol(Color clr) {
     this.clr = clr;
   }

   public Color getCol() {
     return clr;
   }

   public int getX() {
     return x;
   }

   public int getY() {
     return y;
   }

   // proportion adjustment rules
   public double alpha(double prop, int rule) {
	  // Rule 1 moves prop a fraction lambda of the way toward 1, and rule 2 adds lambda with a cap
	  // of 1. With prop 0.5 and lambda 0.2, these give 0.6 and 0.7. Any other rule returns prop
	  // unchanged.
	  double p=prop;
	  switch (rule) {
	  	case 1:
	  		p = (1-lambda)*prop + lambda;
	  	break;
	  	case 2:
	  		p = Math.min(prop+lambda, 1);
	  	break;
	  	default:
	  }
	  return p;
   }

   public double delta(double prop, int rule) {
	   // Same as alpha
	   double p=prop;
	   switch (rule) {
	   	case 1:
		   p = (1-lambda)*prop + lambda;
		break;
	   	case 2:
		   p = Math.min(prop+lambda, 1);
		break;
	   	default:
	   }
	   return p;
	   }

   /**
    * Rule 1 scales prop toward 0 by (1-lambda), and rule 2 subtracts lambda with a floor of 0.
    * With prop 0.5 and lambda 0.2, these give 0.4 and 0.3.
    */
   public double beta(double prop, int rule) {
	   double p=prop;
	   switch (rule) {
	   	case 1:
		   p = (1-lambda)*prop;
		break;
	   	case 2:
		   p = Math.max(prop-lambda, 0);
		break;
	   	default:
	   }
	   return p;
	   }

   public double gamma(double prop, int rule) {
	   // Same as beta
	   
	   double p=prop;
	   switch (rule) {
	   	case 1:
		   p = (1-lambda)*prop;
	   	break;
	   	case 2:
		   p = Math.max(prop-lambda, 0);
		break;
	   	default:
	   }
	   return p;
	   }
   
   /**
    * Dpropensity is the propensity toward party 1. When party 1 is incumbent, a disappointing
    * payoff lowers it. Otherwise delta raises it, so disappointment pushes toward the other party
    * either way.
    */
   public double propadjust(double Dpr){
	   // See if there's any inertia
		  double Dp = Dpr;
		  if (Random.uniform.nextDouble()>=inertia){
			  	if(incumbent==1){
			  		if (payoff<aspiration){
			  			Dp=beta(Dpr,adjrule);
			  		}
			  		else if(payoff>aspiration) {
			  			Dp=alpha(Dpr,adjrule);
			  		}
			  	}
			  	else{
		  			if (payoff<aspiration){
			  			Dp=delta(Dpr,adjrule);
			  		}
			  		else if(payoff>aspiration) {
			  			Dp=gamma(Dpr,adjrule);
			  		}
			  	}
			  	
			  	return Dp;
		  }
		  else{
			  return Dpr;
		  }
   }
   /**
    * Same reinforcement idea for turnout. Whichever choice was just made, voting or abstaining,
    * becomes more likely when the payoff beats aspiration and less likely when it falls short. A
    * payoff equal to aspiration changes nothing.
    */
   public void voteadjust(){
	   if (Random.uniform.nextDouble()>=inertia){
		   if(voted==1){
			   if(payoff<aspiration){
				   votingProp=beta(votingProp,turnrule);
			   }
			   else if(payoff>aspiration){
				   votingProp=alpha(votingProp,turnrule);
			   }
		   }
		   else{
			   if(payoff<aspiration){
				   votingProp=delta(votingProp,turnrule);
			   }
			   else if(payoff>aspiration){
				   votingProp=gamma(votingProp,turnrule);
			   }
		   }
	   }
   }
   
   // props adjust is complicated, because the proportion that is being adjusted
   // can be the one the individual is voting for or the one that was just voted
   // in, and they can diverge! Thus, we have to have a complicated strategy set
   // that allows for the diversity inherent in the proportion reference model
   // props[i] gives the proportion voted for party i
   public double[] propsadjust(double[] props) {
	   // The copy keeps the caller's array unchanged. Only the first numParties entries are
	   // copied, so props must hold at least that many, and incumbent and lastVote must be valid
	   // indices below numParties.
	   double[] ps=new double[numParties];
	   for (int i=0;i<numParties;i++){
		   ps[i]=props[i];
	   }
	   // See if there's any inertia
	   if (Random.uniform.nextDouble()>=inertia){
		   // reference rules comes down to this switch
		   if(strat==0){ // straight proportion reference rule
			   if(payoff<aspiration){
				   // lower the incumbent's proportion
				   ps[incumbent]=beta(props[incumbent],adjrule);
			   }
			   else if (payoff>aspiration){
				   // raise the incumbent's proportion
				   ps[incumbent]=alpha(props[incumbent],adjrule);
			   }
			   
			   // renormalize so the proportions sum to one
			   double norm = 0;
			   for (int i=0;i<numParties;i++){
				   norm+=ps[i];
			   }
			   // Worked example with props .5, .3, .2, incumbent 0 raised to .7 by rule 2 with
			   // lambda .2. The sum is 1.2, so the result becomes .583, .25, .167.
			   norm=1/norm;
			   for (int i=0;i<numParties;i++){
				   ps[i]*=norm;
			   }
			   return ps;
		   }
		   else if (strat==1){ // split-proportion reference rule
			   if(payoff<aspiration){
				   // lower the incumbent and the one we voted for
				   ps[incumbent]=beta(props[incumbent],adjrule);
				   // This skips a second adjustment when the voted-for party is the incumbent, so
				   // that party is not moved twice. It also skips it when the voter abstained.
				   if (lastVote!=incumbent&&voted==1){
					   ps[lastVote]=beta(props[lastVote],adjrule);
				   }
			   }
			   else if (payoff>aspiration){
				   // raise the incumbent and the one we voted for
				   ps[incumbent]=alpha(props[incumbent],adjrule);
				   if(lastVote!=incumbent && voted==1){
					   ps[lastVote]=alpha(props[lastVote],adjrule);
				   }
			   }
			   
			   // renormalize so the proportions sum to one
			   double norm = 0;
			   for (int i=0;i<numParties;i++){
				   norm+=ps[i];
			   }
			   norm=1/norm;
			   for (int i=0;i<numParties;i++){
				   ps[i]*=norm;
			   }
			   return ps;
		   }
		   else if (strat==2){ // split, only the voted-for changes
			   if(payoff<aspiration){
				   // lower the one we voted for
				   if(voted==1)
				   {
					ps[lastVote]=beta(props[lastVote],adjrule);
				   }
			   }
			   else if (payoff>aspiration){
				   if(voted==1){
					   // raise the one we voted for
					   ps[lastVote]=alpha(props[lastVote],adjrule);
				   }
			   }
			   
			   // renormalize so the proportions sum to one
			   double norm = 0;
			   for (int i=0;i<numParties;i++){
				   norm+=ps[i];
			   }
			   norm=1/norm;
			   for (int i=0;i<numParties;i++){
				   ps[i]*=norm;
			   }
			   return ps;
		   }
		   // A strat outside 0 to 2 returns the unmodified copy.
		   return ps;
	   }
	   else{
		   // Under inertia the caller's own array is returned rather than a copy.
		   return props;
	   }
   }
   
   // payoff function
   public double pay(){
	   // Payoff is minus half the distance from the incumbent's position to the bliss point, plus
	   // a shock, minus the voting cost if voted. For quadratic utility with incumbent (1,0),
	   // bliss (0,0), shock 0, cost .1 and voted 1, the payoff is -.6.
	   double p = 0;
	   double netshock;
	   
	   if(!un){
		   // normally distributed shock
		   netshock=shockmean + shockstdev * Normal.staticNextDouble(0, 1);
	   }
	   else{ // This is for a uniform distribution
		   // The uniform shock spans mean ± 3 stdev, the same width the party search uses.
		   netshock = Random.uniform.nextDoubleFromTo(-3*shockstdev+shockmean,3*shockstdev+shockmean);
	   }
	   if(utilf==1){
			   p=-.5*(Math.pow(incpos1-bliss1,2) + Math.pow(incpos2-bliss2,2))+netshock-cost*voted;
	   }
	   else if(utilf==2){
		   p=-.5*(Math.abs(incpos1-bliss1)+Math.abs(incpos2-bliss2))+netshock-cost*voted;
	   }
	   return p;
   }
   
   public void aspadjust() {
	   if (Random.uniform.nextDouble()>=inertia){
		   // Exponential smoothing toward the last payoff. With aspiration 0, payoff -1 and nu .1,
		   // the new aspiration is -.1. A nu of 0 freezes aspiration, and a nu of 1 copies the
		   // payoff.
		   aspiration=(1-nu)*aspiration+nu*payoff;
	   }
   }
   
   public double getProp(){
	   return this.Dpropensity;
   }
   
   public double getVProp(){
	   return this.votingProp;
   }
   
   public double getPay(){
	   return this.payoff;
   }
   
   public double getAsp(){
	   return this.aspiration;
   }
   public double getProps0(){
	   return this.props[0];
   }
   public double getProps1(){
	   return this.props[1];
   }
   public double getProps2(){
	   return this.props[2];
   }
   
   /**
    * The payoff must be computed first so every adjustment compares it with the old aspiration.
    * Updating aspiration last keeps those comparisons from using the new level. Each adjustment
    * makes its own inertia draw, so they can fire independently.
    */
   public void step(){
	   colorDone=false;
	   
	   payoff=pay();
	   
	   if(twoPartyComp){
		   Dpropensity=propadjust(Dpropensity);
	   }
	   else{
		   props=propsadjust(props);
	   }
	   
	   // adjust how much they vote
	   voteadjust();
	   
	   // Now in the last step I adjust the aspiration level
	   aspadjust();
   }

   public void draw(SimGraphics g) {
     g.setDrawingParameters(DisplayConstants.CELL_WIDTH,
                            DisplayConstants.CELL_HEIGHT,
                            DisplayConstants.CELL_DEPTH);

     g.drawFastRoundRect(clr);
   }
 }
