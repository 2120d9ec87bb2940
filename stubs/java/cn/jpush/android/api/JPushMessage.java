// Stand-in for JPush (cn.jiguang.sdk:jpush), which no registry serves for Android; a plain
// host-service stand-in so the app's code runs. Only the members the app uses.
package cn.jpush.android.api;

import java.util.Set;

/**
 * The result of a tags or alias operation.
 */
public class JPushMessage {

    private final int sequence;
    private final Set<String> tags;
    private final String alias;
    private final int errorCode;

    public JPushMessage(int sequence, Set<String> tags, String alias, int errorCode) {
        this.sequence = sequence;
        this.tags = tags;
        this.alias = alias;
        this.errorCode = errorCode;
    }

    public int getSequence() {
        return sequence;
    }

    public Set<String> getTags() {
        return tags;
    }

    public String getAlias() {
        return alias;
    }

    /** 0 on success. */
    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "JPushMessage{sequence=" + sequence + ", tags=" + tags + ", alias=" + alias
                + ", errorCode=" + errorCode + "}";
    }
}
