package cn.zalraria.jpaplus;

import javax.sql.DataSource;

import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * Connections to the test databases. Each setting comes from a system property with the local default:
 * db.host, db.port, db.user, db.password, db.name for MariaDB; pg.host, pg.port, pg.user, pg.password, pg.name for PostgreSQL.
 */
public final class TestDatabases {

	private TestDatabases() {
	}

	public static DataSource mariadb() {
		return mariadb(System.getProperty("db.name", "test"));
	}

	public static DataSource mariadb(String database) {
		return dataSource("jdbc:mariadb://" + System.getProperty("db.host", "127.0.0.1") + ":" + System.getProperty("db.port", "3306") + "/" + database,
				System.getProperty("db.user", "root"), System.getProperty("db.password", ""));
	}

	public static DataSource postgres() {
		return dataSource("jdbc:postgresql://" + System.getProperty("pg.host", "127.0.0.1") + ":" + System.getProperty("pg.port", "5432") + "/"
				+ System.getProperty("pg.name", "test"), System.getProperty("pg.user", "postgres"), System.getProperty("pg.password", ""));
	}

	private static DataSource dataSource(String url, String user, String password) {
		DriverManagerDataSource dataSource = new DriverManagerDataSource(url, user, password);
		return dataSource;
	}
}
