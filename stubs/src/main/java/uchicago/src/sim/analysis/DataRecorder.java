// Stand-in for Repast 3: written from its callers in torlaRen, not Repast's own code.
package uchicago.src.sim.analysis;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import uchicago.src.sim.engine.SimModelImpl;

/**
 * Records one row per call of record(): the model's tick and the value of each data source, in
 * the order they were added. Column names may repeat.
 */
public class DataRecorder {

	private final String fileName;
	private final SimModelImpl model;
	private final List<String> names = new ArrayList<String>();
	private final List<DataSource> sources = new ArrayList<DataSource>();
	private final List<String> rows = new ArrayList<String>();
	private int written;

	public DataRecorder(String fileName, SimModelImpl model) {
		this.fileName = fileName;
		this.model = model;
	}

	public void addObjectDataSource(String name, DataSource source) {
		names.add(name);
		sources.add(source);
	}

	/** A column whose value is what target.method() returns. */
	public void createNumericDataSource(String name, Object target, String method) {
		addObjectDataSource(name, () -> call(target, method));
	}

	public void record() {
		StringBuilder row = new StringBuilder().append(model.getTickCount());
		for (DataSource source : sources) {
			row.append(',').append(source.execute());
		}
		rows.add(row.toString());
	}

	/**
	 * The first call writes the file anew with the column names; every call writes the rows not
	 * yet written.
	 */
	public void writeToFile() {
		try (PrintWriter out = new PrintWriter(new FileWriter(fileName, written > 0))) {
			if (written == 0) {
				out.println("tick," + String.join(",", names));
			}
			for (; written < rows.size(); written++) {
				out.println(rows.get(written));
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Calls the public no-argument method of that name on target. */
	static Object call(Object target, String method) {
		try {
			return target.getClass().getMethod(method).invoke(target);
		} catch (InvocationTargetException e) {
			throw new IllegalStateException(method + " failed", e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("cannot call " + method, e);
		}
	}
}
