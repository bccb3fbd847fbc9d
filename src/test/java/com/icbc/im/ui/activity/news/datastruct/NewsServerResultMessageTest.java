package com.icbc.im.ui.activity.news.datastruct;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;

public class NewsServerResultMessageTest {

    /** An F0008 reply parses into posts, pictures and comments under the server's own keys. */
    @Test
    public void newsReplyParses() {
        String json = "{\"PUBLIC\":{\"RETCODE\":\"0\"},\"PRIVATE\":{"
                + "\"iBlogQueryData\":[{\"blogId\":\"b1\",\"userId\":\"100000001\",\"content\":\"5L2g5aW9\",\"praiseNum\":\"2\",\"status\":\"0\",\"linkMsg\":\"\",\"linkUrl\":\"\",\"pictures\":\"\",\"shareSource\":\"\",\"time\":\"2024-01-02 03:04:05\",\"blogType\":\"2\"}],"
                + "\"iBlogImageData\":[{\"blogId\":\"b1\",\"width\":\"640\",\"height\":\"480\",\"url\":\"http://img.example/p\",\"name\":\"IMG_1.jpg\"}],"
                + "\"iBlogCommentData\":[{\"blogId\":\"b1\",\"commentId\":\"c1\",\"userId\":\"100000001\",\"sendUserId\":\"100000002\",\"atUserId\":\"\",\"comment\":\"5aW9\",\"time\":\"t\",\"status\":\"0\"}]}}";
        NewsServerResultMessage msg = new Gson().fromJson(json, NewsServerResultMessage.class);
        assertEquals("0", msg.PUBLIC.RETCODE);
        NewsData news = msg.PRIVATE.iBlogQueryData.get(0);
        assertEquals("b1", news.blogId);
        assertEquals("5L2g5aW9", news.content);
        assertEquals("2", news.praiseNum);
        assertEquals("640", msg.PRIVATE.iBlogImageData.get(0).width);
        RecommendData comment = msg.PRIVATE.iBlogCommentData.get(0);
        assertEquals("100000002", comment.sendUserId);
        assertEquals("5aW9", comment.comment);
    }

    /** Recommendation replies carry the adverts the advert list shows. */
    @Test
    public void recommendReplyParses() {
        String json = "{\"PUBLIC\":{\"RETCODE\":\"0\"},\"PRIVATE\":{\"iBlogRecommendData\":[{\"recommendId\":\"7\",\"imgUrl\":\"http://img.example/a.jpg\",\"title\":\"t\",\"detailUrl\":\"http://www.bank.example/a\",\"time\":\"2024-01-02\",\"type\":\"2\"}]}}";
        RecommendServerResultMessage msg = new Gson().fromJson(json, RecommendServerResultMessage.class);
        assertEquals("7", msg.PRIVATE.iBlogRecommendData.get(0).recommendId);
        assertEquals("http://www.bank.example/a", msg.PRIVATE.iBlogRecommendData.get(0).detailUrl);
    }
}
