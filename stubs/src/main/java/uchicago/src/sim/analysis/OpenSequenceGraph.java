// Stand-in for Repast 3: written from its callers in torlaRen, not Repast's own code.
package uchicago.src.sim.analysis;

import java.util.ArrayList;
import java.util.List;

import uchicago.src.sim.engine.SimModelImpl;

/**
 * A time-series chart. This host draws no charts: step() takes each sequence's value, and the
 * settings, display() and dispose() do nothing.
 */
public class OpenSequenceGraph {

	private final List<Sequence> sequences = new ArrayList<Sequence>();
	private double[] lastValues = new double[0];

	public OpenSequenceGraph(String title, SimModelImpl model) {
	}

	public void addSequence(String name, Sequence sequence) {
		sequences.add(sequence);
	}

	public void step() {
		double[] values = new double[sequences.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = sequences.get(i).getSValue();
		}
		lastValues = values;
	}

	public void setAxisTitles(String x, String y) {
	}

	public void setXRange(double min, double max) {
	}

	public void setYRange(double min, double max) {
	}

	public void setYAutoExpand(boolean autoExpand) {
	}

	public void setSize(int width, int height) {
	}

	public void display() {
	}

	public void dispose() {
	}
}
