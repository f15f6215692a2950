package com.huantansheng.easyphotos;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for EasyPhotos' (com.huantansheng.easyphotos) album builder: start() opens the
 * system camera (its picture) or the system picker (up to count images), copies each chosen
 * image into the app's cache and hands the photos and their paths to the callback. An album
 * result holds the photos already selected, then the new ones; nothing chosen gives no call.
 */
public class AlbumBuilder {

    private static final String TAG = "EasyPhotos";
    private static final String FRAGMENT_TAG = "com.huantansheng.easyphotos.result";

    private final Activity activity;
    private final boolean camera;
    private int count = 1;
    private boolean gif;
    private boolean puzzleMenu = true;
    private String filter = "ALL";
    private final ArrayList<Photo> selectedPhotos = new ArrayList<>();
    private SelectCallback callback;

    AlbumBuilder(Activity activity, boolean camera) {
        this.activity = activity;
        this.camera = camera;
    }

    public AlbumBuilder setGif(boolean gif) {
        this.gif = gif;
        return this;
    }

    public AlbumBuilder setPuzzleMenu(boolean puzzleMenu) {
        this.puzzleMenu = puzzleMenu;
        return this;
    }

    public AlbumBuilder filter(String type) {
        this.filter = type;
        return this;
    }

    public AlbumBuilder setCount(int count) {
        this.count = count;
        return this;
    }

    public AlbumBuilder setSelectedPhotos(ArrayList<Photo> photos) {
        selectedPhotos.clear();
        if (photos != null) {
            selectedPhotos.addAll(photos);
        }
        return this;
    }

    public void start(SelectCallback callback) {
        this.callback = callback;
        if (!(activity instanceof FragmentActivity) || activity.isFinishing()) {
            Log.w(TAG, "no FragmentActivity to start from");
            return;
        }
        ResultFragment fragment = new ResultFragment();
        fragment.builder = this;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    Intent buildIntent() {
        if (camera) {
            return new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, count - selectedPhotos.size() > 1);
        return intent;
    }

    void deliver(Context context, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null || callback == null) {
            return;
        }
        ArrayList<Photo> photos = new ArrayList<>();
        File dir = new File(context.getCacheDir(), "easyphotos");
        dir.mkdirs();
        if (camera) {
            Bundle extras = data.getExtras();
            Object bitmap = extras == null ? null : extras.get("data");
            if (bitmap instanceof Bitmap) {
                File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
                try (OutputStream out = new FileOutputStream(file)) {
                    ((Bitmap) bitmap).compress(Bitmap.CompressFormat.JPEG, 95, out);
                    photos.add(toPhoto(file, "image/jpeg"));
                } catch (Exception e) {
                    Log.w(TAG, "camera picture not saved", e);
                }
            }
        } else {
            photos.addAll(selectedPhotos);
            List<Uri> uris = new ArrayList<>();
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            for (int i = 0; i < uris.size() && photos.size() < count; i++) {
                String type = context.getContentResolver().getType(uris.get(i));
                File file = new File(dir, "IMG_" + System.currentTimeMillis() + "_" + i
                        + ("image/gif".equals(type) ? ".gif" : ".jpg"));
                try (InputStream in = context.getContentResolver().openInputStream(uris.get(i));
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                    photos.add(toPhoto(file, type == null ? "image/jpeg" : type));
                } catch (Exception e) {
                    Log.w(TAG, "picked image not copied", e);
                }
            }
        }
        if (photos.isEmpty()) {
            return;
        }
        ArrayList<String> paths = new ArrayList<>();
        for (Photo photo : photos) {
            paths.add(photo.path);
        }
        callback.onResult(photos, paths, false);
    }

    private static Photo toPhoto(File file, String type) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        return new Photo(file.getName(), file.getAbsolutePath(), file.lastModified(),
                bounds.outWidth, bounds.outHeight, file.length(), 0, type);
    }

    /** Headless fragment that starts the system app and takes its result. */
    public static class ResultFragment extends Fragment {

        private static final int REQUEST = 0x4550;

        AlbumBuilder builder;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (builder == null) {
                remove();
                return;
            }
            try {
                startActivityForResult(builder.buildIntent(), REQUEST);
            } catch (Exception e) {
                Log.w(TAG, "no app to pick images", e);
                remove();
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == REQUEST && builder != null) {
                builder.deliver(requireContext(), resultCode, data);
            }
            remove();
        }

        private void remove() {
            if (isAdded()) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
