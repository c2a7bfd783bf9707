/*
 * Holds an animation project: the image and optional mask as content Uri strings, the list of
 * moving points, and the resolution and duration used for saving. The bitmaps are kept neither in
 * the database nor in the parcel, so reloadBitmapUri decodes them again from the Uris.
 * updateProjeto writes the fields to the projects table, inserting while id is 0 and updating
 * afterwards. The points travel as a single text string in both the table and the Parcel, built by
 * textoPontos and read back by lerPontos.
 */
package com.evtavia.jacketphotosuit.beans;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.evtavia.jacketphotosuit.database.DatabaseHandler;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Um projeto: a imagem (guardada pelo seu Uri), a máscara opcional das partes que ficam paradas,
 * os pontos do movimento e o tempo e a resolução para salvar.
 */
public class Projeto implements Parcelable {
    /**
     * 0 until the first insert, then the row id returned by insert, which is -1 when the insert
     * fails.
     */
    private long id;
    private String title;
    private int width;
    private int height;
    private int resolucaoSave;
    private int timeSave;
    private String uriImagem;
    private String uriMascara;
    /**
     * Neither stored nor parcelled; null until reloadBitmapUri runs, and null again if decoding
     * fails.
     */
    private Bitmap imagem;
    private Bitmap mascara;
    private ArrayList<Ponto> listaPontos;

    /** id 0: projeto ainda não gravado. */
    public Projeto(long id, String title, int width, int height, int resolucaoSave, int timeSave,
                   String uriImagem, String uriMascara, ArrayList<Ponto> listaPontos) {
        this.id = id;
        this.title = title;
        this.width = width;
        this.height = height;
        this.resolucaoSave = resolucaoSave;
        this.timeSave = timeSave;
        this.uriImagem = uriImagem;
        this.uriMascara = uriMascara;
        this.listaPontos = listaPontos;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getResolucaoSave() {
        return resolucaoSave;
    }

    public void setResolutionSave(int resolucaoSave) {
        this.resolucaoSave = resolucaoSave;
    }

    public int getTimeSave() {
        return timeSave;
    }

    public void setTimeSave(int timeSave) {
        this.timeSave = timeSave;
    }

    public Bitmap getImagem() {
        return imagem;
    }

    public Bitmap getMascara() {
        return mascara;
    }

    public ArrayList<Ponto> getListaPontos() {
        return listaPontos;
    }

    /** Carrega a imagem e a máscara dos Uris onde o projeto as guarda. */
    public void reloadBitmapUri(Context context, DatabaseHandler databaseHandler) {
        imagem = carregar(context, uriImagem);
        // Without a mask Uri the mask stays null.
        mascara = uriMascara != null ? carregar(context, uriMascara) : null;
    }

    private static Bitmap carregar(Context context, String uri) {
        // try-with-resources closes the stream; any failure, such as an unparsable Uri or a
        // missing file, yields null.
        try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(uri))) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Grava o projeto: insere se ainda não tem id, senão atualiza. */
    public void updateProjeto(DatabaseHandler databaseHandler) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("width", width);
        values.put("height", height);
        values.put("resolucao", resolucaoSave);
        values.put("tempo", timeSave);
        values.put("imagem", uriImagem);
        values.put("mascara", uriMascara);
        values.put("pontos", textoPontos(listaPontos));
        // The database is closed after every write.
        try (SQLiteDatabase db = databaseHandler.getWritableDatabase()) {
            // Once inserted, id holds the new row id, so the next call updates that same row.
            if (id == 0)
                id = db.insert(DatabaseHandler.TABLE_PROJETOS, null, values);
            else
                db.update(DatabaseHandler.TABLE_PROJETOS, values, "id=?", new String[]{String.valueOf(id)});
        }
    }

    /** "x,y,xFinal,yFinal;" por ponto. */
    private static String textoPontos(ArrayList<Ponto> pontos) {
        StringBuilder texto = new StringBuilder();
        for (Ponto p : pontos)
            texto.append(p.getX()).append(',').append(p.getY()).append(',').append(p.getXFinal()).append(',').append(p.getYFinal()).append(';');
        return texto.toString();
    }

    public static ArrayList<Ponto> lerPontos(String texto) {
        ArrayList<Ponto> pontos = new ArrayList<>();
        // An empty text splits into one empty string, which is skipped, so the result is an empty
        // list.
        for (String ponto : texto.split(";")) {
            if (ponto.isEmpty())
                continue;
            String[] v = ponto.split(",");
            // Each piece must hold four comma-separated numbers: fewer throws
            // ArrayIndexOutOfBoundsException, and a bad number throws NumberFormatException.
            pontos.add(new Ponto(Float.parseFloat(v[0]), Float.parseFloat(v[1]), Float.parseFloat(v[2]), Float.parseFloat(v[3])));
        }
        return pontos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(resolucaoSave);
        dest.writeInt(timeSave);
        dest.writeString(uriImagem);
        dest.writeString(uriMascara);
        // textoPontos iterates the list, so listaPontos must not be null when parcelling.
        dest.writeString(textoPontos(listaPontos));
    }

    public static final Creator<Projeto> CREATOR = new Creator<Projeto>() {
        @Override
        public Projeto createFromParcel(Parcel source) {
            // Reads in exactly the order writeToParcel writes: id, title, width, height,
            // resolution, time, image Uri, mask Uri, points. No bitmaps are carried, so
            // reloadBitmapUri must run before getImagem returns anything.
            return new Projeto(source.readLong(), source.readString(), source.readInt(), source.readInt(), source.readInt(),
                    source.readInt(), source.readString(), source.readString(), lerPontos(source.readString()));
        }

        @Override
        public Projeto[] newArray(int size) {
            return new Projeto[size];
        }
    };
}
