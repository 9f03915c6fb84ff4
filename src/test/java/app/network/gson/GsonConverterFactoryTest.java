/*
 * Exercises GsonConverterFactory the way Retrofit uses it: a request converter turns an object
 * into a JSON body, and a response converter reads that body back. The read helper builds the
 * response converter for a class and feeds it a JSON string, using whatever factory the field
 * holds at that moment.
 */
package app.network.gson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;

import java.lang.annotation.Annotation;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;

import org.junit.Test;

import retrofit2.Converter;

public class GsonConverterFactoryTest {

    static final class Member {
        String name;
        int age;
    }

    /**
     * Not final, because trailingDataIsAnError swaps in a lenient Gson before calling read. JUnit
     * makes a fresh instance for each test, so the swap does not carry over.
     */
    private GsonConverterFactory factory = GsonConverterFactory.create(new Gson());

    @SuppressWarnings("unchecked")
    private <T> T read(Class<T> type, String json) throws Exception {
        // The unchecked cast holds because the factory is asked for exactly this type; the
        // Retrofit argument is passed as null.
        Converter<ResponseBody, T> converter = (Converter<ResponseBody, T>) factory.responseBodyConverter(type, new Annotation[0], null);
        return converter.convert(ResponseBody.create(MediaType.get("application/json"), json));
    }

    @Test
    public void bodyRoundTripsThroughJson() throws Exception {
        Member member = new Member();
        member.name = "Ana";
        member.age = 30;

        @SuppressWarnings("unchecked")
        Converter<Member, RequestBody> writer = (Converter<Member, RequestBody>) factory.requestBodyConverter(Member.class, new Annotation[0], new Annotation[0], null);
        RequestBody body = writer.convert(member);
        Buffer sent = new Buffer();
        // writeTo copies the body into an okio buffer, so its bytes can be fed straight back
        // through read.
        body.writeTo(sent);

        assertEquals("application/json; charset=UTF-8", body.contentType().toString());
        Member back = read(Member.class, sent.readUtf8());
        assertEquals("Ana", back.name);
        assertEquals(30, back.age);
    }

    @Test
    public void trailingDataIsAnError() {
        // A lenient reader accepts a second value, so the converter's own check must refuse it.
        factory = GsonConverterFactory.create(new GsonBuilder().setLenient().create());
        // The input holds one complete object followed by a second one, and the converter must
        // throw once it has read the first.
        assertThrows(JsonIOException.class, () -> read(Member.class, "{\"age\":1}{}"));
    }
}
