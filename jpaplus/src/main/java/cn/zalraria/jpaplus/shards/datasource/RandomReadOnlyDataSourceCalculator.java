/*
 * Calculator that spreads read-only calls uniformly over all master and read-only nodes. Index 0
 * keeps the bare name and other indexes append their number. With masterNum 1 and readOnlyNum 2,
 * nextInt(3) yields "dataSource", "dataSource1" or "dataSource2".
 */
package cn.zalraria.jpaplus.shards.datasource;

import cn.zalraria.jpaplus.id.idwork.SystemClock;

import java.util.concurrent.ThreadLocalRandom;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 计算如果数据源
 *
 */
public class RandomReadOnlyDataSourceCalculator  implements ReadOnlyDataSourceCalculator{
	
	private final Logger log = LoggerFactory.getLogger(RandomReadOnlyDataSourceCalculator.class);

    @Override
    public String getDataSource(String dsName, int masterNum, int readOnlyNum) {
    	// With zero or negative replicas, the name is returned as is.
    	if(readOnlyNum<=0){
    		if(log.isInfoEnabled()){
    			log.info("Switch to datasource "+dsName);
    		}
            return dsName;
    	} else { //如果只读仓储不为0个
    		int randomDS = ThreadLocalRandom.current().nextInt(masterNum + readOnlyNum);
    		if( randomDS > 0 ) {
                // Because the result ends in a digit, DataSourceContextHolder.getDataSourceType
                // does not add another suffix.
                String name = dsName + randomDS;
    			if(log.isInfoEnabled()){
    				log.info("Switch to readonly datasource {}", name);
    			}
                return name;
            }else{
            	if(log.isInfoEnabled()){
    				log.info("Switch to readonly datasource {}", dsName);
    			}
            	return dsName;
            }
        }
    }
    
    /**
     * Times 10000 random draws using SystemClock and prints each result.
     */
    public static void main(String[] args) {
    	Long t1 = SystemClock.now();
		 for(int i=0;i<10000;i++){
			 int result = ThreadLocalRandom.current().nextInt(30);
			 System.out.println(i+" Result = "+ result);
		 } 
		 Long t2 = SystemClock.now();

		 System.out.println("一共消耗 " + (t2-t1));
	}

}
