// Stand-in for the host platform's file types: the extensions that each registered file type takes.
package gama.api.gaml.types;

import java.util.*;

public class GamaFileType {
	public static final Map<String, List<String>> EXTENSIONS = new HashMap<>();

	public static boolean verifyExtension(String type, String path) {
		String p = path.toLowerCase();
		return EXTENSIONS.getOrDefault(type, List.of()).stream().anyMatch(e -> p.endsWith("." + e));
	}
}
