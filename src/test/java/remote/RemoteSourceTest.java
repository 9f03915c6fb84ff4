package remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.callbacks.AuthCallback;
import app.callbacks.GenericCallback;
import app.callbacks.SimpleCallback;
import errors.AppError;
import pt.fenbevio.grid.data.model.BaseResponse;
import pt.fenbevio.grid.data.model.Classes;
import pt.fenbevio.grid.data.model.ClassesCalendarResponse;
import pt.fenbevio.grid.data.model.Notification;
import pt.fenbevio.grid.data.model.Perfil;
import pt.fenbevio.grid.data.model.ProfileFieldWrapper;
import pt.fenbevio.grid.data.model.ResponseAuth;
import resource.Resource;
import stubserver.StubServerRule;

/** Under Robolectric: a session the server refuses starts the login screen. */
@RunWith(RobolectricTestRunner.class)
public class RemoteSourceTest {

    @ClassRule
    public static final StubServerRule server = new StubServerRule();

    private final RemoteSource remote = RemoteSource.getInstance();

    /** The one result a call hands back, on the calling thread. */
    private static <T> Resource<T> result(Consumer<GenericCallback<T>> call) {
        List<Resource<T>> results = new ArrayList<>();
        call.accept(results::add);
        assertEquals(1, results.size());
        return results.get(0);
    }

    /** The session hash, or the error code of a refused login. */
    private Object login(String user, String password) {
        Object[] outcome = new Object[1];
        remote.authenticate(user, password, new AuthCallback() {
            @Override
            public void onError(AppError error) {
                outcome[0] = error.getCode();
            }

            @Override
            public void onAuthSuccess(ResponseAuth auth) {
                outcome[0] = auth.getHash();
            }
        });
        return outcome[0];
    }

    private String hash() {
        return (String) login("ana@club.example", "ana12345");
    }

    @Test
    public void loginOpensTheSessionAndWrongPasswordIsRefused() {
        String hash = hash();
        assertEquals("Ana Sousa", result((GenericCallback<Perfil> cb) -> remote.getProfile(hash, cb)).getData().getNome());
        assertEquals(1, login("ana@club.example", "wrong"));
    }

    @Test
    public void logoutMakesTheHashStale() {
        String hash = hash();
        assertTrue(result((GenericCallback<BaseResponse> cb) -> remote.changePassword(hash, cb)).isSuccess());
        Resource<Perfil> stale = result(cb -> remote.getProfile(hash, cb));
        assertEquals(3, stale.getError().getCode());
    }

    @Test
    public void unreachableServerIsNoNetwork() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty("grid.server", "http://127.0.0.1:" + port + "/");
        try {
            Resource<List<Notification>> result = result(cb -> remote.getNotifications("x", cb));
            assertTrue(result.isNetworkError());
            assertEquals(2, result.getError().getCode());
        } finally {
            System.setProperty("grid.server", server.server().url());
        }
    }

    /** Class 104 (one place, in four days) as the coming week's list shows it. */
    private Classes class104(String hash) {
        for (Classes c : result((GenericCallback<ClassesCalendarResponse> cb) -> remote.getClasses(hash, 2, cb)).getData().getClasses()) {
            if (c.getId() == 104) {
                return c;
            }
        }
        throw new AssertionError("class 104 missing");
    }

    @Test
    public void bookingThenCancelChangesTheClass() {
        String hash = hash();
        String day = class104(hash).getDate();
        assertEquals(0, class104(hash).getStatus());
        assertEquals("OK", result((GenericCallback<BaseResponse> cb) -> remote.submitEvent(hash, 104, day, 1, cb)).getData().getStatus());
        assertEquals(1, class104(hash).getStatus());
        assertEquals("ERROR", result((GenericCallback<BaseResponse> cb) -> remote.submitEvent(hash, 104, day, 1, cb)).getData().getStatus());
        assertEquals("OK", result((GenericCallback<BaseResponse> cb) -> remote.submitEvent(hash, 104, day, 0, cb)).getData().getStatus());
        assertEquals(0, class104(hash).getStatus());
    }

    private Notification notification(String hash, String id) {
        for (Notification n : result((GenericCallback<List<Notification>> cb) -> remote.getNotifications(hash, cb)).getData()) {
            if (n.getId().equals(id)) {
                return n;
            }
        }
        return null;
    }

    @Test
    public void notificationsAreMarkedReadAndDeleted() {
        String hash = hash();
        assertFalse(notification(hash, "n2").isRead());
        assertEquals("n2", result((GenericCallback<BaseResponse> cb) -> remote.updateEntry(hash, "n2", cb)).getExtra());
        assertTrue(notification(hash, "n2").isRead());
        assertTrue(result((GenericCallback<Boolean> cb) -> remote.markAllRead(hash, cb)).getData());
        assertTrue(notification(hash, "n3").isRead());
        assertTrue(result((GenericCallback<BaseResponse> cb) -> remote.updateSetting(hash, "n1", cb)).isSuccess());
        assertEquals(null, notification(hash, "n1"));
        assertEquals(4, result((GenericCallback<BaseResponse> cb) -> remote.updateSetting(hash, "n1", cb)).getError().getCode());
    }

    @Test
    public void profileEditsAndPictureAreStored() throws Exception {
        String hash = hash();
        ProfileFieldWrapper<String> email = new ProfileFieldWrapper<>("ana.sousa@club.example", "perfilemail");
        assertTrue(result((GenericCallback<BaseResponse> cb) -> remote.updateProfileField(hash, email, cb)).isSuccess());
        ProfileFieldWrapper<String> bad = new ProfileFieldWrapper<>("not an email", "perfilemail");
        assertFalse(result((GenericCallback<BaseResponse> cb) -> remote.updateProfileField(hash, bad, cb)).isSuccess());
        ProfileFieldWrapper<Boolean> pushes = new ProfileFieldWrapper<>(false, "perfilnotificacao", "2");
        assertTrue(result((GenericCallback<BaseResponse> cb) -> remote.updateProfileField(hash, pushes, cb)).isSuccess());

        File picture = File.createTempFile("foto", ".jpg");
        Files.write(picture.toPath(), new byte[] {1, 2, 3});
        boolean[] done = new boolean[1];
        remote.uploadProfilePicture(hash, picture, new SimpleCallback() {
            @Override
            public void onComplete() {
                done[0] = true;
            }

            @Override
            public void onUploadError(AppError e) {
            }
        });
        assertTrue(done[0]);

        Perfil profile = result((GenericCallback<Perfil> cb) -> remote.getProfile(hash, cb)).getData();
        assertEquals("ana.sousa@club.example", profile.getEmail());
        assertFalse(profile.getNotificacao2());
        assertTrue(profile.getFoto().startsWith(server.server().url()));
    }
}
