// Stand-in for Repast 3: written from its callers in torlaRen, not Repast's own code.
package uchicago.src.sim.analysis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uchicago.src.sim.engine.SimModelImpl;

/**
 * An x-y chart. This host draws no charts: it keeps the points of each data set, and the
 * settings, updateGraph(), display() and dispose() do nothing.
 */
public class Plot {

	private final Map<Integer, List<double[]>> points = new HashMap<Integer, List<double[]>>();

	public Plot(String title, SimModelImpl model) {
	}

	public void plotPoint(double x, double y, int dataSet) {
		points.computeIfAbsent(dataSet, k -> new ArrayList<double[]>()).add(new double[] {x, y});
	}

	public void clear(int dataSet) {
		points.remove(dataSet);
	}

	public void setAxisTitles(String x, String y) {
	}

	public void setXRange(double min, double max) {
	}

	public void setYRange(double min, double max) {
	}

	public void setXTick(double x, String label) {
	}

	public void setConnected(boolean connected) {
	}

	public void setSize(int width, int height) {
	}

	public void updateGraph() {
	}

	public void display() {
	}

	public void dispose() {
	}
}
