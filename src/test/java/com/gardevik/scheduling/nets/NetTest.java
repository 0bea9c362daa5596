/*
 * Tests the network layer directly against the server from Host. It covers the Retrofit API built
 * by Net, the unwrapping of the response envelope into entity types, and the mapping of failures
 * into ApiException codes for server refusals, HTTP errors and unreachable hosts. It also covers
 * the token sent with requests, the verify-code flows and keeping passwords out of URLs. The
 * helpers result and failure block on each Observable; single() expects exactly one emission.
 */
package com.gardevik.scheduling.nets;

import android.app.Application;

import com.gardevik.scheduling.entity.ChooseEnterpriseEntity;
import com.gardevik.scheduling.entity.LoginResultEntity;
import com.gardevik.scheduling.host.Host;
import com.gardevik.scheduling.server.SchedulingServer;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.exceptions.ApiException;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Net and UpdateVersionNet against the stand-in server. Calls go through NetApi directly (NetService
 * would deliver on the main looper).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetTest {
    /**
     * The class does not extend MineTestBase, so no per-test reset runs here.
     */
    private static SchedulingServer server;

    @BeforeClass
    public static void startServer() {
        server = Host.server();
    }

    private static NetApi api() {
        // Calls go through the Net singleton, so a token set with setToken applies to them.
        return Net.getInstance().getApi();
    }

    private static <T> T result(Observable<T> observable) {
        // single() throws if the Observable completes without an item or emits more than one.
        return observable.toBlocking().single();
    }

    private static ApiException failure(Observable<?> observable) {
        // toBlocking rethrows an error wrapped in a RuntimeException, so the cause must be an
        // ApiException. The return after fail is never reached, because fail throws.
        try {
            observable.toBlocking().single();
        } catch (RuntimeException e) {
            assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof ApiException);
            return (ApiException) e.getCause();
        }
        fail("the call succeeded");
        return null;
    }

    @Test
    public void envelopeIsUnwrappedIntoTheDeclaredTypes() {
        LoginResultEntity login = result(api().login("13800000001", "123456", "Android"));
        assertFalse(login.getToken().isEmpty());
        assertEquals("13800000001", login.getUser().getMobile());

        // The enterprise list needs the token, so it is set before the call. This user owns two
        // enterprises and has joined none.
        Net.getInstance().setToken(login.getToken());
        ChooseEnterpriseEntity lists = result(api().getEnterpriseList());
        assertEquals(2, lists.getEnterprise().size());
        assertEquals("示例餐饮有限公司", lists.getEnterprise().get(0).getName());
        assertEquals(0, lists.getJoinEnterprise().size());

        // version.json is plain JSON at the domain root.
        assertEquals("1", result(UpdateVersionNet.getInstance().getApi().getVersion()).getAndroidCode());
    }

    @Test
    public void failuresArriveAsApiException() throws IOException {
        ApiException refused = failure(api().login("13800000001", "wrong", "Android"));
        // A refusal from the server keeps the server's code, 400, and its message.
        assertEquals(400, refused.getCode());
        assertEquals("手机号或密码错误", refused.getDisplayMessage());

        // user/getDefultCompany is dead in the app, so the stand-in has no handler: HTTP 404.
        ApiException http = failure(api().getDefultCompany());
        // A missing handler maps to HTTP_ERROR, and the status code appears in the message.
        assertEquals(AbsAPICallback.HTTP_ERROR, http.getCode());
        assertTrue(http.getDisplayMessage(), http.getDisplayMessage().contains("404"));

        int closedPort;
        // Binding port 0 and then closing the socket gives a port with nothing listening, so the
        // connection is refused and maps to NETWORK_ERROR.
        ServerSocket socket = new ServerSocket(0);
        closedPort = socket.getLocalPort();
        socket.close();
        ApiException network = failure(new Net("http://127.0.0.1:" + closedPort + "/rest/").getApi().getProfile());
        assertEquals(AbsAPICallback.NETWORK_ERROR, network.getCode());
        assertNotNull(network.getDisplayMessage());
    }

    @Test
    public void theTokenSetOnNetIsSentWithEveryRequest() {
        // With an empty token, the server asks the caller to log in first.
        Net.getInstance().setToken("");
        assertEquals("请先登录", failure(api().getProfile()).getDisplayMessage());

        LoginResultEntity login = result(api().login("13800000002", "123456", "Android"));
        // Logging in does not set the token on Net by itself; only setToken does.
        assertEquals("", Net.getInstance().getToken());
        Net.getInstance().setToken(login.getToken());
        assertEquals("13800000002", result(api().getProfile()).getMobile());
    }

    @Test
    public void registerAndResetNeedTheIssuedCode() {
        String mobile = "13900000009";
        // Asking for a password-reset code for an unregistered number is refused, while a
        // registration code is issued.
        assertEquals("该手机号未注册", failure(api().sendVerifyCode(mobile, "REST_PASSWORD")).getDisplayMessage());
        result(api().sendVerifyCode(mobile, "REGISTER"));
        // Registering needs the code the server issued; a made-up code is refused.
        assertEquals("验证码错误", failure(api().regist(mobile, "pw1", "000000x")).getDisplayMessage());
        assertFalse(result(api().regist(mobile, "pw1", server.lastCode(mobile))).getToken().isEmpty());

        // After the reset, the old password is refused with 400 and the new one logs in.
        result(api().sendVerifyCode(mobile, "REST_PASSWORD"));
        result(api().resetPassword(mobile, "pw2", server.lastCode(mobile)));
        assertEquals(400, failure(api().login(mobile, "pw1", "Android")).getCode());
        assertEquals(mobile, result(api().login(mobile, "pw2", "Android")).getUser().getMobile());
    }

    /** Login, register and reset send the password in the form body, never in the URL. */
    @Test
    public void passwordsStayOutOfTheUrl() {
        // A separate Retrofit client with the same base URL, call adapter and converter records
        // each Request before sending it.
        final OkHttpClient client = new OkHttpClient();
        final List<Request> sent = new ArrayList<>();
        NetApi api = new Retrofit.Builder().baseUrl(Net.baseUrl())
                .callFactory(new okhttp3.Call.Factory() {
                    @Override
                    public okhttp3.Call newCall(Request request) {
                        sent.add(request);
                        return client.newCall(request);
                    }
                })
                .addCallAdapterFactory(new Net.ResultCallAdapterFactory(true))
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(NetApi.class);
        assertEquals("13800000001", result(api.login("13800000001", "123456", "Android")).getUser().getMobile());
        // Registering and resetting fail on their wrong codes, but their requests are still sent
        // and recorded, which gives three in all.
        failure(api.regist("13800000001", "pw1", "000000"));
        failure(api.resetPassword("13800000001", "pw1", "000000"));
        assertEquals(3, sent.size());
        for (Request request : sent) {
            // No recorded URL carries a password query parameter.
            assertNull(request.url().toString(), request.url().queryParameter("password"));
        }
    }
}
