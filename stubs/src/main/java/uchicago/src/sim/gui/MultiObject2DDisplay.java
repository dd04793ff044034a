// Stand-in for Repast 3: written from its callers in torlaRen, not Repast's own code.
package uchicago.src.sim.gui;

import uchicago.src.sim.space.Multi2DGrid;

/**
 * Shows a grid whose cells may hold several objects; each is drawn in turn.
 */
public class MultiObject2DDisplay extends Object2DDisplay {

	public MultiObject2DDisplay(Multi2DGrid grid) {
		super(grid.getSizeX(), grid.getSizeY());
	}
}
