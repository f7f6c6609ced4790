package com.evvevik.chart.json;

import android.util.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Handles the task of parsing a JSON chart response and locating the
 * relevant elements.
 */
public abstract class JsonResponseReader {

    private boolean success = false;

    protected JsonResponseReader(InputStream in) throws IOException {
    }

    protected abstract void readResponse(JsonReader reader) throws IOException;

    public abstract void finish();

    public boolean isSuccess() {
        return success;
    }

    /**
     * Main JSON reading method. Steps through the stream objects and arrays,
     * calling a readResponse() sub-method defined by the child class.
     */
    protected void readStream(InputStream in) throws IOException {

        JsonReader reader = new JsonReader(new InputStreamReader(in, "UTF-8"));

        try {

            reader.beginObject();

            while (reader.hasNext()) {

                String name = reader.nextName();

                if ("status".equals(name)) {

                    // nextString also accepts a JSON number, so 1 and "1" both count; any other
                    // status leaves success false.
                    success = "1".equals(reader.nextString());

                } else if ("responses".equals(name)) {

                    // Status may arrive after responses, so readResponse cannot rely on isSuccess
                    // yet.
                    reader.beginArray();

                    while (reader.hasNext()) {

                        reader.beginObject();
                        // readResponse must consume every name in the object, or endObject throws.
                        readResponse(reader);
                        reader.endObject();
                    }

                    reader.endArray();

                } else {

                    reader.skipValue();
                }
            }

            reader.endObject();

        } finally {

            // Closing the reader also closes the underlying stream.
            reader.close();
        }
    }
}
