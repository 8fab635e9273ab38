// Stand-in for Firebase Storage's StorageReference: copies from the local folder.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String path) {
        return new StorageReference(this.path + "/" + path);
    }

    /**
     * Copies synchronously and returns a finished Task; the real call downloads in the background
     * and returns a FileDownloadTask.
     */
    public Task<File> getFile(File destination) {
        try {
            File parent = destination.getAbsoluteFile().getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            Files.copy(new File(FirebaseStorage.localRoot, path).toPath(), destination.toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
            return Tasks.forResult(destination);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}
