package com.zalmeno.ablecore.UserAuthentication.Objects;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user, kept as JSON in the app's database. A user without a name is the empty user.
 */
public class AbleUser implements Serializable {

    public static class Group implements Serializable {
        public String name;
    }

    private String name;
    private String role;
    private List<Group> groups = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public List<Group> getGroups() {
        return groups;
    }

    public boolean isEmpty() {
        return name == null;
    }

    private static SQLiteDatabase openDB(Context context) {
        SQLiteDatabase db = context.openOrCreateDatabase("ableuser.db", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS user (json TEXT, token TEXT)");
        return db;
    }

    /**
     * Replaces the stored user with this one; the token is kept beside it.
     */
    public static void addUserToDB(AbleUser user, String token, Context context) throws JSONException {
        JSONArray groups = new JSONArray();
        for (Group group : user.groups) {
            groups.put(group.name);
        }
        String json = new JSONObject().put("name", user.name).put("role", user.role).put("groups", groups).toString();
        SQLiteDatabase db = openDB(context);
        db.delete("user", null, null);
        db.execSQL("INSERT INTO user (json, token) VALUES (?, ?)", new Object[]{json, token});
        db.close();
    }

    /**
     * The stored user, or the empty user when there is none.
     */
    public static AbleUser getUserFromDB(Context context) {
        AbleUser user = new AbleUser();
        SQLiteDatabase db = openDB(context);
        try (Cursor cursor = db.rawQuery("SELECT json FROM user", null)) {
            if (cursor.moveToFirst()) {
                JSONObject json = new JSONObject(cursor.getString(0));
                user.name = json.getString("name");
                user.role = json.optString("role", null);
                JSONArray groups = json.getJSONArray("groups");
                for (int i = 0; i < groups.length(); i++) {
                    Group group = new Group();
                    group.name = groups.getString(i);
                    user.groups.add(group);
                }
            }
        } catch (JSONException e) {
            user = new AbleUser();
        }
        db.close();
        return user;
    }

    public static void deleteUserFromDB(Context context) {
        SQLiteDatabase db = openDB(context);
        db.delete("user", null, null);
        db.close();
    }
}
