/*
 * Holds one drawer entry as plain fields with getters and setters, and is Serializable so it can
 * be put in a Bundle or Intent extra. The short constructor sets the fields every entry shares,
 * and the longer one delegates to it and adds color and html. courseCode, video and path are set
 * only through their setters. Type tells which kind of entry this is.
 */
package objects;

import java.io.Serializable;

/**
 * One entry of the navigation drawer: a content page, an action or the Twitter timeline.
 */
public class ContentMenu implements Serializable {

    public enum Type { ContentFrag, Action, Twitter }

    private String text;
    private String icon;
    private String color;
    private String courseCode;
    private String html;
    private String headerImage;
    private String video;
    private String path;
    /**
     * Stays null after the no-argument constructor until setItemType runs.
     */
    private Type itemType;
    // Kept as given by the app; the drawer shows every entry.
    public boolean visible;
    public boolean selectable;

    /**
     * Leaves every field null, or false for the two flags, until setters or direct writes fill
     * them.
     */
    public ContentMenu() {
    }

    public ContentMenu(String text, String icon, boolean visible, boolean selectable, String headerImage, Type itemType) {
        this.text = text;
        this.icon = icon;
        this.visible = visible;
        this.selectable = selectable;
        this.headerImage = headerImage;
        this.itemType = itemType;
    }

    public ContentMenu(String text, String icon, String color, String html, String headerImage, boolean visible,
                       boolean selectable, Type itemType) {
        // Delegating first means color and html are the only fields this constructor adds to the
        // short one.
        this(text, icon, visible, selectable, headerImage, itemType);
        this.color = color;
        this.html = html;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getCourseCode() {
        return courseCode;
    }

    public void setCourseCode(String courseCode) {
        this.courseCode = courseCode;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public String getHeaderImage() {
        return headerImage;
    }

    public void setHeaderImage(String headerImage) {
        this.headerImage = headerImage;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Type getItemType() {
        return itemType;
    }

    public void setItemType(Type itemType) {
        this.itemType = itemType;
    }
}
