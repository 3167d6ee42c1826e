/*
 * Answers one automation request with an HTML page. It takes "target" and "action" out of the
 * query string, walks the id path to an object, and runs the matching actions of that object with
 * the remaining parameters. It then writes the collected log followed by the result text. A
 * missing object or action is named in the answer rather than raised. A non-numeric id throws
 * NumberFormatException, and a server error during the walk leaves the method as UserException.
 */
package com.talriro.navigator.ui;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import com.talriro.http.ClientObject;
import com.talriro.http.HTMLSource;
import com.talriro.http.PostProperties;
import com.talriro.navigator.hierarchy.IAutomationAction;
import com.talriro.navigator.hierarchy.IHierarchy;

/**
 * Serves an automation request of the navigator's HTTP automation port
 * (/services/com.talriro.navigator.ui.Automation): runs an action of an object of the hierarchy
 * and answers the action's log. The parameter "target" names the object by the ids of its path
 * from the root, separated by '/' (empty: the root), as {@link Navigator#getRealObject} finds it;
 * "action" names the action by its name; every other parameter is handed to the action.
 */
public class Automation implements HTMLSource
{
    @Override
    public int getHTMLPage(ClientObject clientObj) throws Exception
    {
        PostProperties parameters = new PostProperties(clientObj.queryString);
        // Removed rather than read, so the properties handed to the action hold only the action's
        // own parameters.
        String path = (String) parameters.remove("target");
        String name = (String) parameters.remove("action");
        // Example: target " 3/17 " becomes ids {3, 17}; a missing or blank target gives an empty
        // path, which getRealObject turns into the root.
        String[] ids = (path == null || path.trim().isEmpty()) ? new String[0] : path.trim().split("/");
        int[] idPath = new int[ids.length];
        for (int i = 0; i < ids.length; i++) {
            idPath[i] = Integer.parseInt(ids[i].trim());
        }
        IHierarchy target = Navigator.getRealObject(null, idPath);
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        String result = "no object " + path;
        if (target != null) {
            result = "no action " + name + " of " + target;
            for (IAutomationAction action : target.getAutomationActions()) {
                // The loop goes on after a match, so every action of that name runs and the answer
                // shows the result of the last one; a null name matches none.
                if (action.getActionName().equals(name)) {
                    result = action.performAction(target, parameters, log) ? "OK" : "FAILED";
                }
            }
        }
        // The log is decoded as UTF-8, and it and the result get &, < and > replaced by entities,
        // so they appear as text inside the page.
        clientObj.setString("<HTML><BODY><PRE>" + escape(new String(log.toByteArray(), StandardCharsets.UTF_8))
            + "</PRE>" + escape(result) + "</BODY></HTML>");
        return 0;
    }

    private static String escape(String s)
    {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    @Override
    public String getDescription()
    {
        return "Runs an automation action of an object of the navigator";
    }
}
