/*
 * Callbacks that the game implements to hear cafe events (joining, posting a comment or an
 * article, and voting), each given the event's identifiers as strings and its counts or success
 * flag as ints.
 */
package com.gardetor.pgmp2sdk.Interface;

/**
 * Class: Pgmp2NaverCafeSDKCallBackListener (카페 SDK 이벤트 리스너)
 */
public interface Pgmp2NaverCafeSDKCallBackListener {
    public void OnJoinedListener(String arg0, String arg1, String arg2, String arg3);

    public void OnPostedCommentListener(String articleid, String articleorder, String rstep, String rorder, int success);

    public void OnPostedArticleListener(String successtype, String social_network, String favorites_key, String article_id, int cmt_cnt, int vote_cnt, int art_cnt);

    public void OnVotedListener(String arg0, String arg1, String arg2, String arg3, int arg4);
}
