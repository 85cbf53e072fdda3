package cn.zalraria.jpaplus.cache;

import java.io.Serializable;

/**
 * The SQL result was null actually
 */
public class NullResult implements Serializable{

}
