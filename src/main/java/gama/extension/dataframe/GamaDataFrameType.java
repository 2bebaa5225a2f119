/*
 * Casts by taking a file's contents or the value itself, so any other value that isn't an
 * IDataFrame throws ClassCastException.
 */
package gama.extension.dataframe;

import java.util.Map;

import gama.api.gaml.types.GamaType;
import gama.api.runtime.IScope;
import gama.api.types.file.IGamaFile;

// The `dataframe` type: a dataframe file casts to its contents.
public class GamaDataFrameType extends GamaType<IDataFrame> {
	public GamaDataFrameType(Map<String, GamaType<?>> typesManager) {}

	@Override
	public IDataFrame cast(IScope scope, Object obj) {
		return (IDataFrame) (obj instanceof IGamaFile f ? f.getContents(scope) : obj);
	}
}
