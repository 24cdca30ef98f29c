/*
 * Holds a folder's id, its display name and an optional tag object set by the caller.
 */
package breadcrumb;

/**
 * One folder in a Breadcrumb path: its id and the name shown.
 */
public class BreadcrumbFolder {

    private final String id;
    private final String name;
    /**
     * A free slot for callers; null until setTag is called.
     */
    private Object tag;

    public BreadcrumbFolder(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the same value as getId.
     */
    public String getFolderId() {
        return id;
    }

    public String getFolderName() {
        return name;
    }

    /**
     * Returns the id, not a separate type field.
     */
    public String getType() {
        return id;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
