// Stand-in for Repast 3: written from its callers in torlaRen, not Repast's own code.
package uchicago.src.sim.engine;

import java.util.Hashtable;

import uchicago.src.sim.gui.DisplaySurface;

/**
 * The base of a model that SimInit loads and runs.
 */
public abstract class SimModelImpl {

	/** Parameter descriptors by parameter name, filled by the model's constructor. */
	protected Hashtable<String, Object> descriptors = new Hashtable<String, Object>();

	volatile boolean stopped;

	/** The parameter names, each matched to the model's set method of that name. */
	public abstract String[] getInitParam();

	public abstract void begin();

	public abstract void setup();

	public abstract Schedule getSchedule();

	public abstract String getName();

	/** Ends the run once the current tick is done. */
	public void stop() {
		stopped = true;
	}

	/** During the k-th tick of a run this is k; the first tick is 1. */
	public double getTickCount() {
		return getSchedule().time;
	}

	// This host has no controller, movie maker or probe panel, so these take what they are given.

	public void addSimEventListener(Object listener) {
	}

	public void registerDisplaySurface(String name, DisplaySurface surface) {
	}

	public void registerMediaProducer(String name, Object producer) {
	}
}
