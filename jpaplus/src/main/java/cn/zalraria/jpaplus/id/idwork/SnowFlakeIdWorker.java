/*
 * Produces 64-bit ids from class-wide state guarded by synchronized static methods. initSequence
 * sets the worker and datacenter parts, and getId packs the time, those parts and a sequence into
 * one value. Without a call to initSequence, both parts stay 0.
 */
package cn.zalraria.jpaplus.id.idwork;

/**
 * snowflake 64位ID: 1位符号(0), 41位毫秒时间戳(从EPOCH起), 5位数据中心, 5位机器, 12位毫秒内序列.
 * <p>
 * 同一进程内所有线程共用一个worker, 生成的ID唯一且递增.
 */
public final class SnowFlakeIdWorker {

	/** 起始时间 2020-01-01 00:00:00 UTC */
	static final long EPOCH = 1577836800000L;

	static final long WORKER_ID_BITS = 5L;

	static final long DATACENTER_ID_BITS = 5L;

	static final long SEQUENCE_BITS = 12L;

	/**
	 * Both masks have only their low bits set: 31 for five bits and 4095 for twelve; the shifts
	 * place the worker at bit 12, the datacenter at bit 17 and the timestamp at bit 22.
	 */
	static final long MAX_ID = ~(-1L << WORKER_ID_BITS);

	static final long WORKER_ID_SHIFT = SEQUENCE_BITS;

	static final long DATACENTER_ID_SHIFT = SEQUENCE_BITS + WORKER_ID_BITS;

	static final long TIMESTAMP_SHIFT = SEQUENCE_BITS + WORKER_ID_BITS + DATACENTER_ID_BITS;

	static final long SEQUENCE_MASK = ~(-1L << SEQUENCE_BITS);

	private static long workerId = 0L;

	private static long datacenterId = 0L;

	private static long sequence = 0L;

	private static long lastTimestamp = -1L;

	private SnowFlakeIdWorker() {
	}

	/**
	 * 设置机器ID和数据中心ID, 取值 0~31
	 */
	public static synchronized void initSequence(long workerId, long datacenterId) {
		if (workerId > MAX_ID || workerId < 0) {
			throw new IllegalArgumentException("workerId must be between 0 and " + MAX_ID);
		}
		if (datacenterId > MAX_ID || datacenterId < 0) {
			throw new IllegalArgumentException("datacenterId must be between 0 and " + MAX_ID);
		}
		SnowFlakeIdWorker.workerId = workerId;
		SnowFlakeIdWorker.datacenterId = datacenterId;
	}

	public static synchronized Long getId() {
		long timestamp = SystemClock.now();
		// 时钟回拨时沿用上次的时间戳, 保证递增
		if (timestamp < lastTimestamp) {
			timestamp = lastTimestamp;
		}
		if (timestamp == lastTimestamp) {
			// The mask wraps the counter, so 4095 plus one becomes 0, which signals that this
			// millisecond is used up.
			sequence = (sequence + 1) & SEQUENCE_MASK;
			// 本毫秒序列用完, 等到下一毫秒
			if (sequence == 0) {
				while (timestamp <= lastTimestamp) {
					timestamp = SystemClock.now();
				}
			}
		} else {
			sequence = 0L;
		}
		lastTimestamp = timestamp;
		// Example: one millisecond after EPOCH with datacenter 1, worker 1 and sequence 0 gives
		// (1<<22)|(1<<17)|(1<<12) = 4329472.
		return ((timestamp - EPOCH) << TIMESTAMP_SHIFT) | (datacenterId << DATACENTER_ID_SHIFT)
				| (workerId << WORKER_ID_SHIFT) | sequence;
	}
}
