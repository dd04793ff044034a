// Stand-in for Repast 3: written from its callers in torlaRen, not Repast's own code.
package uchicago.src.sim.gui;

/**
 * The size of one grid cell on screen, in pixels.
 */
public class DisplayConstants {

	public static final int CELL_WIDTH = 8;
	public static final int CELL_HEIGHT = 8;
	public static final int CELL_DEPTH = 8;
}
