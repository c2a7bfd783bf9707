/*
 * Writes an animated GIF to a stream. start writes the signature, each addFrame quantizes the
 * bitmap to its own 256-colour palette and writes it LZW-compressed, and finish writes the
 * trailer. The logical screen size and loop block come from the first frame only. addFrame returns
 * false before start or after finish. The LZW tables and bit buffer are fields that are reset for
 * each frame.
 */
package com.evtavia.jacketphotosuit.views;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Codificador de GIF89a animado: paleta de 256 cores própria de cada quadro (corte mediano),
 * compressão LZW, atraso dos quadros pela taxa de quadros e repetição sem fim.
 */
public class AnimatedGifEncoder {
    private OutputStream out;
    private boolean started = false;
    private boolean firstFrame = true;
    private int delay = 0; // centésimos de segundo
    private final int[] htab = new int[5003];
    private final int[] codetab = new int[5003];
    private ByteArrayOutputStream dados;
    private int bitsAcumulados, numBits;

    public void setFrameRate(float fps) {
        if (fps != 0f)
            delay = Math.round(100f / fps);
    }

    public boolean start(OutputStream os) {
        if (os == null)
            return false;
        out = os;
        firstFrame = true;
        try {
            writeString("GIF89a");
            started = true;
        } catch (IOException e) {
            started = false;
        }
        return started;
    }

    public boolean addFrame(Bitmap im) {
        if (im == null || !started)
            return false;
        try {
            int w = im.getWidth(), h = im.getHeight();
            if (firstFrame) {
                // tela lógica sem tabela global de cores, depois NETSCAPE2.0 com 0 = repetir sempre
                writeShort(w);
                writeShort(h);
                out.write(0x70);
                out.write(0);
                out.write(0);
                out.write(0x21);
                out.write(0xff);
                out.write(11);
                writeString("NETSCAPE2.0");
                out.write(3);
                out.write(1);
                writeShort(0);
                out.write(0);
                firstFrame = false;
            }
            int[] pixels = new int[w * h];
            im.getPixels(pixels, 0, w, 0, 0, w, h);
            int[] paleta = new int[256];
            byte[] indices = quantizar(pixels, paleta);
            // controle gráfico: atraso
            out.write(0x21);
            out.write(0xf9);
            out.write(4);
            out.write(0);
            writeShort(delay);
            out.write(0);
            out.write(0);
            // descritor da imagem com tabela local de 256 cores
            out.write(0x2c);
            writeShort(0);
            writeShort(0);
            writeShort(w);
            writeShort(h);
            // Sets the local colour table flag with size field 7, that is 2^(7+1) = 256 entries,
            // matching the 256 palette colours written next. Unused entries stay 0.
            out.write(0x87);
            for (int cor : paleta) {
                out.write(cor >> 16 & 0xff);
                out.write(cor >> 8 & 0xff);
                out.write(cor & 0xff);
            }
            comprimir(indices);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean finish() {
        if (!started)
            return false;
        started = false;
        try {
            out.write(0x3b);
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Corte mediano sobre o histograma das cores de 15 bits; devolve o índice da paleta de cada pixel. */
    private static byte[] quantizar(int[] pixels, int[] paleta) {
        int[] hist = new int[32768];
        long[] somaR = new long[32768], somaG = new long[32768], somaB = new long[32768];
        for (int p : pixels) {
            // Packs the top 5 bits of each channel as red<<10 | green<<5 | blue. For example, pure
            // red 0xFF0000 maps to 0x7C00. The sums keep the full 8-bit channels for averaging
            // later.
            int k = (p >> 9 & 0x7c00) | (p >> 6 & 0x3e0) | (p >> 3 & 0x1f);
            hist[k]++;
            somaR[k] += p >> 16 & 0xff;
            somaG[k] += p >> 8 & 0xff;
            somaB[k] += p & 0xff;
        }
        int[] cores = new int[32768];
        int n = 0;
        for (int k = 0; k < 32768; k++)
            if (hist[k] > 0)
                cores[n++] = k;
        ArrayList<int[]> caixas = new ArrayList<>();
        caixas.add(new int[]{0, n});
        while (caixas.size() < 256) {
            int melhor = -1, canalMelhor = 0, amplitude = 0;
            for (int i = 0; i < caixas.size(); i++) {
                int[] c = caixas.get(i);
                // Boxes holding one colour are skipped. The split goes to the box and channel with
                // the widest 5-bit range, and the first one found wins ties.
                for (int canal = 0; canal < 3 && c[1] - c[0] > 1; canal++) {
                    int min = 31, max = 0;
                    for (int j = c[0]; j < c[1]; j++) {
                        int v = cores[j] >> (10 - 5 * canal) & 31;
                        min = Math.min(min, v);
                        max = Math.max(max, v);
                    }
                    if (max - min > amplitude) {
                        amplitude = max - min;
                        melhor = i;
                        canalMelhor = canal;
                    }
                }
            }
            if (melhor < 0)
                break;
            int[] c = caixas.get(melhor);
            int desloc = 10 - 5 * canalMelhor;
            long total = 0;
            for (int j = c[0]; j < c[1]; j++) {
                // Copies the chosen channel's 5 bits above the 15-bit key, so the sort orders by
                // that channel first. The mask that follows strips them off again.
                cores[j] |= (cores[j] >> desloc & 31) << 15;
                total += hist[cores[j] & 0x7fff];
            }
            Arrays.sort(cores, c[0], c[1]);
            int meio = c[0];
            long acumulado = 0;
            for (int j = c[0]; j < c[1]; j++)
                cores[j] &= 0x7fff;
            // Walks up to the colour where the pixel count reaches half the box total, stopping
            // two before the end so each half keeps a colour. With counts 1, 1, 8 it stops at the
            // second colour, giving boxes of two colours and one colour.
            while (meio < c[1] - 2 && (acumulado += hist[cores[meio]]) < total / 2)
                meio++;
            caixas.add(new int[]{meio + 1, c[1]});
            c[1] = meio + 1;
        }
        byte[] indiceDaCor = new byte[32768];
        for (int i = 0; i < caixas.size(); i++) {
            long r = 0, g = 0, b = 0, t = 0;
            for (int j = caixas.get(i)[0]; j < caixas.get(i)[1]; j++) {
                int k = cores[j];
                r += somaR[k];
                g += somaG[k];
                b += somaB[k];
                t += hist[k];
                indiceDaCor[k] = (byte) i;
            }
            // Each entry is the pixel-weighted mean of the original channels in its box, rounded
            // by adding t/2 before dividing. t is at least 1 because every listed key occurred.
            paleta[i] = (int) ((r + t / 2) / t) << 16 | (int) ((g + t / 2) / t) << 8 | (int) ((b + t / 2) / t);
        }
        byte[] indices = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            indices[i] = indiceDaCor[(p >> 9 & 0x7c00) | (p >> 6 & 0x3e0) | (p >> 3 & 0x1f)];
        }
        return indices;
    }

    /** LZW do GIF com códigos de 9 a 12 bits, em sub-blocos de até 255 bytes. */
    private void comprimir(byte[] indices) throws IOException {
        // Codes 0 to 255 are palette indices, 256 clears the dictionary and 257 ends the data. New
        // strings start at 258 with 9-bit codes.
        final int clear = 256, fim = 257;
        int proximo = fim + 1, bits = 9;
        dados = new ByteArrayOutputStream();
        bitsAcumulados = 0;
        numBits = 0;
        Arrays.fill(htab, -1);
        codigo(clear, bits);
        int ent = indices[0] & 0xff;
        for (int i = 1; i < indices.length; i++) {
            int c = indices[i] & 0xff;
            // fcode is the lookup key: the next index placed above the current prefix code. h is
            // its first probe slot, at most 4095.
            int fcode = (c << 12) + ent;
            int h = (c << 4) ^ ent;
            if (htab[h] >= 0 && htab[h] != fcode) {
                // On a collision the probe steps back by htab.length - h (or by 1 from slot 0),
                // wrapping below zero. It stops at the key or at an empty slot (-1).
                int passo = h == 0 ? 1 : htab.length - h;
                do {
                    if ((h -= passo) < 0)
                        h += htab.length;
                } while (htab[h] >= 0 && htab[h] != fcode);
            }
            if (htab[h] == fcode) {
                ent = codetab[h];
                continue;
            }
            codigo(ent, bits);
            ent = c;
            if (proximo < 4096) {
                codetab[h] = proximo++;
                htab[h] = fcode;
                // Assigning code 512 makes proximo 513, which exceeds 1 << 9, so later codes use
                // 10 bits. Growth stops at 12 bits.
                if (proximo > (1 << bits) && bits < 12)
                    bits++;
            } else {
                codigo(clear, bits);
                Arrays.fill(htab, -1);
                proximo = fim + 1;
                bits = 9;
            }
        }
        codigo(ent, bits);
        codigo(fim, bits);
        if (numBits > 0)
            dados.write(bitsAcumulados & 0xff);
        byte[] bytes = dados.toByteArray();
        // Minimum code size 8 comes first. The data follows in sub-blocks led by their length, so
        // 600 bytes go out as 255, 255 and 90. A zero-length block ends the image.
        out.write(8);
        for (int off = 0; off < bytes.length; off += 255) {
            int tamanho = Math.min(255, bytes.length - off);
            out.write(tamanho);
            out.write(bytes, off, tamanho);
        }
        out.write(0);
    }

    private void codigo(int codigo, int bits) {
        // Codes are packed least significant bit first: each code goes above the pending bits, and
        // whole bytes are written from the bottom.
        bitsAcumulados |= codigo << numBits;
        numBits += bits;
        while (numBits >= 8) {
            dados.write(bitsAcumulados & 0xff);
            bitsAcumulados >>>= 8;
            numBits -= 8;
        }
    }

    private void writeShort(int valor) throws IOException {
        out.write(valor & 0xff);
        // Little-endian, as GIF requires: 300 goes out as 0x2C, then 0x01.
        out.write(valor >> 8 & 0xff);
    }

    private void writeString(String s) throws IOException {
        for (int i = 0; i < s.length(); i++)
            out.write((byte) s.charAt(i));
    }
}
