/*
 * Tests ZhikeDownloadManager end to end against a MockWebServer: an installed package is launched
 * rather than fetched, a slow download is paused and resumed from its notification's button and
 * then opens the installer, and a sorted pre-download list is fetched one item after another. The
 * dispatcher and the socket factory share `holding`, `held` and `resumed`. The dispatcher marks
 * the thread that answers the first whole-file /demo.apk request. The socket then blocks that
 * thread once 8 KiB have gone out, until the test counts `resumed` down, and then fails the
 * connection. This gives the test a fixed point mid-download at which to press pause. `paths`
 * records the order of requests for the pre-download check.
 */
package com.obraren.sceneadsdk.adcore.ad.adsources.zhike_ad.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.obraren.sceneadsdk.R;
import com.obraren.sceneadsdk.adcore.ad.adsources.zhike_ad.data.PreDownloadDto;
import com.obraren.sceneadsdk.adcore.ad.adsources.zhike_ad.download.ZhikeDownloader;
import com.obraren.sceneadsdk.adcore.predownload.PreloadConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowStatFs;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ServerSocketFactory;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class ZhikeDownloadManagerTest {

    /**
     * Shut down after each test in tearDown, so every test starts with a fresh server.
     */
    private final MockWebServer server = new MockWebServer();
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Requests are added from the server's threads while the test thread reads the list, so the
     * list has to be a thread-safe one.
     */
    private final List<String> paths = new CopyOnWriteArrayList<>();
    /**
     * the thread writing /demo.apk's first whole-file answer: after its first 8 KiB it holds the rest until the test
     * has paused and resumed, then drops that connection (the resumed request fetches the rest)
     */
    private volatile Thread holding;
    /**
     * Set by the first whole-file /demo.apk request, so only that one request is ever held and any
     * later whole-file request for it goes out normally.
     */
    private volatile boolean held;
    /**
     * Counted down by the test only after its second press of the button; until then the held
     * write stays blocked.
     */
    private final CountDownLatch resumed = new CountDownLatch(1);

    /** sockets whose writes on the holding thread stop once 8 KiB have gone out */
    private final ServerSocketFactory holdingSockets = new ServerSocketFactory() {
        @Override
        public ServerSocket createServerSocket() throws IOException {
            // Only this no-argument form is implemented and the other overloads throw, so the
            // server has to bind the socket itself.
            return new ServerSocket() {
                @Override
                public Socket accept() throws IOException {
                    // `sent` counts every byte written on this connection, headers included, so
                    // the 8 KiB limit covers the whole response and not only the body.
                    Socket socket = new Socket() {
                        private long sent;

                        @Override
                        public OutputStream getOutputStream() throws IOException {
                            return new FilterOutputStream(super.getOutputStream()) {
                                @Override
                                public void write(byte[] b, int off, int len) throws IOException {
                                    // The check runs before the count is raised. If the writes
                                    // were 4096 bytes each, the first two would go out (sent =
                                    // 8192) and the third would block. Writes on any other thread
                                    // are never affected.
                                    if (Thread.currentThread() == holding && sent >= 8192) {
                                        // Cleared before blocking, so this path runs once and
                                        // later writes on the same thread pass straight through.
                                        holding = null;
                                        try {
                                            resumed.await();
                                        } catch (InterruptedException e) {
                                            Thread.currentThread().interrupt();
                                        }
                                        // Throwing after the release drops the connection, so the
                                        // held whole-file answer never completes and the
                                        // downloader has to fetch the remaining bytes with a new
                                        // request.
                                        throw new IOException("held until resumed");
                                    }
                                    sent += len;
                                    out.write(b, off, len);
                                }
                            };
                        }
                    };
                    // Makes the accepted connection an instance of the subclass above, so its
                    // getOutputStream override handles the server's writes.
                    implAccept(socket);
                    return socket;
                }
            };
        }

        @Override
        public ServerSocket createServerSocket(int port) {
            throw new UnsupportedOperationException();
        }

        @Override
        public ServerSocket createServerSocket(int port, int backlog) {
            throw new UnsupportedOperationException();
        }

        @Override
        public ServerSocket createServerSocket(int port, int backlog, InetAddress address) {
            throw new UnsupportedOperationException();
        }
    };

    /** a file server that answers ranges; /demo.apk comes slowly */
    private final Dispatcher files = new Dispatcher() {
        @Override
        public MockResponse dispatch(RecordedRequest request) {
            paths.add(request.getPath());
            // /demo.apk is 64 KiB and every other path is 1 KiB; the size decides which answers
            // are slow and which can be held.
            int size = request.getPath().equals("/demo.apk") ? 64 * 1024 : 1024;
            long start = 0, end = size - 1;
            String range = request.getHeader("Range");
            if (range != null) {
                // The limit of -1 keeps a trailing empty part. So "bytes=8192-" splits to ["8192",
                // ""], which gives start 8192 and leaves end at 65535, while "bytes=0-1023" gives
                // 0 to 1023.
                String[] bounds = range.substring("bytes=".length()).split("-", -1);
                start = Long.parseLong(bounds[0]);
                end = bounds.length > 1 && !bounds[1].isEmpty() ? Long.parseLong(bounds[1]) : end;
            }
            // The answer is held only when the whole 64 KiB file is asked for (for example 0 to
            // 65535, which is 65536 bytes) and nothing has been held yet. A resumed range such as
            // 8192 to 65535 never matches.
            if (size > 1024 && end - start + 1 == size && !held) {
                held = true;
                holding = Thread.currentThread(); // the thread that dispatches also writes the answer
            }
            // 200 without a Range header and 206 with one. The body is made of zeros and is
            // exactly as long as the requested range, so its length matches Content-Range.
            MockResponse response = new MockResponse().setResponseCode(range == null ? 200 : 206)
                    .setHeader("Accept-Ranges", "bytes")
                    .setHeader("Content-Range", "bytes " + start + "-" + end + "/" + size)
                    .setBody(new Buffer().write(new byte[(int) (end - start + 1)]));
            // 4096 bytes every 100 ms makes the 64 KiB file take about 1.6 s, long enough to
            // observe progress and to pause. The 1 KiB files arrive at once.
            return size > 1024 ? response.throttleBody(4096, 100, TimeUnit.MILLISECONDS) : response;
        }
    };

    /**
     * Polls up to 400 times. Each round advances the main looper's clock by 25 ms and also sleeps
     * 25 ms of real time, because the downloads run on real threads. That is about 10 s in all,
     * and the final assert fails the test if the condition never held.
     */
    private void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        assertTrue(done.call());
    }

    /** the download's progress notification, drawn; it presses its pause button */
    private View pressPauseButton(NotificationManager nm) {
        // The most recently posted notification is taken to be the download's progress
        // notification.
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        // The notification's RemoteViews are inflated into a real view, so that its click handlers
        // can be run.
        View view = shown.get(shown.size() - 1).contentView.apply(app, new FrameLayout(app));
        view.findViewById(R.id.pause_btn).performClick();
        // Runs the main-thread work posted by the click before returning, so the pause or resume
        // has already been handed on.
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    @Test
    public void installedAppLaunchesDownloadPausesResumesInstallsAndPreDownloadRunsInOrder() throws Exception {
        // FileDownloader's service, bound as the system would
        for (Class<? extends FileDownloadService> c : new Class[]{FileDownloadService.SharedMainProcessService.class,
                FileDownloadService.SeparateProcessService.class}) {
            // A real service instance is created and its binder is registered for the component. A
            // bindService call from FileDownloader then connects to this service.
            FileDownloadService service = Robolectric.setupService(c);
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, c), service.onBind(new Intent(app, c)));
        }
        ShadowStatFs.registerStats(app.getCacheDir(), 1000, 1000, 1000); // free space for the downloads
        // the manager asks for the notification service under a hidden name (""): hand it the platform's
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        ((ShadowContextImpl) Shadow.extract(app.getBaseContext())).setSystemService("", nm);
        // The socket factory has to be set before start(), because the listening socket is created
        // when the server starts.
        server.setDispatcher(files);
        server.setServerSocketFactory(holdingSockets);
        server.start();
        // Fetched only after the services, the free space and the notification manager are in
        // place, which the manager may need.
        ZhikeDownloadManager manager = ZhikeDownloadManager.getInstance(app);

        // an installed package is launched instead of downloaded
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.demo.installed";
        shadowOf(app.getPackageManager()).installPackage(installed);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.demo.installed");
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "com.demo.installed";
        ri.activityInfo.name = "com.demo.installed.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(main, ri);
        manager.download(server.url("/installed.apk").toString(), "Installed", "com.demo.installed", true);
        assertEquals("com.demo.installed", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        // A request count of zero shows that an installed package makes no network request at all.
        assertEquals(0, server.getRequestCount());

        // a slow download held after its first part: the button pauses it, a second press resumes it, completion opens the installer
        final String url = server.url("/demo.apk").toString();
        manager.download(url, "Demo", "com.demo.app", true);
        // Waits for some bytes to arrive: the download is then running and its notification
        // exists, and the hold keeps it from completing.
        waitFor(() -> ZhikeDownloader.getSoFarBytes(url) > 0);
        View shown = pressPauseButton(nm);
        assertEquals("Demo", ((TextView) shown.findViewById(R.id.download_name)).getText().toString());
        // The first press must actually move the download to paused before the second press.
        waitFor(() -> ZhikeDownloader.getStatus(url) == FileDownloadStatus.paused);
        // The second press resumes the download. Only after that does countDown release the old
        // blocked thread, whose connection then fails, so the rest of the file is fetched by the
        // resumed request.
        pressPauseButton(nm);
        resumed.countDown();
        // The installer is opened as an activity once the download completes, so a started
        // activity marks completion.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertTrue(ZhikeDownloader.isDownloaded(url));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // pre-download: the configured list, sorted, one after another
        String a = server.url("/a.apk").toString(), b = server.url("/b.apk").toString();
        // b is listed first but has sort 2 and a has sort 1, so a correct result here shows that
        // the list was sorted and not taken in the order given.
        JSONObject config = new JSONObject("{\"list\":["
                + "{\"id\":2,\"sort\":2,\"launch\":{\"param\":{\"packageName\":\"com.b\",\"downloadUrl\":\"" + b + "\"}}},"
                + "{\"id\":1,\"sort\":1,\"launch\":{\"param\":{\"packageName\":\"com.a\",\"downloadUrl\":\"" + a + "\"}}}]}");
        List<PreDownloadDto> list = PreDownloadDto.parse(PreloadConfig.parseJson(config));
        manager.preDownload(list, list.size());
        // b is expected to finish last, so waiting for b covers both downloads.
        waitFor(() -> ZhikeDownloader.isDownloaded(b));
        // Every request for /a.apk comes before the first request for /b.apk, so a was fetched
        // fully before b began.
        assertTrue(paths.lastIndexOf("/a.apk") < paths.indexOf("/b.apk"));
        assertTrue(ZhikeDownloader.isDownloaded(a));
    }
}
