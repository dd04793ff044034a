// Stand-in for Repast 3: written from its callers in torlaRen, not Repast's own code.
package uchicago.src.sim.analysis;

/**
 * One series of an OpenSequenceGraph: its value at the moment of a step.
 */
public interface Sequence {

	double getSValue();
}
