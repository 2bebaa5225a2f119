// Stand-in for the host platform's registry base: it keeps what initialize() registers and calls it by name, as the host does.
package gama.api.additions;

import java.lang.invoke.MethodType;
import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.Method;
import java.util.*;

import gama.api.gaml.types.GamaFileType;
import gama.api.gaml.types.GamaType;
import gama.api.runtime.IScope;
import gama.api.types.file.IGamaFile;
import gama.api.types.list.IList;

/**
 * The stub keeps only names, getters and file extensions: it ignores the Java class, return,
 * content and key types, flags, docs and iterator or empty-allowed settings passed to each
 * registration. GAMA instead builds typed prototypes from these arguments.
 */
public abstract class AbstractGamlAdditions {
	protected static final Class<?> SC = IScope.class, LI = IList.class, S = String.class, O = Object.class,
			I = Integer.class, i = int.class, B = Boolean.class, GF = IGamaFile.class;
	protected static final int[] AI = {};
	protected static final boolean T = true, F = false;
	protected final Map<String, GamaType<?>> TM = new HashMap<>(); // the types manager: types by name
	private record Form(Executable java, IGamaGetter getter) {}
	private final Map<String, List<Form>> operators = new HashMap<>();
	private final Map<String, IGamaGetter> fields = new HashMap<>();

	public abstract void initialize() throws SecurityException, NoSuchMethodException;

	protected static String[] S(String... names) { return names; }

	protected static int[] I(int... values) { return values; }

	protected void _type(String name, GamaType<?> type, Class<?> javaClass) { TM.put(name, type); }

	protected void _field(Class<?> owner, String name, IGamaGetter getter, int type, Class<?> returns, int contentType,
			int keyType, int flags) {
		fields.put(name, getter);
	}

	protected void _operator(String[] names, Method method, String doc, int[] args, Class<?> returns, boolean iterator,
			int type, int contentType, int keyType, int expectedContent, IGamaGetter getter, boolean emptyAllowed) {
		add(names, method, getter);
	}

	protected void _operator(String[] names, Constructor<?> constructor, int type, int[] args, Class<?> returns,
			boolean iterator, String fileType, IGamaGetter getter) {
		add(names, constructor, getter);
	}

	private void add(String[] names, Executable java, IGamaGetter getter) {
		for (String n : names) operators.computeIfAbsent(n, k -> new ArrayList<>()).add(new Form(java, getter));
	}

	protected void _file(String name, Class<?> javaClass, IGamaGetter builder, int type, int contentType, int keyType,
			String[] extensions) {
		GamaFileType.EXTENSIONS.put(name, List.of(extensions));
	}

	// The way in: calls the first registered form of the operator whose Java parameters, after the scope, take the values.
	public Object call(IScope scope, String name, Object... args) {
		for (Form f : operators.getOrDefault(name, List.of()))
			if (takes(f.java, args)) return f.getter.get(scope, args);
		throw new IllegalArgumentException("No form of " + name + " takes " + Arrays.toString(args));
	}

	private static boolean takes(Executable java, Object[] args) {
		if (java == null) return true;
		Class<?>[] p = java.getParameterTypes();
		if (p.length != args.length + 1) return false;
		for (int k = 0; k < args.length; k++)
			if (args[k] != null && !MethodType.methodType(p[k + 1]).wrap().returnType().isInstance(args[k])) return false;
		return true;
	}

	public Object field(IScope scope, String name, Object owner) { return fields.get(name).get(scope, owner); }

	public Object cast(IScope scope, String type, Object value) { return TM.get(type).cast(scope, value); }
}
