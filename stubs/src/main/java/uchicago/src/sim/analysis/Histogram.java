// Stand-in for Repast 3: written from its callers in torlaRen, not Repast's own code.
package uchicago.src.sim.analysis;

import java.util.Arrays;
import java.util.List;

import uchicago.src.sim.engine.SimModelImpl;

/**
 * A histogram over [low, high) in equal bins. This host draws no charts: step() counts the items'
 * values into the bins, leaving out values outside the range, and display() and dispose() do
 * nothing.
 */
public class Histogram {

	private final int[] bins;
	private final double low;
	private final double high;
	private List<?> items = List.of();
	private String method;

	public Histogram(String title, int numBins, double low, double high, SimModelImpl model) {
		this.bins = new int[numBins];
		this.low = low;
		this.high = high;
	}

	/** Each step counts the value of method() on every object of the list. */
	public void createHistogramItem(String name, List<?> list, String method) {
		this.items = list;
		this.method = method;
	}

	public void step() {
		Arrays.fill(bins, 0);
		for (Object item : items) {
			double value = ((Number) DataRecorder.call(item, method)).doubleValue();
			int bin = (int) Math.floor((value - low) / (high - low) * bins.length);
			if (bin >= 0 && bin < bins.length) {
				bins[bin]++;
			}
		}
	}

	public void display() {
	}

	public void dispose() {
	}
}
