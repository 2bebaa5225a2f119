// Stand-in for the host platform's file interface: a file's contents.
package gama.api.types.file;

import gama.api.runtime.IScope;

public interface IGamaFile {
	Object getContents(IScope scope);
}
