/*
 * Keeps track of rows a test inserts through a JdbcTemplate so they can be deleted afterwards.
 * insert builds a parameterized insert from alternating column names and values, runs it asking
 * for generated keys, and records the table with the new id. removeAll issues one delete by id per
 * recorded row and then forgets them all.
 */
package net.weltato.work;

import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.jdbc.core.ArgumentPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;

/** Rows a test inserts through JDBC; removeAll deletes them again. */
public class InsertedRows {

    private final JdbcTemplate jdbc;
    private final List<Object[]> rows = new ArrayList<>();

    public InsertedRows(JdbcTemplate jdbc) {
        this.jdbc = jdbc;
    }

    /** Inserts a row of the given columns and values and returns its generated id. */
    public long insert(String table, Object... columnsAndValues) {
        StringBuilder columns = new StringBuilder();
        // Arguments alternate column and value: ("name", "x", "age", 3) yields columns "name,
        // age", values {"x", 3} and two placeholders. An odd count makes the last value lookup
        // index past the array.
        Object[] values = new Object[columnsAndValues.length / 2];
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            columns.append(i == 0 ? "" : ", ").append(columnsAndValues[i]);
            values[i / 2] = columnsAndValues[i + 1];
        }
        String sql = "insert into " + table + " (" + columns + ") values ("
                + String.join(", ", Collections.nCopies(values.length, "?")) + ")";
        KeyHolder key = new GeneratedKeyHolder();
        jdbc.update(c -> {
            PreparedStatement ps = c.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
            new ArgumentPreparedStatementSetter(values).setValues(ps);
            return ps;
        }, key);
        long id = key.getKey().longValue();
        rows.add(new Object[]{table, id});
        return id;
    }

    public void removeAll() {
        rows.forEach(r -> jdbc.update("delete from " + r[0] + " where id = ?", r[1]));
        rows.clear();
    }
}
