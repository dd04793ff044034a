/*
 * A drawable marker holding a grid location and colour, set through the constructor, initdraw,
 * setLoc or setCol, and drawn as a filled circle.
 */
package torlaRen;

import java.awt.Color;

import uchicago.src.sim.gui.DisplayConstants;
import uchicago.src.sim.gui.Drawable;
import uchicago.src.sim.gui.SimGraphics;

public class bbmPolicy implements Drawable {

	private int x;
	private int y;
	private Color clr;

	double impl1;
	double impl2;
	
	/**
	 * Location stays 0,0 and colour null until initdraw runs.
	 */
	public bbmPolicy() {
	}

	public bbmPolicy(int x, int y, Color clr) {
		initdraw(x, y, clr);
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

	/**
	 * Integer arithmetic multiplies before dividing, so a cell width of 4 would give 3.
	 */
	public void draw(SimGraphics g) {
		g.setDrawingParameters(3 * DisplayConstants.CELL_WIDTH / 4,
				3 * DisplayConstants.CELL_HEIGHT / 4, 3 * DisplayConstants.CELL_DEPTH / 4);

		g.drawFastCircle(clr);
	}
}
