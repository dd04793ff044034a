/*
 * Models one party that, while out of office, may move its position (polLoc1, polLoc2) in a
 * two-dimensional policy space. step uses inertia and office status to decide whether to call
 * search. search draws a new position by the rule in searchrule, pulls it toward the bliss means
 * read from model by weight sophLevel, and clamps it to three bliss stdevs around those means.
 * model must be passed to the constructor before search runs, because search reads its means and
 * stdevs.
 */
package elections;

import cern.jet.random.Normal;
import cern.jet.random.Uniform;

public class BMParty {

  /**
   * Rules 1 and 3 draw around the current position shifted by mean1/mean2, and rules 2 and 4 draw
   * around mean1/mean2 alone. Rules 1 and 2 use a uniform draw, 3 and 4 a normal one. Any other
   * value leaves the position as is, though any positive value still passes through the clamp.
   */
  int searchrule;
  double bliss1;
  double bliss2;
  double mean1;
  double stdev1;
  double mean2;
  double stdev2;
  /**
   * With sophLevel 0 the raw draw is kept, and with 1 the position lands on the bliss means;
   * values between blend linearly.
   */
  double sophLevel;
  /**
   * Probability that step skips searching: search runs only when a uniform draw is at or above it.
   */
  double inertia;
  double impl1;
  double impl2;
  double polLoc1;
  double polLoc2;
  double oldpolLoc1;
  double oldpolLoc2;
  int partyNum;
  boolean inOffice;
  int timeswon;
  BMMain model;
  double voteshare;

  //Set and get methods

  public void setinOffice (boolean inOffice){

    this.inOffice = inOffice;

  }

  public boolean getinOffice (){

    return inOffice;

  }

  public double getpolLoc1 (){

    return polLoc1;

  }

  public double getpolLoc2 (){

    return polLoc2;

  }

  public double getvoteshare (){

    return voteshare;

  }

  public void setsearchrule (int searchrule){

    this.searchrule = searchrule;

  }

  public int getsearchrule (){

    return searchrule;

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

  public void setmean1 (double mean1){

    this.mean1 = mean1;

  }

  public double getmean1 (){

    return mean1;

  }

  public void setmean2 (double mean2){

    this.mean2 = mean2;

  }

  public double getmean2 (){

    return mean2;

  }


  public void setstdev1 (double stdev1){

    this.stdev1 = stdev1;

  }

  public double getstdev1 (){

    return stdev1;

  }


  public void setstdev2 (double stdev2){

    this.stdev2 = stdev2;

  }

  public double getstdev2 (){

    return stdev2;

  }

public void setsophLevel (double sophLevel){

    this.sophLevel = sophLevel;

  }

  public double getsophLevel (){

    return sophLevel;

  }

public void setinertia (double inertia){

    this.inertia = inertia;

  }

  public double getinertia (){

    return inertia;

  }

  //constructor
  public BMParty(BMMain model){

    this.model = model;

  }

  //step
  public void step(){

    // Incumbents never move. With inertia 0.3 an out-of-office party searches on about 70% of
    // steps.
    if(Uniform.staticNextDouble() >= inertia && inOffice == false){
      search();
    }

  }
  //search
  public void search (){

    //move away from current location or not
    //choose a new location
    //possibly conditional on previous posn
    //and party's personality
  //use searchrule to determine what to do
    double newcenter1 = 0.0;
    double newcenter2 = 0.0;
    double blmean1 = model.getbliss1mean();
    double blmean2 = model.getbliss2mean();
    switch (searchrule){
      case 1:
        //move away, uniform search over 6-stdev space (w/truncation)
        newcenter1 = mean1 + polLoc1;
        newcenter2 = mean2 + polLoc2;
        // Uniform draw over newcenter ± 3 stdev; with mean1 0, polLoc1 2 and stdev1 0.5 the draw
        // falls in [0.5, 3.5].
        polLoc1 = Uniform.staticNextDoubleFromTo(-3*stdev1+newcenter1, 3*stdev1+newcenter1);
        polLoc2 = Uniform.staticNextDoubleFromTo(-3*stdev2+newcenter2, 3*stdev2+newcenter2);
        // With sophLevel 0.25, blmean1 0 and a draw of 4, this gives 0.25*0 + 0.75*4 = 3.
        polLoc1 = sophLevel*blmean1 + (1 - sophLevel)*polLoc1;
        polLoc2 = sophLevel*blmean2 + (1 - sophLevel)*polLoc2;
        break;
      case 2:
        //center on mean
        newcenter1 = mean1;
        newcenter2 = mean2;
        polLoc1 = Uniform.staticNextDoubleFromTo(-3*stdev1+newcenter1, 3*stdev1+newcenter1);
        polLoc2 = Uniform.staticNextDoubleFromTo(-3*stdev2+newcenter2, 3*stdev2+newcenter2);
        polLoc1 = sophLevel*blmean1 + (1 - sophLevel)*polLoc1;
        polLoc2 = sophLevel*blmean2 + (1 - sophLevel)*polLoc2;
        break;
      case 3:
        //move away, normal distribution
        newcenter1 = mean1 + polLoc1;
        newcenter2 = mean2 + polLoc2;
        polLoc1 = newcenter1 + stdev1 * Normal.staticNextDouble(0, 1);
        polLoc2 = newcenter2 + stdev2 * Normal.staticNextDouble(0, 1);
        polLoc1 = sophLevel*blmean1 + (1 - sophLevel)*polLoc1;
        polLoc2 = sophLevel*blmean2 + (1 - sophLevel)*polLoc2;
        break;
      case 4:
        //center on mean, normal distribution
        newcenter1 = mean1;
        newcenter2 = mean2;
        polLoc1 = newcenter1 + stdev1 * Normal.staticNextDouble(0, 1);
        polLoc2 = newcenter2 + stdev2 * Normal.staticNextDouble(0, 1);
        polLoc1 = sophLevel*blmean1 + (1 - sophLevel)*polLoc1;
        polLoc2 = sophLevel*blmean2 + (1 - sophLevel)*polLoc2;
        break;
      default:
        //no search
        break;
    }
    // Each coordinate is clamped to the bliss mean ± 3 bliss stdevs read from model; with mean 0
    // and stdev 1, 5 becomes 3 and -4 becomes -3.
    if(searchrule > 0){
    //truncate at 3 stdevs
    polLoc1 = Math.max(Math.min(polLoc1, 3*model.getbliss1stdev() + model.getbliss1mean()),-3*model.getbliss1stdev() + model.getbliss1mean());
    polLoc2 = Math.max(Math.min(polLoc2, 3*model.getbliss2stdev() + model.getbliss2mean()),-3*model.getbliss2stdev() + model.getbliss2mean());
    }
  }
  public int gettimeswon(){

    return timeswon;

  }

}
