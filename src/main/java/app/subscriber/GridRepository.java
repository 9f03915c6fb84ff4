/*
 * Coordinates the app's data requests between RemoteSource and the app.sync.GridRepository cache,
 * turning each remote Resource result into an answer for the caller. A typical operation reads the
 * auth hash from AuthManager and calls the remote source, and a private handler then inspects the
 * result. On success the handler post-processes the data (timestamps, in-place sorting, grouping)
 * and saves it locally. On a network error it reads the cached copy instead, and it then emits to
 * an RxJava SingleEmitter, a GenericCallback or the registered listener sets. Listener-based
 * operations run on executors.networkIO() and post outcomes to executors.mainThread(), while
 * Single-based ones start their request only when subscribed.
 */
package app.subscriber;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Pair;

import app.manager.AuthManager;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import app.callbacks.ActivityListCallback;
import app.callbacks.AuthCallback;
import app.callbacks.ConfigCallback;
import app.callbacks.DayDetailCallback;
import app.callbacks.PlanCallback;
import app.callbacks.ProfileCallback;
import app.callbacks.ProfileFieldCallback;
import app.callbacks.ProgressCallback;
import app.callbacks.SimpleCallback;
import app.callbacks.WeekplanCallback;
import app.callbacks.GenericCallback;

import errors.AppError;
import core.AppExecutors;

import files.FileCopier;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import logging.Logger;

import pt.fenbevio.grid.App;
import pt.fenbevio.grid.data.model.Absence;
import pt.fenbevio.grid.data.model.AccessLog;
import pt.fenbevio.grid.data.model.ActivitiesResponse;
import pt.fenbevio.grid.data.model.Activity;
import pt.fenbevio.grid.data.model.BaseResponse;
import pt.fenbevio.grid.data.model.ClassDetail;
import pt.fenbevio.grid.data.model.ClassResponse;
import pt.fenbevio.grid.data.model.Classes;
import pt.fenbevio.grid.data.model.ClassesCalendarResponse;
import pt.fenbevio.grid.data.model.DayDetail;
import pt.fenbevio.grid.data.model.Event;
import pt.fenbevio.grid.data.model.EventGroup;
import pt.fenbevio.grid.data.model.GridConverter;
import pt.fenbevio.grid.data.model.Instalacoes;
import pt.fenbevio.grid.data.model.Notification;
import pt.fenbevio.grid.data.model.Ocorrencia;
import pt.fenbevio.grid.data.model.Perfil;
import pt.fenbevio.grid.data.model.Plan;
import pt.fenbevio.grid.data.model.PlanDay;
import pt.fenbevio.grid.data.model.PlanWeek;
import pt.fenbevio.grid.data.model.ProfileFieldWrapper;
import pt.fenbevio.grid.data.model.Schedule;
import pt.fenbevio.grid.data.model.ScheduleResponse;
import pt.fenbevio.grid.data.model.Weekplan;
import pt.fenbevio.grid.data.model.messages.Chat;
import pt.fenbevio.grid.data.model.messages.Conversation;
import pt.fenbevio.grid.data.model.messages.ConversationsList;
import pt.fenbevio.grid.data.model.messages.NewMessagesCount;

import remote.RemoteSource;

import resource.Resource;

import stream.engine.StreamFactory;

import util.CollectionUtils;
import util.DateUtils;
import utils.FileUtils;

/**
 * Repositório central da aplicação responsável por coordenar o acesso entre:
 *
 * - Fonte remota (API) via {@link RemoteSource}
 * - Fonte local (cache) via {@link app.sync.GridRepository}
 *
 * Principais responsabilidades:
 *
 * - Gerir listeners registados para notificar a UI
 * - Processar operações assíncronas através de callbacks ({@link Single})
 * - Aplicar estratégia de cache (fallback local caso a rede falhe)
 * - Executar operações em threads adequadas via {@link AppExecutors}
 */
public class GridRepository {

    /**
     * Declared volatile so that a thread seeing a non-null value in getInstance's unlocked check
     * also sees a fully constructed repository. Without it, double-checked locking could hand out
     * a half-built object.
     */
    private static volatile GridRepository instance;
    /**
     * Private monitor used only by getInstance. Locking on it rather than on the class keeps
     * outside code from contending for the same lock.
     */
    private static final Object lock = new Object();

    // Coleções de listeners registados (observer pattern)
    private Set<ProgressCallback> messageListeners;
    /**
     * Filled by registerResponseListener and told by postActivities after each refreshActivities
     * run.
     */
    private Set<ActivityListCallback> responseListeners;
    /**
     * The only outlet of uploadProfilePicture, which returns nothing: these listeners hear of its
     * success or failure.
     */
    private Set<SimpleCallback> uploadListeners;
    /**
     * Told by notifyProfileLoaded after refreshProfile. loadProfile reports to its own callback
     * instead and does not reach these.
     */
    private Set<ProfileCallback> profileListeners;
    /**
     * Each receives the outcome of every field update together with the field that was sent.
     */
    private Set<ProfileFieldCallback> profileFieldListeners;
    /**
     * Fed by postWeekplanResult after each loadWeekPlan.
     */
    private Set<WeekplanCallback> weekplanListeners;
    /**
     * Fed by handlePlanResult after each refreshPlan.
     */
    private Set<PlanCallback> planListeners;
    /**
     * Fed by handleDayDetail after each refreshDayDetail.
     */
    private Set<DayDetailCallback> dayDetailListeners;

    // Comunicação com a API
    private RemoteSource remoteSource;

    // Persistência local
    private app.sync.GridRepository localSource;

    // Centraliza execução de threads
    private AppExecutors executors;

    // Bloqueia instanciação externa
    private GridRepository() {
        // The remote source, cache and executors come from their own singletons, so every user of
        // this repository shares the same instances.
        this.remoteSource = RemoteSource.getInstance();
        this.localSource = app.sync.GridRepository.getInstance();
        this.executors = AppExecutors.getInstance();

        // The listener sets must exist before any register or notify method runs. The constructor
        // is the only way to build an instance, so creating the sets here means no method can see
        // a null set.
        initSets();
    }

    /**
     * Singleton thread-safe (double-checked locking)
     * Evita múltiplas instâncias e possíveis race conditions
     */
    public static GridRepository getInstance() {
        // The unlocked first check skips synchronization once the instance exists, which is the
        // common path.
        if (instance == null) {
            synchronized (lock) {
                // Checked again under the lock because two threads can both pass the outer check.
                // Only the first to enter builds the instance, and the second returns that one.
                if (instance == null) {
                    instance = new GridRepository();
                }
            }
        }
        return instance;
    }

    // =====================================================================
    // Utilizadores / Atualização de dados
    // =====================================================================

    /**
     * Atualiza uma entrada remotamente e, em caso de sucesso, também a cache local
     */
    public void markNotificationRead(String key, GenericCallback<BaseResponse> listener) {
        // The hash is read at call time, so a request made after a fresh login carries the new
        // hash.
        String token = AuthManager.getInstance().getHash();

        // No thread switch happens here: handleSetting runs on whichever thread the remote source
        // calls back on.
        remoteSource.markNotificationRead(token, key, result -> handleSetting(key, listener, result));
    }

    private void handleSetting(
            String key,
            GenericCallback<BaseResponse> callback,
            Resource<BaseResponse> result) {

        // The cached notification is marked read only after the server has accepted the change, so
        // a failed request leaves the cache untouched.
        if (result.isSuccess()) {

            localSource.markNotificationRead(key);
        }

        // The caller gets the remote Resource unchanged, whether it succeeded or failed.
        callback.deliver(result);
    }

    /**
     * Upload da foto de perfil:
     * - Copia o ficheiro localmente
     * - Faz upload assíncrono para API
     */
    public void uploadProfilePicture(Uri uri) {

        // Granting, file creation and copying all touch storage, so the whole job runs on the disk
        // IO executor. The caller returns at once and learns the outcome only through
        // uploadListeners.
        executors.diskIO().execute(new Runnable() {
            @Override
            public void run() {

                Context context = App.getContext();

                // Grants this app's own package read access to the uri before the copier reads
                // from it.
                context.grantUriPermission(
                        App.getContext().getApplicationContext()
                                .getPackageName(),
                        uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                );

                // FileUtils.createImageFile supplies the destination. The upload later sends this
                // copy, not the source uri.
                File file = FileUtils.createImageFile();

                FileCopier copier = new FileCopier();

                // A File is built from the uri's path and handed to the copier together with the
                // uri itself.
                File origin = new File(uri.getPath());

                boolean fileCopied =
                        copier.copy(
                                context,
                                uri,
                                origin,
                                file
                        );

                // The upload starts only after a successful copy. A failed copy makes no network
                // call and reaches listeners as onUploadError.
                if (fileCopied) {

                    // The upload moves from the disk executor to the network executor, so the copy
                    // and the upload never share a thread pool.
                    executors.networkIO().execute(() ->
                            uploadPicture(file));

                } else {

                    // A copy failure is reported with an AppError built from the code shown,
                    // through the same path that upload errors take.
                    reportError(new AppError(10));
                }
            }

            private void uploadPicture(File file) {

                String token = AuthManager.getInstance().getHash();

                remoteSource.uploadProfilePicture(
                        token,
                        file,
                        new SimpleCallback() {

                            @Override
                            public void onComplete() {

                                Logger.tag("GridRepository")
                                        .debug("onUploadProfilePictureSuccess() called");

                                // onComplete runs on the remote source's callback thread, so the
                                // success is posted to the main thread before any listener is
                                // touched.
                                executors.mainThread().execute(() ->
                                        notifyUploadSuccess());
                            }

                            @Override
                            public void onUploadError(AppError e) {

                                Logger.tag("GridRepository")
                                        .error("onUploadProfilePictureError() called with: e = [" + e + "]");

                                // Upload errors follow the same main-thread route as copy
                                // failures, through reportError.
                                reportError(e);
                            }

                            private void notifyUploadSuccess() {

                                // Every registered upload listener gets onComplete. With none
                                // registered, the success goes unseen.
                                for (SimpleCallback listener : uploadListeners) {

                                    listener.onComplete();
                                }
                            }
                        });
            }

            // Notifica listeners em caso de erro
            private void reportError(AppError e) {

                // Posting to the main thread lets listeners update the UI directly from
                // onUploadError.
                executors.mainThread().execute(() ->
                        notifyListenersError(e));
            }

            private void notifyListenersError(AppError e) {

                // Each upload listener receives the same AppError instance.
                for (SimpleCallback listener : uploadListeners) {

                    listener.onUploadError(e);
                }
            }
        });
    }

    /**
     * Upload de ficheiros múltiplos (anexos)
     */
    public Single<BaseResponse> uploadFiles(
            String classId,
            String summary,
            String content,
            ArrayList<Uri> files) {

        // Single.create runs its lambda once per subscription. Nothing is sent until a subscriber
        // arrives, and subscribing twice sends the attachments twice.
        return Single.create(callback -> uploadAttachments(
                classId,
                summary,
                content,
                files,
                callback));
    }

    private void uploadAttachments(
            String classId,
            String summary,
            String content,
            ArrayList<Uri> files,
            SingleEmitter<BaseResponse> response) {

        // Read when the subscription starts rather than when uploadFiles was called.
        String token = AuthManager.getInstance().getHash();

        remoteSource.sendAttachments(
                token,
                classId,
                summary,
                content,
                files,
                result -> handleSimpleResponse(response, result));
    }

    private static void handleSimpleResponse(
            SingleEmitter<BaseResponse> callback,
            Resource<BaseResponse> result) {

        // Only two outcomes exist: onSuccess with the server's BaseResponse, or onError with the
        // result's error. No cache is involved.
        if (result.isSuccess()) {

            callback.onSuccess(result.getData());

        } else {

            callback.onError(result.getError());
        }
    }

    // =====================================================================
    // Notas (enviar / processar)
    // =====================================================================

    public Single<BaseResponse> submitRequest(
            String classId,
            String slot,
            String notes,
            String grade) {

        // Same deferred start as uploadFiles: the note is sent only on subscription.
        return Single.create(callback -> updateClassNotes(
                classId,
                slot,
                notes,
                grade,
                callback));
    }

    /**
     * Processo:
     * 1. Envia alteração ao servidor
     * 2. Atualiza cache local
     * 3. Retorna resultado ao caller
     */
    private void updateClassNotes(
            String classId,
            String slot,
            String notes,
            String grade,
            SingleEmitter<BaseResponse> callback) {

        String token = AuthManager.getInstance().getHash();

        // classId and slot travel on to saveNote as well, where they key the local update.
        remoteSource.sendNote(
                token,
                classId,
                slot,
                notes,
                grade,
                result -> saveNote(
                        classId,
                        slot,
                        callback,
                        result));
    }

    /**
     * Processa resposta remota + atualiza cache local
     */
    private void saveNote(
            String classId,
            String slot,
            SingleEmitter<BaseResponse> callback,
            Resource<BaseResponse> result) {

        // The cache changes only after the server accepted the note, so a failure leaves local
        // notes untouched.
        if (result.isSuccess()) {

            // The local update is keyed by class and slot only; the notes and grade values are not
            // passed to it.
            localSource.updateNote(classId, slot);

            // The cache call is made before emitting, so a subscriber reacting to success runs
            // after the local update was requested.
            callback.onSuccess(result.getData());

        } else {

            callback.onError(result.getError());
        }
    }

    // =====================================================================
    // Perfil
    // =====================================================================

    public void loadProfile(ProfileCallback callback) {

        // The fetch runs on the network executor. The callback is not moved to the main thread
        // afterwards; it runs on whatever thread the remote source answers on.
        executors.networkIO().execute(() ->
                fetchProfileWithListener(callback));
    }

    /**
     * Carrega perfil remoto e entrega-o ao callback indicado
     */
    private void fetchProfileWithListener(ProfileCallback callback) {

        String token = AuthManager.getInstance().getHash();

        // This result goes only to the given callback, never to profileListeners.
        remoteSource.getProfile(
                token,
                result -> handleProfileResult(callback, result));
    }

    /**
     * Atualiza cache local e entrega dados ao callback
     */
    private void handleProfileResult(
            ProfileCallback callback,
            Resource<Perfil> result) {

        // A fresh profile is cached even when callback is null, so loadProfile(null) still
        // refreshes the local copy.
        if (result.isSuccess()) {

            localSource.saveProfile(result.getData());

            // callback may be null, so both the success and the error branch check it.
            if (callback != null) {

                callback.onProfileLoaded(result.getData());
            }

        } else if (callback != null) {

            // Every failure, network errors included, goes to onError here. No cached profile is
            // offered, unlike in handleProfile.
            callback.onError(result.getError());
        }
    }

    public void refreshProfile() {

        // Unlike loadProfile, this outcome reaches only the registered profileListeners.
        executors.networkIO().execute(() ->
                fetchProfile());
    }

    /**
     * Atualiza o perfil e notifica os listeners registados
     */
    private void fetchProfile() {

        String token = AuthManager.getInstance().getHash();

        remoteSource.getProfile(
                token,
                result -> handleProfile(result));
    }

    /**
     * Fluxo de dados (local vs remoto)
     */
    private void handleProfile(Resource<Perfil> result) {

        // Stays null on a failure that is not a network error, so listeners then see the error
        // with no profile.
        Perfil data = null;

        if (result.isSuccess()) {

            data = result.getData();

        } else if (result.isNetworkError()) {

            // Offline, the cached profile replaces the missing remote one, so listeners can still
            // show data. For example, a timeout with a cached profile yields that profile.
            data = localSource.getProfile();
        }

        // Only server data is saved, so a cached copy is never written back to itself.
        if (result.isSuccess()) {

            localSource.saveProfile(data);
        }

        // Copied to a final local because the lambda below may capture only effectively final
        // variables, and data is assigned in several branches.
        Perfil finalData = data;

        // Listeners are notified on the main thread.
        executors.mainThread().execute(() ->
                notifyProfileLoaded(result, finalData));
    }

    private void notifyProfileLoaded(
            Resource<Perfil> result,
            Perfil data) {

        // Each profile listener is handed, through StreamFactory, to a PerfilUpdateConsumer built
        // from the result and the chosen profile.
        StreamFactory
                .fromCollection(profileListeners)
                .forEach(new PerfilUpdateConsumer(result, data));
    }

    /**
     * Envia a alteração de um campo e notifica os listeners de campo do perfil
     */
    public void requestProfileFieldUpdate(ProfileFieldWrapper field) {

        // The update runs off the caller's thread, and its outcome reaches only
        // profileFieldListeners.
        executors.networkIO().execute(() ->
                updateProfileField(field));
    }

    private void updateProfileField(ProfileFieldWrapper field) {

        String token = AuthManager.getInstance().getHash();

        // field is kept alongside the request so the outcome can later be matched to the field it
        // belongs to.
        remoteSource.updateProfileField(
                token,
                field,
                result -> dispatchProfileFieldUpdate(field, result));
    }

    private void dispatchProfileFieldUpdate(
            ProfileFieldWrapper field,
            Resource<BaseResponse> result) {

        // Moves the outcome to the main thread before any field listener sees it.
        executors.mainThread().execute(() ->
                notifyProfileFieldListeners(result, field));
    }

    private void notifyProfileFieldListeners(
            Resource<BaseResponse> result,
            ProfileFieldWrapper field) {

        // Each listener gets the same result and field. With none registered, the outcome is
        // dropped.
        for (ProfileFieldCallback listener : profileFieldListeners) {

            // The branch depends only on the shared result, so all listeners get either
            // onFieldUpdated or onFieldError, never a mix.
            if (result.isSuccess()) {

                listener.onFieldUpdated(
                        result.getData(),
                        field);

            } else {

                listener.onFieldError(
                        result.getError(),
                        field);
            }
        }
    }

    // =====================================================================
    // Horários / Dias
    // =====================================================================

    public Single<Pair<List<Schedule>, Date>> getScheduleForDate(Date date) {

        // Deferred like the other Single methods: the schedule request starts on subscription.
        return Single.create(callback -> fetchSchedule(date, callback));
    }

    private void fetchSchedule(
            Date date,
            SingleEmitter<Pair<List<Schedule>, Date>> callback) {

        // The query window runs from the given day (the first of the month that the calendar
        // shows) for one month, both formatted by DateUtils.format. The same start and end strings
        // are reused as the cache lookup key on a network error, so the cached range always
        // matches the remote one.
        Calendar nextMonth = Calendar.getInstance();
        nextMonth.setTime(date);
        // Calendar.add clamps the day to the target month's length. For example, 1 March becomes 1
        // April, and 31 January becomes the last day of February (28 or 29).
        nextMonth.add(Calendar.MONTH, 1);
        Date nextDay = nextMonth.getTime();

        String start = DateUtils.format(date);
        String end = DateUtils.format(nextDay);

        String token = AuthManager.getInstance().getHash();

        // start, end and date all travel on to handleSchedule. The date is returned with the list
        // so the subscriber knows which month the list belongs to.
        remoteSource.getSchedule(
                token,
                start,
                end,
                result -> handleSchedule(
                        start,
                        end,
                        callback,
                        date,
                        result));
    }

    /**
     * Calcula timestamps e ordena lista
     */
    private void handleSchedule(
            String start,
            String end,
            SingleEmitter<Pair<List<Schedule>, Date>> callback,
            Date date,
            Resource<ScheduleResponse> result) {

        List<Schedule> data = null;

        if (result.isSuccess()) {

            // The fresh list comes from the response's getSchedule.
            data = result.getData().getSchedule();

        } else if (result.isNetworkError()) {

            data = localSource.getSchedule(start, end);
        }

        // Only fresh lists are timestamped, sorted and saved; a cached list is left as it was
        // read.
        if (result.isSuccess()) {

            // computeScheduleTimestamps sorts the list in place before saveSchedule is called, so
            // the list handed to the cache is already in time order.
            computeScheduleTimestamps(data);

            localSource.saveSchedule(data);
        }

        // The emitted Pair holds the sorted list and the requested date. Anything other than a
        // success carrying a list goes to onError with the result's error.
        if (result.isSuccess() && data != null) {

            callback.onSuccess(new Pair<>(data, date));

        } else {

            callback.onError(result.getError());
        }
    }

    /**
     * Calcula timestamps para ordenação correta
     */
    private void computeScheduleTimestamps(List<Schedule> schedules) {

        // A null list is ignored. An empty list passes through the loop and the sort unchanged.
        if (schedules == null) return;

        for (Schedule schedule : schedules) {

            // DateUtils.parseDateTime combines the day and start-time strings into one long, which
            // is stored on the entry and used for ordering.
            long ts =
                    DateUtils.parseDateTime(
                            schedule.getData(),
                            schedule.getInicio());

            schedule.setTimestamp(ts);
        }

        // Sorts in place, ascending by timestamp. Collections.sort is stable, so entries with
        // equal timestamps keep the server's order.
        Collections.sort(schedules, (a, b) ->
                compareSchedules(a, b));
    }

    private static int compareSchedules(
            Schedule a,
            Schedule b) {

        // Long.compare avoids the overflow that subtracting and casting to int would cause. For
        // example, timestamps 0 and 3000000000 differ by more than an int can hold.
        return Long.compare(
                a.getTimestamp(),
                b.getTimestamp());
    }

    // =====================================================================
    // Presenças / Faltas
    // =====================================================================

    public Single<List<Absence>> getAbsencesForDate(Date date) {

        // The absence request starts only on subscription.
        return Single.create(callback -> fetchAbsences(date, callback));
    }

    private void fetchAbsences(
            Date date,
            SingleEmitter<List<Absence>> callback) {

        // The query covers one window: from date to the value DateUtils.getNextDay returns for it,
        // both formatted by DateUtils.format.
        Date nextDay = DateUtils.getNextDay(date);

        String start = DateUtils.format(date);
        String end = DateUtils.format(nextDay);

        String token = AuthManager.getInstance().getHash();

        remoteSource.getAbsences(
                token,
                start,
                end,
                result -> handleAbsences(
                        start,
                        end,
                        callback,
                        result));
    }

    private void handleAbsences(
            String start,
            String end,
            SingleEmitter<List<Absence>> callback,
            Resource<List<Absence>> result) {

        List<Absence> data = null;

        if (result.isSuccess()) {

            data = result.getData();

        } else if (result.isNetworkError()) {

            // On a network error the cache is queried with the same start and end strings that
            // were sent to the server.
            data = localSource.getAbsences(start, end);
        }

        if (result.isSuccess()) {

            // The fresh list is saved before its timestamps are computed and before it is sorted.
            localSource.saveAbsences(data);
        }

        // Any non-null list is emitted, so cached absences reach onSuccess when offline. A failure
        // that is not a network error leaves data null and goes to onError.
        if (data != null) {

            // Both fresh and cached lists are timestamped and sorted here, so subscribers get time
            // order either way.
            computeAbsenceTimestamps(data);

            callback.onSuccess(data);

        } else {

            callback.onError(result.getError());
        }
    }

    private void computeAbsenceTimestamps(List<Absence> absences) {

        // A null list is skipped; an empty one leaves the loop and the sort with nothing to do.
        if (absences == null) return;

        for (Absence absence : absences) {

            // Each absence's timestamp is built from its getDia and getInicio strings.
            long ts =
                    DateUtils.parseDateTime(
                            absence.getDia(),
                            absence.getInicio());

            absence.setTimestamp(ts);
        }

        // Sorted in place by timestamp; the sort is stable, so ties keep their earlier order.
        Collections.sort(absences, (a, b) ->
                compareAbsences(a, b));
    }

    private static int compareAbsences(
            Absence a,
            Absence b) {

        // Long.compare gives the sign directly, with no subtraction that could overflow.
        return Long.compare(
                a.getTimestamp(),
                b.getTimestamp());
    }

    // =====================================================================
    // Logs de acesso
    // =====================================================================

    public Single<List<AccessLog>> getAccessLogsForDate(Date date) {

        // Access logs are fetched only when subscribed.
        return Single.create(callback -> fetchAccessLogs(date, callback));
    }

    private void fetchAccessLogs(
            Date date,
            SingleEmitter<List<AccessLog>> callback) {

        // Uses the same one-window rule as absences: from date to DateUtils.getNextDay(date).
        Date nextDay = DateUtils.getNextDay(date);

        String start = DateUtils.format(date);
        String end = DateUtils.format(nextDay);

        String token = AuthManager.getInstance().getHash();

        remoteSource.getAccessLogs(
                token,
                start,
                end,
                result -> handleAccessLogs(
                        start,
                        end,
                        callback,
                        result));
    }

    private void handleAccessLogs(
            String start,
            String end,
            SingleEmitter<List<AccessLog>> callback,
            Resource<List<AccessLog>> result) {

        List<AccessLog> data = null;

        if (result.isSuccess()) {

            data = result.getData();

        } else if (result.isNetworkError()) {

            // The cached logs are looked up with the same formatted start and end strings.
            data = localSource.getAccessLogs(start, end);
        }

        // The branch is chosen by result.isOk(), a separate method from the isSuccess() used
        // above. When it holds, the list is saved, timestamped, sorted and emitted, in that order.
        if (result.isOk()) {

            localSource.saveAccessLogs(data);

            computeAccessLogTimestamps(data);

            callback.onSuccess(data);

        } else {

            callback.onError(result.getError());
        }
    }

    private void computeAccessLogTimestamps(List<AccessLog> logs) {

        if (logs == null) return;

        for (AccessLog log : logs) {

            // A log's timestamp combines its getDate and getHora strings.
            long ts =
                    DateUtils.parseDateTime(
                            log.getDate(),
                            log.getHora());

            log.setTimestamp(ts);
        }

        // Sorted in place ascending; stable for equal timestamps.
        Collections.sort(logs, (a, b) ->
                compareAccessLogs(a, b));
    }

    private static int compareAccessLogs(
            AccessLog a,
            AccessLog b) {

        return Long.compare(
                a.getTimestamp(),
                b.getTimestamp());
    }

    /**
     * Password recovery needs no auth hash and touches no cache: the email and listener go
     * straight to the remote source.
     */
    public void recoverPassword(String email, AuthManager.LogoutListener listener) {

        remoteSource.recoverPassword(email, listener);
    }

    // =====================================================================
    // Horários individuais / detalhes
    // =====================================================================

    public void refreshDayDetail(String date) {

        // Runs on the network executor; the outcome reaches only dayDetailListeners.
        executors.networkIO().execute(() ->
                fetchDayDetail(date));
    }

    private void fetchDayDetail(String date) {

        String token = AuthManager.getInstance().getHash();

        // The date string is both the remote parameter and, later, the cache key.
        remoteSource.getDayDetail(
                token,
                date,
                result -> handleDayDetailResult(date, result));
    }

    private void handleDayDetailResult(
            String date,
            Resource<DayDetail> result) {

        DayDetail data = null;

        if (result.isSuccess()) {

            data = result.getData();

        } else if (result.isNetworkError()) {

            // Offline, the detail cached under the same date string is used.
            data = localSource.getDayDetail(date);
        }

        if (result.isSuccess()) {

            // Only a fresh detail is saved, stored under its date through the asynchronous save.
            localSource.saveDayDetailAsync(data, date);
        }

        // Final copy so the main-thread lambda can capture the branch-assigned value.
        DayDetail finalData = data;

        executors.mainThread().execute(() ->
                handleDayDetail(result, finalData));
    }

    private void handleDayDetail(
            Resource<DayDetail> result,
            DayDetail detail) {

        // Listeners get the detail whenever the server succeeded or a cached detail exists. For
        // example, offline with a cached detail for that date, listeners see the detail and no
        // error.
        if (result.isSuccess() || detail != null) {

            StreamFactory
                    .fromCollection(dayDetailListeners)
                    .forEach(new DayDetailConsumer(detail));

        } else {

            // Otherwise each listener goes to an ItemUpdateConsumer built from the failed result.
            StreamFactory
                    .fromCollection(dayDetailListeners)
                    .forEach(new ItemUpdateConsumer(result));
        }
    }

    /**
     * A stateless helper that hands a detail straight to callback.onSuccess.
     */
    public static void deliverDayDetail(
            DayDetail detail,
            DayDetailCallback callback) {

        notifyDayDetailResult(detail, callback);
    }

    private static void notifyDayDetailResult(
            DayDetail detail,
            DayDetailCallback callback) {

        callback.onSuccess(detail);
    }

    /**
     * Forwards only result.getError(); any data in the result is ignored.
     */
    public static void deliverDayDetailResource(
            Resource<?> result,
            DayDetailCallback callback) {

        notifyDayDetailError(result, callback);
    }

    private static void notifyDayDetailError(
            Resource<?> result,
            DayDetailCallback callback) {

        callback.onError(result.getError());
    }

    // =====================================================================
    // Plano
    // =====================================================================

    public void refreshPlan() {

        // Runs the plan fetch off the caller's thread; the outcome reaches planListeners.
        executors.networkIO().execute(() ->
                fetchPlan());
    }

    private void fetchPlan() {

        String token = AuthManager.getInstance().getHash();

        remoteSource.getPlan(
                token,
                result -> handlePlan(result));
    }

    private void handlePlan(Resource<Plan> result) {

        Plan data = null;

        if (result.isSuccess()) {

            data = result.getData();

        } else if (result.isNetworkError()) {

            // Offline, the cached plan takes the place of the remote one.
            data = localSource.getPlan();
        }

        if (result.isSuccess()) {

            // Weeks are timestamped and sorted only for fresh plans. A cached plan is delivered
            // exactly as loaded.
            computePlanWeekTimestamps(data.getSemana());

            // Saved through the asynchronous save, after the weeks were sorted.
            localSource.savePlanAsync(data);
        }

        Plan finalData = data;

        // Listeners are told on the main thread, with the final copy of the chosen plan.
        executors.mainThread().execute(() ->
                handlePlanResult(result, finalData));
    }

    private void computePlanWeekTimestamps(List<PlanWeek> weeks) {

        // A plan without weeks skips the whole step.
        if (weeks == null) return;

        for (PlanWeek week : weeks) {

            // Both ends of each week are parsed with DateUtils.parseDate, which takes a date
            // without a time.
            long start =
                    DateUtils.parseDate(week.getInicio());

            long end =
                    DateUtils.parseDate(week.getFim());

            week.setStartTimestamp(start);
            week.setEndTimestamp(end);
        }

        // Weeks are ordered by their start alone; the end timestamp has no effect on the order.
        Collections.sort(weeks, (a, b) ->
                comparePlanWeeks(a, b));
    }

    private static int comparePlanWeeks(
            PlanWeek a,
            PlanWeek b) {

        return Long.compare(
                a.getStartTimestamp(),
                b.getStartTimestamp());
    }

    private void handlePlanResult(
            Resource<Plan> result,
            Plan plan) {

        // Each listener is given to a PlanConsumer when the server succeeded or a cached plan
        // exists. Otherwise each goes to an ItemDeleteConsumer built from the result.
        if (result.isSuccess() || plan != null) {

            StreamFactory
                    .fromCollection(planListeners)
                    .forEach(new PlanConsumer(plan));

        } else {

            StreamFactory
                    .fromCollection(planListeners)
                    .forEach(new ItemDeleteConsumer(result));
        }
    }

    /**
     * A stateless helper that passes the plan to callback.onSuccess.
     */
    public static void deliverPlan(
            Plan plan,
            PlanCallback callback) {

        notifyPlanResult(plan, callback);
    }

    private static void notifyPlanResult(
            Plan plan,
            PlanCallback callback) {

        callback.onSuccess(plan);
    }

    /**
     * Hands only the result's error to callback.onError.
     */
    public static void deliverPlanResource(
            Resource<?> result,
            PlanCallback callback) {

        notifyPlanErrorStatic(result, callback);
    }

    private static void notifyPlanErrorStatic(
            Resource<?> result,
            PlanCallback callback) {

        callback.onError(result.getError());
    }

    // =====================================================================
    // Plano semanal / Weekplan
    // =====================================================================

    public void loadWeekPlan(String weekStart, String planId) {

        // Both arguments reach the server. weekStart also serves as the cache key, while planId
        // does not.
        executors.networkIO().execute(() ->
                updateWeekplanDays(weekStart, planId));
    }

    private void updateWeekplanDays(
            String weekStart,
            String planId) {

        String token = AuthManager.getInstance().getHash();

        remoteSource.getWeekplan(
                token,
                weekStart,
                planId,
                result -> handleWeekplan(weekStart, result));
    }

    private void handleWeekplan(
            String weekStart,
            Resource<Weekplan> result) {

        Weekplan data = null;

        if (result.isSuccess()) {

            data = result.getData();

        } else if (result.isNetworkError()) {

            // Offline, the cache is looked up by weekStart alone.
            data = localSource.getWeekplan(weekStart);
        }

        // Unlike the plan path, a cached weekplan is also sorted, given its range and saved again,
        // not just fresh data.
        if (result.isSuccess() || data != null) {

            // The days are sorted before setRange is called and before the weekplan is saved.
            sortPlanDays(data.getDias());

            data.setRange();

            localSource.saveWeekplanAsync(data);
        }

        Weekplan finalData = data;

        executors.mainThread().execute(() ->
                postWeekplanResult(result, finalData));
    }

    private void sortPlanDays(List<PlanDay> days) {

        // A weekplan without days skips the sort.
        if (days == null) return;

        Collections.sort(days, (a, b) ->
                comparePlanDays(a, b));
    }

    private static int comparePlanDays(
            PlanDay a,
            PlanDay b) {

        // getDia is parsed as a number, so day "2" sorts before "10", where string comparison
        // would put "10" first. A non-numeric day makes Long.parseLong throw
        // NumberFormatException.
        return Long.compare(
                Long.parseLong(a.getDia()),
                Long.parseLong(b.getDia()));
    }

    private void postWeekplanResult(
            Resource<Weekplan> result,
            Weekplan plan) {

        // Listeners get a WeekplanConsumer for a fresh or cached weekplan. With neither, they get
        // an ItemRefreshConsumer built from the result.
        if (result.isSuccess() || plan != null) {

            StreamFactory
                    .fromCollection(weekplanListeners)
                    .forEach(new WeekplanConsumer(plan));

        } else {

            StreamFactory
                    .fromCollection(weekplanListeners)
                    .forEach(new ItemRefreshConsumer(result));
        }
    }

    public static void deliverWeekplanResource(
            Resource<?> result,
            WeekplanCallback callback) {

        notifyWeekplanError(result, callback);
    }

    /**
     * Only delegates to deliverWeekplan, so both names have the same effect.
     */
    public static void notifyWeekplan(
            Weekplan plan,
            WeekplanCallback callback) {

        deliverWeekplan(plan, callback);
    }

    public static void deliverWeekplan(
            Weekplan plan,
            WeekplanCallback callback) {

        callback.onSuccess(plan);
    }

    private static void notifyWeekplanError(
            Resource<?> result,
            WeekplanCallback callback) {

        callback.onError(result.getError());
    }

    // =====================================================================
    // Aulas
    // =====================================================================

    public Single<LinkedHashMap<Integer, ArrayList<Classes>>>
    getClassesByWeek(int start) {

        // start is passed to the remote source unchanged, and only once a subscriber arrives.
        return Single.create(callback ->
                fetchClassesByWeek(start, callback));
    }

    private void fetchClassesByWeek(
            int start,
            SingleEmitter<LinkedHashMap<Integer, ArrayList<Classes>>> callback) {

        String token = AuthManager.getInstance().getHash();

        remoteSource.getClasses(
                token,
                start,
                result -> handleClasses(callback, result));
    }

    private void handleClasses(
            SingleEmitter<LinkedHashMap<Integer, ArrayList<Classes>>> callback,
            Resource<ClassesCalendarResponse> result) {

        List<Classes> data = null;

        if (result.isSuccess()) {

            data =
                    result.getData().getClasses();

        } else if (result.isNetworkError()) {

            // Offline, the cached classes are read with the argument true; the calendar path
            // passes false.
            data =
                    localSource.getClasses(true);
        }

        // Only fresh classes are timestamped, sorted and saved. Cached classes are grouped in the
        // order the local source returns them.
        if (result.isSuccess()) {

            computeClassTimestamps(data);

            localSource.saveClasses(data);
        }

        // Grouping runs for both fresh and cached data; a null list yields a null map.
        LinkedHashMap<Integer, ArrayList<Classes>> grouped =
                groupClassesByWeekday(data);

        // The grouped map is emitted when the server succeeded, or when the cached grouping passes
        // CollectionUtils.hasEntries. For example, offline with classes cached on two weekdays, a
        // two-key map is emitted.
        if (result.isSuccess() || CollectionUtils.hasEntries(grouped)) {

            callback.onSuccess(grouped);

        } else {

            callback.onError(result.getError());
        }
    }

    // =====================================================================
    // Calendário de aulas
    // =====================================================================

    public Single<LinkedHashMap<Integer, ArrayList<Classes>>>
    getClassesCalendar(int start) {

        // Calendar classes are fetched only on subscription, with start passed on unchanged.
        return Single.create(callback ->
                fetchClassesCalendar(start, callback));
    }

    private void fetchClassesCalendar(
            int start,
            SingleEmitter<LinkedHashMap<Integer, ArrayList<Classes>>> callback) {

        String token = AuthManager.getInstance().getHash();

        remoteSource.getClassesCalendar(
                token,
                start,
                result -> handleClassesCalendar(callback, result));
    }

    private void handleClassesCalendar(
            SingleEmitter<LinkedHashMap<Integer, ArrayList<Classes>>> callback,
            Resource<ClassesCalendarResponse> result) {

        // Only a successful result is processed. Any failure goes straight to onError with no
        // cache read.
        if (result.isSuccess()) {

            List<Classes> data = null;

            if (result.isSuccess()) {

                data =
                        result.getData().getClasses();

            } else if (result.isNetworkError()) {

                data =
                        localSource.getClasses(false);
            }

            // The fresh list is timestamped, sorted in place and then saved, so grouping sees it
            // in time order.
            computeClassTimestamps(data);

            localSource.saveClasses(data);

            // The same weekday grouping as getClassesByWeek, so both Singles emit maps of the same
            // shape.
            LinkedHashMap<Integer, ArrayList<Classes>> grouped =
                    groupClassesByWeekday(data);

            callback.onSuccess(grouped);

        } else {

            callback.onError(result.getError());
        }
    }

    // =====================================================================
    // Relatórios
    // =====================================================================

    public Single<BaseResponse>
    sendClassReport(String id, String type, String extra) {

        // The report is sent only when the Single is subscribed.
        return Single.create(callback ->
                submitClassReport(id, type, extra, callback));
    }

    private void submitClassReport(
            String id,
            String type,
            String extra,
            SingleEmitter<BaseResponse> callback) {

        String token = AuthManager.getInstance().getHash();

        // id, type and extra are passed unchanged to remoteSource.deleteDocument.
        remoteSource.deleteDocument(
                token,
                id,
                type,
                extra,
                result -> handleBaseResponse(callback, result));
    }

    private static void handleBaseResponse(
            SingleEmitter<BaseResponse> callback,
            Resource<BaseResponse> result) {

        // The server's BaseResponse or the result's error is emitted; no cache is touched.
        if (result.isSuccess()) {

            callback.onSuccess(result.getData());

        } else {

            callback.onError(result.getError());
        }
    }

    // =====================================================================
    // Envio / confirmação de valores
    // =====================================================================

    public Single<BaseResponse> sendValue(String key, String value) {

        // The key/value pair is sent on subscription.
        return Single.create(callback ->
                submitValue(key, value, callback));
    }

    private void submitValue(
            String key,
            String value,
            SingleEmitter<BaseResponse> callback) {

        String token = AuthManager.getInstance().getHash();

        // The hash is read at subscription time, together with the key and value.
        remoteSource.sendValue(
                token,
                key,
                value,
                result -> handleValueResponse(callback, result));
    }

    private static void handleValueResponse(
            SingleEmitter<BaseResponse> callback,
            Resource<BaseResponse> result) {

        // Passes the server's answer through unchanged, or its error.
        if (result.isSuccess()) {

            callback.onSuccess(result.getData());

        } else {

            callback.onError(result.getError());
        }
    }

    /**
     * The subscriber receives only TRUE or an error; the server's payload is not exposed.
     */
    public Single<Boolean> setExerciseLoad(String key, String value) {

        return Single.create(callback ->
                submitExerciseLoad(key, value, callback));
    }

    private void submitExerciseLoad(
            String key,
            String value,
            SingleEmitter<Boolean> callback) {

        String token = AuthManager.getInstance().getHash();

        remoteSource.setExerciseLoad(
                token,
                key,
                value,
                result -> handleConfirmation(callback, result));
    }

    /**
     * Taking Resource<?> lets any payload type be confirmed; the payload is discarded.
     */
    private static void handleConfirmation(
            SingleEmitter<Boolean> callback,
            Resource<?> result) {

        if (result.isSuccess()) {

            callback.onSuccess(Boolean.TRUE);

        } else {

            callback.onError(result.getError());
        }
    }

    /**
     * The hash is read inside the lambda, so at subscription time.
     */
    public Single<Boolean> requestNewPlan() {

        return Single.create(callback ->
                remoteSource.requestNewPlan(
                        AuthManager.getInstance().getHash(),
                        result -> handleConfirmation(callback, result)));
    }

    // =====================================================================
    // Eventos / grupos
    // =====================================================================

    public Single<List<EventGroup>> getEventGroups() {

        // Event groups are requested when subscribed.
        return Single.create(callback ->
                fetchEventGroups(callback));
    }

    private void fetchEventGroups(
            SingleEmitter<List<EventGroup>> callback) {

        String token = AuthManager.getInstance().getHash();

        remoteSource.getEventGroups(
                token,
                result -> handleEventGroups(callback, result));
    }

    private void handleEventGroups(
            SingleEmitter<List<EventGroup>> callback,
            Resource<List<EventGroup>> result) {

        List<EventGroup> data = null;

        if (result.isSuccess()) {

            data = result.getData();

        } else if (result.isNetworkError()) {

            // Offline, the cached groups stand in for the remote ones.
            data = localSource.getEventGroups();
        }

        if (result.isSuccess()) {

            localSource.refreshEventGroups();
        }

        // Any non-null list is emitted, cached lists included. A non-network failure leaves data
        // null and reaches onError.
        if (data != null) {

            callback.onSuccess(data);

        } else {

            callback.onError(result.getError());
        }
    }

    /**
     * Sends a new event of a group on a day; the caller gets the server's answer or its error.
     */
    public Single<BaseResponse> addEvent(String group, String title, String date, String start,
                                         String end, String description) {

        // Each subscription reads the hash and sends one new event, with its fields in the order
        // shown.
        return Single.create(callback -> remoteSource.addEvent(
                AuthManager.getInstance().getHash(), group, title, date, start, end, description,
                result -> handleEmptyResponse(callback, result)));
    }

    // =====================================================================
    // Eventos (detalhes)
    // =====================================================================

    public Single<Event> getEvent(String id) {

        // The event is fetched when subscribed.
        return Single.create(callback ->
                fetchEvent(id, callback));
    }

    private void fetchEvent(
            String id,
            SingleEmitter<Event> callback) {

        String token = AuthManager.getInstance().getHash();

        remoteSource.getEvent(
                token,
                id,
                result -> handleEvent(id, callback, result));
    }

    private void handleEvent(
            String id,
            SingleEmitter<Event> callback,
            Resource<Event> result) {

        Event data = null;

        if (result.isSuccess()) {

            data = result.getData();

        } else if (result.isNetworkError()) {

            // Offline, the event cached under the same id is looked up.
            data = localSource.getEvent(id);
        }

        if (result.isSuccess()) {

            // A fresh event is saved under its id.
            localSource.saveEvent(id, data);
        }

        // Only a successful result carrying an event reaches onSuccess; every other outcome
        // reaches onError.
        if (result.isSuccess() && data != null) {

            callback.onSuccess(data);

        } else {

            callback.onError(result.getError());
        }
    }

    // =====================================================================
    // Estado / resposta a eventos
    // =====================================================================

    public Single<BaseResponse>
    getStatus(int id) {

        // Subscribing calls remoteSource.sendStatus with the given id.
        return Single.create(callback ->
                fetchStatus(id, callback));
    }

    private void fetchStatus(
            int id,
            SingleEmitter<BaseResponse> callback) {

        String token = AuthManager.getInstance().getHash();

        remoteSource.sendStatus(
                token,
                id,
                result -> handleEmptyResponse(callback, result));
    }

    private static void handleEmptyResponse(
            SingleEmitter<BaseResponse> callback,
            Resource<BaseResponse> result) {

        if (result.isSuccess()) {

            // On success a new BaseResponse from newInstance is emitted instead of
            // result.getData(), so subscribers learn only that the call worked.
            callback.onSuccess(BaseResponse.newInstance());

        } else {

            callback.onError(result.getError());
        }
    }

    public Single<Boolean> markAllRead() {

        // Marks everything read once subscribed.
        return Single.create(callback ->
                requestMarkAllRead(callback));
    }

    private void requestMarkAllRead(
            SingleEmitter<Boolean> callback) {

        String token = AuthManager.getInstance().getHash();

        remoteSource.markAllRead(
                token,
                result -> handleToggle(callback, result));
    }

    private void handleToggle(
            SingleEmitter<Boolean> callback,
            Resource<Boolean> result) {

        // The local markAllRead runs only when result.isOk() holds, and it runs before true is
        // emitted.
        if (result.isOk()) {

            localSource.markAllRead();

            callback.onSuccess(true);

        } else {

            callback.onError(result.getError());
        }
    }

    // =====================================================================
    // Conversas
    // =====================================================================

    public Single<List<Conversation>> getConversation(int id) {

        // A conversation is fetched when subscribed; no cache is read or written for chats.
        return Single.create(callback ->
                fetchConversation(id, callback));
    }

    private void fetchConversation(
            int id,
            SingleEmitter<List<Conversation>> callback) {

        String token = AuthManager.getInstance().getHash();

        remoteSource.getChat(
                token,
                id,
                result -> handleConversation(callback, result));
    }

    private static void handleConversation(
            SingleEmitter<List<Conversation>> callback,
            Resource<Chat> result) {

        List<Conversation> data = null;

        if (result.isSuccess()) {

            // A new GridConverter turns the Chat payload into the Conversation list.
            data =
                    new GridConverter()
                            .toConversation(result.getData());
        }

        // data is null after any failure, and also if the converter returns null. Either case goes
        // to onError.
        if (data != null) {

            callback.onSuccess(data);

        } else {

            callback.onError(result.getError());
        }
    }

    /**
     * A reply is sent, and the converted chat returned by the server becomes the emitted list.
     */
    public Single<List<Conversation>> sendReply(
            int id,
            String text) {

        return Single.create(callback ->
                sendChatMessage(id, text, callback));
    }

    private void sendChatMessage(
            int id,
            String text,
            SingleEmitter<List<Conversation>> callback) {

        String auth = AuthManager.getInstance().getHash();

        remoteSource.sendMessage(
                auth,
                id,
                text,
                result -> handleChat(callback, result));
    }

    /**
     * Same conversion path as handleConversation, applied to the Chat returned for the reply.
     */
    private static void handleChat(
            SingleEmitter<List<Conversation>> callback,
            Resource<Chat> result) {

        List<Conversation> data = null;

        if (result.isSuccess()) {

            data =
                    new GridConverter()
                            .toConversation(result.getData());
        }

        if (data != null) {

            callback.onSuccess(data);

        } else {

            callback.onError(result.getError());
        }
    }

    public Single<List<ConversationsList>> getConversationList() {

        return Single.create(callback ->
                fetchConversationList(callback));
    }

    private void fetchConversationList(
            SingleEmitter<List<ConversationsList>> callback) {

        String token = AuthManager.getInstance().getHash();

        remoteSource.getConversations(
                token,
                result -> handleConversationList(callback, result));
    }

    private static void handleConversationList(
            SingleEmitter<List<ConversationsList>> callback,
            Resource<?> result) {

        List<ConversationsList> data = null;

        if (result.isSuccess()) {

            // The payload is cast to a raw List because the result is typed Resource<?>. The
            // converter produces the ConversationsList entries.
            data =
                    new GridConverter()
                            .toConversationList((List) result.getData());
        }

        if (data != null) {

            callback.onSuccess(data);

        } else {

            callback.onError(result.getError());
        }
    }

    public Single<NewMessagesCount> getNewMessagesCount() {

        return Single.create(callback ->
                fetchNewMessagesCount(callback));
    }

    private void fetchNewMessagesCount(
            SingleEmitter<NewMessagesCount> callback) {

        String token = AuthManager.getInstance().getHash();

        // The count is passed on untouched through forwardResult.
        remoteSource.getNewMessagesCount(
                token,
                result -> forwardResult(callback, result));
    }

    // =====================================================================
    // Notificações
    // =====================================================================

    public void getNotifications(GenericCallback<List<Notification>> callback) {

        // Runs on the caller's thread; no executor is used here.
        String token = AuthManager.getInstance().getHash();

        remoteSource.getNotifications(
                token,
                result -> handleNotifications(callback, result));
    }

    /**
     * Em falha de rede entrega a cache local, se existir
     */
    private void handleNotifications(
            GenericCallback<List<Notification>> callback,
            Resource<List<Notification>> result) {

        if (result.isSuccess()) {

            // Fresh notifications replace the cached ones before the caller is told.
            localSource.saveNotifications(result.getData());
        }

        if (result.isNetworkError()) {

            List<Notification> cached = localSource.getNotifications();

            // A non-empty cache wins on a network error. For example, offline with three cached
            // notifications, the callback gets a new Resource built from those three. With an
            // empty cache it gets the network error result.
            if (!CollectionUtils.isEmpty(cached)) {

                callback.deliver(new Resource<>(cached));
                // Returning here keeps deliver from being called a second time.
                return;
            }
        }

        // Every other outcome is delivered as the remote source returned it.
        callback.deliver(result);
    }

    // =====================================================================
    // Ocorrências
    // =====================================================================

    public Single<Ocorrencia> getOcorrencia(String id) {

        // The record is fetched only when subscribed.
        return Single.create(callback ->
                fetchOcorrencia(id, callback));
    }

    private void fetchOcorrencia(
            String id,
            SingleEmitter<Ocorrencia> callback) {

        String token = AuthManager.getInstance().getHash();

        remoteSource.getOcorrencia(
                token,
                id,
                result -> handleOcorrencia(id, callback, result));
    }

    private void handleOcorrencia(
            String id,
            SingleEmitter<Ocorrencia> callback,
            Resource<Ocorrencia> result) {

        Ocorrencia data = null;

        if (result.isSuccess()) {

            data = result.getData();

        } else if (result.isNetworkError()) {

            // Offline, the cached copy for the same id is read.
            data = localSource.getOcorrencia(id);
        }

        if (result.isSuccess()) {

            // A fresh record is saved under its id.
            localSource.saveOcorrencia(id, data);
        }

        // onSuccess needs both a successful result and a record; everything else reaches onError.
        if (result.isSuccess() && data != null) {

            callback.onSuccess(data);

        } else {

            callback.onError(result.getError());
        }
    }

    // Utilitário para reencaminhar resultado direto ao caller
    private static <T> void forwardResult(
            SingleEmitter<T> callback,
            Resource<T> result) {

        // Delegates entirely to Resource.deliverTo; nothing is cached or transformed.
        result.deliverTo(callback);
    }

    // =====================================================================
    // Classes
    // =====================================================================

    public Single<ClassDetail> getClassDetail(
            String classId,
            String extra) {

        // The class detail request starts on subscription.
        return Single.create(callback ->
                fetchClassDetail(classId, extra, callback));
    }

    private void fetchClassDetail(
            String classId,
            String extra,
            SingleEmitter<ClassDetail> callback) {

        String token = AuthManager.getInstance().getHash();

        // classId and extra also travel to the handler, where together they form the cache key.
        remoteSource.getClassDetail(
                token,
                classId,
                extra,
                result -> handleClassDetail(
                        classId,
                        extra,
                        callback,
                        result));
    }

    private void handleClassDetail(
            String classId,
            String extra,
            SingleEmitter<ClassDetail> callback,
            Resource<ClassResponse> result) {

        ClassDetail data = null;

        if (result.isSuccess()) {

            data =
                    result.getData().getClassDetail();

        } else if (result.isNetworkError()) {

            // Offline, the detail is looked up by both classId and extra.
            data =
                    localSource.getClassDetail(classId, extra);
        }

        if (result.isSuccess()) {

            // Saved under the same classId and extra pair used for lookups.
            localSource.saveClassDetail(
                    data,
                    classId,
                    extra);
        }

        // Only a successful result with a detail is emitted as success.
        if (result.isSuccess() && data != null) {

            callback.onSuccess(data);

        } else {

            callback.onError(result.getError());
        }
    }

    // =====================================================================
    // Definições / configurações (settings)
    // =====================================================================

    public Single<List<Instalacoes>> getInstalacoes() {

        // The list is requested when subscribed; no cache is read or written.
        return Single.create(callback ->
                fetchInstalacoes(callback));
    }

    private void fetchInstalacoes(
            SingleEmitter<List<Instalacoes>> callback) {

        String token = AuthManager.getInstance().getHash();

        remoteSource.getInstalacoes(
                token,
                result -> handleInstalacoes(callback, result));
    }

    private static void handleInstalacoes(
            SingleEmitter<List<Instalacoes>> callback,
            Resource<List<Instalacoes>> result) {

        if (result.isSuccess()) {

            List<Instalacoes> data = result.getData();

            // Sorted in place, ascending by getOrder. For example, orders 2, 1, 3 become 1, 2, 3,
            // and the stable sort keeps ties in server order.
            Collections.sort(data, (a, b) ->
                    compareInstalacoes(a, b));

            callback.onSuccess(data);

        } else {

            // Failures are passed to the subscriber through result.deliverTo.
            result.deliverTo(callback);
        }
    }

    private static int compareInstalacoes(
            Instalacoes a,
            Instalacoes b) {

        // Long.compare yields the sign without any subtraction.
        return Long.compare(
                a.getOrder(),
                b.getOrder());
    }

    public void login(
            String username,
            String password,
            AuthCallback callback) {

        // Username and password go straight to remoteSource.authenticate. No auth hash is read here.
        remoteSource.authenticate(username, password, callback);
    }

    public void deleteNotification(
            String key,
            GenericCallback<BaseResponse> callback) {

        // The hash is read when the deletion is requested.
        String token = AuthManager.getInstance().getHash();

        remoteSource.deleteNotification(
                token,
                key,
                result -> handleSettingResult(key, callback, result));
    }

    private void handleSettingResult(
            String key,
            GenericCallback<BaseResponse> callback,
            Resource<BaseResponse> result) {

        // The cached notification is removed only after the server confirmed the deletion.
        if (result.isSuccess()) {

            localSource.deleteNotification(key);
        }

        // The caller receives the raw result, on the remote source's callback thread.
        callback.deliver(result);
    }

    /**
     * Sends the done flag for the exercise on subscription.
     */
    public Single<Boolean>
    setExerciseDone(String key, boolean value) {

        return Single.create(callback ->
                requestExerciseDone(key, value, callback));
    }

    private void requestExerciseDone(
            String key,
            boolean value,
            SingleEmitter<Boolean> callback) {

        String token = AuthManager.getInstance().getHash();

        remoteSource.setExerciseDone(
                token,
                key,
                value,
                result -> handleBooleanResult(
                        key,
                        value,
                        callback,
                        result));
    }

    private void handleBooleanResult(
            String key,
            boolean value,
            SingleEmitter<Boolean> callback,
            Resource<?> result) {

        // When result.isOk() holds, the same key and value are written locally before true is
        // emitted.
        if (result.isOk()) {

            localSource.setExerciseDone(key, value);

            callback.onSuccess(true);

        } else {

            callback.onError(result.getError());
        }
    }

    // =====================================================================
    // Password / Logout
    // =====================================================================

    public void logout(
            String hash,
            GenericCallback<BaseResponse> callback) {

        // Uses the hash passed in rather than the one held by AuthManager.
        remoteSource.logout(
                hash,
                result -> handleStatusResponse(callback, result));
    }

    private void handleStatusResponse(
            GenericCallback<BaseResponse> callback,
            Resource<BaseResponse> result) {

        // A successful logout clears local data before the caller is told.
        if (result.isSuccess()) {

            localSource.clearData();
        }

        // The callback is called on both outcomes, with the remote result unchanged.
        callback.deliver(result);
    }

    public void sendPushToken(String pushToken) {

        String token = AuthManager.getInstance().getHash();

        // No callback is given, so the outcome of sending the push token is not observed here.
        remoteSource.sendPushToken(token, pushToken);
    }

    // =====================================================================
    // Atividades (listagem base)
    // =====================================================================

    public void refreshActivities() {

        // The activity list is loaded off the caller's thread and reaches responseListeners.
        executors.networkIO().execute(() -> loadActivities());
    }

    private void loadActivities() {

        String token = AuthManager.getInstance().getHash();

        remoteSource.getActivities(
                token,
                result -> handleActivities(result));
    }

    private void handleActivities(
            Resource<ActivitiesResponse> result) {

        List<Activity> data = null;

        if (result.isSuccess()) {

            // The fresh list comes from the response's getActivities.
            data = result.getData().getActivities();

        } else if (result.isNetworkError()) {

            // Offline, the cached activities are used.
            data = localSource.getActivities();
        }

        if (result.isSuccess()) {

            // Only server data is saved.
            localSource.saveActivities(data);
        }

        // Final copy for the main-thread lambda.
        List<Activity> finalData = data;

        executors.mainThread().execute(() ->
                postActivities(result, finalData));
    }

    private void postActivities(
            Resource<ActivitiesResponse> result,
            List<Activity> data) {

        // Listeners get an ItemListConsumer when the server succeeded or the cached list is
        // non-empty. For example, offline with an empty cache, they get a QueryConsumer built from
        // the failed result.
        if (result.isSuccess() || CollectionUtils.isNotEmpty(data)) {

            StreamFactory
                    .fromCollection(responseListeners)
                    .forEach(new ItemListConsumer(data));

        } else {

            StreamFactory
                    .fromCollection(responseListeners)
                    .forEach(new QueryConsumer(result));
        }
    }

    /**
     * A stateless helper that passes the list to callback.onSuccess.
     */
    public static void deliverActivityList(
            List<Activity> list,
            ActivityListCallback callback) {

        notifyList(list, callback);
    }

    /**
     * Passes only the result's error to callback.onError.
     */
    public static void deliverActivityListResource(
            Resource<?> result,
            ActivityListCallback callback) {

        notifyFailure(result, callback);
    }

    private static void notifyList(
            List<Activity> list,
            ActivityListCallback callback) {

        callback.onSuccess(list);
    }

    private static void notifyFailure(
            Resource<?> result,
            ActivityListCallback callback) {

        callback.onError(result.getError());
    }

    // =====================================================================
    // Marcação de aulas
    // =====================================================================

    public void bookClass(
            int classId,
            String date,
            int status,
            ProgressCallback listener) {

        // The listener is held in messageListeners until the result of this submission is posted
        // to it; it hears of no other submission.
        messageListeners.add(listener);

        // The booking runs on the network executor; the outcome reaches only this listener.
        executors.networkIO().execute(() ->
                submitEvent(classId, date, status, listener));
    }

    private void submitEvent(
            int classId,
            String date,
            int status,
            ProgressCallback listener) {

        String token = AuthManager.getInstance().getHash();

        // classId and status are also handed to the handler, which uses them for the local update.
        remoteSource.bookClass(
                token,
                classId,
                date,
                status,
                result -> handleOkResponse(classId, status, result, listener));
    }

    private void handleOkResponse(
            int classId,
            int status,
            Resource<BaseResponse> result,
            ProgressCallback listener) {

        // ok needs both a successful result and a server status equal to "OK", ignoring case. "ok"
        // and "Ok" pass, while a successful response with any other status does not.
        boolean ok =
                result.isSuccess() &&
                        "OK".equalsIgnoreCase(
                                result.getData().getStatus());

        if (ok) {

            // The local class status changes only when ok, before the listener is told.
            localSource.updateClassStatus(
                    classId,
                    status);
        }

        // The outcome is moved to the main thread, carrying the ok flag computed here.
        executors.mainThread().execute(() ->
                handleSubmitResult(
                        ok,
                        classId,
                        status,
                        result,
                        listener));
    }

    private void handleSubmitResult(
            boolean ok,
            int classId,
            int status,
            Resource<BaseResponse> result,
            ProgressCallback listener) {

        // Removed before either consumer runs, so the listener leaves the set on both outcomes.
        messageListeners.remove(listener);

        if (ok) {

            // A ClassStatusConsumer built from classId and status is applied to this one listener
            // only.
            new ClassStatusConsumer(
                    classId,
                    status).accept(listener);

        } else {

            // When the server answered but the status was not OK, the response's own error text is
            // passed on. When the request itself failed, the message is null.
            String message =
                    result.isSuccess()
                            ? result.getData().getError()
                            : null;

            // The failure, with its optional message, is applied to this listener through a
            // KeyedUpdateConsumer.
            new KeyedUpdateConsumer(
                    result,
                    message).accept(listener);
        }
    }

    public void loadConfig(ConfigCallback callback) {

        String token = AuthManager.getInstance().getHash();

        // The callback is handed to the remote source as is; this repository does no processing or
        // caching.
        remoteSource.getConfig(token, callback);
    }

    /**
     * A stateless helper that calls onProgress with classId and status.
     */
    public static void deliverProgress(
            int classId,
            int status,
            ProgressCallback callback) {

        dispatchMessageEvent(
                classId,
                status,
                callback);
    }

    private static void dispatchMessageEvent(
            int classId,
            int status,
            ProgressCallback callback) {

        callback.onProgress(classId, status);
    }

    /**
     * Passes the result's error and the given message to onFailure.
     */
    public static void deliverProgressResource(
            Resource<?> result,
            String message,
            ProgressCallback callback) {

        notifyStringValue(result, message, callback);
    }

    private static void notifyStringValue(
            Resource<?> result,
            String message,
            ProgressCallback callback) {

        callback.onFailure(
                result.getError(),
                message);
    }

    // =====================================================================
    // Perfil (notificações)
    // =====================================================================

    public static void deliverProfile(
            Resource<?> result,
            Perfil profile,
            ProfileCallback callback) {

        notifyProfileOutcome(result, profile, callback);
    }

    private static void notifyProfileOutcome(
            Resource<?> result,
            Perfil profile,
            ProfileCallback callback) {

        // onError fires only when the result failed and no profile is given. For example, a
        // network error with a cached profile calls onProfileLoaded(cached), and a success with a
        // null profile calls onProfileLoaded(null).
        if (!result.isSuccess() && profile == null) {

            callback.onError(result.getError());

        } else {

            callback.onProfileLoaded(profile);
        }
    }

    // =====================================================================
    // Aulas – agrupamento / timestamps
    // =====================================================================

    private LinkedHashMap<Integer, ArrayList<Classes>>
    groupClassesByWeekday(List<Classes> classes) {

        // A null list yields a null map, which callers handle through their own checks.
        if (classes == null) {

            return null;
        }

        // A LinkedHashMap keeps weekdays in first-appearance order. For example, classes on
        // weekdays 3, 1, 3 give {3: [first, third], 1: [second]}.
        LinkedHashMap<Integer, ArrayList<Classes>> grouped =
                new LinkedHashMap<>();

        for (Classes item : classes) {

            int weekday = item.getWeekday();

            // A new list is created the first time a weekday is seen.
            if (!grouped.containsKey(weekday)) {

                grouped.put(
                        weekday,
                        new ArrayList<>());
            }

            // Classes keep their input order within a weekday, so sorted input stays in time order
            // per day.
            grouped.get(weekday).add(item);
        }

        return grouped;
    }

    private void computeClassTimestamps(List<Classes> classes) {

        // A null list is skipped.
        if (classes == null) return;

        for (Classes item : classes) {

            // Each class's timestamp combines its getDate and getInicio strings.
            long ts =
                    DateUtils.parseDateTime(
                            item.getDate(),
                            item.getInicio());

            item.setTimestamp(ts);
        }

        // Sorted in place, ascending; stable for equal timestamps.
        Collections.sort(classes, (a, b) ->
                compareClasses(a, b));
    }

    private static int compareClasses(
            Classes a,
            Classes b) {

        return Long.compare(
                a.getTimestamp(),
                b.getTimestamp());
    }

    // =====================================================================
    // Inicialização
    // =====================================================================

    private void initSets() {

        // Sets backed by a ConcurrentHashMap let listeners be added or removed while another
        // thread iterates them, without ConcurrentModificationException. ConcurrentHashMap rejects
        // null keys, so adding or removing a null callback throws NullPointerException.
        messageListeners = Collections.newSetFromMap(new ConcurrentHashMap<>());

        responseListeners = Collections.newSetFromMap(new ConcurrentHashMap<>());

        uploadListeners = Collections.newSetFromMap(new ConcurrentHashMap<>());

        profileListeners = Collections.newSetFromMap(new ConcurrentHashMap<>());

        profileFieldListeners = Collections.newSetFromMap(new ConcurrentHashMap<>());

        weekplanListeners = Collections.newSetFromMap(new ConcurrentHashMap<>());

        planListeners = Collections.newSetFromMap(new ConcurrentHashMap<>());

        dayDetailListeners = Collections.newSetFromMap(new ConcurrentHashMap<>());
    }

    // =====================================================================
    // Registo de listeners (1 = registar, 2 = remover)
    // =====================================================================

    public void registerResponseListener(
            int type,
            ActivityListCallback callback) {

        // Type 1 adds and type 2 removes; other values are ignored. Adding the same listener twice
        // keeps one entry, and removing an absent one does nothing.
        switch (type) {

            case 1:

                responseListeners.add(callback);
                break;

            case 2:

                responseListeners.remove(callback);
                break;
        }
    }

    public void addDayDetailListener(
            int type,
            DayDetailCallback callback) {

        // Same 1-or-2 rule, for the listeners told after refreshDayDetail.
        switch (type) {

            case 1:

                dayDetailListeners.add(callback);
                break;

            case 2:

                dayDetailListeners.remove(callback);
                break;
        }
    }

    public void addPlanListener(
            int type,
            PlanCallback callback) {

        // Same 1-or-2 rule, for the listeners told after refreshPlan.
        switch (type) {

            case 1:

                planListeners.add(callback);
                break;

            case 2:

                planListeners.remove(callback);
                break;
        }
    }

    public void addProfileFieldListener(
            int type,
            ProfileFieldCallback callback) {

        // Same 1-or-2 rule, for the listeners told of each requestProfileFieldUpdate outcome.
        switch (type) {

            case 1:

                profileFieldListeners.add(callback);
                break;

            case 2:

                profileFieldListeners.remove(callback);
                break;
        }
    }

    public void addProfileListener(
            int type,
            ProfileCallback callback) {

        // Same 1-or-2 rule; these listeners hear of refreshProfile, not loadProfile.
        switch (type) {

            case 1:

                profileListeners.add(callback);
                break;

            case 2:

                profileListeners.remove(callback);
                break;
        }
    }

    public void addUploadListener(
            int type,
            SimpleCallback callback) {

        // Same 1-or-2 rule. Registration must happen before uploadProfilePicture finishes for a
        // listener to hear its result.
        switch (type) {

            case 1:

                uploadListeners.add(callback);
                break;

            case 2:

                uploadListeners.remove(callback);
                break;
        }
    }

    public void registerCallback(
            int type,
            WeekplanCallback callback) {

        // Same 1-or-2 rule, for the listeners told after loadWeekPlan.
        switch (type) {

            case 1:

                weekplanListeners.add(callback);
                break;

            case 2:

                weekplanListeners.remove(callback);
                break;
        }
    }

}
