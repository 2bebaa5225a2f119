// Stand-in for the host platform's type base: a type casts values to its Java class.
package gama.api.gaml.types;

import gama.api.runtime.IScope;

public abstract class GamaType<T> {
	public abstract T cast(IScope scope, Object obj);
}
