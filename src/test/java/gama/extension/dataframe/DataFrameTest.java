/*
 * Exercises every operator, field, cast and file registration through GamlAdditions, calling each
 * by name with plain values, so the form a call reaches depends on the registered Java parameter
 * types. Every test starts from a fresh three-row frame made by people(). One test needs an
 * in-memory H2 database, and the file test writes into target.
 */
package gama.extension.dataframe;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.DriverManager;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import gama.api.runtime.IScope;
import gama.api.types.list.IList;
import gaml.additions.dataframe.GamlAdditions;

// Every job through the registrations, called by name as the host calls them.
class DataFrameTest {
	/**
	 * IScope declares no methods, so an empty anonymous scope serves every call.
	 */
	static final IScope S = new IScope() {};
	static final GamlAdditions G = new GamlAdditions();

	@BeforeAll
	static void init() throws Exception { G.initialize(); }

	/**
	 * The arguments must fit the Java parameter types of some registered form, so an int row and a
	 * String column name reach different overloads.
	 */
	static Object c(String op, Object... args) { return G.call(S, op, args); }

	static IList<Object> l(Object... values) { return IList.of(Arrays.asList(values)); }

	static Object rows(Object df) { return G.field(S, "rows", df); }

	static Object df(Object file) { return G.cast(S, "dataframe", file); }

	static Object people() {
		// Chen's empty city is the row that remove_empty drops and that neither join nor the SQL
		// query matches.
		return c("dataframe_with", l("name", "age", "city"), l(l("Ana", 34, "Lyon"), l("Ben", 28, "Oslo"), l("Chen", 41, "")));
	}

	@Test
	void fieldsRowsAndColumns() {
		Object d = people();
		assertEquals(3, G.field(S, "columns", d));
		assertEquals(3, rows(d));
		assertEquals(List.of("name", "age", "city"), G.field(S, "keys", d));
		assertEquals(List.of(List.of("Ana", 34, "Lyon"), List.of("Ben", 28, "Oslo"), List.of("Chen", 41, "")), c("rows_list", d));
		assertEquals(List.of(34, 28, 41), ((List<?>) c("columns_list", d)).get(1));
		assertEquals(List.of("Ben", 28, "Oslo"), c("row_at", d, 1));
		assertEquals(List.of(34, 28, 41), c("column_at", d, 1));
		assertEquals(List.of("Lyon", "Oslo", ""), c("column_at", d, "city"));
		assertEquals("Oslo", c("cell", d, 1, "city"));
		assertEquals(List.of("Ben", 28, "Oslo"), c("internal_at", d, l(1)));
		assertEquals(List.of(34, 28, 41), c("internal_at", d, l("age")));
	}

	@Test
	void ilocByPosition() {
		Object d = people();
		// Rows [2, 0] and columns [0, 2] come out in the order given: Chen's name and city, then
		// Ana's.
		assertEquals(List.of(List.of("Chen", ""), List.of("Ana", "Lyon")), c("rows_list", c("iloc", d, l(2, 0), l(0, 2))));
		// A single list argument selects rows only and keeps every column.
		assertEquals(List.of(List.of("Ben", 28, "Oslo")), c("rows_list", c("iloc", d, l(1))));
		// A list followed by an int takes the age column at rows 2 and 0.
		assertEquals(List.of(41, 34), c("iloc", d, l(2, 0), 1));
		assertEquals(List.of("Lyon", "Ana"), c("iloc", d, 0, l(2, 0)));
		assertEquals(List.of("Chen", 41, ""), c("iloc", d, 2));
		assertEquals(28, c("iloc", d, 1, 1));
	}

	@Test
	void reshape() {
		Object d = people();
		assertEquals(List.of("city", "name"), G.field(S, "keys", c("select_columns", d, l("city", "name"))));
		assertEquals(List.of(1, 2, 3), c("column_at", c("add_column", d, "id", l(1, 2, 3)), "id"));
		assertEquals(List.of("x", "x", "x"), c("column_at", c("add_column", d, "tag", "x"), "tag"));
		// Only Ana is 34, and column 0 is name.
		assertEquals(List.of("Ana"), c("column_at", c("filter", d, "age", 34), 0));
		assertEquals(List.of("Ana", "Ben"), c("column_at", c("remove_empty", d, "city"), "name"));
		Object more = c("+", d, l("Dan", 19, "Rome"));
		assertEquals(List.of("Dan", 19, "Rome"), c("row_at", more, 3));
		// The four rows of more plus the three of d give 7.
		assertEquals(7, rows(c("+", more, d)));
		Object sales = c("dataframe_with", l("shop", "month", "n"), l(l("a", "jan", 1), l("a", "feb", 2), l("b", "jan", 3)));
		// Shop b has no feb count, so its cell is null; Arrays.asList is used because List.of
		// rejects null.
		assertEquals(List.of(List.of("a", 1, 2), Arrays.asList("b", 3, null)), c("rows_list", c("pivot", sales, "shop", "month", "n")));
	}

	@Test
	void joinOnKeys() {
		Object d = people();
		Object towns = c("dataframe_with", l("city", "land"), l(l("Lyon", "FR"), l("Rome", "IT")));
		// Only Lyon is in both frames, and both city columns are kept, the left frame's first.
		assertEquals(List.of(List.of("Ana", 34, "Lyon", "Lyon", "FR")), c("rows_list", c("join", d, towns, "city")));
		assertEquals(List.of(List.of("Lyon", "FR", "Ana", 34, "Lyon")), c("rows_list", c("join", towns, d, l("city"))));
		// A full join keeps Lyon's match plus the unmatched Oslo, empty city and Rome, which gives
		// 4 rows.
		assertEquals(4, rows(c("join", d, towns, l("city"), "full")));
		Object ages = c("dataframe_with", l("name", "age"), l(l("Ana", 34), l("Ben", 99)));
		// Both keys must match, and Ben's age 99 differs from 28, so only Ana joins.
		assertEquals(1, rows(c("join", d, ages, l("name", "age"), "inner")));
	}

	@Test
	void prettyPrint() {
		Object d = people();
		assertTrue(((String) c("pretty_print", d)).contains("Chen"));
		// With a limit of one row, only Ana's row is printed.
		assertFalse(((String) c("pretty_print", d, 1, 3, 10)).contains("Chen"));
	}

	@Test
	void databaseTables() throws Exception {
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections, so the table
		// created here is still there for the operators' own connections.
		String url = "jdbc:h2:mem:t;DB_CLOSE_DELAY=-1";
		// The column names are quoted in lowercase to match the frame's labels, while the unquoted
		// table name is stored as PEOPLE.
		DriverManager.getConnection(url, "sa", "").createStatement().execute("create table people(\"name\" varchar(9), \"age\" int, \"city\" varchar(9))");
		assertEquals(true, c("save_table", people(), url, "sa", "", "PEOPLE"));
		assertEquals(3, rows(c("load_table", url, "sa", "", "PEOPLE")));
		// Ana is the only person over 30 with a non-empty city; Chen is 41 but his city is ''.
		assertEquals(List.of(List.of("Ana")), c("rows_list", c("load_sql", url, "sa", "", "select \"name\" from people where \"age\" > 30 and \"city\" <> ''")));
	}

	@Test
	void dataframeFiles() {
		Object d = people();
		for (String ext : List.of("xlsx", "parquet", "avro")) {
			String path = "target/people." + ext;
			// The form taking a path and a frame writes the file.
			c("dataframe_file", path, d);
			assertEquals(List.of("Ana", "Ben", "Chen"), c("column_at", df(c("dataframe_file", path)), "name"), ext);
			// An empty sheet means the first sheet for xlsx and is ignored by parquet and avro;
			// the columns come back in the order listed.
			assertEquals(List.of("age", "name"), G.field(S, "keys", df(c("dataframe_file", path, "", true, "age, name"))));
			assertEquals(true, c("is_dataframe", path));
		}
		// With header false, the header row becomes data: 3 + 1 = 4 rows.
		assertEquals(4, rows(df(c("dataframe_file", "target/people.xlsx", "Sheet1", false))));
		assertEquals(3, rows(df(c("dataframe_file", "target/people.xlsx", "Sheet1"))));
		assertEquals(false, c("is_dataframe", "people.csv"));
		// The .csv extension isn't registered for dataframe, so the extension check throws.
		assertThrows(IllegalArgumentException.class, () -> c("dataframe_file", "people.csv"));
	}
}
