// Stand-in for the host platform's casts.
package gama.api.gaml.types;

import gama.api.runtime.IScope;

public class Cast {
	/**
	 * A String or null throws here, unlike GAMA's Cast.asInt, which converts them.
	 */
	public static int asInt(IScope scope, Object o) { return ((Number) o).intValue(); }

	public static String asString(IScope scope, Object o) { return o == null ? null : o.toString(); }

	public static boolean asBool(IScope scope, Object o) { return (Boolean) o; }
}
