package com.umeng.message.common.inter;

/**
 * Stand-in for Umeng push's ITagManager (not served): only the result type the app's callback takes.
 */
public interface ITagManager {
    class Result {
        public final String status;
        public final int remain;

        public Result(String status, int remain) {
            this.status = status;
            this.remain = remain;
        }
    }
}
