// Stand-in for Repast 3: written from its callers in torlaRen, not Repast's own code.
package uchicago.src.sim.engine;

/**
 * Holds the order in which an action runs within its tick.
 */
public abstract class ScheduleBase {

	/** After the tick's other actions. */
	public static final int LAST = 1;
}
