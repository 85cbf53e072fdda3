/*
 * Answers remote id requests in the tests from one AtomicLong counter that starts at 1000 and is
 * shared by segment and snowflake calls. Each request is recorded in asked as its kind plus its
 * name.
 */
package cn.zalraria.jpaplus.id;

import cn.zalraria.jpaplus.id.remote.RemoteIdService;
import cn.zalraria.jpaplus.model.Result;
import cn.zalraria.jpaplus.model.Results;
import cn.zalraria.jpaplus.model.Status;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The caller's id server in the tests: ids count up from 1000; when failing, every answer is EXCEPTION.
 */
public class TestRemoteIdService implements RemoteIdService {

	final AtomicLong next = new AtomicLong(1000);

	final List<String> asked = new CopyOnWriteArrayList<String>();

	/**
	 * Read on every answer: when it is set, the status is EXCEPTION, but ids are still drawn from
	 * next.
	 */
	volatile boolean failing;

	@Override
	public Result getSegmentId(String segement) {
		return new Result(status("segment " + segement), next.getAndIncrement());
	}

	@Override
	public Results getSegmentIds(String segement, int count) {
		return new Results(status("segment " + segement), ids(count));
	}

	@Override
	public Result getSnowflakeId(String businessName) {
		return new Result(status("snowflake " + businessName), next.getAndIncrement());
	}

	@Override
	public Results getSnowflakeIds(String businessName, int count) {
		return new Results(status("snowflake " + businessName), ids(count));
	}

	private Status status(String question) {
		asked.add(question);
		return failing ? Status.EXCEPTION : Status.SUCCESS;
	}

	/**
	 * Takes count consecutive values; a count of 0 gives an empty array and leaves the counter
	 * unchanged.
	 */
	private long[] ids(int count) {
		long[] ids = new long[count];
		for (int i = 0; i < count; i++) {
			ids[i] = next.getAndIncrement();
		}
		return ids;
	}
}
