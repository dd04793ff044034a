// Stand-in for Repast 3: written from its callers in torlaRen, not Repast's own code.
package uchicago.src.sim.space;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A grid whose cells each hold any number of objects. Every cell keeps its objects in the order
 * they were put, so the ordered flag asks for nothing more.
 */
public class Multi2DGrid {

	private final List<Object>[][] cells;

	@SuppressWarnings("unchecked")
	public Multi2DGrid(int sizeX, int sizeY, boolean ordered) {
		cells = new List[sizeX][sizeY];
		for (List<Object>[] column : cells) {
			for (int y = 0; y < sizeY; y++) {
				column[y] = new ArrayList<Object>();
			}
		}
	}

	public void putObjectAt(int x, int y, Object obj) {
		cells[x][y].add(obj);
	}

	public void removeObjectAt(int x, int y, Object obj) {
		cells[x][y].remove(obj);
	}

	/** The objects in the cell, in the order they were put; empty for an empty cell. */
	public List<Object> getObjectsAt(int x, int y) {
		return Collections.unmodifiableList(cells[x][y]);
	}

	public int getCellSizeAt(int x, int y) {
		return cells[x][y].size();
	}

	/** The first object put in the cell, or null. */
	public Object getObjectAt(int x, int y) {
		return cells[x][y].isEmpty() ? null : cells[x][y].get(0);
	}

	public int getSizeX() {
		return cells.length;
	}

	public int getSizeY() {
		return cells[0].length;
	}
}
