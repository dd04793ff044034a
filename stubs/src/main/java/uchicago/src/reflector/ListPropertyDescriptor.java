// Stand-in for Repast 3: written from its callers in torlaRen, not Repast's own code.
package uchicago.src.reflector;

import java.util.Vector;

/**
 * Names a string parameter and the choices offered for it. This host has no parameter panel, so
 * the choices are only kept.
 */
public class ListPropertyDescriptor {

	private final String name;
	private final Vector<?> choices;

	public ListPropertyDescriptor(String name, Vector<?> choices) {
		this.name = name;
		this.choices = choices;
	}
}
