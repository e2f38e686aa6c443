/*
 * Converts objects to JSON with fastjson while applying per-class field filters stored on the
 * instance. Callers register filters first, either directly or from a @JSONFilter annotation, and
 * then call toJson. toJson passes every registered filter along with the shared date mapping and
 * the fixed serializer features. Filters accumulate and are never removed, so an instance's output
 * depends on every filter added to it so far.
 */
package cn.branovan.common.jsonfilter;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.serializer.SimpleDateFormatSerializer;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 进行JSON字段的序列化的类，可以用来只序列化哪些字段，也可以用来排除哪些字段，并且序列化特征指定，全局指定
 *
 *
 */
public class JSONSerializer {

    private List<SimplePropertyPreFilter> jsonFilters = new ArrayList<SimplePropertyPreFilter>();

    private static final String fmt = "yyyy-MM-dd HH:mm:ss";

    private final static SerializerFeature[] serializerConfigs = {
            // null的字符串输出为空字符串
            SerializerFeature.WriteNullStringAsEmpty,
            // null的List输出为空列表
            SerializerFeature.WriteNullListAsEmpty,
            // 输出值为null的字段
            SerializerFeature.WriteMapNullValue,
            // 禁用循环引用
            SerializerFeature.DisableCircularReferenceDetect };

    /**
     * Shared by every instance. Date and Timestamp values are written as yyyy-MM-dd HH:mm:ss text
     * rather than as numbers.
     */
    private static final SerializeConfig mapping = new SerializeConfig();

    static {
        // 格式化时间
        mapping.put(Date.class, new SimpleDateFormatSerializer(fmt));
        // 若不配置，则 java.sql.TimeStamp 不会格式化为date类型
        mapping.put(Timestamp.class, new SimpleDateFormatSerializer(fmt));
    }

    /**
     * 为给定的类指定include或者exclude的字段；均为用逗号隔开的字段名，
     * 两者都为空时不添加过滤器
     */
    public void filter(Class<?> clazz, String include, String filter) {
        if (clazz == null) {
            return;
        }
        SimplePropertyPreFilter jsonFilter = new SimplePropertyPreFilter(clazz);
        if (StringUtils.isNotBlank(include)) {
            // Names are split on commas without trimming, so "id, name" yields " name" with a
            // leading space. Include "id,name" for a class writes only those two properties of its
            // objects.
            jsonFilter.getIncludes().addAll(new HashSet<String>(Arrays.asList(include.split(","))));
        }

        if (StringUtils.isNotBlank(filter)) {
            jsonFilter.getExcludes().addAll(new HashSet<String>(Arrays.asList(filter.split(","))));
        }
        // A filter with no names would change nothing, so it is not stored.
        if (jsonFilter.getIncludes().size() == 0 && jsonFilter.getExcludes().size() == 0) {
            return;
        }
        jsonFilters.add(jsonFilter);
    }

    /**
     * 核心函数，将java对象转化成JSON字符串，此过程是会进行属性选择
     * 
     * @param object
     * @return JSON字符串
     */
    public String toJson(Object object) {

        SimplePropertyPreFilter filters[] = new SimplePropertyPreFilter[jsonFilters.size()];

        return JSONObject.toJSONString(object, mapping, jsonFilters.toArray(filters), serializerConfigs);
    }

    public void filter(JSONFilter json) {
        filter(json.type(), json.include(), json.filter());
    }

}
