// What arrived at the replacement server for the app's servers (which can't be had): one upload (token, feedback, mail) with its fields and files.
package com.torronia.screenlocker.server;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** One accepted upload, kept in memory so a test can read what the app sent. Immutable. */
public final class Received {

    /** One file part of a multipart request. */
    public static final class FilePart {
        public final String field;
        public final String filename;
        public final String contentType;
        private final byte[] bytes;

        public FilePart(String field, String filename, String contentType, byte[] bytes) {
            this.field = field;
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes.clone();
        }

        public byte[] bytes() {
            return bytes.clone();
        }

        public int size() {
            return bytes.length;
        }

        /** Names of the entries when the file is a zip archive, else an empty list. */
        public List<String> zipEntries() {
            List<String> names = new ArrayList<>();
            if (bytes.length < 4 || bytes[0] != 'P' || bytes[1] != 'K') {
                return names;
            }
            try (ZipInputStream zin = new ZipInputStream(new ByteArrayInputStream(bytes))) {
                ZipEntry e;
                while ((e = zin.getNextEntry()) != null) {
                    names.add(e.getName());
                }
            } catch (IOException e) {
                // not a readable zip: report what was read so far
            }
            return names;
        }

        @Override
        public String toString() {
            return field + "=" + filename + " (" + contentType + ", " + bytes.length + " bytes)";
        }
    }

    /** "fcmrepo", "feedback2" or "uploadmail": the endpoint that took it. */
    public final String kind;
    /** Server time (epoch ms) when it arrived. */
    public final long time;
    /** Query and form fields, the form's winning over the query's for the same name. */
    public final Map<String, String> params;
    public final List<FilePart> files;

    public Received(String kind, long time, Map<String, String> params, List<FilePart> files) {
        this.kind = kind;
        this.time = time;
        this.params = Collections.unmodifiableMap(new LinkedHashMap<>(params));
        this.files = Collections.unmodifiableList(new ArrayList<>(files));
    }

    public String param(String name) {
        return params.get(name);
    }

    /** The first file sent under this form field, or null. */
    public FilePart file(String field) {
        for (FilePart f : files) {
            if (f.field.equals(field)) return f;
        }
        return null;
    }

    @Override
    public String toString() {
        return kind + " " + params + " " + files;
    }
}
