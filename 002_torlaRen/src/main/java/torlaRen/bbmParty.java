/*
 * A drawable party agent that holds a two-dimensional policy position in polLoc1 and polLoc2 and
 * can move it by random search. step resets moveDone and, when the party is out of office and a
 * uniform draw beats inertia, calls search. search draws a new point by the rule in searchrule,
 * pulls it toward the model's bliss means by sophLevel, and clamps it to three bliss standard
 * deviations around those means. The bbmMain model supplies those bliss statistics, so it must be
 * set before search runs, while x, y and the colour serve the display.
 */
package torlaRen;

import cern.jet.random.Normal;

import java.awt.Color;

import uchicago.src.sim.gui.DisplayConstants;
import uchicago.src.sim.gui.Drawable;
import uchicago.src.sim.gui.SimGraphics;
import uchicago.src.sim.util.Random;

public class bbmParty implements Drawable {
	
	/**
	 * Rules 1 and 3 centre the draw on the current position plus mean; rules 2 and 4 centre it on
	 * mean alone. Rules 1 and 2 draw uniformly, 3 and 4 normally, and any other value leaves the
	 * position unchanged.
	 */
	int searchrule;
	double bliss1;
	double bliss2;
	double mean1;
	double stdev1;
	double mean2;
	double stdev2;
	/**
	 * Weight toward the bliss means after the draw: 0 keeps the drawn point and 1 jumps straight
	 * to the means, e.g. 0.25 with a draw of 2.0 and a mean of 0.0 gives 1.5.
	 */
	double sophLevel;
	/**
	 * step searches only when a uniform draw in [0,1) is at least this value, so 0 searches every
	 * step out of office and 1 never does.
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
	bbmMain model;
	double voteshare;
	
	public void setinOffice(boolean inOffice){
		this.inOffice=inOffice;
	}
	
	public boolean getinOffice(){
		return this.inOffice;
	}
	
	public double getpolLoc1(){
		return this.polLoc1;
	}
	public double getpolLoc2(){
		return this.polLoc2;
	}
	
	public double getvoteshare(){
		return this.voteshare;
	}
	
	public void setsearchrule(int searchrule) {
		this.searchrule = searchrule;

	}

	public int getsearchrule() {
		return searchrule;
	}

	public void setbliss1(double bliss1) {
		this.bliss1 = bliss1;

	}

	public double getbliss1() {
		return bliss1;
	}

	public void setbliss2(double bliss2) {
		this.bliss2 = bliss2;
	}

	public double getbliss2() {
		return bliss2;
	}

	public void setmean1(double mean1) {
		this.mean1 = mean1;

	}

	public double getmean1() {
		return mean1;
	}
	
	public void setmean2(double mean2) {
		this.mean2 = mean2;

	}

	public double getmean2() {
		return mean2;
	}

	public void setstdev1(double stdev1) {
		this.stdev1 = stdev1;
	}

	public double getstdev1() {
		return stdev1;
	}
	
	public void setstdev2(double stdev2) {
		this.stdev2 = stdev2;
	}

	public double getstdev2() {
		return stdev2;
	}

	public void setsophLevel(double sophLevel) {
		this.sophLevel = sophLevel;

	}

	public double getsophLevel() {
		return sophLevel;
	}

	public void setinertia(double inertia) {
		this.inertia = inertia;

	}

	public double getinertia() {
		return inertia;
	}


	private int x;
	private int y;
	private Color clr; // as this is always changing, we'll use a special
                     // method to set
    boolean moveDone;

	/**
	 * Drawing fields keep their defaults here, so initdraw should be called before the party is
	 * displayed.
	 */
	public bbmParty(bbmMain model){
		this.model=model;
	}
	
   public bbmParty(int x, int y, Color clr, bbmMain model) {
     initdraw(x, y, clr);
     this.model=model;
   }

   public void initdraw(int x, int y, Color clr) {
     this.x = x;
     this.y = y;
     this.clr = clr;
   }

   public void setLoc(int x, int y) {
     this.x = x;
     this.y = y;
   }

   public void step(){
	   moveDone=false;
	   // parties out of office search for a new position unless held back by inertia
	   if(Random.uniform.nextDouble()>=inertia&&!inOffice)
		   this.search();
	   
   }
   
   public void search(){
	   double newcenter1 = 0;
	   double newcenter2 = 0;
	   double blmean1=model.getbliss1mean();
	   double blmean2=model.getbliss2mean();
	   switch(searchrule) {
	   	case 1:
		   // weber-fechner search, jumping to knowledge
		   newcenter1=mean1+polLoc1;
		   newcenter2=mean2+polLoc2;
			   // both parties have distributions they're looking over
			   // this is purely a neighborhood model
		   polLoc1=Random.uniform.nextDoubleFromTo(-3*stdev1+newcenter1,3*stdev1+newcenter1);
 		   polLoc2=Random.uniform.nextDoubleFromTo(-3*stdev2+newcenter2,3*stdev2+newcenter2);
		   
		   polLoc1=sophLevel*blmean1+(1-sophLevel)*polLoc1;
		   polLoc2=sophLevel*blmean2+(1-sophLevel)*polLoc2;
	   		break;
	   	case 2:
		   // weber-fechner search, no jumping to knowledge
		   newcenter1=mean1;
		   newcenter2=mean2;
		   polLoc1=Random.uniform.nextDoubleFromTo(-3*stdev1+newcenter1,3*stdev1+newcenter1);
		   polLoc2=Random.uniform.nextDoubleFromTo(-3*stdev2+newcenter2,3*stdev2+newcenter2);
		   
		   polLoc1=sophLevel*blmean1+(1-sophLevel)*polLoc1;
		   polLoc2=sophLevel*blmean2+(1-sophLevel)*polLoc2;
		   
		   break;
	   	case 3:
		   // normal search, jumping to knowledge
		   newcenter1=mean1+polLoc1;
		   newcenter2=mean2+polLoc2;
		   
		   // Same centre with a normal draw, which has no bound until the clamp below.
		   polLoc1=newcenter1 + stdev1 * Normal.staticNextDouble(0, 1);
		   polLoc2=newcenter2 + stdev2 * Normal.staticNextDouble(0, 1);
		   
		   polLoc1=sophLevel*blmean1+(1-sophLevel)*polLoc1;
		   polLoc2=sophLevel*blmean2+(1-sophLevel)*polLoc2;
		   break;
	   	case 4:
		   // normal search, no jumping to knowledge
		   newcenter1=mean1;
		   newcenter2=mean2;
		   
		   polLoc1=newcenter1 + stdev1 * Normal.staticNextDouble(0, 1);
		   polLoc2=newcenter2 + stdev2 * Normal.staticNextDouble(0, 1);
		   
		   polLoc1=sophLevel*blmean1+(1-sophLevel)*polLoc1;
		   polLoc2=sophLevel*blmean2+(1-sophLevel)*polLoc2;
		   break;
	   }
	   
	   // keep the position within three standard deviations of the bliss point mean
	   if (searchrule>0) {
		   // min caps the top and max lifts the bottom, so with mean 0 and stdev 1 a value of 4.2
		   // becomes 3.0. This applies to every positive searchrule, including values with no
		   // case.
		   polLoc1=Math.max(Math.min(polLoc1, 3*model.getbliss1stdev()+model.getbliss1mean()),-3*model.getbliss1stdev()+model.getbliss1mean());
		   polLoc2=Math.max(Math.min(polLoc2, 3*model.getbliss2stdev()+model.getbliss2mean()),-3*model.getbliss2stdev()+model.getbliss2mean());
	   }
	   
   }
   

   public void setCol(Color clr) {
     this.clr = clr;
   }
   public Color getCol() {
     return clr;
   }

   public int gettimeswon(){
	   return timeswon;
   }
   
   public int getX() {
     return x;
   }
   public int getY() {
     return y;
   }
   /**
    * Twice the cell size in each dimension.
    */
   public void draw(SimGraphics g) {
     g.setDrawingParameters(2 * DisplayConstants.CELL_WIDTH,
                            2 * DisplayConstants.CELL_HEIGHT,
                            2 * DisplayConstants.CELL_DEPTH);

     g.drawFastCircle(clr);
   }
 }
