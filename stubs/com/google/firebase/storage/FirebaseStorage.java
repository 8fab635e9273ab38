// Stand-in for Firebase Storage (not on Maven Central): bucket "gs://b" is the folder <localRoot>/b.
package com.google.firebase.storage;

public class FirebaseStorage {
    public static String localRoot = System.getProperty("firebase.storage.root", "storage");
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReferenceFromUrl(String url) {
        if (url == null || !url.startsWith("gs://") || url.length() == 5) {
            throw new IllegalArgumentException("Bad storage url: " + url);
        }
        return new StorageReference(url.substring(5));
    }
}
