/*
 * Hands out ids from blocks fetched through the callback, one fetch for every incrementSize ids,
 * with all calls serialized by synchronized.
 */
package cn.zalraria.jpaplus.id.enhanced;

import cn.zalraria.jpaplus.id.IntegralDataTypeHolder;

import java.io.Serializable;

/**
 * pooled-lo: 表中保存的值是下一段ID的起点(低端). 取到值v后, 本段ID为 v ~ v+incrementSize-1,
 * 用完再从表中取下一段.
 */
public class PooledLoOptimizer extends AbstractOptimizer {

	/** 本段的起点, 即最后一次从表中取到的值 */
	private IntegralDataTypeHolder lastSourceValue;

	/** 下一个要返回的值 */
	private IntegralDataTypeHolder value;

	/** 本段剩余的ID个数 */
	private int remaining;

	public PooledLoOptimizer(Class<?> returnClass, int incrementSize) {
		super(returnClass, incrementSize);
	}

	@Override
	public synchronized Serializable generate(AccessCallback callback) {
		// remaining starts at 0, so the first call fetches; with incrementSize 3 and a fetched
		// value of 10, the calls return 10, 11 and 12, and the fourth call fetches again.
		if (remaining <= 0) {
			lastSourceValue = callback.getNextValue();
			value = lastSourceValue.copy();
			remaining = incrementSize;
		}
		remaining--;
		Serializable result = value.makeValue();
		value.increment();
		return result;
	}

	@Override
	public IntegralDataTypeHolder getLastSourceValue() {
		return lastSourceValue;
	}

	@Override
	public boolean applyIncrementSizeToSourceValues() {
		return true;
	}
}
