/*
 * Serializes an outgoing value to JSON with the adapter chosen by the factory and returns it as an
 * in-memory UTF-8 request body.
 */
package app.network.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Converter;

final class GsonRequestBodyConverter<T> implements Converter<T, RequestBody> {

    private final static MediaType MEDIA_TYPE = MediaType.get("application/json; charset=UTF-8");
    private final static Charset UTF_8 = Charset.forName("UTF-8");

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public RequestBody convert(T value) throws IOException {

        // The JSON is built fully in memory: the writer chain feeds an okio Buffer, which is then
        // drained into an immutable byte string for the body.
        Buffer buffer = new Buffer();

        OutputStreamWriter writer = new OutputStreamWriter(buffer.outputStream(), UTF_8);
        JsonWriter jsonWriter = gson.newJsonWriter(writer);

        adapter.write(jsonWriter, value);
        // Closing flushes the OutputStreamWriter into the buffer; reading the buffer before this
        // could leave buffered characters out and yield a truncated body.
        jsonWriter.close();

        return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
    }
}
