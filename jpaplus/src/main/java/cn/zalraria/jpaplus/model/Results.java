/*
 * Serializable pair of a Status and an array of long IDs, with Lombok-generated accessors and both
 * constructors.
 */
package cn.zalraria.jpaplus.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/**
 * 远程ID服务返回的一批ID
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Results implements Serializable {

	private Status status;

	private long[] ids;

}
