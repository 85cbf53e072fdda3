/*
 * Turns templated SQL into final SQL by parsing it with ContextHelper and letting each brace's
 * processor append its rendering, in brace order, to one shared builder. analyse returns only the
 * text, while analyseSQLParameter also gathers the processors' return values as bind parameters.
 */
package cn.zalraria.jpaplus.util.statemachine;

import cn.zalraria.jpaplus.SQLOperation;
import cn.zalraria.jpaplus.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class StateMachine {

    /**
     * Analysing the SQL
     *
     * @return the standard SQL
     */
    public static String analyse(String sql, Map<String, Object> contextMap) {
        // Blank input gives null, and a null map or SQL without braces comes back unchanged.
        if (StringUtils.isBlank(sql)) {
            return null;
        }
        if (contextMap == null) {
            return sql;
        }
        StateContext context = ContextHelper.createStateContext(sql);
        if (context.getStates().size() == 0) {
            return sql;
        }
        StringBuilder result = new StringBuilder();
        // For each state
        for (State state : context.getStates()) {
            state.getStateProcessor().process(result, context, contextMap);
        }
        // The method itself adds only the text after the last '}', so anything before or between
        // braces has to come from the processors.
        result.append(sql.substring(context.getCurrentState().getEndPos() + 1));
        return result.toString();
    }
    
    /**
     * 解析SQL, 用于查询parameters参数值
     *
     * @return SQLOperation 标准的SQL和参数
     */
    public static SQLOperation analyseSQLParameter(String sql, Map<String, Object> contextMap) {

        SQLOperation sqlOperation = new SQLOperation();
        // Blank SQL yields an SQLOperation with neither SQL nor parameters set.
        if (StringUtils.isBlank(sql)) {
            return sqlOperation;
        }
        if (contextMap == null) {
            sqlOperation.setSql(sql);
            return sqlOperation;
        }

        StateContext context = ContextHelper.createStateContext(sql);
        if (context.getStates().size() == 0) {
            sqlOperation.setSql(sql);
            return sqlOperation;
        }

        List<Object> paramList = new ArrayList<Object>();
        StringBuilder result = new StringBuilder();

        // For each state
        for (State state : context.getStates()) {
            Object param = state.getStateProcessor().process(result, context, contextMap);
            if (param != null) {
                // A returned Collection adds each element as its own parameter, as for an '@'
                // list, while a null return adds nothing.
                if (param instanceof Collection) {
                    paramList.addAll((Collection) param);

                } else {
                    paramList.add(param);
                }
            }
        }
        result.append(sql.substring(context.getCurrentState().getEndPos() + 1));
        sqlOperation.setSql(result.toString());
        sqlOperation.setParams(paramList.toArray());
        return sqlOperation;
    }
}
