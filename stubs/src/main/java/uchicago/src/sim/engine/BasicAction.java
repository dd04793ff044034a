// Stand-in for Repast 3: written from its callers in torlaRen, not Repast's own code.
package uchicago.src.sim.engine;

/**
 * An action that a Schedule runs.
 */
public abstract class BasicAction {

	public abstract void execute();
}
