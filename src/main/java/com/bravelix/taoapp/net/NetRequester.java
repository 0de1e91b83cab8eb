/*
 * Wraps each server call the app makes in one blocking method. Each method builds its request
 * object, copies its arguments in through setters, and sends it through the single shared
 * NetRequestHandler. It then returns either the typed response or one field of it, such as a list,
 * a user or a flag. The handler is built once from the application context, so every call shares
 * it. The two image uploads bypass the handler: they write a multipart POST by hand over
 * HttpURLConnection and parse the JSON reply with ResponseHandler. Every call reports failure only
 * by throwing EXNetException or EXServiceException.
 */
package com.bravelix.taoapp.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bravelix.base.exception.EXNetException;
import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.protocol.ResponseHandler;
import com.bravelix.base.protocol.SimpleListResponse;
import com.bravelix.base.protocol.SimpleObjectResponse;
import com.bravelix.base.protocol.handler.NetRequestHandler;
import com.bravelix.base.utils.BitmapUtils;
import com.bravelix.base.utils.JsonParserUtil;
import com.bravelix.base.utils.StringUtils;
import com.bravelix.taoapp.model.Ad;
import com.bravelix.taoapp.model.Adress;
import com.bravelix.taoapp.model.AuctionItem;
import com.bravelix.taoapp.model.AuctionRecord;
import com.bravelix.taoapp.model.Brand;
import com.bravelix.taoapp.model.Comment;
import com.bravelix.taoapp.model.Extract;
import com.bravelix.taoapp.model.Goods;
import com.bravelix.taoapp.model.Integral;
import com.bravelix.taoapp.model.Order;
import com.bravelix.taoapp.model.Popularize;
import com.bravelix.taoapp.model.ShareContent;
import com.bravelix.taoapp.model.Sort;
import com.bravelix.taoapp.model.SortType;
import com.bravelix.taoapp.model.User;
import com.bravelix.taoapp.model.Version;
import com.bravelix.taoapp.net.request.AlipayAccountSettingRequest;
import com.bravelix.taoapp.net.request.AliwwAccountListRequest;
import com.bravelix.taoapp.net.request.AliwwAccountSetRequest;
import com.bravelix.taoapp.net.request.AttentionResquest;
import com.bravelix.taoapp.net.request.BaoMingRequest;
import com.bravelix.taoapp.net.request.BidRequest;
import com.bravelix.taoapp.net.request.BrandDetailRequest;
import com.bravelix.taoapp.net.request.BrandProductResquest;
import com.bravelix.taoapp.net.request.BuyLogSetRequest;
import com.bravelix.taoapp.net.request.CategoryGoodsRequest;
import com.bravelix.taoapp.net.request.CheakUpResquest;
import com.bravelix.taoapp.net.request.CreateTuiUrlResquest;
import com.bravelix.taoapp.net.request.DeleteMystoreGoodsRequest;
import com.bravelix.taoapp.net.request.DeleteSunSinglePictureResquest;
import com.bravelix.taoapp.net.request.EditAddressRequest;
import com.bravelix.taoapp.net.request.EditSunSingleMessageResquest;
import com.bravelix.taoapp.net.request.ExchangeBabyRequest;
import com.bravelix.taoapp.net.request.ExitRequest;
import com.bravelix.taoapp.net.request.ExtractJifenbaoRequest;
import com.bravelix.taoapp.net.request.ExtractMoneyRequest;
import com.bravelix.taoapp.net.request.GetIndexAdResquest;
import com.bravelix.taoapp.net.request.GetOrderPayRequest;
import com.bravelix.taoapp.net.request.GetShareContentDetailResquest;
import com.bravelix.taoapp.net.request.GetSignChanceRequest;
import com.bravelix.taoapp.net.request.GetSignHistoryRequest;
import com.bravelix.taoapp.net.request.GetTuiContentDetailResquest;
import com.bravelix.taoapp.net.request.GetUseMoneyRequest;
import com.bravelix.taoapp.net.request.HaveSunSingleListResquest;
import com.bravelix.taoapp.net.request.IndexGoodsRequest;
import com.bravelix.taoapp.net.request.IntegralAuctionMoreRequest;
import com.bravelix.taoapp.net.request.IntegralAuctionRecordIndexRequest;
import com.bravelix.taoapp.net.request.IntegralAuctionRecordMoreRequest;
import com.bravelix.taoapp.net.request.IntegralAuctionRequest;
import com.bravelix.taoapp.net.request.IntegralAutionDetailRequest;
import com.bravelix.taoapp.net.request.IntegralExchangeRequest;
import com.bravelix.taoapp.net.request.IntegralLuckRequest;
import com.bravelix.taoapp.net.request.JingbaoOrderIdSetRequest;
import com.bravelix.taoapp.net.request.LinkResquest;
import com.bravelix.taoapp.net.request.LoginRequest;
import com.bravelix.taoapp.net.request.LuckBabyRequest;
import com.bravelix.taoapp.net.request.MainResouceRequest;
import com.bravelix.taoapp.net.request.PercentAdvertiseUrlResquest;
import com.bravelix.taoapp.net.request.PercentCententAuctionMoreRequest;
import com.bravelix.taoapp.net.request.PercentCententIntegralRecordResquest;
import com.bravelix.taoapp.net.request.PercentCententMoreIntegralRecordResquest;
import com.bravelix.taoapp.net.request.PercentContentMyStoreResquest;
import com.bravelix.taoapp.net.request.PercentContentResquest;
import com.bravelix.taoapp.net.request.PercentExtractResquest;
import com.bravelix.taoapp.net.request.PercentHarvestResquest;
import com.bravelix.taoapp.net.request.PercentIntegralOrderResquest;
import com.bravelix.taoapp.net.request.PercentJifenbaoOrderResquest;
import com.bravelix.taoapp.net.request.PercentJingbaoOrderResquest;
import com.bravelix.taoapp.net.request.PercentLuckOrderResquest;
import com.bravelix.taoapp.net.request.PercentPopularizeResquest;
import com.bravelix.taoapp.net.request.PercentTaobaoOrderResquest;
import com.bravelix.taoapp.net.request.RegistRequest;
import com.bravelix.taoapp.net.request.RegistVerificationCodeResquest;
import com.bravelix.taoapp.net.request.RetrievePasswordResquest;
import com.bravelix.taoapp.net.request.SavePopularizeRequest;
import com.bravelix.taoapp.net.request.SearchGoodsRequest;
import com.bravelix.taoapp.net.request.SetPassVerificationCodeResquest;
import com.bravelix.taoapp.net.request.ShopLogSetRequest;
import com.bravelix.taoapp.net.request.SignParamsRequest;
import com.bravelix.taoapp.net.request.SingPercentCententRequest;
import com.bravelix.taoapp.net.request.StoreProductResquest;
import com.bravelix.taoapp.net.request.StoreSunSingleMessageResquest;
import com.bravelix.taoapp.net.request.SubmitShareCommentRequest;
import com.bravelix.taoapp.net.request.SunListResquest;
import com.bravelix.taoapp.net.request.SunSingleMoreCommentResquest;
import com.bravelix.taoapp.net.request.SunSingleNoListResquest;
import com.bravelix.taoapp.net.request.TaobaoOrderIdSetRequest;
import com.bravelix.taoapp.net.request.TheLotteryRequest;
import com.bravelix.taoapp.net.request.TuCaoRequest;
import com.bravelix.taoapp.net.request.UpdateReadTimeResquest;
import com.bravelix.taoapp.net.request.percentCententAuticionRecordResquest;
import com.bravelix.taoapp.net.response.BidResponse;
import com.bravelix.taoapp.net.response.CommonResponse;
import com.bravelix.taoapp.net.response.DeleteMyStoreGoodsResponse;
import com.bravelix.taoapp.net.response.EditAddressResponse;
import com.bravelix.taoapp.net.response.ExchangeBabyResponse;
import com.bravelix.taoapp.net.response.GetOrderPayResponse;
import com.bravelix.taoapp.net.response.GetTuiContentDetailResponse;
import com.bravelix.taoapp.net.response.LinkResponse;
import com.bravelix.taoapp.net.response.LoginResponse;
import com.bravelix.taoapp.net.response.MainResouceResponse;
import com.bravelix.taoapp.net.response.PercentContentResponse;
import com.bravelix.taoapp.net.response.RegistResponse;
import com.bravelix.taoapp.net.response.RetrievePasswordResponse;
import com.bravelix.taoapp.net.response.SingPercentCententResponse;
import com.bravelix.taoapp.net.response.StoreProductResponse;
import com.bravelix.taoapp.net.response.StoreSunSingleMessageResponse;
import com.bravelix.taoapp.net.response.SubmitShareCommentResponse;
import com.bravelix.taoapp.net.response.TuCaoResponse;
import com.bravelix.taoapp.net.response.UploadPicResponse;
import com.bravelix.taoapp.net.response.VerificationCodeResponse;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONObject;

/**
 * @describe 负责发送网络请求并处理返回结果
 */
public class NetRequester {

    /**
     * Single handler that every request method except the two uploads goes through; assigned in
     * the constructor and never reassigned in this class, so it is non-null for the whole life of
     * the requester.
     */
    private NetRequestHandler mHandler = null;

    /**
     * Holds the application context, not the one passed in, so a long-lived requester keeps no
     * activity reachable.
     */
    private Context mContext;

    public NetRequester(Context context) {
        // getApplicationContext is called on the argument, so a null context fails here with a
        // NullPointerException before any handler exists.
        this.mContext = context.getApplicationContext();
        // The handler receives the same application context stored in mContext, so both refer to
        // one object.
        mHandler = new NetRequestHandler(mContext);
    }
    //版本检测
    public Version checkUpgrade() throws EXNetException, EXServiceException {
        // The request carries no parameters; only the Version from the response is returned and
        // the rest of the reply is discarded.
        CheakUpResquest resquest = new CheakUpResquest();
        return mHandler.handle(resquest).getVersion();
    }

    /**
     * 我的店铺 删除商品
     *
     * @param key
     * @param id
     * @return
     * @throws EXNetException
     * @throws EXServiceException
     */


    public DeleteMyStoreGoodsResponse deleteMystoreGoods(String key,String id) throws EXNetException, EXServiceException {
        // The key and the goods id are forwarded unchanged, and the whole response comes back so
        // the caller can read its outcome.
        DeleteMystoreGoodsRequest request = new DeleteMystoreGoodsRequest();
        request.setKey(key);
        request.setId(id);
        return mHandler.handle(request);
    }

    //我的店铺 参与最新报名
    public List<Goods> baomingGoods(String key) throws EXNetException, EXServiceException {
        // Only the goods list is taken from the response; no paging value is sent, so one call
        // covers the whole result the server returns.
        BaoMingRequest request = new BaoMingRequest();
        request.setKey(key);
        return mHandler.handle(request).getGoods();
    }


    /**
     * 我的店铺 设置收货地址
     *
     * @param key
     * @param address
     * @param citycode
     * @param phone
     * @param realname
     * @param sheng
     * @param shi
     * @param xian
     * @return
     * @throws EXNetException
     * @throws EXServiceException
     */
    public EditAddressResponse editAddress(String key, String address, String citycode, String phone,
                                           String realname, String sheng, String shi, String xian
    ) throws EXNetException, EXServiceException {
        // All eight arguments are copied without checks, so null or blank values reach the handler
        // exactly as given; the order of the setters only mirrors the parameter list.
        EditAddressRequest request = new EditAddressRequest();
        request.setAddress(address);
        request.setCitycode(citycode);
        request.setKey(key);
        request.setPhone(phone);
        request.setRealname(realname);
        request.setSheng(sheng);
        request.setShi(shi);
        request.setXian(xian);
        return mHandler.handle(request);
    }

    /**
     * 保存提现金额
     *
     * @param key
     * @param money
     * @return 提现 申请金额
     * @throws EXNetException
     * @throws EXServiceException
     */

    public EditAddressResponse saveExtractMoney(String key, String money) throws EXNetException, EXServiceException {
        // The reply is typed as EditAddressResponse, the same response class returned by
        // editAddress, so callers read the outcome through the same fields.
        ExtractMoneyRequest request = new ExtractMoneyRequest();
        request.setKey(key);
        request.setMoney(money);
        return mHandler.handle(request);
    }


    /**
     * 保存提现 积分宝
     *
     * @param key
     * @param jifenbao
     * @param pwd
     * @return
     * @throws EXNetException
     * @throws EXServiceException
     */
    public EditAddressResponse saveExtractJifenbao(String key, String jifenbao, String pwd) throws EXNetException, EXServiceException {
        // The jifenbao amount is stored through setMoney, the same setter name saveExtractMoney
        // uses, and the password goes in its own field.
        ExtractJifenbaoRequest request = new ExtractJifenbaoRequest();
        request.setKey(key);
        request.setMoney(jifenbao);
        request.setPwd(pwd);
        return mHandler.handle(request);
    }

    /**
     * 获取提现 可用金额
     *
     * @param key
     * @return
     * @throws EXNetException
     * @throws EXServiceException
     */


    public EditAddressResponse GetUseMoney(String key) throws EXNetException, EXServiceException {
        // Only the key is sent; the available amount has to be read from the returned
        // EditAddressResponse.
        GetUseMoneyRequest request = new GetUseMoneyRequest();
        request.setKey(key);
        return mHandler.handle(request);
    }



    /**
     * 推广记录
     *
     * @param tuiCode ,imei, ip
     * @return
     * @throws EXNetException
     * @throws EXServiceException
     */
    public EditAddressResponse savePopularize(String tuiCode, String imei, String ip) throws EXNetException, EXServiceException {
        // No user key is set here, only the code, device IMEI and IP, so this call can run before
        // anyone logs in.
        SavePopularizeRequest request = new SavePopularizeRequest();
        request.setTuiCode(tuiCode);
        request.setImei(imei);
        request.setIp(ip);
        return mHandler.handle(request);

    }


    /**
     * 签到首页
     * @param key
     * @return 签到记录
     * @throws EXNetException
     * @throws EXServiceException
     */
    public SimpleObjectResponse<long[]> getSignHistory(String key) throws EXNetException, EXServiceException {
        // Unlike most methods, the key goes in through the request's constructor; the reply is a
        // SimpleObjectResponse whose payload is a long array.
        return mHandler.handle(new GetSignHistoryRequest(key));
    }


    /**
     * 主界面 获取一些回显 非常重要的资源 比如说 类别信息 logo 等
     *
     * @return
     * @throws EXNetException
     * @throws EXServiceException
     */
    public MainResouceResponse getIndexResouce() throws EXNetException, EXServiceException {
        // Takes no input and returns the whole MainResouceResponse, so the caller picks out the
        // parts it needs.
        return mHandler.handle(new MainResouceRequest());
    }


    /**
     * Loads one page of home-page goods; only the data list is returned, so any paging details in
     * the response are dropped.
     */
    public List<Goods> getIndexMore(int pageId) throws EXNetException, EXServiceException {
        IndexGoodsRequest request = new IndexGoodsRequest();
        request.setPageId(pageId);
        return mHandler.handle(request).getDataList();
    }

    /**
     * Unlike getIndexMore, this returns the whole SimpleListResponse rather than just its list, so
     * the caller keeps access to the wrapper's other fields.
     */
    public SimpleListResponse<Goods> searchGoods(int pageId,String keyword) throws EXNetException,
            EXServiceException {
        SearchGoodsRequest request = new SearchGoodsRequest();
        request.setPageId(pageId);
        request.setKeyword(keyword);
        return mHandler.handle(request);
    }

    /**
     * Sort and SortType are passed as typed values alongside the category id and page; the result
     * is the response's data list only.
     */
    public List<Goods> categoryList(String cId,int pageId ,Sort sort, SortType sortType) throws EXNetException,
            EXServiceException {
        CategoryGoodsRequest request = new CategoryGoodsRequest();
        request.setPageId(pageId);
        request.setcId(cId);
        request.setSort(sort);
        request.setSortType(sortType);
        return mHandler.handle(request).getDataList();
    }

    // 正式登录
    public User getLogin(String username, String password)
            throws EXNetException,
            EXServiceException {
        // The username and password are sent as given, and only the User is returned; a failed
        // login shows up as one of the declared exceptions or as whatever the response holds for
        // the user.
        LoginRequest request = new LoginRequest();
        request.setUsername(username);
        request.setPassword(password);
        return mHandler.handle(request).getUser();
    }

    // 品牌详情
    public Brand brandDetail(String brandid)
            throws EXNetException,
            EXServiceException {
        // One brand is looked up by its id string; only the Brand object is returned.
        BrandDetailRequest request = new BrandDetailRequest();
        request.setBrandid(brandid);
        return mHandler.handle(request).getBrand();
    }


    /**
     * 注册
     *
     * @param code
     * @param againpassword
     * @param password
     * @param phone
     * @param imei
     * @return
     * @throws EXNetException
     * @throws EXServiceException
     */
    public RegistResponse regist(String code, String againpassword,
                                 String password, String phone, String imei)
            throws EXNetException,
            EXServiceException {
        // password and againpassword are both sent as given; nothing here compares them, and the
        // IMEI goes in the same request.
        RegistRequest request = new RegistRequest();
        request.setCode(code);
        request.setAgainpassword(againpassword);
        request.setPhone(phone);
        request.setPassword(password);
        request.setImei(imei);
        return mHandler.handle(request);
    }


    //安全退出
    public boolean exit(String key) throws EXNetException, EXServiceException {
        // Reduces the reply to the boolean from isIsisuccess, so the caller learns only whether
        // the exit succeeded.
        ExitRequest request = new ExitRequest();
        request.setKey(key);
        return mHandler.handle(request).isIsisuccess();
    }




    //兑换宝贝页面
    public ExchangeBabyResponse exchangeBaby(String key, Integer id) throws EXNetException, EXServiceException {
        // The id is a boxed Integer handed straight to the request; the full ExchangeBabyResponse
        // is returned.
        ExchangeBabyRequest request = new ExchangeBabyRequest();
        request.setKey(key);
        request.setId(id);
        return mHandler.handle(request);
    }


    //幸运抽奖页面
    public ExchangeBabyResponse luckBaby(String key, Integer id) throws EXNetException, EXServiceException {
        // Uses the same response class as exchangeBaby, so the lottery page is read through
        // ExchangeBabyResponse fields.
        LuckBabyRequest request = new LuckBabyRequest();
        request.setKey(key);
        request.setId(id);
        return mHandler.handle(request);
    }

    //积分兑换列表
    public List<Goods> integralExchange(Integer pagenum, Integer page) throws EXNetException, EXServiceException {
        // The parameters arrive as pagenum then page, but the setters run page first; callers must
        // still pass pagenum first, for example integralExchange(10, 2) sets page 2 and pagenum
        // 10.
        IntegralExchangeRequest request = new IntegralExchangeRequest();
        request.setPage(page);
        request.setPagenum(pagenum);
        return mHandler.handle(request).getList();
    }

    //积分幸运抽奖
    public List<Goods> integralLuck(Integer page) throws EXNetException, EXServiceException {
        // Only the page number is sent; the goods list comes from the response's getList.
        IntegralLuckRequest request = new IntegralLuckRequest();
        request.setPage(page);
        return mHandler.handle(request).getList();
    }


    //积分幸运抽奖处理
    public Integer TheLottery(Integer id) throws EXNetException, EXServiceException {
        // No user key is sent, only the item id; the draw result is the Integer flag of the
        // response.
        TheLotteryRequest request = new TheLotteryRequest();
        request.setId(id);
        return mHandler.handle(request).getFlag();
    }


    //竞购出价
    public BidResponse auctionPrice(String goodsid, String integral, String key) throws EXNetException, EXServiceException{
    // The bid amount is passed as a String in integral, not as a number, and the whole BidResponse
    // is returned.
    BidRequest request = new BidRequest();
        request.setGoodsid(goodsid);
        request.setIntegral(integral);
        request.setKey(key);
        return mHandler.handle(request);
    }

    //竞购出价记录
    public List<AuctionRecord> auctionIndexRecord(String id)throws EXNetException, EXServiceException{
        // Loads the first block of bid records for an item; auctionMoreRecord below fetches later
        // pages.
        IntegralAuctionRecordIndexRequest request = new IntegralAuctionRecordIndexRequest();
        request.setId(id);
        return mHandler.handle(request).getDataList();
    }

    /**
     * Same id as auctionIndexRecord plus a page number set through setPage_id; returns that page's
     * records.
     */
    public List<AuctionRecord> auctionMoreRecord(String id,int pageid)throws EXNetException, EXServiceException{
        IntegralAuctionRecordMoreRequest request = new IntegralAuctionRecordMoreRequest();
        request.setId(id);
        request.setPage_id(pageid);
        return mHandler.handle(request).getDataList();
    }

    /**
     * Fetches one auction item by id and returns only the AuctionItem from the response.
     */
    public AuctionItem getIntegralAutionDetail(String id)throws EXNetException, EXServiceException{
        IntegralAutionDetailRequest request = new IntegralAutionDetailRequest();
        request.setId(id);
        return mHandler.handle(request).getItem();
    }

    //竞购列表
    public List<AuctionItem> getIntegralAuction()throws EXNetException, EXServiceException{
        // The first page of the auction list needs no parameters; getIntegralAuctionMore fetches
        // the later pages.
        IntegralAuctionRequest request = new IntegralAuctionRequest();
        return mHandler.handle(request).getDataList();
    }
    //竞购列表
    public List<AuctionItem> getIntegralAuctionMore(Integer pageid)throws EXNetException, EXServiceException{
        // pageid is boxed, so it is passed to the request setter as an Integer; only the list is
        // returned.
        IntegralAuctionMoreRequest request = new IntegralAuctionMoreRequest();
        request.setPageid(pageid);
        return mHandler.handle(request).getDataList();
    }

    //我 首页面
    public SingPercentCententResponse singPercentCentent(String key) throws EXNetException, EXServiceException {
        // Returns the whole response for the user's home screen, keyed only by the session key.
        SingPercentCententRequest request = new SingPercentCententRequest();
        request.setKey(key);
        return mHandler.handle(request);
    }

    //签到
    public CommonResponse GetSignChance(String key) throws EXNetException, EXServiceException {
        // The reply is a CommonResponse, and the caller reads the sign-in outcome from it.
        GetSignChanceRequest request = new GetSignChanceRequest();
        request.setKey(key);
        return mHandler.handle(request);
    }


    /**
     * 我的竞购列表（更多）
     *
     *
     */
    public List<Goods> percentCententAuctionMore(String key, Integer pageid) throws EXNetException, EXServiceException {
        // The page number is stored through the request's setId, so that field carries the page
        // for this call.
        PercentCententAuctionMoreRequest request = new PercentCententAuctionMoreRequest();
        request.setKey(key);
        request.setId(pageid);
        return mHandler.handle(request).getListgoods();
    }

    /**
     * 我的竞购列表
     *
     *
     */
    public List<Goods> percentCententAuction(String key) throws EXNetException, EXServiceException {
        // First-page counterpart of percentCententAuctionMore; only the key is sent and the goods
        // list is read with getListgoods.
        percentCententAuticionRecordResquest request = new percentCententAuticionRecordResquest();
        request.setKey(key);
        return mHandler.handle(request).getListgoods();
    }

    //用户首页8：积分额记录更多
    public List<Integral> percentCententMoreIntegralRecord(String key, Integer pageid) throws EXNetException, EXServiceException {
        // Paged variant; it reads getListintegrals, while the first-page call below reads
        // getListintegral, and each matches its own response class.
        PercentCententMoreIntegralRecordResquest request = new PercentCententMoreIntegralRecordResquest();
        request.setKey(key);
        request.setPageid(pageid);
        return mHandler.handle(request).getListintegrals();
    }

    //用户首页8：积分额记录
    public List<Integral> percentCententIntegralRecord(String key) throws EXNetException, EXServiceException {
        // Only the key is sent, so this returns the first block of point records.
        PercentCententIntegralRecordResquest request = new PercentCententIntegralRecordResquest();
        request.setKey(key);
        return mHandler.handle(request).getListintegral();
    }


    //用户首页4：积分兑换，幸运赢宝订单
    public List<Order> percentCententIntegralOrder(String key) throws EXNetException, EXServiceException {
        // No page is sent; this returns the first set of orders from the response's getOrder.
        PercentIntegralOrderResquest request = new PercentIntegralOrderResquest();
        request.setKey(key);
        return mHandler.handle(request).getOrder();
    }

    //用户首页4：积分兑换，幸运赢宝订单
    public List<Order> percentCententLuckOrder(String key, Integer pageid) throws EXNetException, EXServiceException {
        // Same shape as the other order lists: key plus page, result from getOrder.
        PercentLuckOrderResquest request = new PercentLuckOrderResquest();
        request.setKey(key);
        request.setPageid(pageid);
        return mHandler.handle(request).getOrder();
    }

    //用户首页4：京宝订单
    public List<Order> percentCententJingbaoOrder(String key, Integer pageid) throws EXNetException, EXServiceException {
        // Key plus page number; only the order list is returned.
        PercentJingbaoOrderResquest request = new PercentJingbaoOrderResquest();
        request.setKey(key);
        request.setPageid(pageid);
        return mHandler.handle(request).getOrder();
    }

    //用户首页4：淘宝订单
    public List<Order> percentCententTaobaoOrder(String key, Integer pageid, String isfan) throws EXNetException, EXServiceException {
        // isfan is passed through as a String filter next to the key and page.
        PercentTaobaoOrderResquest request = new PercentTaobaoOrderResquest();
        request.setKey(key);
        request.setPageid(pageid);
        request.setIsfan(isfan);
        return mHandler.handle(request).getOrder();
    }

    //用户首页4：积分宝订单
    public List<Order> percentCententJifenbaoOrder(String key, Integer pageid, String type) throws EXNetException, EXServiceException {
        // type is a String filter that narrows which orders come back; only the list is returned.
        PercentJifenbaoOrderResquest request = new PercentJifenbaoOrderResquest();
        request.setKey(key);
        request.setPageid(pageid);
        request.setType(type);
        return mHandler.handle(request).getOrder();
    }

    //用户首页10：推广宝记录
    public List<Popularize> percentCententPopularize(String key, Integer pageid) throws EXNetException, EXServiceException {
        // Returns only the Popularize records from the response for the given page.
        PercentPopularizeResquest request = new PercentPopularizeResquest();
        request.setKey(key);
        request.setPageid(pageid);
        return mHandler.handle(request).getPopularize();
    }

    //用户首页18:关注，取消
    public CommonResponse getAttentionCode(String key, String type) throws EXNetException, EXServiceException {
        // type is forwarded unchanged, and the caller reads the outcome from the CommonResponse.
        AttentionResquest request = new AttentionResquest();
        request.setKey(key);
        request.setType(type);
        return mHandler.handle(request);
    }

    //用户首页13：提现
    public List<Extract> percentCententExtract(String key, Integer pageid) throws EXNetException, EXServiceException {
        // Returns the withdrawal records for one page; only the Extract list is kept.
        PercentExtractResquest request = new PercentExtractResquest();
        request.setKey(key);
        request.setPageid(pageid);
        return mHandler.handle(request).getExtract();
    }


    //用户首页14：收货地址
    public Adress percentCententHavestAdress(String key) throws EXNetException, EXServiceException {
        // Returns a single Adress from the response instead of a list.
        PercentHarvestResquest request = new PercentHarvestResquest();
        request.setKey(key);
        return mHandler.handle(request).getAdress();
    }

    //用户主页
    public PercentContentResponse percentCentent(String key) throws EXNetException, EXServiceException {
        // Returns the full response so the caller can read every field of the user home data.
        PercentContentResquest request = new PercentContentResquest();
        request.setKey(key);
        return mHandler.handle(request);
    }

    //移除未读
    public CommonResponse updateReadtime(String key) throws EXNetException, EXServiceException {
        // Only the key is sent; the CommonResponse reports the result.
        UpdateReadTimeResquest request = new UpdateReadTimeResquest();
        request.setKey(key);
        return mHandler.handle(request);
    }

    //获取广告链接
    public CommonResponse getAdvertiseUrl() throws EXNetException, EXServiceException {
        // Takes no arguments, and the link has to be read from the CommonResponse.
        PercentAdvertiseUrlResquest request = new PercentAdvertiseUrlResquest();
        return mHandler.handle(request);
    }


    /**
     * 用户 我的店铺
     *
     * @param key
     * @param page_id
     * @return
     * @throws EXNetException
     * @throws EXServiceException
     */
    public List<Goods> percentCententMyStore(String key,Integer page_id) throws EXNetException, EXServiceException {
        // The page number is set through setPage_id; the result comes from getGoodsList.
        PercentContentMyStoreResquest request = new PercentContentMyStoreResquest();
        request.setKey(key);
        request.setPage_id(page_id);
        return mHandler.handle(request).getGoodsList();
    }




    /**
     * 保存 我的 商品 调用此接口
     * @param key
     * @param goodsid
     * @return
     * @throws EXNetException
     * @throws EXServiceException
     */
    public StoreProductResponse storeGoods(String key,String goodsid) throws EXNetException, EXServiceException {
        // Both values are Strings forwarded unchanged; the whole StoreProductResponse is returned.
        StoreProductResquest request = new StoreProductResquest();
        request.setKey(key);
        request.setGoodsid(goodsid);
        return mHandler.handle(request);
    }


    /**
     * 保存分享 晒一单
     * @param key
     * @param sunsingleid
     * @param oid
     * @param fileurl_tmp
     * @param title
     * @param contents
     * @return
     * @throws EXNetException
     * @throws EXServiceException
     */
    public StoreSunSingleMessageResponse saveShareOrder(String key,String sunsingleid,String oid,String fileurl_tmp,String title,String contents) throws EXNetException, EXServiceException {
        // The parameter names differ from the request setters: sunsingleid goes to setShareId, oid
        // to setOrderId and fileurl_tmp to setPicUrls.
        StoreSunSingleMessageResquest request = new StoreSunSingleMessageResquest();
        request.setKey(key);
        request.setShareId(sunsingleid);
        request.setOrderId(oid);
        request.setPicUrls(fileurl_tmp);
        request.setTitle(title);
        request.setContents(contents);




        // The full StoreSunSingleMessageResponse is returned so the caller can check the save.
        return mHandler.handle(request);
    }








    /**
     * 编辑分享物品总数单据
     *
     * @param key    [必传] 验证
     * @param sunsingleid  [必传]晒单编号
     * @param oid   [可选]相关订单编号
     * @param fileurl_tmp   [可选]上传照片地址(逗号分割)
     * @param title   [可选]标题内容
     * @param contents   [可选]晒单内容
     * @throws EXNetException
     * @throws EXServiceException
     */
    @Deprecated
    public Integer editSunSingleMessage(String key,Integer sunsingleid,String oid,String fileurl_tmp,String title,String contents) throws EXNetException, EXServiceException {
        // Marked deprecated; the result is reduced to the response's Integer flag.
        EditSunSingleMessageResquest request = new EditSunSingleMessageResquest();
        request.setKey(key);
        request.setSunsingleid(sunsingleid);

        return mHandler.handle(request).getFlag();
    }



    /**
     *删除晒单物品收货图片
     * @param filename
     * @return
     * @throws EXNetException
     * @throws EXServiceException
     */

    public Integer deleteSunSinglePicture (String filename) throws EXNetException, EXServiceException {
        // Only the file name is sent, with no user key; the result is the response's Integer flag.
        DeleteSunSinglePictureResquest request = new DeleteSunSinglePictureResquest();
        request.setFilename(filename);

        return mHandler.handle(request).getFlag();
    }

    //单张图片上传
    public UploadPicResponse uploadPic(String filePath, boolean needcompass) throws EXNetException, EXServiceException{
         // Delegates directly, so every rule of uploadFile applies to this public entry point.
         return uploadFile(filePath, needcompass);
    }
    private UploadPicResponse uploadFile(String  uploadFile, boolean needcompass) throws EXNetException, EXServiceException
    {
        // Only the last path segment goes into the part header; for example a path ending in
        // a/b.jpg is sent with filename b.jpg.
        String  filename  = new File(uploadFile).getName();
        // These three strings build the multipart framing; BOUNDARY must match the value declared
        // in the Content-Type header below.
        String LINE_END = "\r\n";
        String TWO_HYPHENS = "--";
        String BOUNDARY = "*****";
        UploadPicResponse response = new UploadPicResponse();
        try
        {
            // The upload uses a fixed endpoint and does not go through mHandler, so this request
            // receives none of the handler's setup.
            URL url = new URL("http://m.shop.example/bbs/index.php/App/Shai/singphotoup");
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            // Output must be enabled before getOutputStream is called, or HttpURLConnection
            // refuses to give a writable body.
            con.setDoOutput(true);
            con.setDoInput(true);
            con.setUseCaches(false);
            con.setRequestMethod("POST");
            con.setRequestProperty("Connection", "Keep-Alive");
            con.setRequestProperty("Charset", "UTF-8");
            // The boundary declared here is the one every delimiter line in the body must repeat.
            con.setRequestProperty("Content-Type", "multipart/form-data;boundary="+BOUNDARY);
            // Opening the output stream connects, so the request method and headers must all be
            // set before this line.
            DataOutputStream ds = new DataOutputStream(con.getOutputStream());

            // Opening delimiter: two hyphens, the boundary, then CRLF.
            ds.writeBytes(TWO_HYPHENS + BOUNDARY + LINE_END);

            // The body holds one part, named upimg, which carries the file name computed above.
            ds.writeBytes("Content-Disposition: form-data; name=\"upimg\";" +
                    "filename=\""+ filename +"\"" + LINE_END);
            // The empty line ends the part headers; the file bytes follow directly.
            ds.writeBytes(LINE_END);
            InputStream fStream = null;
            // BitmapFactory.decodeFile returns null for a missing or undecodable file, and the
            // exception that follows is caught below and reported as an upload failure.
            if(needcompass){
                Bitmap srcBitmap = BitmapFactory.decodeFile(uploadFile);
                fStream = BitmapUtils.compressImage(srcBitmap);
                // The bitmap is recycled right after compressImage returns, so the stream it
                // returned must already hold the encoded bytes.
                srcBitmap.recycle();
            }else{
                // Without compression the file's bytes are streamed unchanged.
                fStream = new FileInputStream(uploadFile);
            }
            // Copies in 8192-byte chunks; for example a 20000-byte file is written as 8192, 8192
            // and 3616 bytes before read returns -1.
            int bufferSize = 8192;
            byte[] buffer = new byte[bufferSize];
            int length = -1;
            while((length = fStream.read(buffer)) != -1)
            {
                ds.write(buffer, 0, length);
            }
            // CRLF after the data, then the closing delimiter, which ends with two extra hyphens
            // to mark the last part.
            ds.writeBytes(LINE_END);
            ds.writeBytes(TWO_HYPHENS + BOUNDARY +
                    TWO_HYPHENS + LINE_END);
            fStream.close();
            // Closing the output stream finishes the body before the reply is requested.
            ds.close();


            // getInputStream sends the request and waits for the reply; for an HTTP error status
            // HttpURLConnection throws an IOException, which lands in the catch below.
            InputStream is = con.getInputStream();
            // Status and encoding are set before handleResponseObject runs, since it receives this
            // same response object along with the stream.
            response.setStatus(1);
            response.setEncoding("utf-8");
            JSONObject jRep = ResponseHandler.handleResponseObject(is, response);
            // A missing flag defaults to 1, and optString yields an empty string when errorInfo is
            // absent.
            response.setStatus(jRep.optInt("flag",1));
            response.setMsg(jRep.optString("errorInfo"));
            String picUrl = JsonParserUtil.readString(jRep,"image");
            // The picture URL is copied only when it is non-blank, so an empty image field leaves
            // the response's own default in place.
            if(StringUtils.isNotBlank(picUrl)){
                response.setPicUrl(picUrl);
            }
        }
        catch (Exception e)
        {
            // Every failure, including I/O and JSON errors, becomes an EXServiceException with a
            // fixed message and no cause attached, so callers only ever see that one exception
            // from this method.
            throw  new EXServiceException("上传失败");
        }
        return response;
    }


    //评论里图片的上传
    public UploadPicResponse uploadPic_goodcomment(String filePath,String orderid, boolean needcompass) throws EXNetException, EXServiceException{
        // Delegates directly, so the rules of uploadFile_goodcomment apply to this public entry
        // point.
        return uploadFile_goodcomment(filePath,orderid,needcompass);
    }
    private UploadPicResponse uploadFile_goodcomment(String  uploadFile,String orderid ,boolean needcompass) throws EXNetException, EXServiceException
    {
        // Follows the same steps as uploadFile: the file's last path segment becomes the part's
        // filename.
        String  filename  = new File(uploadFile).getName();
        String LINE_END = "\r\n";
        String TWO_HYPHENS = "--";
        String BOUNDARY = "*****";
        UploadPicResponse response = new UploadPicResponse();
        try
        {
            // orderid is appended to the query string as is, so it goes out without URL encoding;
            // everything else matches uploadFile.
            URL url = new URL("http://m.shop.example/bbs/index.php/App/Shai/singphotoup_goodcomment"+"?orderid="+orderid);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setDoOutput(true);
            con.setDoInput(true);
            con.setUseCaches(false);
            con.setRequestMethod("POST");
            con.setRequestProperty("Connection", "Keep-Alive");
            con.setRequestProperty("Charset", "UTF-8");
            con.setRequestProperty("Content-Type", "multipart/form-data;boundary="+BOUNDARY);
            // Headers must be complete before this call, because opening the output stream
            // connects.
            DataOutputStream ds = new DataOutputStream(con.getOutputStream());

            ds.writeBytes(TWO_HYPHENS + BOUNDARY + LINE_END);
            ds.writeBytes("Content-Disposition: form-data; name=\"upimg\";" +
                    "filename=\""+ filename +"\"" + LINE_END);
            ds.writeBytes(LINE_END);
            InputStream fStream = null;
            // As in uploadFile, a file that cannot be decoded leads to an exception that the catch
            // below turns into an upload failure.
            if(needcompass){
                Bitmap srcBitmap = BitmapFactory.decodeFile(uploadFile);
                fStream = BitmapUtils.compressImage(srcBitmap);
                srcBitmap.recycle();
            }else{
                fStream = new FileInputStream(uploadFile);
            }
            int bufferSize = 8192;
            byte[] buffer = new byte[bufferSize];
            int length = -1;
            // Same 8192-byte copy loop as uploadFile, ending when read returns -1.
            while((length = fStream.read(buffer)) != -1)
            {
                ds.write(buffer, 0, length);
            }
            ds.writeBytes(LINE_END);
            ds.writeBytes(TWO_HYPHENS + BOUNDARY +
                    TWO_HYPHENS + LINE_END);
            fStream.close();
            ds.close();


            // Sends the request and reads the reply; error statuses surface as IOException and end
            // in the catch.
            InputStream is = con.getInputStream();
            response.setStatus(1);
            response.setEncoding("utf-8");
            JSONObject jRep = ResponseHandler.handleResponseObject(is, response);
            // flag defaults to 1 and the message to an empty string when either is missing from
            // the JSON.
            response.setStatus(jRep.optInt("flag",1));
            response.setMsg(jRep.optString("errorInfo"));
            String picUrl = JsonParserUtil.readString(jRep,"image");
            if(StringUtils.isNotBlank(picUrl)){
                response.setPicUrl(picUrl);
            }
        }
        catch (Exception e)
        {
            // As in uploadFile, every exception becomes an EXServiceException with a fixed message
            // and no cause.
            throw  new EXServiceException("上传失败");
        }
        return response;
    }


    /**
     * 分享 有单列表（更多）
     *
     * @param page_id 分页 页码
     * @return
     */
    public List<ShareContent> haveSunSingleList(String key,int page_id) throws EXNetException, EXServiceException {
        // Key plus page; only the ShareContent list is returned.
        HaveSunSingleListResquest request = new HaveSunSingleListResquest();
        request.setKey(key);
        request.setPageId(page_id);
        return mHandler.handle(request).getDataList();
    }


    /**
     * 分享 无单列表（更多）
     *
     * @param page_id 分页 页码
     * @return
     */
    public List<Goods> sunSingleNoList(String key, int page_id) throws EXNetException, EXServiceException {
        // The result is read through getGoodlist, so goods, not share entries, come back here.
        SunSingleNoListResquest request = new SunSingleNoListResquest();
        request.setKey(key);
        request.setPageId(page_id);
        return mHandler.handle(request).getGoodlist();
    }


    /**
     * 分享 评论更多
     *
     * @param sunsigleid 晒单标识
     * @param page_id
     * @return
     * @throws EXNetException
     * @throws EXServiceException
     */

    public List<Comment> sunSingleMoreComment(Integer page_id ,String sunsigleid) throws EXNetException, EXServiceException {
        // Note the order: page_id comes before the share id, which is the reverse of most paged
        // methods in this class.
        SunSingleMoreCommentResquest request = new SunSingleMoreCommentResquest();
        request.setPage_id(page_id);
        request.setSunsigleid(sunsigleid);
        return mHandler.handle(request).getComments();
    }



    /*
    获取晒单详情
     */
    public ShareContent getShareContentDetail(String id) throws EXNetException, EXServiceException {
        // The id is forwarded unchanged; only the ShareContent is returned.
        GetShareContentDetailResquest request = new GetShareContentDetailResquest();
        request.setId(id);
        return mHandler.handle(request).getShareContent();
    }

    /**
     * 获取推广宝记录详情
     * @param key
     * @return
     * @throws EXNetException
     * @throws EXServiceException
     */

    public GetTuiContentDetailResponse getTuiContentDetail(String key) throws EXNetException, EXServiceException {
        // Returns the whole response, so the caller reads the detail fields directly from it.
        GetTuiContentDetailResquest request = new GetTuiContentDetailResquest();
        request.setKey(key);
        return mHandler.handle(request);
    }


    /**      * 创建推广宝link
     * */

    public EditAddressResponse createTuiUrl(String key) throws EXNetException, EXServiceException {
        // The reply reuses EditAddressResponse, and the created link has to be read from it.
        CreateTuiUrlResquest request = new CreateTuiUrlResquest();
        request.setKey(key);
        return mHandler.handle(request);
    }



    //获取晒单列表
    public List<ShareContent> listShareContent(int pageid)throws EXNetException, EXServiceException{
        // The int page is turned into a String and stored through setId; for example page 3 is
        // sent as "3".
        SunListResquest resquest = new SunListResquest();
        resquest.setId(String.valueOf(pageid));
        return mHandler.handle(resquest).getDataList();
    }
    /**
     * 分享 点赞
     *
     * @param id
     * @return
     * @throws EXNetException
     * @throws EXServiceException
     */
    public LinkResponse likeShareContent(String id) throws EXNetException, EXServiceException {
        // No user key is sent, only the share id; the whole LinkResponse is returned.
        LinkResquest request = new LinkResquest();
        request.setId(id);
        return mHandler.handle(request);
    }


    /**
     * 分享 评论
     *  [必传] 验证
     *
     * @return
     */


    public SubmitShareCommentResponse submitComment(String id, String contents,String key,String ip) throws EXNetException, EXServiceException {
        // The IP and key travel with the comment text, and the whole response is returned.
        SubmitShareCommentRequest request = new SubmitShareCommentRequest();
        request.setId(id);
        request.setContents(contents);
        request.setIp(ip);
        request.setKey(key);
        return mHandler.handle(request);
    }



    //更多品牌
    public List<Brand> brandProduct(Integer page_id,String tag)
            throws EXNetException,
            EXServiceException {
        // The page number and tag are forwarded unchanged; only the Brand list is returned.
        BrandProductResquest request = new BrandProductResquest();
        request.setPage_id(page_id);

        request.setTag(tag);
        return mHandler.handle(request).getBrands();
    }

    //密码找回 reset-password
    public RetrievePasswordResponse retrievePassword( String phone, String code, String password)
            throws EXNetException, EXServiceException {
        // The phone, code and new password are sent together, so the code must come from
        // setPassVerificationCode first.
        RetrievePasswordResquest resquest = new RetrievePasswordResquest();
        resquest.setCode(code);
        resquest.setPhone(phone);
        resquest.setPassword(password);
        return mHandler.handle(resquest);
    }

    //支付宝绑定
    public RetrievePasswordResponse settingAlipayAccount( String alipayAccount, String alipayUsername,String mobile,String code,String pwd)
            throws EXNetException, EXServiceException {
        // Five values, including a verification code and a password, go out in one request; the
        // reply reuses RetrievePasswordResponse.
        AlipayAccountSettingRequest request = new AlipayAccountSettingRequest();
        request.setAlipayAccount(alipayAccount);
        request.setMobile(mobile);
        request.setCode(code);
        request.setAlipayUsername(alipayUsername);
        request.setPwd(pwd);
        return mHandler.handle(request);
    }


    //注册获取验证码
    public VerificationCodeResponse registVerificationCode(String mobile) throws EXNetException, EXServiceException {
        // The mobile number is stored through setPhone; the whole VerificationCodeResponse is
        // returned.
        RegistVerificationCodeResquest resquest = new RegistVerificationCodeResquest();
        resquest.setPhone(mobile);
        return mHandler.handle(resquest);
    }

    //密码找回获取验证码
    public VerificationCodeResponse setPassVerificationCode(String mobile) throws EXNetException, EXServiceException {
        // Same shape as registVerificationCode, but with its own request class; the code it
        // triggers is the one retrievePassword expects.
        SetPassVerificationCodeResquest resquest = new SetPassVerificationCodeResquest();
        resquest.setPhone(mobile);
        return mHandler.handle(resquest);
    }

    //吐槽反馈
    public TuCaoResponse tuCao(String key,String touch,String question)
            throws EXNetException,
            EXServiceException {
        // touch and question are forwarded unchanged with the key; the whole TuCaoResponse is
        // returned.
        TuCaoRequest request = new TuCaoRequest();
        request.setTouch(touch);
        request.setKey(key);
        request.setQuestion(question);
        return mHandler.handle(request);
    }


//拉旺旺帐号信息
    public LoginResponse getUserAliwwAccount(String key,String jifen)
            throws EXNetException,
            EXServiceException {
        // The result reuses LoginResponse, so the caller reads the account data through that
        // class; jifen is passed as a String.
        AliwwAccountListRequest request = new AliwwAccountListRequest();
        request.setKey(key);
        request.setJifen(jifen);

        return mHandler.handle(request);
    }


//保存店铺记录
    public CommonResponse SaveShopLog(String name, String shopid, String key)
            throws EXNetException,
            EXServiceException {
        // The shop name and id are recorded under the user's key; the CommonResponse reports the
        // outcome.
        ShopLogSetRequest request = new ShopLogSetRequest();

        request.setKey(key);
        request.setName(name);
        request.setShopid(shopid);
        return mHandler.handle(request);
    }


//保存旺旺帐号
    public CommonResponse setUserAliwwAccount(String name, String key)
            throws EXNetException,
            EXServiceException {
        // Sends the account name with the key and returns the CommonResponse unchanged.
        AliwwAccountSetRequest request = new AliwwAccountSetRequest();
        request.setKey(key);
        request.setName(name);

        return mHandler.handle(request);
    }

    //保存京宝订单编号
    public CommonResponse setJingbaoOrderId(String name,String key,String orderid)
            throws EXNetException,
            EXServiceException {
        // Three Strings are forwarded unchanged; the outcome is read from the CommonResponse.
        JingbaoOrderIdSetRequest request = new JingbaoOrderIdSetRequest();
        request.setKey(key);
        request.setName(name);
        request.setOrderid(orderid);
        return mHandler.handle(request);
    }


    //查找淘宝订单
    public CommonResponse findTaoOrderId(String orderid,String key)
            throws EXNetException,
            EXServiceException {
        // The lookup sends only the order id and key, and the reply is a CommonResponse.
        TaobaoOrderIdSetRequest request = new TaobaoOrderIdSetRequest();
        request.setKey(key);
        request.setOrderid(orderid);
        return mHandler.handle(request);
    }


    //保存buylog
    public CommonResponse setBuylogOrderId(String key,String orderid,int ismian,long goodsid)
            throws EXNetException,
            EXServiceException {
        // ismian is an int and goodsid a long, unlike the String ids used elsewhere; both are
        // passed through as given.
        BuyLogSetRequest request = new BuyLogSetRequest();
        request.setKey(key);
        request.setOrderid(orderid);
        request.setIsmian(ismian);
        request.setGoodsid(goodsid);
        return mHandler.handle(request);
    }


     /**
      * The request is built inline with no arguments; only the Ad payload is returned, via
      * getDataObj.
      */
     public Ad getLogoAd() throws EXNetException, EXServiceException {
         return mHandler.handle(new GetIndexAdResquest()).getDataObj();
     }

    /**
     * 签名
     * @param params
     * @return
     */
    public String signParams(String params) throws EXNetException, EXServiceException{
        // The raw params string goes into the request's constructor, and the signed result is the
        // String payload of the response.
        return mHandler.handle(new SignParamsRequest(params)).getDataObj();
    }

    /**
     * The order id goes in through the constructor, and the whole GetOrderPayResponse is returned.
     */
    public GetOrderPayResponse getOrderPayInfo(String id) throws EXNetException, EXServiceException{
        return mHandler.handle(new GetOrderPayRequest(id));
    }

}
