/*
 * Spring configuration and runnable demo that wires a DataSource, an EntityFactoryImpl and a
 * BookDao. It then makes one pass through the DAO: it creates the table, saves two books, loads
 * one by id, runs a criteria query, a lambda update, a page query and a count. Later steps read
 * the ids that save left on the entities, so the steps must run in this order.
 */
package cn.zalraria.jpaplus.example;

import cn.zalraria.jpaplus.EntityFactoryImpl;
import cn.zalraria.jpaplus.support.CriteriaQuery;
import cn.zalraria.jpaplus.support.PageSupport;
import cn.zalraria.jpaplus.support.update.LambdaUpdate;

import java.util.List;

import javax.sql.DataSource;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * 调用方如何接入jpaplus: 一个DataSource, 一个EntityFactoryImpl, 每个实体一个DAO.
 * <p>
 * 连接取自系统属性 db.host, db.port, db.name, db.user, db.password (默认 127.0.0.1:3306/test, root, 空密码).
 */
@Configuration
public class ExampleApp {

	@Bean
	public DataSource dataSource() {
		String url = "jdbc:mariadb://" + System.getProperty("db.host", "127.0.0.1") + ":" + System.getProperty("db.port", "3306") + "/"
				+ System.getProperty("db.name", "test");
		return new DriverManagerDataSource(url, System.getProperty("db.user", "root"), System.getProperty("db.password", ""));
	}

	@Bean
	public EntityFactoryImpl entityFactory() {
		return new EntityFactoryImpl();
	}

	@Bean
	public BookDao bookDao() {
		return new BookDao();
	}

	public static void main(String[] args) {
		try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(ExampleApp.class)) {
			BookDao bookDao = context.getBean(BookDao.class);
			// The table is created only if it is absent, so rows from earlier runs stay and the
			// later count and page results include them.
			bookDao.update("create table if not exists example_book (id bigint auto_increment primary key,"
					+ " title varchar(100), author varchar(50), price int)");

			Book first = new Book();
			first.setTitle("Java Concurrency");
			first.setAuthor("Lee");
			first.setPrice(60);
			Book second = new Book();
			second.setTitle("SQL Basics");
			second.setAuthor("Wang");
			second.setPrice(35);
			// save returns the id it leaves on each entity, which the lines below read back
			// through first.getId() and second.getId().
			System.out.println("save            -> ids " + bookDao.save(first) + ", " + bookDao.save(second));

			System.out.println("getById         -> " + bookDao.getById(first.getId()));

			CriteriaQuery query = new CriteriaQuery(Book.class);
			// Restricts to rows with the second book's author and a price of at least 30, highest
			// id first; get(0) below expects at least one match.
			query.eq("author", "Wang").ge("price", 30).addDescOrder("id");
			List<Book> books = bookDao.queryByProperties(query.getCriterion());
			System.out.println("criteria query  -> " + books.size() + " book(s) by Wang, newest " + books.get(0));

			LambdaUpdate<Book> update = new LambdaUpdate<>(Book.class);
			// Sets price to 30 only on the row whose id equals the second book's id.
			update.set(Book::getPrice, 30).eq(Book::getId, second.getId());
			System.out.println("lambda update   -> " + bookDao.updateProperties(update) + " row, now " + bookDao.getById(second.getId()));

			CriteriaQuery pageQuery = new CriteriaQuery(Book.class, 2, 1);
			pageQuery.addDescOrder("id");
			PageSupport<Book> page = bookDao.queryPage(pageQuery);
			System.out.println("page 1 of " + page.getPageCount() + "     -> " + page.getResultList());

			System.out.println("count           -> " + bookDao.getCount());
		}
	}
}
