package cn.zalraria.jpaplus;

import java.util.List;

/**
 * Handler for PageSupport.
 *
 * @param <T> the generic type
 */
public interface PageSupportHandler<T> {
	
	/**
	 * Handle.
	 *
	 * @param resultList the result list
	 */
	public void handle(List<T> resultList);
}
