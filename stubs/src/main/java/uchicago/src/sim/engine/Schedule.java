// Stand-in for Repast 3: written from its callers in torlaRen, not Repast's own code.
package uchicago.src.sim.engine;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 * The actions of one run and the current time. Each step advances the time by one interval and
 * runs the repeating actions, then the actions set for that tick.
 */
public class Schedule extends ScheduleBase {

	private record Repeating(double start, BasicAction action) {
	}

	private record Call(double tick, Object target, String method) {
	}

	private final double interval;
	double time;
	private final List<Repeating> repeating = new ArrayList<Repeating>();
	private final List<Call> atTick = new ArrayList<Call>();
	private final List<Call> atEnd = new ArrayList<Call>();

	public Schedule(double interval) {
		this.interval = interval;
	}

	/** Runs the action every tick from the start on. */
	public void scheduleActionBeginning(double start, BasicAction action) {
		repeating.add(new Repeating(start, action));
	}

	/**
	 * Calls target.method() once at the tick. Such calls always run after the tick's repeating
	 * actions, which is what LAST asks for; this host knows no other order.
	 */
	public void scheduleActionAt(double tick, Object target, String method, int order) {
		atTick.add(new Call(tick, target, method));
	}

	/** Kept for the model's sake: this host never pauses a run. */
	public void scheduleActionAtPause(Object target, String method) {
	}

	/** Calls target.method() when the run ends. */
	public void scheduleActionAtEnd(Object target, String method) {
		atEnd.add(new Call(0, target, method));
	}

	void step() {
		time += interval;
		for (Repeating r : repeating) {
			if (time >= r.start()) {
				r.action().execute();
			}
		}
		for (Call c : atTick) {
			if (c.tick() == time) {
				call(c);
			}
		}
	}

	void end() {
		for (Call c : atEnd) {
			call(c);
		}
	}

	private static void call(Call c) {
		try {
			c.target().getClass().getMethod(c.method()).invoke(c.target());
		} catch (InvocationTargetException e) {
			throw new IllegalStateException(c.method() + " failed", e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("cannot call " + c.method(), e);
		}
	}
}
