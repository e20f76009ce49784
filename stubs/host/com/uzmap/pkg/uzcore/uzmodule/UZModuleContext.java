// Stand-in for the hybrid-app engine's module context, which no registry serves: it holds the
// parameters of one call from the page's script and hands each reply to the host.
package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONObject;

public class UZModuleContext {

    /** The host's side of a call: ret on success, err on error (the other one null). */
    public interface Replies {
        void reply(String ret, String err);
    }

    private final JSONObject params;
    private final Replies replies;

    public UZModuleContext(JSONObject params, Replies replies) {
        this.params = params;
        this.replies = replies;
    }

    public String optString(String name) {
        return params.optString(name);
    }

    public int optInt(String name, int fallback) {
        return params.optInt(name, fallback);
    }

    /**
     * delete is ignored here, unlike the engine's class, which drops the callback after a reply
     * sent with delete true.
     */
    public void success(JSONObject ret, boolean delete) {
        replies.reply(ret.toString(), null);
    }

    /** ret is JSON text when isJson, else a plain string. */
    public void success(String ret, boolean isJson, boolean delete) {
        replies.reply(ret, null);
    }

    public void error(JSONObject ret, JSONObject err, boolean delete) {
        replies.reply(ret == null ? null : ret.toString(), err.toString());
    }
}
