// Stand-in for Repast 3: written from its callers in torlaRen, not Repast's own code.
package uchicago.src.sim.util;

import cern.jet.random.Uniform;
import cern.jet.random.engine.MersenneTwister;

import java.util.Date;

/**
 * The model's shared random source.
 */
public class Random {

	/** Uniform on [0, 1); null until createUniform() is called. */
	public static Uniform uniform;

	/** Makes a new uniform over a Colt Mersenne Twister seeded from the clock. */
	public static void createUniform() {
		uniform = new Uniform(0, 1, new MersenneTwister(new Date()));
	}
}
