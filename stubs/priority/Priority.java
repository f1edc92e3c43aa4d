// Stand-in for the download library's request priority.
package priority;

public enum Priority {
    MEDIUM
}
