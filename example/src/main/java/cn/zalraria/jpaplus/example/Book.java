/*
 * Entity for the example_book table, whose id the database generates on insert; Lombok's @Data
 * supplies the getters and setters that property mapping needs before a field becomes a column.
 */
package cn.zalraria.jpaplus.example;

import cn.zalraria.jpaplus.persistence.Column;
import cn.zalraria.jpaplus.persistence.GeneratedValue;
import cn.zalraria.jpaplus.persistence.GenerationType;
import cn.zalraria.jpaplus.persistence.Id;
import cn.zalraria.jpaplus.persistence.Table;
import cn.zalraria.jpaplus.support.GenericEntity;
import lombok.Data;

/**
 * 示例实体: 表 example_book, 主键由数据库自增生成.
 */
@Data
@Table(name = "example_book")
public class Book implements GenericEntity<Long> {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	@Column(maxLength = 100)
	private String title;

	private String author;

	private Integer price;
}
