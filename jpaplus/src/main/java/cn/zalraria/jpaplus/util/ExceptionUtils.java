package cn.zalraria.jpaplus.util;

import cn.zalraria.jpaplus.exception.DbException;

/**
 * Static factories for DbException; callers throw the returned instance themselves.
 */
public final class ExceptionUtils {

    /**
     * Private so this class is never instantiated.
     */
    private ExceptionUtils() {
    }

    /**
     * @param msg the custom exception message
     * @param t the {@link Throwable} exception 
     * @param params parameters
     */
    public static DbException ex(String msg, Throwable t, Object... params) {
        return new DbException(StringUtils.format(msg, params), t);
    }
    
    /**
     * @param msg the custom exception message
     * @param params parameters
     */
    public static DbException ex(String msg, Object... params) {
        return new DbException(StringUtils.format(msg, params));
    }

    /**
     * @param t the {@link Throwable} exception 
     */
    public static DbException ex(Throwable t) {
        return new DbException(t);
    }
}
