// Stand-in for Repast 3: written from its callers in torlaRen, not Repast's own code.
package uchicago.src.sim.gui;

import java.util.Collection;
import java.util.List;

import uchicago.src.sim.space.Object2DGrid;

/**
 * Shows a grid by drawing every object of its list at that object's cell.
 */
public class Object2DDisplay {

	final int sizeX;
	final int sizeY;
	private Collection<? extends Drawable> objects = List.of();

	public Object2DDisplay(Object2DGrid grid) {
		this(grid.getSizeX(), grid.getSizeY());
	}

	Object2DDisplay(int sizeX, int sizeY) {
		this.sizeX = sizeX;
		this.sizeY = sizeY;
	}

	public void setObjectList(Collection<? extends Drawable> objects) {
		this.objects = objects;
	}

	void drawObjects(SimGraphics g) {
		for (Drawable object : objects) {
			g.setCell(object.getX(), object.getY());
			object.draw(g);
		}
	}
}
