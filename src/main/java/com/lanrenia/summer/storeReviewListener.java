/*
 * XDHelper calls exactly one of these methods for each button click, on the main thread.
 */
package com.lanrenia.summer;

/**
 * Told which button the player chose in the store review alert.
 */
public interface storeReviewListener {
    void onClickRefuse();

    void onClickReview();

    void onClickWait();
}
