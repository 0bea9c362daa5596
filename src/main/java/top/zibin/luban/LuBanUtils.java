package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * This app's image compression before upload. Each image is decoded at a reduced size and written
 * as a JPEG into the cache dir. Callers subscribe without an error handler, so an image that cannot
 * be read or compressed is passed on as the original file instead of failing the stream.
 */
public class LuBanUtils {
    /** Images are halved while their longer side stays at least this long. */
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 70;

    /** Emits a one-element list with the compressed file, on the main thread. */
    public static Observable<List<File>> compressImage(Context c, File f) {
        return compressImages(c, Collections.singletonList(f));
    }

    /** Emits the compressed files, output i for input i, on the main thread. */
    public static Observable<List<File>> compressImages(Context c, List<File> f) {
        return compress(c, new ArrayList<Object>(f)).observeOn(AndroidSchedulers.mainThread());
    }

    /** Emits the multipart map for NetApi.upload; stays on the io thread. */
    public static Observable<HashMap<String, RequestBody>> compressImagesToRequestBody(Context c, List<File> f) {
        return compressImagesWithPathToRequestBody(c, new ArrayList<Object>(f));
    }

    /** Like compressImagesToRequestBody, for entries that are File objects or path strings. */
    public static Observable<HashMap<String, RequestBody>> compressImagesWithPathToRequestBody(Context c, List<Object> f) {
        return compress(c, f).map(new Func1<List<File>, HashMap<String, RequestBody>>() {
            @Override
            public HashMap<String, RequestBody> call(List<File> files) {
                HashMap<String, RequestBody> parts = new HashMap<>();
                for (File file : files) {
                    // The key carries the part's filename: Content-Disposition name="file"; filename="x.jpg".
                    parts.put("file\"; filename=\"" + file.getName(),
                            RequestBody.create(MediaType.parse("image/*"), file));
                }
                return parts;
            }
        });
    }

    private static Observable<List<File>> compress(final Context context, final List<Object> sources) {
        return Observable.defer(new Func0<Observable<List<File>>>() {
            @Override
            public Observable<List<File>> call() {
                List<File> files = new ArrayList<>();
                for (int i = 0; i < sources.size(); i++) {
                    Object source = sources.get(i);
                    File file = source instanceof File ? (File) source : new File(String.valueOf(source));
                    files.add(compress(context, file, i));
                }
                return Observable.just(files);
            }
        }).subscribeOn(Schedulers.io());
    }

    private static File compress(Context context, File source, int index) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return source;
        }
        int side = Math.max(options.outWidth, options.outHeight);
        options.inSampleSize = 1;
        while (side / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            return source;
        }
        File out = new File(context.getCacheDir(), "luban_" + System.currentTimeMillis() + "_" + index + ".jpg");
        boolean written = false;
        try {
            FileOutputStream stream = new FileOutputStream(out);
            try {
                written = bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
            } finally {
                stream.close();
            }
        } catch (IOException e) {
            // Not written: the original is kept below.
        } finally {
            bitmap.recycle();
        }
        // A small image can come out larger than it went in; the original is kept then.
        if (!written || out.length() == 0 || out.length() >= source.length()) {
            out.delete();
            return source;
        }
        return out;
    }
}
