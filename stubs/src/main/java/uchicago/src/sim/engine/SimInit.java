// Stand-in for Repast 3: written from its callers in torlaRen, not Repast's own code.
package uchicago.src.sim.engine;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Does the host's part for one run of a model.
 */
public class SimInit {

	/**
	 * Calls setup(), then sets the parameters given as system properties (-Dname=value) in place
	 * of a parameter panel, then calls begin() and runs ticks until the model stops, and last the
	 * at-end actions. A JVM shutdown (Ctrl-C) while the ticks run is the user's stop: the tick
	 * under way finishes, the at-end actions run, and the shutdown waits for them. This host reads
	 * no parameter file and has no batch mode, so paramFile and batch are not used.
	 */
	public void loadModel(SimModelImpl model, String paramFile, boolean batch) {
		model.setup();
		for (String name : model.getInitParam()) {
			String value = System.getProperty(name);
			if (value != null) {
				setParameter(model, name, value);
			}
		}
		model.stopped = false;
		model.begin();
		Schedule schedule = model.getSchedule();
		Object running = new Object();
		Thread userStop = new Thread(() -> {
			model.stop();
			synchronized (running) {
			}
		});
		synchronized (running) {
			Runtime.getRuntime().addShutdownHook(userStop);
			while (!model.stopped) {
				schedule.step();
			}
			schedule.end();
		}
		try {
			Runtime.getRuntime().removeShutdownHook(userStop);
		} catch (IllegalStateException shuttingDown) {
			// The user's stop has ended this run; the hook is finishing.
		}
	}

	/** Calls the model's set method of that name with the value converted; no setter, no call. */
	private static void setParameter(SimModelImpl model, String name, String value) {
		for (Method setter : model.getClass().getMethods()) {
			if (setter.getName().equals("set" + name) && setter.getParameterCount() == 1) {
				Class<?> type = setter.getParameterTypes()[0];
				Object arg = value;
				if (type == int.class) {
					arg = Integer.valueOf(value.trim());
				} else if (type == double.class) {
					arg = Double.valueOf(value.trim());
				} else if (type == boolean.class) {
					arg = Boolean.valueOf(value.trim());
				}
				try {
					setter.invoke(model, arg);
				} catch (InvocationTargetException e) {
					throw new IllegalStateException(setter.getName() + " failed", e.getCause());
				} catch (IllegalAccessException e) {
					throw new IllegalArgumentException("cannot call " + setter.getName(), e);
				}
				return;
			}
		}
	}
}
