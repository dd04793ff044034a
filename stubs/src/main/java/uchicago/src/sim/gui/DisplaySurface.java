// Stand-in for Repast 3: written from its callers in torlaRen, not Repast's own code.
package uchicago.src.sim.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;

import uchicago.src.sim.engine.SimModelImpl;

/**
 * One plain Swing window that paints its displays in the order they were added. When the
 * environment is headless no window is opened.
 */
public class DisplaySurface {

	private final String title;
	private final List<Object2DDisplay> displays = new ArrayList<Object2DDisplay>();
	private Color background = Color.white;
	private JFrame frame;
	private JPanel panel;

	public DisplaySurface(SimModelImpl model, String title) {
		this.title = title;
	}

	/** This host has no probes: the display is only shown. */
	public void addDisplayableProbeable(Object2DDisplay display, String name) {
		displays.add(display);
	}

	public void setBackground(Color background) {
		this.background = background;
	}

	public void display() {
		if (GraphicsEnvironment.isHeadless() || frame != null) {
			return;
		}
		int width = 0;
		int height = 0;
		for (Object2DDisplay display : displays) {
			width = Math.max(width, display.sizeX * DisplayConstants.CELL_WIDTH);
			height = Math.max(height, display.sizeY * DisplayConstants.CELL_HEIGHT);
		}
		panel = new JPanel() {
			@Override
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				SimGraphics simGraphics = new SimGraphics((Graphics2D) g);
				for (Object2DDisplay display : displays) {
					display.drawObjects(simGraphics);
				}
			}
		};
		panel.setBackground(background);
		panel.setPreferredSize(new Dimension(width, height));
		frame = new JFrame(title);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.add(panel);
		frame.pack();
		frame.setVisible(true);
	}

	public void updateDisplay() {
		if (panel != null) {
			panel.repaint();
		}
	}

	public void dispose() {
		if (frame != null) {
			frame.dispose();
		}
		frame = null;
		panel = null;
	}
}
