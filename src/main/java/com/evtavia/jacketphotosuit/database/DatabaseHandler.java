package com.evtavia.jacketphotosuit.database;

import android.content.Context;

import com.evtavia.jacketphotosuit.beans.Projeto;

public class DatabaseHandler {

    /**
     * Note: SaveActivity calls this from a field initializer, before the
     * activity has a base context: the context must not be used right here.
     */
    public static DatabaseHandler getInstance(Context context) {
        throw new UnsupportedOperationException("issue #7");
    }

    public Projeto getProjeto(long id) {
        throw new UnsupportedOperationException("issue #7");
    }
}
