/*
 * Extends the JDBC Connection interface with access to the connection currently in use.
 */
package cn.zalraria.jpaplus.shards;

import java.sql.Connection;

/**
 * 代理Connect.
 * 
 */
public interface  ConnectionProxy extends Connection {

    public Connection getCurrentConnection();

 
}
