// Stand-in for Repast 3: written from its callers in torlaRen, not Repast's own code.
package uchicago.src.sim.analysis;

/**
 * One column of a DataRecorder: its value at the moment of recording.
 */
public interface DataSource {

	Object execute();
}
