// Stand-in for the Facebook SDK's Sharer: the sign-in service is not rebuilt here.
package com.facebook.share;

public interface Sharer {
    /**
     * Empty here; the SDK's Result gives the post id through getPostId.
     */
    final class Result {
    }
}
