// Stand-in for the host platform's casts.
package gama.api.gaml.types;

import gama.api.runtime.IScope;

public class Cast {
	public static int asInt(IScope scope, Object o) {
		return o instanceof Number n ? n.intValue() : Integer.parseInt(String.valueOf(o).trim());
	}

	public static String asString(IScope scope, Object o) { return o == null ? null : o.toString(); }

	public static boolean asBool(IScope scope, Object o) {
		return o instanceof Boolean b ? b : Boolean.parseBoolean(String.valueOf(o).trim());
	}
}
