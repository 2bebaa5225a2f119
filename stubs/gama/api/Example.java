// Stand-in for the host platform's start: loads the plug-in, opens each dataframe file named and prints its rows, keys and table.
package gama.api;

import gama.api.runtime.IScope;
import gaml.additions.dataframe.GamlAdditions;

public class Example {
	public static void main(String[] args) throws Exception {
		GamlAdditions additions = new GamlAdditions();
		additions.initialize();
		IScope scope = new IScope() {};
		for (String path : args) {
			Object df = additions.cast(scope, "dataframe", additions.call(scope, "dataframe_file", path));
			System.out.println(path + "\nrows: " + additions.field(scope, "rows", df) + "\nkeys: "
					+ additions.field(scope, "keys", df) + "\n" + additions.call(scope, "pretty_print", df));
		}
	}
}
