/*
 * Spring configuration for the DAO tests: a MariaDB DataSource, an EntityFactoryImpl with SQL
 * logging and caching on, and PersonDao and PersonRoleDao beans. start recreates the three tables
 * through a plain JdbcTemplate, then stores the optimizer flag and builds a context, whose factory
 * bean reads that flag as it is created.
 */
package cn.zalraria.jpaplus.dao;

import cn.zalraria.jpaplus.EntityFactoryImpl;
import cn.zalraria.jpaplus.TestDatabases;

import javax.sql.DataSource;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The wiring a caller writes: a DataSource, an EntityFactoryImpl and one DAO bean per entity.
 */
@Configuration
public class DaoTestConfig {

	/**
	 * Static so that entityFactory can read it while the context is being built; start sets it
	 * first, and each later start overwrites it.
	 */
	static boolean useByteCodeOptimizer;

	@Bean
	public DataSource dataSource() {
		return TestDatabases.mariadb();
	}

	@Bean
	public EntityFactoryImpl entityFactory() {
		EntityFactoryImpl entityFactory = new EntityFactoryImpl();
		entityFactory.setShowSQL(true);
		entityFactory.setShowSelectSQL(true);
		entityFactory.setCachable(true);
		entityFactory.setUseByteCodeOptimizer(useByteCodeOptimizer);
		return entityFactory;
	}

	@Bean
	public PersonDao personDao() {
		return new PersonDao();
	}

	@Bean
	public PersonRoleDao personRoleDao() {
		return new PersonRoleDao();
	}

	/**
	 * Creates the tables afresh (dao_person_copy has the columns of dao_person) and starts a context with the optimizer on or off.
	 */
	static AnnotationConfigApplicationContext start(boolean byteCode) {
		JdbcTemplate jdbc = new JdbcTemplate(TestDatabases.mariadb());
		jdbc.execute("drop table if exists dao_person");
		jdbc.execute("create table dao_person (id bigint auto_increment primary key, user_name varchar(20), age int, created_by varchar(20),"
				+ " level varchar(10), note longtext, photo longblob)");
		jdbc.execute("drop table if exists dao_person_copy");
		// LIKE copies the column definitions, auto_increment and primary key, so the copy table
		// matches dao_person.
		jdbc.execute("create table dao_person_copy like dao_person");
		jdbc.execute("drop table if exists dao_person_role");
		jdbc.execute("create table dao_person_role (person_id bigint, role_code varchar(10), granted_by varchar(20), primary key (person_id, role_code))");
		useByteCodeOptimizer = byteCode;
		return new AnnotationConfigApplicationContext(DaoTestConfig.class);
	}
}
