/*
 * Models one voter that learns by reinforcement against an aspiration level. Each step computes a
 * payoff from the distance between the incumbent position (incpos1, incpos2) and the voter's bliss
 * point, plus a random shock. It then adjusts party propensities: the single Dpropensity when
 * twoPartyComp is set, otherwise the props array. After that it adjusts the turnout probability
 * votingProp and finally moves aspiration toward the payoff. alpha, beta, gamma and delta are the
 * shared update forms: two raise a probability and two lower it. Each adjustment draws its own
 * inertia check, so one may fire while another is skipped.
 */
package elections;

import cern.jet.random.Normal;
import cern.jet.random.Uniform;

import java.util.ArrayList;

public class BMVoter {

  double Dpropensity;
  int numParties;
  boolean twoPartyComp;
  int strat;
  int utilf;
  /**
   * Starts with 100 slots; propsadjust reads only the first numParties entries, and it returns an
   * array of numParties entries whenever its inertia check passes.
   */
  double[] props = new double[100];
  double aspiration;
  double votingProp;
  double lambda;
  double nu;
  double payoff;
  double bliss1;
  double bliss2;
  double cost;
  double incpos1;
  double incpos2;
  int un;
  double shockmean;
  double shockstdev;
  int adjrule;
  int turnrule;
  /**
   * Probability of skipping an adjustment; the propensity, turnout and aspiration updates each
   * compare their own uniform draw against it.
   */
  double inertia;
  /**
   * propadjust tests this against 1, while propsadjust uses it as an index into props.
   */
  int incumbent;
  int lastVote;
  int voted;
  double distcent;
  ArrayList<Integer> closestparty;

  //set and get methods
  public void setDpropensity (double Dpropensity){

    this.Dpropensity = Dpropensity;

  }

  public double getDpropensity (){

    return Dpropensity;

  }

  public void setaspiration (double aspiration){

    this.aspiration = aspiration;

  }

  public double getaspiration (){

    return aspiration;

  }

  public void setlambda (double lambda){

    this.lambda = lambda;

  }

  public double getlambda (){

    return lambda;

  }

  public void setinertia (double inertia){

    this.inertia = inertia;

  }

  public double getinertia (){

    return inertia;


  }

  public void setnu (double nu){

    this.nu = nu;

  }

  public double getnu (){

    return nu;


  }

public void setbliss1 (double bliss1){

    this.bliss1 = bliss1;

  }

  public double getbliss1 (){

    return bliss1;


  }

public void setbliss2 (double bliss2){

    this.bliss2 = bliss2;

  }

  public double getbliss2 (){

    return bliss2;


  }

public void setincpos1 (double incpos1){

    this.incpos1 = incpos1;

  }

  public double getincpos1 (){

    return incpos1;


  }

public void setincpos2 (double incpos2){

    this.incpos2 = incpos2;

  }

  public double getincpos2 (){

    return incpos2;


  }

  public void setshockmean (double shockmean){

    this.shockmean = shockmean;

  }

  public double getshockmean (){

    return shockmean;


  }

  public void setshockstdev (double shockstdev){

    this.shockstdev = shockstdev;

  }

  public double getshockstdev (){

    return shockstdev;


  }

  public void setadjrule (int adjrule){

    this.adjrule = adjrule;

  }

  public int getadjrule (){

    return adjrule;


  }

  public void setincumbent (int incumbent){

    this.incumbent = incumbent;

  }

  public int getincumbent (){

    return incumbent;


  }

  public void setlastVote (int lastVote){

    this.lastVote = lastVote;

  }

  public int getlastVote (){

    return lastVote;


  }

  public void setcost (double cost){

    this.cost = cost;

  }

  public double getcost (){

    return cost;


  }

   public void setvotingProp (double votingProp){

    this.votingProp = votingProp;

  }

  public double getvotingProp (){

    return votingProp;


  }

  public void setturnrule (int turnrule){

    this.turnrule = turnrule;

  }

  public int getturnrule (){

    return turnrule;


  }

  public void setvoted (int voted){

    this.voted = voted;

  }

  public int getvoted (){

    return voted;


  }

  public double getProp (){

    return Dpropensity;

  }

	public double getPay (){

		return payoff;

  }

  public double getAsp (){

    return aspiration;

  }

  ///PropAdjust functions

  public double alpha (double prop, int rule){
    //if payoff > target
    double p = prop;
    // Rule 1 moves prop lambda of the way to 1, and rule 2 adds lambda capped at 1; prop 0.4 and
    // lambda 0.1 give 0.46 or 0.5. Any other rule returns prop as is.
    switch (rule){
      case 1:
        p = (1-lambda)*prop+lambda;
        break;
      case 2:
        p = Math.min(prop + lambda, 1);
        break;
    //high payoff, increase prob
    default:
      break;
  }
    return p;

	}

  public double delta (double prop, int rule){
    //if payoff < target
    double p = prop;
    // Same increase forms as alpha; callers use it when payoff fell short and the tracked option
    // was not the one in office or taken.
    switch (rule){
      case 1:
        p = (1-lambda)*prop+lambda;
        break;
      case 2:
        p = Math.min(prop + lambda, 1);
        break;
    //low payoff, trying something new
    default:
      break;
  }
    return p;

	}

  public double beta (double prop, int rule){
    //if payoff < target
    double p = prop;
    // Rule 1 scales prop by 1-lambda, and rule 2 subtracts lambda with a floor of 0; prop 0.4 and
    // lambda 0.1 give 0.36 or 0.3.
    switch (rule){
      case 1:
        p = (1-lambda)*prop;
        break;
      case 2:
        p = Math.max(prop - lambda, 0);
        break;
    //low payoff, trying something new
    default:
      break;
  }
    return p;

	}

  public double gamma (double prop, int rule){
    //if payoff > target
    double p = prop;
    // Same decrease forms as beta; callers use it when payoff beat aspiration but the tracked
    // option was not the one in office or taken.
    switch (rule){
      case 1:
        p = (1-lambda)*prop;
        break;
      case 2:
        p = Math.max(prop - lambda, 0);
        break;
      //high payoff, decrease prob
    default:
      break;
    }
    return p;
  }

  public double propadjust (double Dpr){
    //2-party version

    double Dp = Dpr;

    // Dpropensity rises when party 1 is incumbent and payoff beats aspiration, or when another
    // party holds office and payoff falls short. It falls in the other two cases, and a payoff
    // equal to aspiration changes nothing.
    if(Uniform.staticNextDouble() >= inertia){

      if(incumbent == 1){

        if (payoff < aspiration){

    	    Dp = beta(Dpr, adjrule);

    	  }
    	  else if (payoff > aspiration){

    	    Dp = alpha(Dpr, adjrule);

    	  }

      }
      else{

        if (payoff < aspiration){

    	    Dp = delta(Dpr, adjrule);

    	  }
    	  else if (payoff > aspiration){

    	    Dp = gamma(Dpr, adjrule);

    	  }

      }

      return Dp;

    }
    else{

      return Dpr;

    }

  }

  public void voteadjust(){
    //decides whether to vote or not

    if(Uniform.staticNextDouble() >= inertia){

      // After voting, a good payoff raises votingProp and a bad one lowers it; after abstaining
      // the directions flip. The form comes from turnrule rather than adjrule.
      if(voted == 1){

        if (payoff < aspiration){

          votingProp = beta(votingProp, turnrule);

        }
        else if (payoff > aspiration){

          votingProp = alpha(votingProp, turnrule);

        }

      }
      else{

        if (payoff < aspiration){

          votingProp = delta(votingProp, turnrule);

        }
        else if (payoff > aspiration){

          votingProp = gamma(votingProp, turnrule);

        }

      }

    }

  }

  public double[] propsadjust (double[] props){
    //adjusting party decisions in open decision space

    double[] ps = new double[numParties];
    // The copy leaves the caller's array untouched when an update happens; when inertia blocks the
    // update, that same array is returned instead.
    for(int i = 0; i < numParties; i++){

      ps[i] = props[i];

    }

    if(Uniform.staticNextDouble() >= inertia){

      if(strat == 0){
        //only adjust incumbent
        if(payoff < aspiration){

          ps[incumbent] = beta(props[incumbent], adjrule);

      	}
        else if(payoff > aspiration){

          ps[incumbent] = alpha(props[incumbent], adjrule);

      	}

        // Renormalize so the entries sum to 1. From {0.5, 0.5} with incumbent 0, rule 1, lambda
        // 0.2 and a high payoff, alpha gives 0.6, the sum is 1.1, and the result is about {0.545,
        // 0.455}.
        double norm = 0.0;

        for(int i = 0; i < numParties; i++){

          norm += ps[i];

        }

        norm = 1/norm;

        for(int i = 0; i < numParties; i++){

          ps[i] *= norm; //renormalize

        }

        return ps;

      }
      else if(strat == 1){
        //adjust incumbent and last vote

        if(payoff < aspiration){

          ps[incumbent] = beta(props[incumbent], adjrule);

          // The last vote is adjusted only when the voter voted for a party other than the
          // incumbent, so no entry is updated twice.
          if(lastVote != incumbent && voted == 1){

            ps[lastVote] = beta(props[lastVote], adjrule);

          }

        }
        else if(payoff > aspiration){

          ps[incumbent] = alpha(props[incumbent], adjrule);

          if(lastVote != incumbent && voted == 1){

            ps[lastVote] = alpha(props[lastVote], adjrule);

          }

        }

        double norm = 0.0;

        for(int i = 0; i < numParties; i++){

          norm += ps[i];

        }

        norm = 1/norm;

        for(int i = 0; i < numParties; i++){

          ps[i] *= norm;

        }

        return ps;

      }
      else if(strat == 2){
        //only adjust lastVote
        if(payoff < aspiration){

          if(voted == 1){

            ps[lastVote] = beta(props[lastVote], adjrule);

          }

        }
        else if(payoff > aspiration){

          if(voted == 1){

            ps[lastVote] = alpha(props[lastVote], adjrule);

          }

        }

        double norm = 0.0;

        for(int i = 0; i < numParties; i++){

          norm += ps[i];

        }

        norm = 1/norm;

        for(int i = 0; i < numParties; i++){

          ps[i] *= norm;

        }

        return ps;

      }
      else{
        // The copied entries come back without renormalization.
        return ps; //no change
      }

    }
    else{
      return props;
    }

  }

  public double pay(){

    double p = 0.0;

    double netshock;

    // un 0 gives a normal shock with mean shockmean and stdev shockstdev; any other value gives a
    // uniform draw over the mean ± 3 stdevs.
    if(un == 0){

      netshock = shockmean + shockstdev * Normal.staticNextDouble(0, 1); //gaussian shock

    }
    else{

      //uniform shock over a 6-stdev range around the mean
      netshock = Uniform.staticNextDoubleFromTo((-3*shockstdev) + shockmean, (3*shockstdev) + shockmean);
    }

    if(utilf == 1){

      // Quadratic loss: incumbent at (1, 2) and bliss at (0, 0) give -0.5*(1 + 4) = -2.5, plus the
      // shock, minus cost when voted is 1.
      p = -0.5*(Math.pow((incpos1 - bliss1),2) + Math.pow((incpos2 - bliss2),2)) + netshock - cost*voted;

    }
    else if(utilf == 2){

      // Linear loss: the same points give -0.5*(1 + 2) = -1.5. Any other utilf leaves p at 0 and
      // discards the shock.
      p = -0.5*(Math.abs(incpos1 - bliss1) + Math.abs(incpos2 - bliss2)) + netshock - cost*voted;

    }

    return p;

	}

  public void aspadjust(){

    if(Uniform.staticNextDouble() >= inertia){

      // Exponential smoothing: nu 0.1, aspiration 0 and payoff -2.5 give -0.25.
      aspiration = (1-nu)*aspiration + nu*payoff;

    }

  }

  public void step(){

    // The payoff comes first, so every adjustment below compares it with the aspiration from
    // before this step; aspadjust runs last, so this payoff only enters the aspiration used next
    // step.
    payoff = pay();

    if(twoPartyComp){

      Dpropensity = propadjust(Dpropensity);

    }
    else{

    	props = propsadjust(props);
      //only adjusts if open decisions

    }

	  voteadjust();

    aspadjust();

  }

}
