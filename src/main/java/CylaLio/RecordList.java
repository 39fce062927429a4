package CylaLio;

import java.util.ArrayList;

/** The column = value pairs of an INSERT or UPDATE, in statement order. */
public class RecordList<T extends Record> extends ArrayList<T> {
}
