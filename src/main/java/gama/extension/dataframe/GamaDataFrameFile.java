/*
 * Reads or writes a dataframe in the format named by the path's extension, and holds the frame as
 * the file's contents. Reading loads xlsx through an Excel loader, parquet through Parquet, and
 * any other accepted extension through Avro, then keeps the named columns. Writing saves the given
 * frame and keeps it as is.
 */
package gama.extension.dataframe;

import org.dflib.DataFrame;
import org.dflib.avro.Avro;
import org.dflib.excel.Excel;
import org.dflib.excel.ExcelLoader;
import org.dflib.parquet.Parquet;

import gama.api.gaml.types.GamaFileType;
import gama.api.runtime.IScope;
import gama.api.types.file.IGamaFile;

// The `dataframe` file type: an xlsx, parquet or avro file read or written by its extension.
public class GamaDataFrameFile implements IGamaFile {
	private final IDataFrame contents;

	public GamaDataFrameFile(IScope scope, String path) { this(scope, path, null, true, null); }

	public GamaDataFrameFile(IScope scope, String path, String sheet) { this(scope, path, sheet, true, null); }

	public GamaDataFrameFile(IScope scope, String path, String sheet, Boolean header) {
		this(scope, path, sheet, header, null);
	}

	// sheet and header are xlsx's (no sheet: the first one); columns, comma-separated, keeps those of any format.
	public GamaDataFrameFile(IScope scope, String path, String sheet, Boolean header, String columns) {
		DataFrame df = switch (extension(path)) {
			case "xlsx" -> {
				// Without firstRowAsHeader, the header row is read as data, so a file written with
				// three rows loads as four.
				ExcelLoader loader = header ? Excel.loader().firstRowAsHeader() : Excel.loader();
				yield sheet == null || sheet.isEmpty() ? loader.loadSheet(path, 0) : loader.loadSheet(path, sheet);
			}
			case "parquet" -> Parquet.load(path);
			default -> Avro.load(path);
		};
		// The split takes the spaces around each comma with it, so "age, name" selects age then
		// name, in that order.
		contents = IDataFrame.of(columns == null || columns.isEmpty() ? df : df.cols(columns.split("\\s*,\\s*")).select());
	}

	public GamaDataFrameFile(IScope scope, String path, IDataFrame df) {
		switch (extension(path)) {
			case "xlsx" -> Excel.saveSheet(df.df(), path, "Sheet1");
			case "parquet" -> Parquet.save(df.df(), path);
			default -> Avro.save(df.df(), path);
		}
		contents = df;
	}

	private static String extension(String path) {
		// Only extensions registered for the dataframe type pass; the lowercase copy makes
		// FILE.XLSX map to xlsx.
		if (!GamaFileType.verifyExtension("dataframe", path)) throw new IllegalArgumentException("Not a dataframe file: " + path);
		return path.substring(path.lastIndexOf('.') + 1).toLowerCase();
	}

	@Override
	public IDataFrame getContents(IScope scope) { return contents; }
}
