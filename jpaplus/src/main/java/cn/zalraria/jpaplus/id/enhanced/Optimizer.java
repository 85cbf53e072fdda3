package cn.zalraria.jpaplus.id.enhanced;

import cn.zalraria.jpaplus.id.IntegralDataTypeHolder;

import java.io.Serializable;

/**
 * Defines the contract for value optimizers, whose intention is to limit the
 * number of hits to the database for id value generation.
 * 
 */
public interface Optimizer {
	/**
	 * Generate an identifier according to the optimizer's particular
	 * strategy. Use the given access callback to access the underlying source
	 * value.
	 * 
	 * @param callback
	 *            Callback to access to the underlying source value.
	 * @return The generated value.
	 */
	public Serializable generate(AccessCallback callback);

	/**
	 * Return the last "true" value known to the optimizer.
	 * 
	 * @return The last known value
	 */
	public IntegralDataTypeHolder getLastSourceValue();

	/**
	 * TableGenerator passes its allocation size to the optimizer as this increment size.
	 */
	public int getIncrementSize();

	/**
	 * When true, TableGenerator advances the stored value by the allocation size. When false, it
	 * advances it by one.
	 */
	public boolean applyIncrementSizeToSourceValues();
}
