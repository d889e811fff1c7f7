package com.naver.glink.android.sdk.ui.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.naver.glink.android.sdk.Glink;
import com.naver.glink.android.sdk.GlinkRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArticleFragmentTest extends GlinkRun {

    @Test
    public void theGameOpensAnArticleWithItsComments() throws Exception {
        Glink.startArticle(activity, 1);
        waitFor("the comments", () -> texts(topWindow()).contains("Glad to be here."));

        assertTrue(texts(topWindow()).contains("Welcome to the Kings' cafe"));
        assertTrue(texts(topWindow()).contains("Welcome, everyone!"));
        assertTrue(texts(topWindow()).contains("Comments 2"));
        png("glink-article.png");
    }
}
