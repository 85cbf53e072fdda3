package cn.zalraria.jpaplus.example;

import cn.zalraria.jpaplus.impl.GenericDaoImpl;

/**
 * Book的DAO, 所有方法都来自GenericDaoImpl.
 */
public class BookDao extends GenericDaoImpl<Book, Long> {
}
