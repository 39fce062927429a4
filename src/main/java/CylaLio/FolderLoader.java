/*
 * execute first checks the INTO target and the Folder option, then turns the Projection option
 * into the list of loaded columns. It creates the table if missing and builds the INSERT, UPDATE
 * and lookup SQL once. It then walks the folder's files in sorted order, writing or skipping one
 * row per file. option reads the WITH list and indexOf maps a column name to its position in
 * COLUMNS.
 */
package CylaLio;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * LOADFOLDER INTO table WITH (Folder = 'path', ...): loads the files of a folder into a table of
 * the connection's local store (created when missing), one row per file with the columns
 * FileName, FilePath, Size, LastModified and Content (the file's text, UTF-8). Projection
 * ('FileName AS Name, ...') picks and renames these columns. A file whose row is already there
 * (same FilePath) and unchanged (same LastModified) is skipped; a changed one is added again
 * (OnModified = APPEND, the default) or has its row replaced (UPSERT).
 */
class FolderLoader {
    private static final String[] COLUMNS = {"FileName", "FilePath", "Size", "LastModified", "Content"};
    /**
     * TYPES runs parallel to COLUMNS: the type at position i is used for the column at position i.
     */
    private static final String[] TYPES = {"VARCHAR", "VARCHAR", "BIGINT", "TIMESTAMP", "VARCHAR"};

    private final ConnectionSettings settings;
    private final LoadFolderCommand command;

    FolderLoader(ConnectionSettings settings, LoadFolderCommand command) {
        this.settings = settings;
        this.command = command;
    }

    /** Loads the folder; gives the rows written. */
    int execute() throws Exception {
        if (command.target == null) {
            throw SqlErrors.create(ErrorCategory.SQL, "LOADFOLDER needs the table to load into: INTO table.");
        }
        // option gives null when Folder is absent, which is treated the same as not given.
        String folder = option("Folder");
        if (folder == null) {
            throw SqlErrors.create(ErrorCategory.SQL, "LOADFOLDER needs the folder to load: WITH (Folder = 'path').");
        }
        File dir = new File(folder);
        // isDirectory is false for a missing path and also for a path that names a plain file.
        if (!dir.isDirectory()) {
            throw SqlErrors.create(ErrorCategory.SQL, "The folder '{0}' does not exist.", folder);
        }
        // Any OnModified value other than UPSERT, or none, means APPEND.
        boolean upsert = "UPSERT".equalsIgnoreCase(option("OnModified"));

        // the file columns loaded (positions in COLUMNS) and their names in the table
        List<Integer> picked = new ArrayList<Integer>();
        List<String> names = new ArrayList<String>();
        String projection = option("Projection");
        if (projection == null) {
            // Without a projection all five columns are loaded under their own names.
            for (int i = 0; i < COLUMNS.length; i++) {
                picked.add(i);
                names.add(COLUMNS[i]);
            }
        } else {
            // Each projection item is 'source AS name': 'FileName AS Name, Size AS Bytes' gives
            // picked [0, 2] and names [Name, Bytes].
            TokenReader reader = new TokenReader(projection);
            do {
                String column = reader.readName().text;
                reader.next(); // AS
                // Source names are matched ignoring case.
                int i = indexOf(column);
                if (i < 0) {
                    throw SqlErrors.create(ErrorCategory.SQL, "LOADFOLDER has no column '{0}'; its columns are " + String.join(", ", COLUMNS) + ".", column);
                }
                picked.add(i);
                names.add(reader.readName().text);
            } while (reader.accept(","));
        }

        Connection local = settings.getLocalStore().getConnection();
        String table = TempStore.quote(command.target.getName());
        settings.addLocalTable(command.target.getName());
        // An existing table is used as it is; its columns are not checked against the projection.
        if (!TableUtil.tableExists(local, command.target.getName())) {
            StringBuilder create = new StringBuilder("CREATE TABLE " + table + " (");
            for (int i = 0; i < picked.size(); i++) {
                // Each column's SQL type comes from its source position: a projected Size is
                // BIGINT whatever it is renamed to.
                create.append(i > 0 ? ", " : "").append(TempStore.quote(names.get(i))).append(' ').append(TYPES[picked.get(i)]);
            }
            try (Statement st = local.createStatement()) {
                st.execute(create.append(")").toString());
            }
        }
        // These are positions within picked, or -1 when the column is not projected: for picked
        // [0, 1, 3], path is 1 and modified is 2.
        int path = picked.indexOf(1);
        int modified = picked.indexOf(3);
        StringBuilder insert = new StringBuilder("INSERT INTO " + table + " (");
        StringBuilder update = new StringBuilder("UPDATE " + table + " SET ");
        for (int i = 0; i < picked.size(); i++) {
            insert.append(i > 0 ? ", " : "").append(TempStore.quote(names.get(i)));
            update.append(i > 0 ? ", " : "").append(TempStore.quote(names.get(i))).append(" = ?");
        }
        // One '?' plus size - 1 more gives a placeholder per column: three columns give 'VALUES
        // (?, ?, ?)'.
        insert.append(") VALUES (?").append(String.join("", java.util.Collections.nCopies(picked.size() - 1, ", ?"))).append(")");
        // Without FilePath there is no lookup, so every file is inserted. Without LastModified the
        // lookup selects 1, so a matching row always counts as changed and is never skipped.
        String find = path < 0 ? null : "SELECT " + (modified < 0 ? "1" : TempStore.quote(names.get(modified))) + " FROM " + table
                + " WHERE " + TempStore.quote(names.get(path)) + " = ?";
        if (path >= 0) {
            // The WHERE clause is added only when FilePath is projected. The UPDATE runs only
            // after a lookup found a row, and a lookup needs FilePath, so an UPDATE without WHERE
            // is never run.
            update.append(" WHERE ").append(TempStore.quote(names.get(path))).append(" = ?");
        }

        // The filter leaves out subfolders. Sorting by path makes the load order the same on every
        // run.
        File[] files = dir.listFiles(File::isFile);
        Arrays.sort(files);
        int count = 0;
        for (File f : files) {
            // The values are indexed like COLUMNS, and picked selects from them; each file is read
            // whole as UTF-8 text.
            Object[] values = {f.getName(), f.getAbsolutePath(), Long.valueOf(f.length()), new Timestamp(f.lastModified()),
                new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)};
            boolean loaded = false;
            if (find != null) {
                try (PreparedStatement ps = local.prepareStatement(find)) {
                    ps.setObject(1, values[1]);
                    try (ResultSet rs = ps.executeQuery()) {
                        if (rs.next()) {
                            // Unchanged means the stored timestamp equals the file's; such a file
                            // writes nothing and is not counted.
                            if (modified >= 0 && values[3].equals(rs.getTimestamp(1))) {
                                continue;
                            }
                            loaded = true;
                        }
                    }
                }
            }
            // A changed file gets an UPDATE only with UPSERT; with APPEND, and for new files, it
            // gets an INSERT.
            try (PreparedStatement ps = local.prepareStatement(loaded && upsert ? update.toString() : insert.toString())) {
                for (int i = 0; i < picked.size(); i++) {
                    ps.setObject(i + 1, values[picked.get(i)]);
                }
                if (loaded && upsert) {
                    // The extra last parameter fills the WHERE FilePath = ? with the file's
                    // absolute path.
                    ps.setObject(picked.size() + 1, values[1]);
                }
                ps.executeUpdate();
            }
            // Both inserts and updates are counted, but skipped files are not.
            count++;
        }
        return count;
    }

    /** The text of a WITH option (name ignoring case), or null. */
    private String option(String name) {
        // If an option is given twice, the first one wins.
        for (OptionNode o : command.getOptions()) {
            if (o.getName().equalsIgnoreCase(name)) {
                return o.evaluateValue().asString(null);
            }
        }
        return null;
    }

    private static int indexOf(String column) {
        for (int i = 0; i < COLUMNS.length; i++) {
            if (COLUMNS[i].equalsIgnoreCase(column)) {
                return i;
            }
        }
        return -1;
    }
}
