/*
 * Loads the detail of one auction item by its id, using a GET request whose parameter lives in the
 * URL rather than in getParameters. The reply must be a JSON object. After
 * ResponseHandler.handleResponseObject validates it, the error and info fields are checked and
 * turned into EXServiceException. Only an object that passes both checks is parsed by
 * AuctionItem.fromJson into the response's item. Every exception, including those thrown here,
 * ends in catchResponseException.
 */
package com.bravelix.taoapp.net.request;

import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.protocol.EXGetRequest;
import com.bravelix.base.protocol.ResponseHandler;
import com.bravelix.base.utils.JsonParserUtil;
import com.bravelix.base.utils.StringUtils;
import com.bravelix.taoapp.model.AuctionItem;
import com.bravelix.taoapp.net.response.IntegralAutionDetailResponse;

import java.io.InputStream;
import java.util.Map;

import org.json.JSONObject;

public class IntegralAutionDetailRequest extends EXGetRequest<IntegralAutionDetailResponse> {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public Map getParameters() {
        // No parameter map: the id is carried in the query string built by getRequestUrl.
        return null;
    }


    @Override
    public String getRequestUrl() {
        return "http://m.shop.example/bbs/index.php/App/Member/pay/" +"?id="+id;
    }

    @Override
    public IntegralAutionDetailResponse getResponse(InputStream inputStream, long totalSize,
            String encoding) throws EXServiceException {
        IntegralAutionDetailResponse response = new IntegralAutionDetailResponse();
        response.setEncoding(encoding);
        try {
            // 验证接口是否出错
            JSONObject jRep = ResponseHandler.handleResponseObject(inputStream, response);


            // 判断服务器errorCode
            int error = jRep.optInt("error",0);
            // Because optInt defaults to 0, a reply without an error field counts as no error.
            String info = JsonParserUtil.readString(jRep, "info");
            // error 1 is checked first and yields a fixed "item does not exist" message, even when
            // info is also present.
            if(error == 1){
                throw new EXServiceException(1,"对应的商品不存在");
            }
            // Any non-blank info text is treated as a failure, and that text becomes the exception
            // message; blank or missing info lets parsing go on.
            if(StringUtils.isNotBlank(info)){
                throw new EXServiceException(1,info);
            }
            
            // The whole reply object is parsed as the item, not a nested field of it.
            response.setItem(AuctionItem.fromJson(jRep));
        } catch (Exception e) {
            e.printStackTrace();
            catchResponseException(e);
        }
        return response;
    }

}
