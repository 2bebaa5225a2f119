/*
 * Registers a dataframe type bound to IDataFrame, three fields read from an IDataFrame, the
 * dataframe operators, and a dataframe file type built on GamaDataFrameFile. initialize runs the
 * four registration steps in a fixed order. Each operator registration pairs a Method or
 * Constructor, looked up by reflection with exact parameter types, with a lambda that casts the
 * raw argument values and calls that same target directly, so both must name the same signature. A
 * lookup whose types match no declared method stops initialization with NoSuchMethodException.
 */
package gaml.additions.dataframe;

import gama.api.additions.AbstractGamlAdditions;
import gama.api.additions.IGamaGetter;
import gama.api.gaml.types.Cast;
import gama.api.gaml.types.GamaFileType;
import gama.api.types.list.IList;
import gama.extension.dataframe.DataFrameOperators;
import gama.extension.dataframe.GamaDataFrameFile;
import gama.extension.dataframe.GamaDataFrameType;
import gama.extension.dataframe.IDataFrame;

/**
 * Class containing the gaml DataFrame additions (type, operators, etc.)
 *
 */
public class GamlAdditions extends AbstractGamlAdditions {

	@Override
	public void initialize() throws SecurityException, NoSuchMethodException {
		// The type goes first, so the dataframe name is tied to IDataFrame before the fields and
		// operators that are declared on IDataFrame are added.
		initializeType();
		initializeVars();
		initializeOperator();
		initializeFile();
	}

	public void initializeType() {
		_type("dataframe", new GamaDataFrameType(TM), IDataFrame.class);
	}

	public void initializeVars() {
		// Each field getter receives the dataframe itself as os[0]. columns and rows read getCols
		// and getRows, while keys reads getColumns, a different accessor from the one behind
		// columns.
		_field(IDataFrame.class, "columns", (scope, os) -> ((IDataFrame) os[0]).getCols(),
				1, IDataFrame.class, 1, 0,
				0);
		_field(IDataFrame.class, "rows", (scope, os) -> ((IDataFrame) os[0]).getRows(),
				1, IDataFrame.class, 1, 0,
				0);
		_field(IDataFrame.class, "keys", (scope, os) -> ((IDataFrame) os[0]).getColumns(),
				5, IDataFrame.class, 5, 4,
				0);

	}

	public void initializeOperator() throws SecurityException, NoSuchMethodException {
		// A Binary getter receives its two operands as separate arguments. The list is only cast
		// to IList here, so none of its elements are converted before dfSelectColumns receives
		// them.
		_operator(S("select_columns"),
				DataFrameOperators.class.getMethod("dfSelectColumns", SC, IDataFrame.class, LI), null, AI,
				IDataFrame.class, T, 5035, -13, -13, -13,
				(IGamaGetter.Binary) (scope, o, o1) -> DataFrameOperators.dfSelectColumns(scope, (IDataFrame) o,
						(IList) o1),
				F);
		_operator(S("rows_list"), DataFrameOperators.class.getMethod("rowsList", SC, IDataFrame.class), null, AI,
				LI, T, 5, 5, -13, -13,
				(IGamaGetter.Unary) (scope, o) -> DataFrameOperators.rowsList(scope, (IDataFrame) o),
				F);
		// With five operands this uses the array form of the getter. Each string operand is a
		// direct cast, which throws ClassCastException for a non-string value instead of
		// converting it, unlike the Cast.asInt and Cast.asBool calls used for integer and boolean
		// operands.
		_operator(S("save_table"),
				DataFrameOperators.class.getMethod("saveTable", SC, IDataFrame.class, S, S, S, S),
				null, AI, B, F, -13, -13, -13, -13,
				(scope, os) -> DataFrameOperators.saveTable(scope,
						(IDataFrame) os[0], (String) os[1], (String) os[2], (String) os[3],
						(String) os[4]),
				F);
		// column_at has two registrations. A string operand resolves to columnAtName, and an
		// integer operand resolves to columnAtIndex further down.
		_operator(S("column_at"), DataFrameOperators.class.getMethod("columnAtName", SC, IDataFrame.class, S), null,
				AI, LI, T, 5, 0, -13, -13,
				(IGamaGetter.Binary) (scope, o, o1) -> DataFrameOperators.columnAtName(scope, (IDataFrame) o,
						(String) o1),
				F);
		// join has three registrations that differ by their trailing operands: a string here, then
		// a list and a string, and further down a list alone.
		_operator(S("join"),
				DataFrameOperators.class.getMethod("join", SC, IDataFrame.class, IDataFrame.class, S), null,
				AI, IDataFrame.class, T, 5035, -13, -13, -13,
				(scope, os) -> DataFrameOperators.join(scope,
						(IDataFrame) os[0], (IDataFrame) os[1], (String) os[2]),
				F);
		_operator(S("join"),
				DataFrameOperators.class.getMethod("join", SC, IDataFrame.class, IDataFrame.class, LI, S), null, AI,
				IDataFrame.class, T, 5035, -13, -13, -13,
				(scope, os) -> DataFrameOperators.join(scope,
						(IDataFrame) os[0], (IDataFrame) os[1], (IList) os[2], (String) os[3]),
				F);
		// Unlike most operators here, dataframe_with takes no dataframe operand. It builds one
		// from two lists.
		_operator(S("dataframe_with"), DataFrameOperators.class.getMethod("dataframeWith", SC, LI, LI), null, AI,
				IDataFrame.class, F, 5035, -13, -13, -13,
				(IGamaGetter.Binary) (scope, o, o1) -> DataFrameOperators.dataframeWith(scope, (IList) o,
						(IList) o1),
				F);
		_operator(S("add_column"), DataFrameOperators.class.getMethod("dfAddColumn", SC, IDataFrame.class, S, O), null,
				AI, IDataFrame.class, T, 5035, -13, -13, -13,
				(scope, os) -> DataFrameOperators.dfAddColumn(scope,
						(IDataFrame) os[0], (String) os[1], os[2]),
				F);
		// iloc has six registrations, chosen by operand types. Two lists go to iloc, two integers
		// go to the scalar iloc, and a single list goes to ilocRows. A list then an integer goes
		// to ilocRowsCol, an integer then a list goes to ilocRowCols, and a single integer goes to
		// ilocRow.
		_operator(S("iloc"), DataFrameOperators.class.getMethod("iloc", SC, IDataFrame.class, LI, LI), null,
				AI, IDataFrame.class, T, 5035, -13, -13, -13,
				(scope, os) -> DataFrameOperators.iloc(scope,
						(IDataFrame) os[0], (IList) os[1], (IList) os[2]),
				F);
		_operator(S("pretty_print"), DataFrameOperators.class.getMethod("dfPrettyPrint", SC, IDataFrame.class), null,
				AI, S, T, 4, -13, -13, -13,
				(IGamaGetter.Unary) (scope, o) -> DataFrameOperators.dfPrettyPrint(scope, (IDataFrame) o),
				F);
		// The integer operands go through Cast.asInt instead of a direct cast, so the argument
		// values are converted rather than required to already be Integer instances.
		_operator(S("iloc"), DataFrameOperators.class.getMethod("iloc", SC, IDataFrame.class, I, I), null, AI,
				O, T, -13, -13, -13, -13,
				(scope, os) -> DataFrameOperators.iloc(scope,
						(IDataFrame) os[0], Cast.asInt(scope, os[1]), Cast.asInt(scope, os[2])),
				F);
		_operator(S("iloc"), DataFrameOperators.class.getMethod("ilocRows", SC, IDataFrame.class, LI), null, AI,
				IDataFrame.class, T, 5035, -13, -13, -13,
				(IGamaGetter.Binary) (scope, o, o1) -> DataFrameOperators.ilocRows(scope, (IDataFrame) o,
						(IList) o1),
				F);
		// load_table and load_sql both take four strings and produce a dataframe without needing
		// one as input.
		_operator(S("load_table"), DataFrameOperators.class.getMethod("loadTable", SC, S, S, S, S), null, AI,
				IDataFrame.class, F, 5035, -13, -13, -13,
				(scope, os) -> DataFrameOperators.loadTable(scope,
						(String) os[0], (String) os[1], (String) os[2], (String) os[3]),
				F);
		// cell locates a single value by an integer row index and a column name string.
		_operator(S("cell"), DataFrameOperators.class.getMethod("dfCell", SC, IDataFrame.class, I, S), null, AI,
				O, T, -13, -13, -13, -13,
				(scope, os) -> DataFrameOperators.dfCell(scope, (IDataFrame) os[0],
						Cast.asInt(scope, os[1]), (String) os[2]),
				F);
		// This pretty_print overload adds three integer operands, each converted with Cast.asInt,
		// to the one-argument form registered above.
		_operator(S("pretty_print"),
				DataFrameOperators.class.getMethod("dfPrettyPrint", SC, IDataFrame.class, i, i, i), null, AI, S,
				T, 4, -13, -13, -13,
				(scope, os) -> DataFrameOperators.dfPrettyPrint(scope,
						(IDataFrame) os[0], Cast.asInt(scope, os[1]), Cast.asInt(scope, os[2]),
						Cast.asInt(scope, os[3])),
				F);
		_operator(S("iloc"), DataFrameOperators.class.getMethod("ilocRowsCol", SC, IDataFrame.class, LI, I), null, AI,
				LI, T, 5, 0, -13, -13,
				(scope, os) -> DataFrameOperators.ilocRowsCol(scope,
						(IDataFrame) os[0], (IList) os[1], Cast.asInt(scope, os[2])),
				F);
		// + has two registrations: a dataframe plus a list here, and a dataframe plus another
		// dataframe further down, both delegating to overloads of plus.
		_operator(S("+"), DataFrameOperators.class.getMethod("plus", SC, IDataFrame.class, LI), null, AI,
				IDataFrame.class, T, 5035, -13, -13, -13,
				(IGamaGetter.Binary) (scope, o, o1) -> DataFrameOperators.plus(scope, (IDataFrame) o,
						(IList) o1),
				F);
		_operator(S("load_sql"), DataFrameOperators.class.getMethod("loadSql", SC, S, S, S, S), null, AI,
				IDataFrame.class, F, 5035, -13, -13, -13,
				(scope, os) -> DataFrameOperators.loadSql(scope,
						(String) os[0], (String) os[1], (String) os[2], (String) os[3]),
				F);
		// row_at converts its index with Cast.asInt before calling rowAt.
		_operator(S("row_at"), DataFrameOperators.class.getMethod("rowAt", SC, IDataFrame.class, I), null, AI,
				LI, T, 5, 0, -13, -13,
				(IGamaGetter.Binary) (scope, o, o1) -> DataFrameOperators.rowAt(scope, (IDataFrame) o,
						Cast.asInt(scope, o1)),
				F);
		_operator(S("remove_empty"),
				DataFrameOperators.class.getMethod("dfRemoveEmpty", SC, IDataFrame.class, S), null, AI, IDataFrame.class,
				T, 5035, -13, -13, -13,
				(IGamaGetter.Binary) (scope, o, o1) -> DataFrameOperators.dfRemoveEmpty(scope,
						(IDataFrame) o, (String) o1),
				F);
		_operator(S("+"),
				DataFrameOperators.class.getMethod("plus", SC, IDataFrame.class, IDataFrame.class), null, AI,
				IDataFrame.class, T, 5035, -13, -13, -13,
				(IGamaGetter.Binary) (scope, o, o1) -> DataFrameOperators.plus(scope, (IDataFrame) o,
						(IDataFrame) o1),
				F);
		_operator(S("columns_list"),
				DataFrameOperators.class.getMethod("columnsList", SC, IDataFrame.class), null, AI, LI, T, 5, 5, -13,
				-13, (IGamaGetter.Unary) (scope, o) -> DataFrameOperators.columnsList(scope, (IDataFrame) o),
				F);
		// pivot passes its three string operands to dfPivot in the order they were written.
		_operator(S("pivot"), DataFrameOperators.class.getMethod("dfPivot", SC, IDataFrame.class, S, S, S), null,
				AI, IDataFrame.class, T, 5035, -13, -13, -13,
				(scope, os) -> DataFrameOperators.dfPivot(scope,
						(IDataFrame) os[0], (String) os[1], (String) os[2], (String) os[3]),
				F);
		// filter passes its third operand uncast as a plain Object, so any value type reaches
		// dfFilter.
		_operator(S("filter"), DataFrameOperators.class.getMethod("dfFilter", SC, IDataFrame.class, S, O), null,
				AI, IDataFrame.class, T, 5035, -13, -13, -13,
				(scope, os) -> DataFrameOperators.dfFilter(scope,
						(IDataFrame) os[0], (String) os[1], os[2]),
				F);
		_operator(S("column_at"), DataFrameOperators.class.getMethod("columnAtIndex", SC, IDataFrame.class, I), null,
				AI, LI, T, 5, 0, -13, -13,
				(IGamaGetter.Binary) (scope, o, o1) -> DataFrameOperators.columnAtIndex(scope, (IDataFrame) o,
						Cast.asInt(scope, o1)),
				F);
		// internal_at reflects and calls a Java method of the same name, taking a dataframe and a
		// list.
		_operator(S("internal_at"), DataFrameOperators.class.getMethod("internal_at", SC, IDataFrame.class, LI), null,
				AI, LI, F, 5, 0, -13, -13,
				(IGamaGetter.Binary) (scope, o, o1) -> DataFrameOperators.internal_at(scope, (IDataFrame) o,
						(IList) o1),
				F);
		_operator(S("iloc"), DataFrameOperators.class.getMethod("ilocRowCols", SC, IDataFrame.class, I, LI), null, AI,
				LI, T, 5, 0, -13, -13,
				(scope, os) -> DataFrameOperators.ilocRowCols(scope,
						(IDataFrame) os[0], Cast.asInt(scope, os[1]), (IList) os[2]),
				F);
		_operator(S("iloc"), DataFrameOperators.class.getMethod("ilocRow", SC, IDataFrame.class, I), null, AI,
				LI, T, 5, 0, -13, -13,
				(IGamaGetter.Binary) (scope, o, o1) -> DataFrameOperators.ilocRow(scope, (IDataFrame) o,
						Cast.asInt(scope, o1)),
				F);
		_operator(S("join"),
				DataFrameOperators.class.getMethod("join", SC, IDataFrame.class, IDataFrame.class, LI), null, AI,
				IDataFrame.class, T, 5035, -13, -13, -13,
				(scope, os) -> DataFrameOperators.join(scope,
						(IDataFrame) os[0], (IDataFrame) os[1], (IList) os[2]),
				F);
	}

	public void initializeFile()
			throws SecurityException, NoSuchMethodException {
		// The dataframe file type recognises the xlsx, parquet and avro extensions, and its
		// builder creates a GamaDataFrameFile from a single path string.
		_file("dataframe", GamaDataFrameFile.class,
				(scope, os) -> new GamaDataFrameFile(scope,
						(String) os[0]),
				5035, 4, -13, S("xlsx", "parquet", "avro"));
		// No Java method is reflected here. The lambda turns any argument into a string with
		// Cast.asString and checks its extension against the type registered as dataframe just
		// above, so the two names must stay equal.
		_operator(S("is_dataframe"), null,
				"Returns true if the parameter is a dataframe file", I(0), B,
				true, 3, 0, 0, 0,
				(scope, os) -> GamaFileType.verifyExtension("dataframe",
						Cast.asString(scope, os[0])),
				false);
		// Each dataframe_file overload reflects a GamaDataFrameFile constructor and calls the same
		// constructor in its lambda. The overloads grow by trailing operands: an extra string,
		// then a boolean converted with Cast.asBool, then another string.
		_operator(S("dataframe_file"),
				GamaDataFrameFile.class.getConstructor(SC, S), -13, I(0), GF, false, "dataframe",
				(scope, os) -> new GamaDataFrameFile(scope,
						(String) os[0]));
		_operator(S("dataframe_file"),
				GamaDataFrameFile.class.getConstructor(SC, S, S), -13, I(0), GF, false, "dataframe",
				(scope, os) -> new GamaDataFrameFile(scope,
						(String) os[0], (String) os[1]));
		_operator(S("dataframe_file"),
				GamaDataFrameFile.class.getConstructor(SC, S, S, B), -13, I(0), GF, false, "dataframe",
				(scope, os) -> new GamaDataFrameFile(scope,
						(String) os[0], (String) os[1], Cast.asBool(scope, os[2])));
		_operator(S("dataframe_file"),
				GamaDataFrameFile.class.getConstructor(SC, S, S, B, S), -13, I(0), GF, false,
				"dataframe",
				(scope, os) -> new GamaDataFrameFile(scope,
						(String) os[0], (String) os[1], Cast.asBool(scope, os[2]), (String) os[3]));
		// This overload takes an IDataFrame as its second operand instead of the string and
		// boolean options, building the file from an existing dataframe.
		_operator(S("dataframe_file"),
				GamaDataFrameFile.class.getConstructor(SC, S, IDataFrame.class), -13, I(0), GF, false,
				"dataframe",
				(scope, os) -> new GamaDataFrameFile(scope,
						(String) os[0], (IDataFrame) os[1]));
	}

}
