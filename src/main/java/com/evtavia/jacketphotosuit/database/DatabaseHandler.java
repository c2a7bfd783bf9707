/*
 * Opens the projects SQLite database at schema version 1, creating one table whose column order
 * matches the Projeto constructor, and reads a single project by id.
 */
package com.evtavia.jacketphotosuit.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evtavia.jacketphotosuit.beans.Projeto;

/** Banco SQLite dos projetos. */
public class DatabaseHandler extends SQLiteOpenHelper {
    public static final String TABLE_PROJETOS = "projetos";

    private DatabaseHandler(Context context) {
        super(context, "projetos.db", null, 1);
    }

    /**
     * Note: SaveActivity calls this from a field initializer, before the
     * activity has a base context: the context must not be used right here.
     */
    public static DatabaseHandler getInstance(Context context) {
        // Every call builds a new helper. SQLiteOpenHelper does not open the database until
        // getReadableDatabase is called.
        return new DatabaseHandler(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_PROJETOS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, width INTEGER, height INTEGER,"
                + " resolucao INTEGER, tempo INTEGER, imagem TEXT, mascara TEXT, pontos TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Projeto getProjeto(long id) {
        // try-with-resources closes both the cursor and the database after the read, including
        // when null is returned.
        try (SQLiteDatabase db = getReadableDatabase(); Cursor c = db.query(TABLE_PROJETOS, null, "id=?", new String[]{String.valueOf(id)}, null, null, null)) {
            // No row for the id gives null.
            if (!c.moveToFirst())
                return null;
            // With a null column list, columns come back in table order and are read by position.
            // They must stay in the CREATE TABLE order: id, title, width, height, resolucao,
            // tempo, imagem, mascara, pontos.
            return new Projeto(c.getLong(0), c.getString(1), c.getInt(2), c.getInt(3), c.getInt(4), c.getInt(5),
                    c.getString(6), c.getString(7), Projeto.lerPontos(c.getString(8)));
        }
    }
}
