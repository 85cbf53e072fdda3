package cn.zalraria.jpaplus.support;

/**
 * Any class that can render its own tool bar may implement this.
 */
public interface ToolBarProvider {
	
	/**
	 * 获取tool bar的Html
	 * @return
	 */
	public String getToolBar();
}
