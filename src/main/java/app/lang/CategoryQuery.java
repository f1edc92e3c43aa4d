/*
 * Mutable holder passed into a loader task and handed back through the Handler with its result
 * set. The list's element type depends on the action. An action that loads nothing leaves result
 * as it was, which is null on a new query.
 */
package app.lang;

import java.util.ArrayList;

/**
 * One request to a loader task: what to load (action), for which level, topic or category
 * (param), and what it found (result).
 */
@SuppressWarnings("rawtypes")
public class CategoryQuery {
    private int action;
    private int param;
    private ArrayList result;

    public int getAction() { return action; }
    public void setAction(int action) { this.action = action; }

    public int getParam() { return param; }
    public void setParam(int param) { this.param = param; }

    public ArrayList getResult() { return result; }
    public void setResult(ArrayList result) { this.result = result; }
}
