/*
 * Serializable pair of a Status and one long ID, with Lombok-generated accessors and both
 * constructors.
 */
package cn.zalraria.jpaplus.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/**
 * 远程ID服务返回的单个ID
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Result implements Serializable {

	private Status status;

	private long id;

}
