package com.zalmeno.firebasenotification.DownloadService;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.zalmeno.ablecore.AbleApplication;

import org.json.JSONArray;

import java.io.File;

/**
 * Fetches each path of the "list" extra (a JSON array) from the storage bucket into the same
 * relative path under the app's files dir.
 */
public class DownadloadService extends IntentService {

    public DownadloadService() {
        super("DownadloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            JSONArray list = new JSONArray(intent.getStringExtra("list"));
            StorageReference bucket = FirebaseStorage.getInstance()
                    .getReferenceFromUrl(AbleApplication.getInstance().pushService.getStorageLink());
            for (int i = 0; i < list.length(); i++) {
                Tasks.await(bucket.child(list.getString(i)).getFile(new File(getFilesDir(), list.getString(i))));
            }
        } catch (Exception e) {
            Log.e("DownadloadService", "Download failed", e);
        }
    }
}
