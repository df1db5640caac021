/*
 * Builds a signature for a request bean in three steps. The bean is turned into JSON and back into
 * a map. The map's values are concatenated recursively in key order, and the resulting text is
 * passed to StringEncrypt.Encrypt. Only values enter the text, with no key names or separators.
 */
package com.mellebex.cttic.pay.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mellebex.cttic.pay.model.account.entity.BaseReqBean;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class ParamsSortUtil {

    public static String getSign(BaseReqBean baseReqBean) {
        String signText = getValueByParam(transJsonToMap(baseReqBean));
        return StringEncrypt.Encrypt(signText);
    }



    private static Map transJsonToMap(BaseReqBean baseReqBean) {
        // Round-tripping through fastjson yields a JSONObject, which is a Map whose nested objects
        // are JSONObjects and whose arrays are JSONArrays, matching the instanceof checks below.
        return JSONObject.parseObject(JSON.toJSONString(baseReqBean));
    }

    /**
     * Keys are visited in MyComparator order; nested maps and collections are flattened in place,
     * and null values are skipped. Example: {b:"2", a:"1", c:{y:"9", x:"8"}} gives "1" + "89" +
     * "2" = "1892". A null or empty map yields an empty string.
     */
    private static String getValueByParam(Map<String, Object> map) {
        if (null == map || map.size() == 0) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        Set<String> sets = new TreeSet<String>(new MyComparator());
        sets.addAll(map.keySet());
        for (String key : sets) {
            if (map.get(key) instanceof Map) {
                sb.append(getValueByParam((Map) map.get(key)));
            } else if (map.get(key) instanceof Collection) {
                sb.append(getValueByParam((Collection) map.get(key)));
            } else {
                if (map.get(key) != null) {
                    sb.append(map.get(key).toString());
                }
            }
        }
        return sb.toString();
    }

    /**
     * 获取集合元素中Map对应的值
     */
    private static String getValueByParam(Collection<Object> sets) {
        if (null == sets || sets.size() == 0) {
            return "";
        }

        StringBuffer sb = new StringBuffer();
        Iterator<Object> it = sets.iterator();
        Object o;
        while (it.hasNext()) {
            o = it.next();
            if (o instanceof Map) {
                sb.append(getValueByParam((Map) o));
            } else if (o instanceof Collection) {
                sb.append(getValueByParam((Collection) o));
            }
        }
        return sb.toString();
    }

}
