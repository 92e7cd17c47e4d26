/*
 * Stand-in for com.facebook.share.Sharer (Facebook Android SDK share): Result is the outcome of
 * a posted share.
 */
package com.facebook.share;

public interface Sharer {

    final class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        public String getPostId() {
            return postId;
        }
    }
}
