// Stand-in for the host platform's getter: what an operator, field or file registration calls with the scope and the values.
package gama.api.additions;

import gama.api.runtime.IScope;

@FunctionalInterface
public interface IGamaGetter {
	Object get(IScope scope, Object... values);

	interface Unary extends IGamaGetter {
		Object value(IScope scope, Object o);

		default Object get(IScope scope, Object... values) { return value(scope, values[0]); }
	}

	interface Binary extends IGamaGetter {
		Object value(IScope scope, Object o, Object o1);

		default Object get(IScope scope, Object... values) { return value(scope, values[0], values[1]); }
	}
}
