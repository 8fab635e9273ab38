package com.zalmeno.ablecore.AppData;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import objects.ContentMenu;
import objects.SearchResult;

/**
 * The courses under files/courses/: each folder is a course, its index.html the course page, and
 * every .html file below it a page.
 */
public class CoursesManager {

    private static final Pattern TITLE = Pattern.compile("<title>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    private final File filesDir;
    private final File root;
    // Null when there are no courses.
    public List<ContentMenu> courses;

    public CoursesManager(Context context) {
        filesDir = context.getFilesDir();
        root = new File(filesDir, "courses");
        File[] folders = root.listFiles(f -> new File(f, "index.html").isFile());
        if (folders != null && folders.length > 0) {
            Arrays.sort(folders);
            courses = new ArrayList<>();
            for (File folder : folders) {
                File index = new File(folder, "index.html");
                ContentMenu course = pageItem(index, read(index));
                course.setCourseCode(folder.getName());
                course.setPath(folder.getName());
                courses.add(course);
            }
        }
    }

    public void deleteCourseData() {
        delete(root);
        courses = null;
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * The page at course/module/section/page, or null when it does not exist.
     */
    public ContentMenu getPage(String course, String module, String section, String page) {
        File file = new File(root, course + "/" + module + "/" + section + "/" + page);
        return file.isFile() ? pageItem(file, read(file)) : null;
    }

    /**
     * Every course page whose text, tags left out, contains the query, ignoring case.
     */
    public HashMap<ContentMenu, SearchResult> queryPage(String query) {
        HashMap<ContentMenu, SearchResult> results = new HashMap<>();
        String needle = query.toLowerCase(Locale.ROOT);
        List<File> pages = new ArrayList<>();
        collectPages(root, pages);
        for (File page : pages) {
            String html = read(page);
            String text = html.replaceAll("(?is)<(title|script|style)>.*?</\\1>", " ")
                    .replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
            int at = text.toLowerCase(Locale.ROOT).indexOf(needle);
            if (at >= 0) {
                ContentMenu item = pageItem(page, html);
                String piece = text.substring(Math.max(0, at - 40), Math.min(text.length(), at + needle.length() + 40));
                results.put(item, new SearchResult(item.getText(), piece));
            }
        }
        return results;
    }

    private static void collectPages(File dir, List<File> pages) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collectPages(child, pages);
            } else if (child.getName().endsWith(".html")) {
                pages.add(child);
            }
        }
    }

    /**
     * A content item that opens the page; its text is the page's title.
     */
    private ContentMenu pageItem(File page, String html) {
        Matcher title = TITLE.matcher(html);
        ContentMenu item = new ContentMenu();
        item.setText(title.find() ? title.group(1).trim() : page.getName());
        item.setHtml(filesDir.toURI().relativize(page.toURI()).getPath());
        item.setItemType(ContentMenu.Type.ContentFrag);
        return item;
    }

    private static String read(File file) {
        byte[] bytes = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(bytes);
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }
}
