/*
 * Feeds fixed JSON bodies, as UTF-8 streams, into the app's request classes and checks how each
 * getResponse turns them into models, statuses or errors. One test instead pages through
 * NetRequester.categoryList using the Robolectric application. Together the tests pin down the
 * parsing rules for login, registration, search, integral exchange, share lists and Goods. They
 * include the fallbacks for empty, missing, blank or unparseable input, so a change to any of
 * those rules should fail here first.
 */
package com.bravelix.taoapp.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.protocol.SimpleListResponse;
import com.bravelix.base.utils.CollectionUtils;
import com.bravelix.taoapp.AppTestBase;
import com.bravelix.taoapp.model.Goods;
import com.bravelix.taoapp.model.ShareContent;
import com.bravelix.taoapp.net.request.IntegralExchangeRequest;
import com.bravelix.taoapp.net.request.LoginRequest;
import com.bravelix.taoapp.net.request.RegistRequest;
import com.bravelix.taoapp.net.request.SearchGoodsRequest;
import com.bravelix.taoapp.net.request.SunListResquest;
import com.bravelix.taoapp.net.response.RegistResponse;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ParsingTest extends AppTestBase {

    /**
     * Encodes as UTF-8 to match the "UTF-8" charset every getResponse call below passes; otherwise
     * the Chinese info strings would not round-trip into the asserted messages.
     */
    private static InputStream body(String json) {
        return new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void categoryListPagesByTenUntilAnEmptyPage() throws Exception {
        NetRequester requester = new NetRequester(RuntimeEnvironment.getApplication());
        // Expects 18 items in all: page 1 is a full page of 10, page 2 a short page of 8, and page
        // 3 comes back empty or null, which is what ends paging.
        List<Goods> first = requester.categoryList("", 1, null, null);
        List<Goods> second = requester.categoryList("", 2, null, null);
        assertEquals(10, first.size());
        assertEquals(8, second.size());
        List<Long> ids = new ArrayList<>();
        for (Goods g : first) {
            ids.add(g.getId());
        }
        // Only the first item of page two is checked against page one's ids, so this catches a
        // repeated page but not a partial overlap.
        assertFalse(ids.contains(second.get(0).getId()));
        assertTrue(CollectionUtils.isEmpty(requester.categoryList("", 3, null, null)));
    }

    @Test
    public void loginSucceedsOnlyOnStatusOneAndKeepsInfoAsKey() throws Exception {
        LoginRequest request = new LoginRequest();
        // On status 1 the info string is not treated as a message; it becomes the logged-in user's
        // codeid.
        assertEquals("K42", request.getResponse(body("{\"status\":1,\"info\":\"K42\"}"), 0, "UTF-8").getUser().getCodeid());
        try {
            // Status 0 must throw EXServiceException with info as its error message; fail()
            // catches the case where nothing is thrown.
            request.getResponse(body("{\"status\":0,\"info\":\"密码错误\"}"), 0, "UTF-8");
            fail();
        } catch (EXServiceException e) {
            assertEquals("密码错误", e.getErrorMsg());
        }
    }

    @Test
    public void registrationSucceedsOnStautsZero() throws Exception {
        RegistRequest request = new RegistRequest();
        // A body with "status":1 and no "stauts" key comes back with status 0, the value this test
        // counts as success.
        RegistResponse ok = request.getResponse(body("{\"status\":1,\"info\":\"注册成功\"}"), 0, "UTF-8");
        assertEquals(0, ok.getStatus());
        // With "stauts":1 the status is 1 and info becomes the message, so the failure path is
        // keyed on the "stauts" spelling.
        RegistResponse bad = request.getResponse(body("{\"stauts\":1,\"info\":\"验证码错误\"}"), 0, "UTF-8");
        assertEquals(1, bad.getStatus());
        assertEquals("验证码错误", bad.getMsg());
    }

    @Test
    public void searchWithoutHitsFallsBackToRecommendations() throws Exception {
        SearchGoodsRequest request = new SearchGoodsRequest();
        // An empty shop_list still parses: dataList is empty, and the recommendations from
        // rec_list land in dataList2.
        SimpleListResponse<Goods> none = request.getResponse(
                body("{\"shop_list\":[],\"rec_list\":[{\"id\":101},{\"id\":102}]}"), 0, "UTF-8");
        assertEquals(0, none.getDataList().size());
        assertEquals(2, none.getDataList2().size());
        SimpleListResponse<Goods> hits = request.getResponse(
                body("{\"shop_list\":[{\"id\":103}],\"rec_list\":[{\"id\":101}]}"), 0, "UTF-8");
        assertEquals(103, hits.getDataList().get(0).getId());
        // When there are hits, rec_list is skipped and dataList2 is null rather than empty, so
        // callers must check for null.
        assertNull(hits.getDataList2());
    }

    @Test
    public void exchangeListReadsItsListKeyAndStock() throws Exception {
        // d_id and dui_num stay strings even though they hold numbers; only d_xg is read as an
        // int.
        List<Goods> list = new IntegralExchangeRequest().getResponse(
                body("{\"list\":[{\"d_id\":\"302\",\"dui_num\":\"100\",\"d_xg\":0}]}"), 0, "UTF-8").getList();
        assertEquals("302", list.get(0).getdId());
        assertEquals("100", list.get(0).getdNum());
        assertEquals(0, list.get(0).getdXg());
        // A body without a "list" key yields an empty list, not null.
        assertEquals(0, new IntegralExchangeRequest().getResponse(body("{}"), 0, "UTF-8").getList().size());
    }

    @Test
    public void goodsFallsBackToOssPictureAndFullPriceDiscount() throws Exception {
        // An empty pic_url falls back to pic_url_oss, and a blank zhekou becomes "10", read as
        // full price.
        Goods g = Goods.fromJson(new JSONObject("{\"pic_url\":\"\",\"pic_url_oss\":\"http://oss/a.jpg\",\"zhekou\":\" \"}"));
        assertEquals("http://oss/a.jpg", g.getPicUrl());
        assertEquals("10", g.getZhekou());
        // A JSON null pic_url and a missing zhekou take the same two fallbacks.
        g = Goods.fromJson(new JSONObject("{\"pic_url\":null,\"pic_url_oss\":\"http://oss/b.jpg\"}"));
        assertEquals("http://oss/b.jpg", g.getPicUrl());
        assertEquals("10", g.getZhekou());
        // Non-empty values are kept as given; the OSS picture is used only as a fallback.
        g = Goods.fromJson(new JSONObject("{\"pic_url\":\"http://p/c.jpg\",\"pic_url_oss\":\"http://oss/c.jpg\",\"zhekou\":\"3.5\"}"));
        assertEquals("http://p/c.jpg", g.getPicUrl());
        assertEquals("3.5", g.getZhekou());
    }

    @Test
    public void shareListReadsImageArrayAndTreatsBadJsonAsEmpty() throws Exception {
        SunListResquest request = new SunListResquest();
        // The share list body is a top-level JSON array, and imgs becomes a String[] kept apart
        // from img_default.
        List<ShareContent> list = request.getResponse(body(
                "[{\"id\":\"601\",\"img_default\":\"http://i/a\",\"imgs\":[\"http://i/a\",\"http://i/b\"],\"zan_num\":12}]"),
                0, "UTF-8").getDataList();
        assertEquals(2, list.get(0).getImgs().length);
        assertEquals("http://i/b", list.get(0).getImgs()[1]);
        assertEquals("http://i/a", list.get(0).getImgDefault());
        // A body that is not JSON, such as "<html>", gives an empty list instead of an exception.
        assertEquals(0, request.getResponse(body("<html>"), 0, "UTF-8").getDataList().size());
    }
}
