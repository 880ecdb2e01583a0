package logging;

import com.opos.cmn.an.log.e_2;

/**
 * 日志打印辅助类
 *
 */

public final class LogHelper {
    /**
     * 追加信息、同时打印
     * @param description 初始StringBuilder
     * @param exception 追加的对象
     * @param tag 打印tag
     */
    public static void appendAndLog(StringBuilder description, Object exception, String tag) {
        // The caller's builder is changed in place, and the appended text stays after this
        // returns.
        description.append(exception);
        e_2.b(tag, description.toString());
    }
}
