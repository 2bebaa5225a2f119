// Stand-in for the host platform's list type.
package gama.api.types.list;

import java.util.*;

public interface IList<E> extends List<E> {
	static <E> IList<E> of(Collection<? extends E> values) { return new GamaList<>(values); }

	class GamaList<E> extends ArrayList<E> implements IList<E> {
		GamaList(Collection<? extends E> values) { super(values); }
	}
}
