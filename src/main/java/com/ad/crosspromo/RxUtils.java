/*
 * Wraps Android view events, asset reads, HTTP calls, bitmap ratios and raw-video metadata as
 * RxJava 1 Observables and Completables. Blocking work sits inside fromCallable or operator
 * lambdas and is moved off the caller's thread with subscribeOn, either the io or the computation
 * scheduler. The String-based HTTP overloads first parse the path through Utils.string2URL, so a
 * malformed address reaches the subscriber as an error. The video helpers turn a file name into an
 * android.resource URI and read one metadata key per MediaMetadataRetriever, which is released
 * when that stream terminates.
 */
package com.ad.crosspromo;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.ssd.utils.AssetsUtils;
import com.ssd.utils.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

import rx.Completable;
import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class RxUtils
{
    public static Observable<Void> viewTouchAsObservable(Activity activity, int id)
    {
        // Each subscription installs a new touch listener on the view, replacing any earlier one.
        // The stream emits null per touch event and never completes on its own.
        return Observable.create(s -> bindTouchListener(activity, id, s));
    }

    static void bindTouchListener(Activity activity, int id, Subscriber s)
    {
        activity.findViewById(id).setOnTouchListener((v1, event) -> {
            s.onNext(null);
            // Returning true reports every touch event as handled.
            return true;
        });
    }

    // Endless stream of random values in [0, end)
    public static Observable<Integer> randomIntObservable(int end)
    {
        // One Random instance feeds the whole stream. The range of Integer.MAX_VALUE indices
        // drives repetition, and its index values are ignored. With end = 3 the values come from
        // 0, 1 and 2. nextInt throws for end <= 0.
        return Observable.just(new Random())
                .subscribeOn(Schedulers.computation())
                .concatMap(r -> Observable.range(0, Integer.MAX_VALUE) .map(n -> r.nextInt(end)));
    }

    public static Observable<Void> viewClickAsObservable(Activity activity, int id)
    {
        // OnClick
        return Observable.create(s -> bindClickListener(activity, id, s));
    }

    static void bindClickListener(Activity activity, int id, Subscriber s)
    {
        // Like the touch variant, this overwrites the view's click listener and emits null once
        // per click.
        activity.findViewById(id).setOnClickListener(v -> s.onNext(null));
    }

    static class Assets
    {
        public static Observable<String> getFileContent(Activity activity, String path)
        {
            // Reads the whole asset as a String on an io thread.
            return Observable.fromCallable(() -> AssetsUtils.getAllFileData(activity, path))
                    .subscribeOn(Schedulers.io());
        }

        public static Observable<android.graphics.Bitmap> getBitmap(Activity activity, String path)
        {
            return Observable.fromCallable(() -> {
                        // Try-with-resources closes the asset stream once decoding returns.
                        // decodeStream yields null for data it cannot decode.
                        try (InputStream s = AssetsUtils.getFileInputStream(activity, path))
                        {
                            return BitmapFactory.decodeStream(s);
                        }
                    })
                    .subscribeOn(Schedulers.io());
        }
    }

    static class Network
    {
        public static Completable download(String path, File dest)
        {
            // The value returned by downloadTo is discarded. Any exception it throws becomes the
            // Completable's error.
            return Completable.fromCallable(() -> downloadTo(path, dest))
                    .subscribeOn(Schedulers.io());
        }

        /**
         * FileOutputStream truncates an existing dest file. For error statuses getInputStream
         * throws, so nothing is copied. The returned 1 only satisfies the Callable signature.
         */
        private static Object downloadTo(String path, File dest) throws Exception
        {
            URL url = new URL(path);
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.connect();
            InputStream is = c.getInputStream();
            OutputStream os = new FileOutputStream(dest);
            byte[] buffer = new byte[4096];
            int len = 0;
            // Only len bytes are written per pass, so a short final read is handled. For example,
            // a 10000-byte body is written as 4096, 4096 and 1808 bytes.
            while ((len = is.read(buffer)) != -1)
            {
                os.write(buffer, 0, len);
            }
            os.close();
            is.close();
            c.disconnect();
            return 1;
        }

        public static void get(String path)
        {
            // Fire-and-forget request. Both handlers are empty, so completion and failure are
            // ignored.
            GET(path).subscribe(() -> {
            }, err -> {
            });
        }

        public static Completable GET(URL url)
        {
            // Timeouts are in milliseconds. The response code is read but dropped by the
            // Completable, so statuses such as 404 still complete normally. Only connection or I/O
            // failures produce an error.
            return Completable.fromCallable(() -> {
                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                c.setReadTimeout(10000);
                c.setConnectTimeout(15000);
                c.setRequestMethod("GET");
                c.setDoInput(true);
                c.connect();
                int responseCode = c.getResponseCode();
                c.disconnect();

                return responseCode;
            }).subscribeOn(Schedulers.io());
        }

        public static Completable GET(String path)
        {
            // string2URL emits a single URL or a MalformedURLException. The request is subscribed
            // only after parsing succeeds.
            return Utils
                    .string2URL(path)
                    .flatMapCompletable(RxUtils.Network::GET)
                    .toCompletable();
        }

        public static Observable<String> POST(URL url, String js)
        {
            // The JSON body is sent as UTF-8. The response is read line by line, and readLine
            // strips terminators, so "a\nb" comes back as "ab".
            return Observable.fromCallable(() -> {
                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                c.setRequestProperty("Accept", "application/json");
                c.setRequestMethod("POST");
                c.connect();

                OutputStream os = c.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(js);
                writer.close();
                os.close();
                // For an error status, getInputStream throws and the Observable errors instead of
                // returning the body.
                BufferedReader r = new BufferedReader(new InputStreamReader(c.getInputStream(), "UTF-8"));
                StringBuilder sb = new StringBuilder();
                for (String line; (line = r.readLine()) != null; )
                {
                    sb.append(line);
                }
                r.close();
                String response = sb.toString();
                c.disconnect();
                return response;
            }).subscribeOn(Schedulers.io());
        }

        public static Observable<String> POST(String path, String js)
        {
            // Parsing and the request both happen on subscription. A bad path errors before any
            // connection is opened.
            return Utils.string2URL(path).flatMap(s -> POST(s, js));
        }

        static class Utils
        {
            private Utils()
            {
            }

            static URL toUrl(String str) throws Exception
            {
                return new URL(str);
            }

            static Observable<URL> string2URL(String path)
            {
                // Defers URL construction so a parse failure is delivered as onError rather than
                // thrown to the caller.
                return Observable.fromCallable(() -> toUrl(path));
            }
        }
    }

    static class Bitmap
    {
        static Observable<Float> getRatio(android.graphics.Bitmap image)
        {
            // Float division, so 1920x1080 gives about 1.7777778. A zero height yields Infinity or
            // NaN rather than an exception.
            return Observable.fromCallable(() -> (float) image.getWidth() / (float) image.getHeight());
        }
    }

    static class MediaPlayer
    {
        static Observable<Float> getRatio(Activity activity, String path)
        {
            // Width and height each open their own retriever on the same resource. zip pairs their
            // single values, so 1280 and 720 give about 1.7777778.
            return Observable.zip(
                    getWidth(activity, path),
                    getHeight(activity, path),
                    (w, h) -> (float) w / (float) h
            );
        }

        static Observable<Integer> getDuration(Activity activity, String path)
        {
            // The duration key is reported in milliseconds as text. A missing value makes parseInt
            // throw, and the stream errors.
            return extractMetaData(activity, path, MediaMetadataRetriever.METADATA_KEY_DURATION)
                    .map(s -> Integer.parseInt(s));
        }

        static Observable<Integer> getWidth(Activity activity, String path)
        {
            return extractMetaData(activity, path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                    .map(s -> Integer.parseInt(s));
        }

        static Observable<Integer> getHeight(Activity activity, String path)
        {
            return extractMetaData(activity, path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                    .map(s -> Integer.parseInt(s));
        }

        static Observable<Uri> getRawURI(Activity activity, String video)
        {
            return Observable
                    .just(video)
                    .map(s -> s.replace(".mp4", ""))
                    .map(s -> "android.resource://" + activity.getPackageName() + "/raw/" + s)
                    .map(s -> Uri.parse(s));
        }

        // A video exists when a raw resource with its name (without ".mp4") is packaged
        static Observable<Boolean> videoExist(Activity activity, String video)
        {
            // getIdentifier returns 0 when no raw resource has that name, which maps to false.
            return Observable
                    .just(video)
                    .map(s -> s.replace(".mp4", ""))
                    .map(s -> activity.getResources().getIdentifier(s.replace(".mp4", ""), "raw", activity.getPackageName()) != 0);
        }

        static Observable<String> extractMetaData(Activity activity, String path, int key)
        {
            // subscribeOn io moves setDataSource and extraction, the slow parts, off the caller's
            // thread.
            return getRawURI(activity, path)
                    .concatMap(u -> retrieveMetadata(activity, key, u))
                    .subscribeOn(Schedulers.io());
        }

        static Observable<String> retrieveMetadata(Activity activity, int key, Uri uri)
        {
            // The retriever is created when this method is called, not on subscription, and is
            // shared by whoever subscribes to the returned Observable.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            return Observable
                    .just(retriever)
                    .doOnNext(r -> r.setDataSource(activity, uri))
                    .map(r -> r.extractMetadata(key))
                    .doAfterTerminate(() -> release(retriever));
        }

        static void release(MediaMetadataRetriever retriever)
        {
            try
            {
                retriever.release();
            }
            catch (IOException e)
            {
                // The metadata has been read by now, so a failed release changes no result.
            }
        }
    }

    static class Debug
    {
        private static final String TAG = "Rx";

        static void logThread()
        {
            // Logs the current thread's name in brackets at warning level, to show which scheduler
            // ran a step.
            Logger.w(TAG, "[" + Thread.currentThread().getName() + "]");
        }

        static void logThread(Object msg)
        {
            // msg is joined by string concatenation, so null prints as "null".
            Logger.w(TAG, "[" + Thread.currentThread().getName() + "] " + msg);
        }

    }
}
