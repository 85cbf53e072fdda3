/*
 * Collects named query parameters in an insertion-ordered map, keyed by the column name that
 * LambdaUtils.columnToString derives from a serializable column reference. Every method returns
 * the map typed as the concrete subclass, so calls can be chained. Overloads without a condition
 * skip null and empty-string values, and skip null or empty collections for in. Overloads with a
 * condition put whenever it is true and do no null check. A later put to the same column replaces
 * the value but keeps its first position, so toArray returns values in first-insertion order.
 */
package cn.zalraria.jpaplus.support.lambda;

import cn.zalraria.jpaplus.criterion.MatchMode;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Objects;

public class AbstractLambdaQueryMap<T, Children extends AbstractLambdaQueryMap<T, Children>> extends LinkedHashMap<String, Object> {

    /**
     * The unchecked cast lets every method return the concrete subtype, such as LambdaQueryMap, so
     * a chain keeps that subtype's methods.
     */
    protected final Children typedThis = (Children)this;

    public Children put(SFunction<T, ?> column,Object value) {
        // Only null or a value equal to "" is skipped; the Object overload stores other strings
        // such as "  " untrimmed.
        if(Objects.isNull(value) ||"".equals(value)){
            return typedThis;
        }
        super.put(LambdaUtils.columnToString(column),value);
        return typedThis;
    }

    /**
     * There is no null check here, so a true condition stores null as the value.
     */
    public Children put(boolean condition,SFunction<T, ?> column,Object value) {
        if (condition) {
            super.put(LambdaUtils.columnToString(column),value);
        }
        return typedThis;
    }

    public Children put(String key,String value) {
        if(Objects.isNull(value) ||"".equals(value)){
            return typedThis;
        }
        // The emptiness check runs before trimming, so "  " passes it and is stored as "".
        super.put(key,value.trim());
        return typedThis;
    }

    public Children put(boolean condition,String key,String value) {
        if (condition) {
            // The value must be non-null when the condition is true, or trim throws
            // NullPointerException.
            super.put(key,value.trim());
        }
        return typedThis;
    }

    /**
     * 如果值不为null，就put，和空无关
     */
    public Children putAllowEmpty(SFunction<T, ?> column,Object value) {
        if (Objects.nonNull(value)) {
            super.put(LambdaUtils.columnToString(column),value);
        }
        return typedThis;
    }

    /**
     * Unlike put, "" is kept; only null is skipped, and other values are stored trimmed.
     */
    public Children putAllowEmpty(SFunction<T, ?> column,String value) {
        if (Objects.nonNull(value)) {
            super.put(LambdaUtils.columnToString(column),value.trim());
        }
        return typedThis;
    }

    public Children like(SFunction<T, ?> column,Object value) {
        if(Objects.isNull(value) ||"".equals(value)){
            return typedThis;
        }
        // The value is wrapped for a two-sided match: 42 becomes "%42%".
        super.put(LambdaUtils.columnToString(column),"%"+value+"%");
        return typedThis;
    }

    public Children like(boolean condition,SFunction<T, ?> column,Object value) {
        if (condition) {
            super.put(LambdaUtils.columnToString(column),"%"+value+"%");
        }
        return typedThis;
    }

    public Children like(SFunction<T, ?> column,String value) {
        if(Objects.isNull(value) ||"".equals(value)){
            return typedThis;
        }
        // Trimming comes before wrapping: " ab " becomes "%ab%".
        super.put(LambdaUtils.columnToString(column),"%"+value.trim()+"%");
        return typedThis;
    }

    public Children like(boolean condition,SFunction<T, ?> column,String value) {
        if (condition) {
            super.put(LambdaUtils.columnToString(column),"%"+value.trim()+"%");
        }
        return typedThis;
    }

    public Children in(SFunction<T, ?> column,Collection value) {
        // The collection object itself is stored as the value, not its elements.
        if(Objects.isNull(value) ||value.size()<=0){
            return typedThis;
        }
        super.put(LambdaUtils.columnToString(column),value);
        return typedThis;
    }

    public Children in(boolean condition,SFunction<T, ?> column,Collection value) {
        if (condition) {
            super.put(LambdaUtils.columnToString(column),value);
        }
        return typedThis;
    }

    public Children like(SFunction<T, ?> column,Object value,MatchMode matchMode) {
        if(Objects.isNull(value) ||"".equals(value)){
            return typedThis;
        }
        // MatchMode builds the pattern from value.toString(), so non-string values are matched by
        // their text form.
        super.put(LambdaUtils.columnToString(column),matchMode.toMatchString(value.toString()));
        return typedThis;
    }

    public Children like(boolean condition,SFunction<T, ?> column,Object value,MatchMode matchMode) {
        if (condition) {
            super.put(LambdaUtils.columnToString(column),matchMode.toMatchString(value.toString()));
        }
        return typedThis;
    }

    public Children like(SFunction<T, ?> column,String value,MatchMode matchMode) {
        if(Objects.isNull(value) ||"".equals(value)){
            return typedThis;
        }
        super.put(LambdaUtils.columnToString(column),matchMode.toMatchString(value.trim()));
        return typedThis;
    }

    public Children like(boolean condition,SFunction<T, ?> column,String value,MatchMode matchMode) {
        if (condition) {
            super.put(LambdaUtils.columnToString(column),matchMode.toMatchString(value.trim()));
        }
        return typedThis;
    }

    public Object[] toArray() {
        // An empty map yields null rather than an empty array.
        if (this.size()>0) {
            return super.values().toArray();
        }
        return null;
    }
}
