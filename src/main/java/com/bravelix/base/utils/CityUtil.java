/*
 * Loads a province, city and county hierarchy from a bundled XML resource named area and keeps it
 * in a process-wide cache. getInstance creates one instance that holds the application context.
 * getProvinces parses on first use under the instance lock, sorts the provinces, and returns that
 * same list until clear drops it. getCityByCode and getCityByName walk the cached list, looking
 * only at the city level. parseJson builds the same model from an assets JSON file, using
 * readStream to read the bytes.
 */
package com.bravelix.base.utils;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.bravelix.base.model.Area;
import com.bravelix.base.model.City;
import com.bravelix.base.model.Province;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityUtil {


    /**
     * Created lazily by getInstance; every later call gets this same object and ignores its
     * context argument.
     */
    private static CityUtil instance = null;

    /**
     * Static cache shared by all callers; null means it has not been parsed yet, was dropped by
     * clear, or the last parse threw.
     */
    private static List<Province> provinceList = null;


    /**
     * Only ever set to the application context, so the singleton does not hold on to whichever
     * Activity asked for it first.
     */
    private Context mContext = null;


    /**
     * CODE, INDEX and NAME are JSON keys used only by parseJson; CITY and COUNTY are JSON keys and
     * are also matched as substrings of XML tag names; PROVINCE is used only for XML tags.
     */
    private static final String CODE = "AreaCode";
    private static final String INDEX = "FirstLetter";
    private static final String NAME = "AreaName";
    private static final String PROVINCE = "Province";
    private static final String CITY = "City";
    private static final String COUNTY = "County";

    private static final Object SINGLE_LOCK = new Object();

    private CityUtil(Context applicContext) {
        this.mContext = applicContext;
    }


    /**
     * Double-checked locking: the outer null check skips the lock once the instance exists, and
     * the inner check stops two threads that both saw null from each creating one.
     */
    public static CityUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (SINGLE_LOCK) {
                if (instance == null) {
                    instance = new CityUtil(context.getApplicationContext());
                }
            }
        }
        return instance;
    }


    // 解析xml
    private List<Province> parseXml() throws Exception {

        // Walks the pull events once. Each Province tag starts a new province, each City tag
        // attaches to the most recent province, and each County tag attaches to the most recent
        // city, so the document must list children right after their parent. Any parser or number
        // error propagates to getProvinces.
        Province province = null;
        City mCity = null;
        List<City> citysList = null;
        List<Province> provinceList = null;
        List<Area> areaList = null;
        Area area = null;

        XmlResourceParser parser = mContext.getResources().getXml(ResUtils.getXmlIdentifier(mContext, "area"));
        int type = parser.getEventType();
        while (type != XmlPullParser.END_DOCUMENT) {
            switch (type) {
                case XmlPullParser.START_DOCUMENT:
                    provinceList = new ArrayList<Province>();

                    break;
                case XmlPullParser.START_TAG:
                    // contains is a substring match and the checks run in this order, so a tag
                    // whose name includes Province is never handled as City or County.
                    if (parser.getName().contains(PROVINCE)) {

                        citysList = new ArrayList<City>();
                        province = new Province();
                        province.setCityList(citysList);
                        provinceList.add(province);

                        // The fixed nextTag/next sequence assumes the first three children are
                        // code, name and index in that order, each holding only text. nextTag
                        // lands on a child's start tag, next lands on its text, and the following
                        // nextTag lands on its end tag before moving on to the next child.
                        parser.nextTag();
                        parser.next();
                        province.setCode(parser.getText());
                        parser.nextTag();
                        parser.nextTag();
                        parser.next();
                        province.setName(parser.getText());
                        parser.nextTag();

                        parser.nextTag();
                        parser.next();
                        province.setIndex(parser.getText());


                    } else if (parser.getName().contains(CITY)) {

                        // Requires an earlier Province tag, because the city takes that province
                        // and its code as its parent.
                        mCity = new City();
                        areaList = new ArrayList<Area>();
                        mCity.setAreaList(areaList);
                        mCity.setParent(province);
                        mCity.setParentId(province.getCode());

                        parser.nextTag();
                        parser.next();
                        mCity.setCode(parser.getText());
                        parser.nextTag();
                        parser.nextTag();
                        parser.next();
                        mCity.setName(parser.getText());
                        parser.nextTag();
                        parser.nextTag();
                        parser.next();
                        mCity.setIndex(parser.getText());
                        parser.nextTag();

                        // 略过 经纬度
                        parser.nextTag();
                        parser.next();
                        // The two children after index must parse as doubles, or Double.valueOf
                        // throws NumberFormatException and the whole parse fails.
                        double result = Double.valueOf(parser.getText());

                        parser.nextTag();

                        // 略过 经纬度
                        parser.nextTag();
                        parser.next();
                        double result2 = Double.valueOf(parser.getText());

                        // The city is added once its own fields are read; its counties arrive
                        // later through areaList, which the city already holds.
                        citysList.add(mCity);

                    } else if (parser.getName().contains(COUNTY)) {

                        // Requires an earlier City tag, because the county takes mCity and its
                        // code as its parent.
                        area = new Area();
                        area.setParent(mCity);
                        area.setParentId(mCity.getCode());

                        parser.nextTag();
                        parser.next();
                        area.setCode(parser.getText());
                        parser.nextTag();
                        parser.nextTag();
                        parser.next();
                        area.setName(parser.getText());
                        parser.nextTag();
                        parser.nextTag();
                        parser.next();
                        area.setIndex(parser.getText());


                        areaList.add(area);
                    }

                    break;

                default:
                    break;
            }

            // Moves past the last text node read above; later start tags, such as County tags,
            // surface through this call.
            type = parser.next();

        }


        return provinceList;
    }

    /**
     * 解析json格式的城市列表
     */
    private List<Province> parseJson() {

        // Reads citys.json from assets as an array of provinces, each with an optional City array
        // and nested County arrays. On an IO or JSON error it logs the error and returns the
        // provinces finished so far. A province is added only after all its cities parse, so the
        // one that failed is left out.
        List<Province> provinceList = new ArrayList<Province>();
        InputStream inputStream = null;

        try {
            inputStream = mContext.getAssets().open("citys.json");
            String jsonStr = new String(readStream(inputStream), "utf-8");

            JSONArray jProvinceList = new JSONArray(jsonStr);
            for (int i = 0, proviceSize = jProvinceList.length(); i < proviceSize; i++) {

                JSONObject jProvince = jProvinceList.getJSONObject(i);
                Province province = new Province();
                province.setCode(jProvince.getString(CODE));
                province.setIndex(jProvince.getString(INDEX));
                province.setName(jProvince.getString(NAME));

                // optJSONArray returns null when the key is missing, so a province without cities
                // gets no city list set here.
                JSONArray jCityList = jProvince.optJSONArray(CITY);
                if (jCityList != null && jCityList.length() > 0) {

                    List<City> cityList = new ArrayList<City>();
                    for (int j = 0, citySize = jCityList.length(); j < citySize; j++) {

                        JSONObject jCity = jCityList.getJSONObject(j);
                        // Unlike parseXml, this sets only the parent object and not the parent id.
                        City city = new City();
                        city.setCode(jCity.getString(CODE));
                        city.setIndex(jCity.getString(INDEX));
                        city.setName(jCity.getString(NAME));
                        city.setParent(province);

                        JSONArray jCountyList = jCity.optJSONArray(COUNTY);

                        if (jCountyList != null && jCountyList.length() > 0) {

                            List<Area> areaList = new ArrayList<Area>();
                            for (int k = 0, countySize = jCountyList.length(); k < countySize; k++) {

                                JSONObject jArea = jCountyList.getJSONObject(k);
                                Area area = new Area();
                                area.setCode(jArea.getString(CODE));
                                area.setIndex(jArea.getString(INDEX));
                                area.setName(jArea.getString(NAME));
                                area.setParent(city);
                                areaList.add(area);

                            }
                            city.setAreaList(areaList);

                        }

                        cityList.add(city);
                    }
                    province.setCityList(cityList);
                }

                provinceList.add(province);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed here because readStream leaves it open.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return provinceList;
    }

    /**
     * Copies the stream into a byte array in 1024-byte chunks until read returns -1; it does not
     * close inStream.
     */
    public static byte[] readStream(InputStream inStream) throws IOException {
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = inStream.read(buffer)) != -1) {
            outSteam.write(buffer, 0, len);
        }
        outSteam.flush();
        outSteam.close();
        return outSteam.toByteArray();
    }

    // 清除数据
    public synchronized void clear() {
        // Empties the cached list in place before dropping it, so a list a caller got earlier from
        // getProvinces becomes empty too; the next getProvinces call parses again.
        if (provinceList != null) {
            provinceList.clear();
            provinceList = null;
        }
    }


    /**
     * Synchronized on the instance so that concurrent first calls parse only once. If parsing
     * throws, the error is logged, the field stays null, this returns null, and the next call
     * tries again.
     */
    public synchronized List<Province> getProvinces() {
        if (provinceList == null) {
            try {
                provinceList = parseXml();
                // The order comes from Province's own compareTo.
                Collections.sort(provinceList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return provinceList;
    }


    /**
     * Scans every province's cities in sorted province order and returns the first exact code
     * match; counties are not searched. Blank input returns null without touching the cache;
     * otherwise the first call may trigger the XML parse.
     */
    public City getCityByCode(String cityCode) {

        if (StringUtils.isBlank(cityCode)) {
            return null;
        }

        List<Province> provinces = getProvinces();

        for (Province province : provinces) {

            if (CollectionUtils.isNotEmpty(province.getCityList())) {

                List<City> citys = province.getCityList();

                for (City city : citys) {

                    if (city.getCode().equals(cityCode)) {
                        return city;
                    }

                }
            }
        }
        return null;

    }


    /**
     * Same scan as getCityByCode, but compares names with case-sensitive equals.
     */
    public City getCityByName(String cityName) {

        if (StringUtils.isBlank(cityName)) {
            return null;
        }

        List<Province> provinces = getProvinces();

        for (Province province : provinces) {

            if (CollectionUtils.isNotEmpty(province.getCityList())) {

                List<City> citys = province.getCityList();

                for (City city : citys) {

                    if (city.getName().equals(cityName)) {
                        return city;
                    }

                }
            }
        }
        return null;

    }

}
