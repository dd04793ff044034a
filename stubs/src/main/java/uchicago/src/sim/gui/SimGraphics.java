// Stand-in for Repast 3: written from its callers in torlaRen, not Repast's own code.
package uchicago.src.sim.gui;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Draws one object centred on its grid cell, at the size last set.
 */
public class SimGraphics {

	private final Graphics2D g;
	private int centreX;
	private int centreY;
	private int width = DisplayConstants.CELL_WIDTH;
	private int height = DisplayConstants.CELL_HEIGHT;

	SimGraphics(Graphics2D g) {
		this.g = g;
	}

	void setCell(int x, int y) {
		centreX = x * DisplayConstants.CELL_WIDTH + DisplayConstants.CELL_WIDTH / 2;
		centreY = y * DisplayConstants.CELL_HEIGHT + DisplayConstants.CELL_HEIGHT / 2;
	}

	/** The depth is not used: the display is flat. */
	public void setDrawingParameters(int width, int height, int depth) {
		this.width = width;
		this.height = height;
	}

	public void drawFastCircle(Color color) {
		g.setColor(color);
		g.fillOval(centreX - width / 2, centreY - height / 2, width, height);
	}

	public void drawFastRoundRect(Color color) {
		g.setColor(color);
		g.fillRoundRect(centreX - width / 2, centreY - height / 2, width, height, width / 2, height / 2);
	}
}
