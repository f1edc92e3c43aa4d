/*
 * Plain value holder for one listed app, filled by LoadEntriesTask from a database row and read by
 * AppAdapter. Being Serializable, it can be placed in a Bundle or an Intent extra.
 */
package apps;

import java.io.Serializable;

/** One of the maker's other apps. */
public class AppEntry implements Serializable {
    private String packageName;
    private String title;
    private String description;
    private String icon;

    /**
     * Leaves all four fields null.
     */
    public AppEntry() {
    }

    public AppEntry(String packageName, String title, String description, String icon) {
        this.packageName = packageName;
        this.title = title;
        this.description = description;
        this.icon = icon;
    }

    public String getPackageName() { return packageName; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    /** The icon's URL. */
    public String getIcon() { return icon; }
}
