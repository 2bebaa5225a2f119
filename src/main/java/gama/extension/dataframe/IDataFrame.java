/*
 * Wraps a DFLib DataFrame in a record that the operators unwrap with df(); the column count, row
 * count and column names are read live from the wrapped frame.
 */
package gama.extension.dataframe;

import java.util.List;

import org.dflib.DataFrame;

import gama.api.types.list.IList;

// A dataframe of the modelling language, over a DFLib DataFrame.
public interface IDataFrame {
	DataFrame df();

	default int getCols() { return df().width(); }

	default int getRows() { return df().height(); }

	default IList<String> getColumns() { return IList.of(List.of(df().getColumnsIndex().toArray())); }

	static IDataFrame of(DataFrame df) { return new GamaDataFrame(df); }

	record GamaDataFrame(DataFrame df) implements IDataFrame {}
}
