/*
 * Turns each app request into one blocking Retrofit call against Api and reports the outcome
 * through a callback. Every public method builds a Call from api(), which rebuilds the Retrofit
 * proxy only when the server URL changes. The call then goes through execute, which maps the HTTP
 * status or exception to a Resource, and most methods route it via deliver, which also reacts to a
 * 401 through SessionUtils. The shared state is the singleton, its one OkHttpClient and the cached
 * URL and proxy, guarded by api()'s lock, and the extra string carries back the id or key a call
 * was about.
 */
package remote;

import android.net.Uri;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.callbacks.AuthCallback;
import app.callbacks.ConfigCallback;
import app.callbacks.GenericCallback;
import app.callbacks.SimpleCallback;
import app.manager.AuthManager;
import app.network.gson.GsonConverterFactory;
import errors.AppError;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okio.Okio;
import pt.fenbevio.grid.App;
import pt.fenbevio.grid.data.model.Absence;
import pt.fenbevio.grid.data.model.AccessLog;
import pt.fenbevio.grid.data.model.ActivitiesResponse;
import pt.fenbevio.grid.data.model.BaseResponse;
import pt.fenbevio.grid.data.model.ClassResponse;
import pt.fenbevio.grid.data.model.ClassesCalendarResponse;
import pt.fenbevio.grid.data.model.DayDetail;
import pt.fenbevio.grid.data.model.Event;
import pt.fenbevio.grid.data.model.EventGroup;
import pt.fenbevio.grid.data.model.Instalacoes;
import pt.fenbevio.grid.data.model.Notification;
import pt.fenbevio.grid.data.model.Ocorrencia;
import pt.fenbevio.grid.data.model.Perfil;
import pt.fenbevio.grid.data.model.Plan;
import pt.fenbevio.grid.data.model.ProfileFieldWrapper;
import pt.fenbevio.grid.data.model.ResponseAuth;
import pt.fenbevio.grid.data.model.ScheduleResponse;
import pt.fenbevio.grid.data.model.Weekplan;
import pt.fenbevio.grid.data.model.config.AppConfig;
import pt.fenbevio.grid.data.model.messages.Chat;
import pt.fenbevio.grid.data.model.messages.NewMessagesCount;
import resource.Resource;
import utils.SessionUtils;
import util.ThumbUriHelper;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The app's one client of the club's REST server. Each member makes one blocking call on the
 * calling thread and hands its result on as a Resource; a failure becomes an AppError: 1 login
 * refused, 2 no network, 3 session refused, 4 not found, 0 any other. The server is
 * util.ThumbUriHelper.serverUrl(): ConfigManager's base URL, unless the system property grid.server
 * names another one (such as the stub server in stubs/).
 */
public class RemoteSource {

    /** The REST API: each path is one of the server's methods; the session hash travels as "hash". */
    interface Api {
        /**
         * Along with recuperarpassword, the only calls sent without a session hash.
         */
        @FormUrlEncoded @POST("login")
        Call<ResponseAuth> login(@Field("username") String username, @Field("password") String password);

        @FormUrlEncoded @POST("recuperarpassword")
        Call<BaseResponse> recoverPassword(@Field("email") String email);

        @FormUrlEncoded @POST("logout")
        Call<BaseResponse> logout(@Field("hash") String hash);

        @FormUrlEncoded @POST("pushtoken")
        Call<BaseResponse> pushToken(@Field("hash") String hash, @Field("token") String token);

        /**
         * GET calls carry the hash as a URL query parameter, while form POSTs carry it as a body
         * field.
         */
        @GET("config")
        Call<AppConfig> config(@Query("hash") String hash);

        @GET("perfil")
        Call<Perfil> profile(@Query("hash") String hash);

        /** method: "perfilemail", "perfilphone" or "perfilnotificacao" (index 1 to 3). */
        @FormUrlEncoded @POST("{method}")
        Call<BaseResponse> profileField(@Path("method") String method, @Field("hash") String hash,
                                        @Field("value") String value, @Field("index") String index);

        /**
         * Multipart calls put the hash in the query string and keep the body for the parts.
         */
        @Multipart @POST("perfilfoto")
        Call<BaseResponse> profilePicture(@Query("hash") String hash, @Part MultipartBody.Part picture);

        @GET("horario")
        Call<ScheduleResponse> schedule(@Query("hash") String hash, @Query("inicio") String start, @Query("fim") String end);

        @GET("faltas")
        Call<List<Absence>> absences(@Query("hash") String hash, @Query("inicio") String start, @Query("fim") String end);

        @GET("acessos")
        Call<List<AccessLog>> accessLogs(@Query("hash") String hash, @Query("inicio") String start, @Query("fim") String end);

        /**
         * The text goes as a part named texto; each file part carries its own name, set to
         * ficheiros in sendAttachments.
         */
        @Multipart @POST("justificarfalta")
        Call<BaseResponse> justifyAbsence(@Query("hash") String hash, @Query("dia") String day, @Query("aula") String classId,
                                          @Part("texto") RequestBody text, @Part List<MultipartBody.Part> files);

        @FormUrlEncoded @POST("apagardocumento")
        Call<BaseResponse> deleteDocument(@Field("hash") String hash, @Field("dia") String day,
                                          @Field("aula") String classId, @Field("documento") String documentId);

        @GET("plano")
        Call<Plan> plan(@Query("hash") String hash);

        @GET("planosemana")
        Call<Weekplan> weekplan(@Query("hash") String hash, @Query("inicio") String weekStart, @Query("valor") String week);

        @GET("planodia")
        Call<DayDetail> dayDetail(@Query("hash") String hash, @Query("dia") String day);

        /**
         * Retrofit sends the boolean as the text true or false.
         */
        @FormUrlEncoded @POST("exerciciofeito")
        Call<BaseResponse> exerciseDone(@Field("hash") String hash, @Field("id") String id, @Field("valor") boolean done);

        @FormUrlEncoded @POST("exerciciocarga")
        Call<BaseResponse> exerciseLoad(@Field("hash") String hash, @Field("id") String id, @Field("carga") String load);

        @FormUrlEncoded @POST("pedidoplano")
        Call<BaseResponse> planRequest(@Field("hash") String hash);

        @GET("instalacoes")
        Call<List<Instalacoes>> facilities(@Query("hash") String hash);

        @GET("aulas")
        Call<ClassesCalendarResponse> classes(@Query("hash") String hash, @Query("instalacao") int facilityId);

        @GET("aulascalendario")
        Call<ClassesCalendarResponse> classesCalendar(@Query("hash") String hash, @Query("instalacao") int facilityId);

        @GET("aula")
        Call<ClassResponse> classDetail(@Query("hash") String hash, @Query("id") String classId, @Query("data") String date);

        /** status 1 books the class, 0 cancels the booking. */
        @FormUrlEncoded @POST("marcaraula")
        Call<BaseResponse> book(@Field("hash") String hash, @Field("id") int classId, @Field("data") String date, @Field("estado") int status);

        @FormUrlEncoded @POST("notas")
        Call<BaseResponse> note(@Field("hash") String hash, @Field("aula") String classId, @Field("slot") String slot,
                                @Field("notas") String notes, @Field("nota") String grade);

        @FormUrlEncoded @POST("valor")
        Call<BaseResponse> value(@Field("hash") String hash, @Field("key") String key, @Field("value") String value);

        @FormUrlEncoded @POST("estado")
        Call<BaseResponse> status(@Field("hash") String hash, @Field("id") int id);

        @GET("evento")
        Call<Event> event(@Query("hash") String hash, @Query("id") String id);

        @GET("eventosgrupos")
        Call<List<EventGroup>> eventGroups(@Query("hash") String hash);

        @FormUrlEncoded @POST("adicionarevento")
        Call<BaseResponse> addEvent(@Field("hash") String hash, @Field("grupo") String group, @Field("titulo") String title,
                                    @Field("data") String date, @Field("inicio") String start, @Field("fim") String end,
                                    @Field("descricao") String description);

        @GET("ocorrencia")
        Call<Ocorrencia> occurrence(@Query("hash") String hash, @Query("id") String id);

        @GET("notificacoes")
        Call<List<Notification>> notifications(@Query("hash") String hash);

        @FormUrlEncoded @POST("notificacaolida")
        Call<BaseResponse> notificationRead(@Field("hash") String hash, @Field("id") String id);

        /**
         * Unlike its neighbours, answers with a bare JSON boolean rather than a BaseResponse.
         */
        @FormUrlEncoded @POST("notificacoeslidas")
        Call<Boolean> notificationsRead(@Field("hash") String hash);

        @FormUrlEncoded @POST("apagarnotificacao")
        Call<BaseResponse> deleteNotification(@Field("hash") String hash, @Field("id") String id);

        @GET("mensagensnovas")
        Call<NewMessagesCount> newMessages(@Query("hash") String hash);

        @GET("conversas")
        Call<List<Chat>> conversations(@Query("hash") String hash);

        @GET("conversa")
        Call<Chat> chat(@Query("hash") String hash, @Query("id") int id);

        /**
         * Answers with a Chat rather than a BaseResponse.
         */
        @FormUrlEncoded @POST("mensagem")
        Call<Chat> sendMessage(@Field("hash") String hash, @Field("id") int id, @Field("texto") String text);

        @GET("atividades")
        Call<ActivitiesResponse> activities(@Query("hash") String hash);
    }

    /**
     * volatile so the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile RemoteSource instance;

    /**
     * One client behind every Retrofit instance, so an Api rebuilt after a URL change keeps the
     * same connection pool.
     */
    private final OkHttpClient client = new OkHttpClient();
    /**
     * The URL that api was built for; null until the first call, so the first call always builds.
     */
    private String apiUrl;
    private Api api;

    /**
     * Double-checked locking: once set, the unlocked read skips the lock, and the second check
     * inside it stops two racing threads from each creating an instance.
     */
    public static RemoteSource getInstance() {
        if (instance == null) {
            synchronized (RemoteSource.class) {
                if (instance == null) {
                    instance = new RemoteSource();
                }
            }
        }
        return instance;
    }

    /** The API at the server named now, so a changed grid.server takes effect on the next call. */
    private synchronized Api api() {
        // Read on every call; the method is synchronized so two threads can neither rebuild the
        // proxy at once nor see apiUrl and api out of step, and an unchanged URL reuses the cached
        // proxy.
        String url = ThumbUriHelper.serverUrl();
        if (!url.equals(apiUrl)) {
            api = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(new Gson()))
                    .build()
                    .create(Api.class);
            apiUrl = url;
        }
        return api;
    }

    /**
     * Runs the call synchronously on the current thread and turns IOException and RuntimeException
     * into results. Success keeps the body with a null error; otherwise 401 becomes refusedCode (1
     * for login, 3 elsewhere), 404 becomes 4 and any other status 0, while the raw HTTP status is
     * kept as code. For example a 404 gives AppError(4) with code 404, and a lost connection
     * throws IOException and gives AppError(2) with code 0.
     */
    private static <T> Resource<T> execute(Call<T> call, String extra, int refusedCode) {
        try {
            Response<T> response = call.execute();
            if (response.isSuccessful()) {
                // A successful status can still bring a null body, as with an empty 204, which is
                // why isOk exists beside isSuccess.
                return new Resource<>(response.body(), null, response.code(), extra);
            }
            int code = response.code() == 401 ? refusedCode : response.code() == 404 ? 4 : 0;
            return new Resource<>(null, new AppError(code), response.code(), extra);
        } catch (IOException e) {
            return new Resource<>(null, new AppError(2), 0, extra);
        } catch (RuntimeException e) {
            // a body that does not parse
            return new Resource<>(null, new AppError(0), 0, extra);
        }
    }

    /** A session the server refuses sends the user back to the login form, which says why. */
    private static <T> void deliver(Call<T> call, String extra, GenericCallback<T> callback) {
        // Checks the raw HTTP status rather than the AppError code, so a 401 runs the session
        // handling for every call routed here; the callback still gets the result afterwards.
        Resource<T> result = execute(call, extra, 3);
        if (result.getCode() == 401) {
            SessionUtils.onSessionRefused(App.getContext());
        }
        callback.deliver(result);
    }

    /**
     * Wraps a form value as a UTF-8 plain-text part; null becomes an empty string, so the server
     * always receives the texto part.
     */
    private static RequestBody text(String value) {
        return RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), value == null ? "" : value);
    }

    // Session

    public void authenticate(String user, String password, AuthCallback callback) {
        // Passes 1 so a refused login reports AppError(1) rather than a session refusal, and
        // bypasses deliver so no session handling runs on a wrong password.
        Resource<ResponseAuth> result = execute(api().login(user, password), null, 1);
        if (result.isOk()) {
            callback.onAuthSuccess(result.getData());
        } else {
            // A success with no body also lands here and is reported as AppError(0).
            callback.onError(result.getError() != null ? result.getError() : new AppError(0));
        }
    }

    /** Asks the server to mail the user at this address how to set a new password. */
    public void recoverPassword(String email, AuthManager.LogoutListener listener) {
        // Uses isSuccess, so a successful status with no body counts as done.
        Resource<BaseResponse> result = execute(api().recoverPassword(email), email, 3);
        if (result.isSuccess()) {
            listener.onLogoutSuccess();
        } else {
            listener.onLogoutError(result.getError());
        }
    }

    /** Ends the session on the server. */
    public void logout(String hash, GenericCallback<BaseResponse> callback) {
        // Goes through deliver, so a 401 on logout still calls SessionUtils.onSessionRefused.
        deliver(api().logout(hash), null, callback);
    }

    /** Sends the push token; an empty token stops the pushes. */
    public void sendPushToken(String hash, String fcmToken) {
        // The Resource is dropped, so a failed send is not reported and a 401 does not reach the
        // session handling.
        execute(api().pushToken(hash, fcmToken), null, 3);
    }

    public void getConfig(String hash, ConfigCallback callback) {
        // Like authenticate, goes straight through execute: a 401 yields AppError(3) with no
        // session handling, and an empty body is reported as AppError(0).
        Resource<AppConfig> result = execute(api().config(hash), null, 3);
        if (result.isOk()) {
            callback.onConfigLoaded(result.getData());
        } else {
            callback.onError(result.getError() != null ? result.getError() : new AppError(0));
        }
    }

    // Profile

    public void getProfile(String hash, GenericCallback<Perfil> callback) {
        deliver(api().profile(hash), null, callback);
    }

    public void updateProfileField(String hash, ProfileFieldWrapper<?> field, GenericCallback<BaseResponse> callback) {
        // The wrapper chooses the server path, the value (sent as text via String.valueOf) and the
        // index; its method name comes back as extra so the callback knows which field changed.
        deliver(api().profileField(field.getApiMethod(), hash, String.valueOf(field.getData()), field.getExtra()),
                field.getApiMethod(), callback);
    }

    public void uploadProfilePicture(String hash, File file, SimpleCallback callback) {
        // Sent as a part named foto under the file's own name, always typed image/jpeg whatever
        // the file holds.
        MultipartBody.Part picture = MultipartBody.Part.createFormData("foto", file.getName(),
                RequestBody.create(MediaType.parse("image/jpeg"), file));
        // Not routed through deliver, so a 401 reaches onUploadError as AppError(3) without
        // session handling.
        Resource<BaseResponse> result = execute(api().profilePicture(hash, picture), null, 3);
        if (result.isSuccess()) {
            callback.onComplete();
        } else {
            callback.onUploadError(result.getError());
        }
    }

    // Calendar, absences and access

    public void getSchedule(String hash, String start, String end, GenericCallback<ScheduleResponse> callback) {
        // start and end travel as the inicio and fim query strings exactly as given; absences and
        // access logs use the same pair.
        deliver(api().schedule(hash, start, end), null, callback);
    }

    public void getAbsences(String hash, String start, String end, GenericCallback<List<Absence>> callback) {
        deliver(api().absences(hash, start, end), null, callback);
    }

    public void getAccessLogs(String hash, String start, String end, GenericCallback<List<AccessLog>> callback) {
        deliver(api().accessLogs(hash, start, end), null, callback);
    }

    /** Justifies the absence from a class on a day with a text and the files behind the URIs. */
    public void sendAttachments(String hash, String day, String classId, String text, ArrayList<Uri> files,
                                GenericCallback<BaseResponse> callback) {
        List<MultipartBody.Part> parts = new ArrayList<>();
        // Every file is read fully into memory before the request is built, in the order of the
        // list.
        for (Uri uri : files) {
            try (InputStream in = App.getContext().getContentResolver().openInputStream(uri)) {
                byte[] bytes = Okio.buffer(Okio.source(in)).readByteArray();
                // The resolver's MIME type is used when known; otherwise the part is sent as
                // application/octet-stream.
                String type = App.getContext().getContentResolver().getType(uri);
                // All parts share the name ficheiros, and the URI's last path segment is the file
                // name the server sees.
                parts.add(MultipartBody.Part.createFormData("ficheiros", uri.getLastPathSegment(),
                        RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), bytes)));
            } catch (IOException | RuntimeException e) {
                // The first unreadable file ends the whole send: the callback gets an error
                // Resource and no request is made, so nothing is uploaded in part.
                callback.deliver(Resource.error(new AppError(10)));
                return;
            }
        }
        deliver(api().justifyAbsence(hash, day, classId, text(text), parts), null, callback);
    }

    /** Deletes a document of the absence from a class on a day. */
    public void deleteDocument(String hash, String day, String classId, String documentoId, GenericCallback<BaseResponse> callback) {
        // The document id comes back as extra so the callback can tell which document was deleted.
        deliver(api().deleteDocument(hash, day, classId, documentoId), documentoId, callback);
    }

    public void getEventGroups(String hash, GenericCallback<List<EventGroup>> callback) {
        deliver(api().eventGroups(hash), null, callback);
    }

    /** Adds an event to a group of the school calendar, on a day from start to end. */
    public void addEvent(String hash, String group, String title, String date, String start, String end,
                         String description, GenericCallback<BaseResponse> callback) {
        deliver(api().addEvent(hash, group, title, date, start, end, description), null, callback);
    }

    public void getEvent(String hash, String id, GenericCallback<Event> callback) {
        // The requested id is echoed as extra, as getOcorrencia does with its id.
        deliver(api().event(hash, id), id, callback);
    }

    /** Confirms the user's presence at an event. */
    public void sendStatus(String hash, int id, GenericCallback<BaseResponse> callback) {
        // The id goes to estado as an int form field, and no extra is echoed, so the callback
        // cannot tell two of these results apart.
        deliver(api().status(hash, id), null, callback);
    }

    public void getOcorrencia(String hash, String id, GenericCallback<Ocorrencia> callback) {
        deliver(api().occurrence(hash, id), id, callback);
    }

    // Training plan

    public void getPlan(String hash, GenericCallback<Plan> callback) {
        deliver(api().plan(hash), null, callback);
    }

    public void getWeekplan(String hash, String weekStart, String valor, GenericCallback<Weekplan> callback) {
        // The valor argument, not weekStart, is the one echoed as extra.
        deliver(api().weekplan(hash, weekStart, valor), valor, callback);
    }

    public void getDayDetail(String hash, String day, GenericCallback<DayDetail> callback) {
        deliver(api().dayDetail(hash, day), day, callback);
    }

    /** Marks an exercise done or not done. */
    public void setExerciseDone(String hash, String key, boolean value, GenericCallback<BaseResponse> callback) {
        // The exercise key is echoed as extra so the caller can match the result to its exercise;
        // setExerciseLoad does the same.
        deliver(api().exerciseDone(hash, key, value), key, callback);
    }

    /** Sets the load of an exercise. */
    public void setExerciseLoad(String hash, String key, String value, GenericCallback<BaseResponse> callback) {
        deliver(api().exerciseLoad(hash, key, value), key, callback);
    }

    /** Asks the coach for a new training plan. */
    public void requestNewPlan(String hash, GenericCallback<BaseResponse> callback) {
        deliver(api().planRequest(hash), null, callback);
    }

    // Classes

    public void getInstalacoes(String hash, GenericCallback<List<Instalacoes>> callback) {
        // Lists the facilities; getClasses and getClassesCalendar then send a facility's id as the
        // int query parameter instalacao.
        deliver(api().facilities(hash), null, callback);
    }

    public void getClasses(String hash, int instalacaoId, GenericCallback<ClassesCalendarResponse> callback) {
        // Same response type as getClassesCalendar, fetched from the aulas path instead of
        // aulascalendario.
        deliver(api().classes(hash, instalacaoId), null, callback);
    }

    public void getClassesCalendar(String hash, int instalacaoId, GenericCallback<ClassesCalendarResponse> callback) {
        deliver(api().classesCalendar(hash, instalacaoId), null, callback);
    }

    public void getClassDetail(String hash, String classId, String extra, GenericCallback<ClassResponse> callback) {
        // The third argument is sent as the data query parameter; only classId comes back as
        // extra.
        deliver(api().classDetail(hash, classId, extra), classId, callback);
    }

    /** Books (status 1) or cancels (status 0) the class on that date. */
    public void bookClass(String hash, int classId, String date, int status, GenericCallback<BaseResponse> callback) {
        // The int class id is turned into text for extra, so the booking result names its class.
        deliver(api().book(hash, classId, date, status), String.valueOf(classId), callback);
    }

    public void sendNote(String hash, String classId, String slot, String notes, String grade,
                         GenericCallback<BaseResponse> callback) {
        // classId is echoed; slot, notes and grade go as the form fields slot, notas and nota.
        deliver(api().note(hash, classId, slot, notes, grade), classId, callback);
    }

    public void sendValue(String hash, String key, String value, GenericCallback<BaseResponse> callback) {
        // Posts a key/value pair to the valor path; the key is echoed as extra.
        deliver(api().value(hash, key, value), key, callback);
    }

    // Notifications and conversations

    public void getNotifications(String hash, GenericCallback<List<Notification>> callback) {
        deliver(api().notifications(hash), null, callback);
    }

    /** Marks the notification read; the result's extra is its id. */
    public void markNotificationRead(String hash, String id, GenericCallback<BaseResponse> callback) {
        deliver(api().notificationRead(hash, id), id, callback);
    }

    /** Deletes the notification; the result's extra is its id. */
    public void deleteNotification(String hash, String id, GenericCallback<BaseResponse> callback) {
        deliver(api().deleteNotification(hash, id), id, callback);
    }

    /** Marks every notification read. */
    public void markAllRead(String hash, GenericCallback<Boolean> callback) {
        // The callback's data is the bare Boolean from the server, not a BaseResponse.
        deliver(api().notificationsRead(hash), null, callback);
    }

    public void getNewMessagesCount(String hash, GenericCallback<NewMessagesCount> callback) {
        deliver(api().newMessages(hash), null, callback);
    }

    public void getConversations(String hash, GenericCallback<List<Chat>> callback) {
        deliver(api().conversations(hash), null, callback);
    }

    public void getChat(String hash, int id, GenericCallback<Chat> callback) {
        // The conversation id is echoed as text in extra; sendMessage does the same and also gets
        // back a Chat.
        deliver(api().chat(hash, id), String.valueOf(id), callback);
    }

    public void sendMessage(String hash, int id, String text, GenericCallback<Chat> callback) {
        deliver(api().sendMessage(hash, id, text), String.valueOf(id), callback);
    }

    public void getActivities(String hash, GenericCallback<ActivitiesResponse> callback) {
        deliver(api().activities(hash), null, callback);
    }
}
