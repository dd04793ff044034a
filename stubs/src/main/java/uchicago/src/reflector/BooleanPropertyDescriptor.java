// Stand-in for Repast 3: written from its callers in torlaRen, not Repast's own code.
package uchicago.src.reflector;

/**
 * Names a boolean parameter and its default. This host has no parameter panel, so both are only
 * kept.
 */
public class BooleanPropertyDescriptor {

	private final String name;
	private final boolean defaultValue;

	public BooleanPropertyDescriptor(String name, boolean defaultValue) {
		this.name = name;
		this.defaultValue = defaultValue;
	}
}
