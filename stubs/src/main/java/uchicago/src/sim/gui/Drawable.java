// Stand-in for Repast 3: written from its callers in torlaRen, not Repast's own code.
package uchicago.src.sim.gui;

/**
 * An object a display draws at its grid cell.
 */
public interface Drawable {

	void draw(SimGraphics g);

	int getX();

	int getY();
}
