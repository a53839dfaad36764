/*
 * Maps device data between schema codes and data point ids, using the product schema of a device
 * held in the home SDK's data cache. getSchemaMap looks up the schema by device id. filterByCode
 * rewrites code-keyed maps into id-keyed ones and filterByIdToCode does the reverse; both keep the
 * values and drop keys the schema lacks. The two convert methods wrap these with fastjson to go to
 * or from a JSON dps string. All methods are static and keep no state.
 */
package com.tuya.smart.sdk.optimus.lock;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.ProductBean;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SchemaMapUtil {

    /**
     * identifier 转 identifierId
     *
     * @param identifierMap key:identifier
     * @param schemaMap     key:identifierId
     * @return key:identifierId
     */
    public static Map<String, Object> filterByCode(Map<String, Object> identifierMap, Map<String, SchemaBean> schemaMap) {
        // Walks the schema, not the input, so each result key is a matching entry's id, and input
        // codes with no entry are dropped. A null schema gives an empty map. Example: input {"a":
        // true} and a schema entry with id "1" and code "a" give {"1": true}; if two entries share
        // code "a", both ids receive the value.
        Map<String, Object> codeMap = new HashMap();
        if (schemaMap == null) {
            return codeMap;
        }
        Set<Map.Entry<String, SchemaBean>> entrySet = schemaMap.entrySet();
        for (Map.Entry<String, SchemaBean> entry : entrySet) {
            SchemaBean schemaBean = entry.getValue();
            String identifier = schemaBean.getCode();
            if (identifierMap.containsKey(identifier)) {
                codeMap.put(schemaBean.getId(), identifierMap.get(identifier));
            }
        }
        return codeMap;
    }

    /**
     * identifier 转 identifierId
     *
     * @param identifierMap key:identifier value:object
     * @param schemaMap     key:identifierId value:SchemaBean
     * @return 返回json格式dps map
     */
    public static String convertCodeMapToDpStr(Map<String, Object> identifierMap, Map<String, SchemaBean> schemaMap) {
        Map<String, Object> dpids = SchemaMapUtil.filterByCode(identifierMap, schemaMap);
        // The id-keyed map is written as a JSON object, such as {"1":true}; when nothing matches,
        // the result is "{}".
        return JSONObject.toJSONString(dpids);
    }

    /**
     * identifierId 转 identifier
     *
     * @param identifierIdMap key:identifierId
     * @param schemaMap       key:identifierId
     * @return key:identifier
     */
    public static Map<String, Object> filterByIdToCode(Map<String, Object> identifierIdMap, Map<String, SchemaBean> schemaMap) {
        // Mirror of filterByCode: for each schema entry whose id is a key of the input, the value
        // is stored under that entry's code, and a null schema gives an empty map.
        Map<String, Object> identifierMap = new HashMap();
        if (schemaMap == null) {
            return identifierMap;
        }
        Set<Map.Entry<String, SchemaBean>> entrySet = schemaMap.entrySet();
        for (Map.Entry<String, SchemaBean> entry : entrySet) {
            SchemaBean schemaBean = entry.getValue();
            String id = schemaBean.getId();
            if (identifierIdMap.containsKey(id)) {
                identifierMap.put(schemaBean.getCode(), identifierIdMap.get(id));
            }
        }
        return identifierMap;
    }

    /**
     * identifierId 转 identifier
     *
     * @param jsonString json格式dps，key:identifierId
     * @param schemaMap  key:identifierId
     * @return key:identifier
     */
    public static Map<String, Object> convertDpStrToCodeMap(String jsonString, Map<String, SchemaBean> schemaMap) {
        // The JSON text is parsed into a HashMap with string keys before the id-to-code filtering.
        Map<String, Object> identifierIdMap = JSON.parseObject(jsonString, new TypeReference<HashMap<String, Object>>() {
        });
        return SchemaMapUtil.filterByIdToCode(identifierIdMap, schemaMap);
    }

    public static Map<String, SchemaBean> getSchemaMap(String deviceId) {
        // Returns null, not an empty map, when the device, its product or its schema info is
        // missing; the filter methods above treat that null as an empty result.
        DeviceBean device = TuyaHomeSdk.getDataInstance().getDeviceBean(deviceId);
        if (device == null) {
            return null;
        }
        ProductBean productBean = device.getProductBean();
        if (productBean == null) {
            return null;
        }
        ProductBean.SchemaInfo schemaInfo = productBean.getSchemaInfo();
        if (schemaInfo == null) {
            return null;
        }
        return schemaInfo.getSchemaMap();
    }

}
