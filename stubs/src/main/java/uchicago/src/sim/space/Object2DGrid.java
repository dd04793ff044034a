// Stand-in for Repast 3: written from its callers in torlaRen, not Repast's own code.
package uchicago.src.sim.space;

/**
 * A grid holding at most one object per cell.
 */
public class Object2DGrid {

	private final Object[][] cells;

	public Object2DGrid(int sizeX, int sizeY) {
		cells = new Object[sizeX][sizeY];
	}

	/** Puts obj in the cell, replacing what was there; null empties the cell. */
	public void putObjectAt(int x, int y, Object obj) {
		cells[x][y] = obj;
	}

	public Object getObjectAt(int x, int y) {
		return cells[x][y];
	}

	public int getSizeX() {
		return cells.length;
	}

	public int getSizeY() {
		return cells[0].length;
	}
}
