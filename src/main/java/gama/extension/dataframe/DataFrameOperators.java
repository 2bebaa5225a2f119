/*
 * Implements the dataframe operators as static methods over the IDataFrame wrapper: each one
 * unwraps the DFLib frame with df(), makes one DFLib call, and either wraps the result again with
 * IDataFrame.of or copies the values out into IList results. The methods share no state. Several
 * build on others: rowsList repeats rowAt, and the shorter join forms fall through to an inner
 * join. The database operators build a new JDBC connector from url, user and password on every
 * call.
 */
package gama.extension.dataframe;

import java.util.List;
import java.util.Objects;
import java.util.stream.IntStream;

import org.dflib.DataFrame;
import org.dflib.Hasher;
import org.dflib.JoinType;
import org.dflib.Printers;
import org.dflib.RowPredicate;
import org.dflib.Series;
import org.dflib.jdbc.Jdbc;
import org.dflib.jdbc.connector.JdbcConnector;
import org.dflib.join.Join;

import gama.api.gaml.types.Cast;
import gama.api.runtime.IScope;
import gama.api.types.list.IList;

// The operators of the `dataframe` type; rows and columns are counted from 0.
public class DataFrameOperators {

	/**
	 * Converts each element with Cast.asInt, keeping order and duplicates, to give the positions
	 * that DFLib selects by.
	 */
	private static int[] ints(IScope scope, List<?> values) {
		return values.stream().mapToInt(v -> Cast.asInt(scope, v)).toArray();
	}

	/**
	 * Labels come from String.valueOf, so a non-string key such as 3 becomes the label "3" and
	 * null becomes "null".
	 */
	private static String[] names(List<?> values) { return values.stream().map(String::valueOf).toArray(String[]::new); }

	private static JdbcConnector connector(String url, String user, String password) {
		return Jdbc.connector(url).userName(user).password(password).build();
	}

	public static IDataFrame dataframeWith(IScope scope, IList<?> names, IList<List<?>> rows) {
		// The rows are flattened into one array, which foldByRow lays out across as many columns
		// as there are names. Every row must therefore hold exactly one value per name; a short or
		// long row shifts every later value into the wrong cell.
		return IDataFrame.of(DataFrame.foldByRow(names(names)).of(rows.stream().flatMap(List::stream).toArray()));
	}

	public static IList<Object> rowAt(IScope scope, IDataFrame df, Integer row) {
		// Reads the row cell by cell across all columns; DFLib's get takes the column first and
		// the row second, here and in dfCell and iloc.
		return IList.of(IntStream.range(0, df.getCols()).mapToObj(c -> df.df().get(c, row)).toList());
	}

	public static IList<Object> columnAtIndex(IScope scope, IDataFrame df, Integer col) {
		return IList.of(df.df().getColumn(col).toList());
	}

	public static IList<Object> columnAtName(IScope scope, IDataFrame df, String name) {
		return IList.of(df.df().getColumn(name).toList());
	}

	public static IList<IList<Object>> rowsList(IScope scope, IDataFrame df) {
		return IList.of(IntStream.range(0, df.getRows()).mapToObj(r -> rowAt(scope, df, r)).toList());
	}

	public static IList<IList<Object>> columnsList(IScope scope, IDataFrame df) {
		return IList.of(IntStream.range(0, df.getCols()).mapToObj(c -> columnAtIndex(scope, df, c)).toList());
	}

	public static Object dfCell(IScope scope, IDataFrame df, Integer row, String col) { return df.df().get(col, row); }

	public static IDataFrame iloc(IScope scope, IDataFrame df, IList<?> rows, IList<?> cols) {
		// Rows and columns come out in the order listed, so rows [2, 0] with columns [0, 2] give
		// row 2 first, holding only columns 0 and 2.
		return IDataFrame.of(df.df().rows(ints(scope, rows)).cols(ints(scope, cols)).select());
	}

	public static IDataFrame ilocRows(IScope scope, IDataFrame df, IList<?> rows) {
		return IDataFrame.of(df.df().rows(ints(scope, rows)).select());
	}

	public static IList<Object> ilocRowsCol(IScope scope, IDataFrame df, IList<?> rows, Integer col) {
		// Takes one column as a Series and picks the listed rows from it; for example, rows [2, 0]
		// of an age column [34, 28, 41] give [41, 34].
		return IList.of(df.df().getColumn(col).select(ints(scope, rows)).toList());
	}

	public static IList<Object> ilocRowCols(IScope scope, IDataFrame df, Integer row, IList<?> cols) {
		return IList.of(IntStream.of(ints(scope, cols)).mapToObj(c -> df.df().get(c, row)).toList());
	}

	public static IList<Object> ilocRow(IScope scope, IDataFrame df, Integer row) { return rowAt(scope, df, row); }

	public static Object iloc(IScope scope, IDataFrame df, Integer row, Integer col) { return df.df().get(col, row); }

	// df[index]: a row for an int, a column for a name.
	public static IList<Object> internal_at(IScope scope, IDataFrame df, IList<?> index) {
		Object key = index.get(0);
		// Only the first element of the index counts: a String picks a column by name, anything
		// else is cast to a row position, and an empty index fails at get(0).
		return key instanceof String name ? columnAtName(scope, df, name) : rowAt(scope, df, Cast.asInt(scope, key));
	}

	public static IDataFrame dfSelectColumns(IScope scope, IDataFrame df, IList<?> names) {
		return IDataFrame.of(df.df().cols(names(names)).select());
	}

	// value: a list of one value a row, or one value for every row.
	public static IDataFrame dfAddColumn(IScope scope, IDataFrame df, String name, Object value) {
		// Any List, an IList included, becomes one value per row; anything else is repeated once
		// per row, so a list can't be stored as a single repeated value.
		Series<?> col = value instanceof List<?> l ? Series.ofIterable(l) : Series.ofVal(value, df.getRows());
		return IDataFrame.of(df.df().colsAppend(name).merge(col));
	}

	public static IDataFrame dfFilter(IScope scope, IDataFrame df, String col, Object value) {
		// Objects.equals compares exactly, so an Integer 34 in the column doesn't match a Double
		// 34.0 given as value.
		return IDataFrame.of(df.df().rows(RowPredicate.of(col, v -> Objects.equals(v, value))).select());
	}

	public static IDataFrame dfRemoveEmpty(IScope scope, IDataFrame df, String col) {
		// Drops rows whose cell in col is null or the empty string; strings of spaces stay.
		return IDataFrame.of(df.df().rowsExcept(RowPredicate.of(col, v -> v == null || "".equals(v))).select());
	}

	public static IDataFrame dfPivot(IScope scope, IDataFrame df, String rowCol, String colCol, String valueCol) {
		// Distinct values of rowCol become rows and distinct values of colCol become columns,
		// filled from valueCol. A pair that never occurs gives null, as when shop b has a jan sale
		// but no feb one.
		return IDataFrame.of(df.df().pivot().rows(rowCol).cols(colCol).vals(valueCol));
	}

	public static IDataFrame plus(IScope scope, IDataFrame df, IList<?> row) {
		// The new row is folded under the frame's own column index, so its values must come one
		// per column in column order before vConcat stacks it under the existing rows.
		return IDataFrame.of(df.df().vConcat(DataFrame.foldByRow(df.df().getColumnsIndex()).of(row.toArray())));
	}

	public static IDataFrame plus(IScope scope, IDataFrame df, IDataFrame other) {
		return IDataFrame.of(df.df().vConcat(other.df()));
	}

	public static IDataFrame join(IScope scope, IDataFrame df, IDataFrame other, String key) {
		return join(scope, df, other, IList.of(List.of(key)), "inner");
	}

	public static IDataFrame join(IScope scope, IDataFrame df, IDataFrame other, IList<?> keys) {
		return join(scope, df, other, keys, "inner");
	}

	// kind: inner, left, right or full.
	public static IDataFrame join(IScope scope, IDataFrame df, IDataFrame other, IList<?> keys, String kind) {
		// Builds one composite key from every name in keys, each looked up by that same name in
		// both frames; an empty keys list fails at get(0).
		Hasher on = Hasher.of(String.valueOf(keys.get(0)));
		for (Object k : keys.subList(1, keys.size())) on = on.and(String.valueOf(k));
		// JoinType.valueOf needs one of the enum's exact lowercase names and throws
		// IllegalArgumentException otherwise. The result keeps both frames' columns, the key
		// columns included.
		return IDataFrame.of(new Join(JoinType.valueOf(kind), df.df(), other.df()).on(on).select());
	}

	public static String dfPrettyPrint(IScope scope, IDataFrame df) { return Printers.tabular.print(df.df()); }

	public static String dfPrettyPrint(IScope scope, IDataFrame df, int maxRows, int maxCols, int maxValueChars) {
		// With maxRows 1, only the first row of the frame is printed.
		return Printers.tabular(maxRows, maxCols, maxValueChars).print(df.df());
	}

	public static IDataFrame loadTable(IScope scope, String url, String user, String password, String table) {
		return IDataFrame.of(connector(url, user, password).tableLoader(table).load());
	}

	public static IDataFrame loadSql(IScope scope, String url, String user, String password, String sql) {
		return IDataFrame.of(connector(url, user, password).sqlLoader(sql).load());
	}

	public static Boolean saveTable(IScope scope, IDataFrame df, String url, String user, String password, String table) {
		// Returns true whenever save returns; a failure comes out as the saver's exception, never
		// as false.
		connector(url, user, password).tableSaver(table).save(df.df());
		return true;
	}
}
