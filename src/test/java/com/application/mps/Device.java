package com.application.mps;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;

import com.application.mps.util.Utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part under Robolectric: the stand-in servers of stubs/ on a data folder of their own,
 * the app as installed on the device, and the wait for the app's
 * network calls, which end on the main looper.
 */
public class Device {

    /** The stand-ins' data folder, a copy of stubs/data made anew by {@link #standIns()}. */
    public static final Path DATA = Paths.get("target/stubs/data");
    /** What the stand-ins print: a line for each request, "POST krain99-a.example/mobile/api/keepSession". */
    public static final List<String> REQUESTS = new CopyOnWriteArrayList<>();

    /** Starts the stand-ins once for this JVM, and gives them a fresh copy of stubs/data. */
    public static void standIns() throws Exception {
        Files.createDirectories(DATA);
        try (java.util.stream.Stream<Path> files = Files.list(DATA)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.delete(file);
            }
        }
        try (java.util.stream.Stream<Path> files = Files.list(Paths.get("stubs/data"))) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, DATA.resolve(file.getFileName()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        if (System.getProperty("stand-ins") != null) {
            return;
        }
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        final Process process = new ProcessBuilder(java, "stubs/StandIns.java", DATA.toString(), "target/stubs")
                .redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        final BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line;
        while ((line = output.readLine()) != null && !line.equals("ready")) {
            System.out.println(line);
        }
        if (line == null) {
            throw new IllegalStateException("the stand-ins did not start");
        }
        Thread drain = new Thread(() -> output.lines().forEach(REQUESTS::add));
        drain.setDaemon(true);
        drain.start();
        System.setProperty("stand-ins", "running");
    }

    /** Sets a value of the stand-ins' data. */
    public static void set(String file, String key, String value) throws Exception {
        Properties properties = read(file);
        properties.setProperty(key, value);
        try (java.io.Writer writer = Files.newBufferedWriter(DATA.resolve(file))) {
            properties.store(writer, null);
        }
    }

    public static Properties read(String file) throws Exception {
        Properties properties = new Properties();
        if (Files.exists(DATA.resolve(file))) {
            try (java.io.Reader reader = Files.newBufferedReader(DATA.resolve(file))) {
                properties.load(reader);
            }
        }
        return properties;
    }

    /**
     * The app as installed on the device: the device has an id, the permissions that the app's
     * manifest asks for are granted, and the media retriever reports each raw sound's length, read from its file.
     */
    public static void install() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "5eed0a11d0c1d000");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        for (Field field : R.raw.class.getFields()) {
            String name = field.getName();
            AudioInputStream audio = AudioSystem.getAudioInputStream(new File("src/main/res/raw/" + name + ".wav"));
            long millis = (long) (audio.getFrameLength() * 1000 / audio.getFormat().getFrameRate());
            audio.close();
            Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + name);
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(context, uri),
                    MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
        }
    }

    /** Starts the app from its launcher screen, as a new process would, and waits for its page. */
    public static ActivityController<MainActivity> startApp() throws Exception {
        install();
        Utility.mApiIndex = 0;
        Utility.mApiServer = null;
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        awaitPage(main.get());
        return main;
    }

    /** Waits until the screen's WebView has loaded its page. */
    public static void awaitPage(MainActivity main) throws InterruptedException {
        final ShadowWebView page = shadowOf((WebView) main.findViewById(R.id.web_view));
        await(() -> page.getLastLoadedUrl() != null);
    }

    /** Runs the main looper until the condition holds, while the app's requests are answered. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
