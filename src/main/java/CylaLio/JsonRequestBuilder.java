/*
 * Turns a post request's column values into a JSON body by writing each value into jsonWriter at a
 * path built from a base path and the column's path properties. buildJsonBody sets up the base
 * path, skips path-parameter and filter columns, and writes dates in ISO form and other values
 * with a type derived from their column. Values that belong to a #TEMP table are expanded by
 * appendPostData, which reads every row of that temporary table and writes each cell under an
 * indexed path built by buildArrayPath. jsonWriter collects all writes, and buffer is reused by
 * every path build.
 */
package CylaLio;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;

public class JsonRequestBuilder
{
	private PostRequest request;
	private SourceConnection dataSource;
	private String tableName;
	private JsonPathWriter jsonWriter = new JsonPathWriter();

	private String basePath;
	private StringBuilder buffer = new StringBuilder();

	public JsonRequestBuilder(PostRequest request, SourceConnection dataSource)
	{
		this.request = request;
		this.tableName = request.tableName;
		this.dataSource = dataSource;
	}

	/**
	 * The base path is /json/, or /json[0]/ with indexRoot: the trailing slash is removed before
	 * [0]/ is appended. arrayRoot only sets a flag on the writer.
	 */
	private void initBasePath()
	{
		basePath = "/json/";
		if (request.arrayRoot) {
			jsonWriter.setArrayRoot(true);
		}

		if (request.indexRoot) {
			basePath = stripTrailingSlash(basePath) + "[0]/";
		}
	}

	public String buildJsonBody(ArrayList<ColumnValue> columnValues) throws ConcurException
	{
		initBasePath();

		for (int i = 0; i < columnValues.size(); i++) {
			ColumnValue cv = columnValues.get(i);
			// Path-parameter and filter columns are never written to the body.
			if (PlatformUtil.toBoolean(cv.column.getProperty("other:isCUDPathParameter"), false) || PlatformUtil.toBoolean(cv.column.getProperty("other:iscudfilter"), false)) {
				continue;
			}
			boolean isAggregatepath = !PlatformUtil.isNullOrEmpty(cv.column.getProperty("other:aggregatepath"));
			String path = getFieldPath(cv.column);

			int jsonType = MetadataHelper.toJsonType(cv.getColumnInfo().getDataType(), JsonTypes.DEFAULT);

			// A value from a #TEMP table is expanded from that table instead of being written
			// directly; any other value needs a non-empty path, or it is skipped.
			if (PlatformUtil.endsWith(cv.tableName, "#TEMP", true)) {
				appendPostData(basePath, cv);
			} else {
				if (PlatformUtil.isNullOrEmpty(path)) {
					continue;
				}
				// date and timestamp values are written in ISO form
				if (jsonType == Types.DATE || jsonType == Types.TIMESTAMP) {
					jsonWriter.write(
					    basePath + path,
					    Tracer.parse(cv.getValue().toLowerCase()).format("yyyy-MM-dd'T'HH:mm:ssXXX"), jsonType);
				} else {
					// Columns with an internal reference or aggregate path are written raw;
					// boolean values are lowercased, so TRUE is written as true.
					if (!PlatformUtil.isNullOrEmpty(cv.column.getProperty("other:internalreference")) || isAggregatepath) {
						jsonType = JsonTypes.RAW;
					}
					jsonWriter.write(basePath + path, jsonType == Types.BOOLEAN ? cv.getValue().toLowerCase() : cv.getValue(), jsonType);
				}
			}
		}

		return jsonWriter.toString();
	}

	/**
	 * Takes the first non-empty of aggregatepath, postdataname and path, falling back to the
	 * column name; a column with only other:path set returns that path.
	 */
	private String getFieldPath(ColumnMeta column)
	{
		String pathname = "";
		if (!PlatformUtil.isNullOrEmpty(column.getProperty("other:aggregatepath"))) {
			pathname = column.getProperty("other:aggregatepath");
		} else if (!PlatformUtil.isNullOrEmpty(column.getProperty("other:postdataname"))) {
			pathname = column.getProperty("other:postdataname");
		} else if (!PlatformUtil.isNullOrEmpty(column.getProperty("other:path"))) {
			pathname = column.getProperty("other:path");
		} else {
			pathname = column.getName();
		}
		return pathname;
	}

	/**
	 * Every column of the temp table must exist in the referenced view, or the whole call fails.
	 * Any exception is wrapped, and the temp table is released in finally, where a release failure
	 * is only reported.
	 */
	private void appendPostData(String basePath, ColumnValue cv) throws ConcurException
	{
		String tempTableName = cv.tableName;
		TempStore conn = dataSource.getTempStore();
		int arrayIndex = 0;
		int cellIndex = 0;
		try {
			// open the temporary table
			TempTable tempTable = conn.open(TableRef.parseName(tempTableName).getLocalName());
			tempTableName = tempTableName.toLowerCase();

			String refName = cv.column.getProperty("other:internalreference");
			if (PlatformUtil.isNullOrEmpty(refName)) {
				throw ErrorFactory.create(
				          393220,
				          ErrorCategory.SQL,
				          "Unable to build post data for table '{0}'.", tableName); //$NON-NLS-1$
			}
			ViewInfo refView = MetadataHelper.findView(dataSource, refName, true);
			ColumnMetadataSource refColumns = MetadataHelper.getViewColumns((MetadataSource)dataSource, refView.getName());

			Hashtable metamap = new Hashtable();
			String[] colname = tempTable.getColumnNames();
			for (String columnName : colname) {
				ColumnMeta column = MetadataHelper.findColumn(refView.getName(), columnName, refColumns);
				if (column != null) {
					metamap.put(columnName.toLowerCase(),
					            new PathInfo(columnName.toLowerCase(),
					                    column.getProperty("other:path"),
					                    MetadataHelper.toJsonType(column.getDataType(), JsonTypes.DEFAULT)));
				} else {
					throw ErrorFactory.create(ErrorCategory.SQL, "The column '{0}' of {1} is not a column of {2}.",
					          columnName, cv.tableName, refView.getName());
				}
			}

			// The trailing slash is dropped so that an index can follow directly, e.g. /json/ plus
			// items gives /json/items.
			String postName = stripTrailingSlash(basePath + getFieldPath(cv.column));
			boolean isArray = PlatformUtil.parseBoolean(refView.getProperty("other:isArray"), false);
			// arrayIndex counts rows, and cellIndex is reset after each row, so with isArray the
			// third row is written under items[2].
			while (tempTable.next()) {
				while (cellIndex < colname.length) {
					PathInfo mc = (PathInfo) metamap.get(colname[cellIndex].toLowerCase());
					jsonWriter.write(
					    buildArrayPath(isArray, arrayIndex, postName, mc.path),
					    tempTable.getValue(cellIndex),
					    mc.type);
					cellIndex++;
				}
				arrayIndex++;
				cellIndex = 0;
			}
		} catch (Exception e) {
			throw ExceptionWrapper.wrap(e);
		} finally {
			try {
				TempTables.release(conn, tempTableName);
			} catch (Exception e) {
				ConcurHelper.reportError(dataSource, PlatformUtil.getMessage(e));
			}
		}
	}

	/**
	 * Builds a cell path from the post name, an optional array index and
	 * the last segment of the column path.
	 */
	private String buildArrayPath(boolean isArray, int arrayIndex, String postName, String path)
	{
		// The buffer is shared, so calls must not overlap. With isArray the path becomes, e.g.
		// "/json/items[2]/qty".
		buffer.setLength(0);
		String tmpPath = stripTrailingSlash(path);
		// Only the last segment of the column path is kept, e.g. a/b/qty/ becomes a/b/qty and then
		// qty.
		String childName = tmpPath.substring(tmpPath.lastIndexOf("/") + 1);

		buffer.append(postName);
		if (isArray) {
			buffer.append("[").append(arrayIndex).append("]");
		}
		buffer.append("/").append(childName);
		return buffer.toString();
	}

	private String stripTrailingSlash(String value)
	{
		// Removes at most one trailing slash, so /json/ becomes /json and an empty string is
		// returned unchanged.
		if (value.length() > 0 && value.lastIndexOf('/') == value.length() - 1) {
			value = value.substring(0, value.length() - 1);
		}
		return value;
	}
}
